/*
 * Confirms a shopping order: the screen downloads the cart rows for formName and tpCondition,
 * groups them into per-shop and per-item maps, and renders one OrderConfirmView per shop. It also
 * loads a delivery address, both at start and on every resume. setOrders adds each shop's freight
 * to the cached payfee to get cost and total. Coupon choices kept in the static enough_money map
 * are applied by refresh, which recomputes total from cost. Settlement uploads one tempOrder_info
 * record whose per-shop fields are joined with "^". A success reply tagged "11" stores the payment
 * values in the cache and then leaves the screen.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SubmitData;
import com.rennonia.view.OrderConfirmView;
import com.rennonia.view.UseCouponPopupWindow;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.DecimalUtil;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.StringCombineUtil;
import com.pellaDex.utils.ToastUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderConfirmForm extends ParentForm implements UseCouponPopupWindow.RefreshIF, UploadDataIf {
    protected double enoughMoney = Double.valueOf(0);
    /**
     * Per-shop freight amounts joined with "^" in shop order, such as "8.0^5.0", built by
     * setOrders and sent as Freight_payable.
     */
    protected String freightsCom = "";
    /**
     * "2" switches prices to credits and sets the pay type to "convert"; any other value is
     * treated as an ordinary order.
     */
    protected String goodstype = "0";
    protected TextView receiveAddressTV;
    protected LinearLayout addressLL;
    protected TextView otherAddressTV;
    protected LinearLayout ordersLL;
    protected CheckBox selectAllCB;
    protected TextView totalPriceTV;
    protected TextView settlementTV;
    protected UploadToServer uts;
    /**
     * Static, so it is shared by every instance; it maps a shop id to the coupon record chosen for
     * that shop, and analysisOrdersData seeds each shop with an empty record.
     */
    public static HashMap<String, SaveDatafieldsValue> enough_money;
    /**
     * Total after freight but before any coupon; caculate always subtracts from this, so repeated
     * refreshes do not stack deductions.
     */
    protected Double cost;
    protected String addressId;
    protected RelativeLayout parentLL;
    /**
     * Amount currently payable; it is written back to the payfee cache after a successful submit.
     */
    protected Double total;
    protected String defaultAddress;
    protected List<Map<String, Object>> shopList;
    protected List<Map<String, Object>> goodsList;
    /**
     * Distinct shop ids in first-seen order; shopList, the coupon codes and shop_id all follow
     * this order, so the "^"-joined positions line up per shop.
     */
    protected ArrayList<String> businessIdList;
    protected String payFee;
    protected List<SaveDatafieldsValue> goodslist;

    @Override
    protected void setForm() {
        initView();
        // Asynchronous; the order and address views are filled later, inside the download
        // callbacks.
        getOnlineData();//获取数据填充

        matrix.addView(parentLL);
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        uts = new UploadToServer(context, this);
        inflateLayout();//绑定布局
        addressLL = (LinearLayout) parentLL.findViewById(R.id.addressLL);
        otherAddressTV = (TextView) parentLL.findViewById(R.id.otherAddressTV);
        receiveAddressTV = (TextView) parentLL.findViewById(R.id.receiveAddressTV);
        ordersLL = (LinearLayout) parentLL.findViewById(R.id.ordersLL);
        selectAllCB = (CheckBox) parentLL.findViewById(R.id.selectAllCB);
        totalPriceTV = (TextView) parentLL.findViewById(R.id.totalPriceTV);
        settlementTV = (TextView) parentLL.findViewById(R.id.settlementTV);
        // The map is created lazily and emptied here so coupon choices left by an earlier screen
        // do not apply to this order.
        if (enough_money == null) {
            enough_money = new HashMap<String, SaveDatafieldsValue>();
        }
        enough_money.clear();
        otherAddressTV.setOnClickListener(this);
        settlementTV.setOnClickListener(this);
        // goodstype is read once, then the cache entry is blanked so a later screen falls back to
        // "0".
        goodstype = TextUtils.isEmpty(MyApp.cacheValue.get("goodstype")) ? "0" : MyApp.cacheValue.get("goodstype");
        MyApp.cacheValue.put("goodstype", "");
    }

    /**
     * 绑定布局
     */
    protected void inflateLayout() {
        parentLL = (RelativeLayout) LayoutInflaterUtils.actView(context, R.layout.show_type_order_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otherAddressTV://更改地址
                clickOtherAddress();
                break;
            case R.id.settlementTV://提交订单
                LogUtils.logE("OrderConfirmForm", "提交订单");
                // addressId is set only by fillAddress, so submitting is blocked until an address
                // download has returned a row.
                if (TextUtils.isEmpty(addressId)) {
                    LogUtils.logE("OrderConfirmForm", "未选择地址");
                    ToastUtils.shortShow(context, "请选择地址");
                    return;
                }
                // "11" is the tag that uploadResponse checks to treat the reply as this order
                // submission.
                orderConfirm(shopList, goodsList, addressId, "11", uts);
                break;
        }
    }

    /**
     * 更换地址
     */
    protected void clickOtherAddress() {
        TargetManager targetManager = new TargetManager();
        Map<String, Object> actMap = new HashMap<String, Object>();
        actMap.put("d.Account_id", MyApp.getUserID());
        // After the address manager closes, onResume reloads the address, using the cached
        // addressid if one was chosen there.
        targetManager.judge(context,"goto:"+"delivery_address_manage"+",copForm",actMap, null);
    }

    /**
     * 填充订单界面
     */
    protected void setOrders() {
        // For each shop, its view is launched first and its freight text is then parsed with the
        // first character (the currency sign) dropped. For example, "¥8.0" becomes 8.0.
        double totalFee= 0;//总运费
        for (final Map<String, Object> shop : shopList) {
            final OrderConfirmView orderView=new OrderConfirmView(context,goodstype);
            View view1=orderView.launch(shop,goodsList);//填充数据
            ordersLL.addView(view1);//添加到子布局
            orderView.getCouponRL().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UseCouponPopupWindow ucpw = new UseCouponPopupWindow(
                            (Activity) context, OrderConfirmForm.this,
                            orderView);
                    // The shop's subtotal text is passed with its unit words removed. For example,
                    // "¥25.5元" becomes "25.5".
                    ucpw.getOnline((String) shop.get("businessId"), orderView.getLittleTotolTV().getText().toString().replaceAll("积分","").replaceAll("￥","").replaceAll("元",""));
                    ucpw.showPopupWindow();
                }
            });
            String str= orderView.getFreightTV().getText().toString();
            double re= Double.parseDouble(str.substring(1));
            freightsCom = freightsCom + re+"^";
            totalFee+=re;
        }
        // Drops the trailing "^". setOrders runs only for a non-empty result, so at least one shop
        // and one separator exist.
        freightsCom = freightsCom.substring(0,freightsCom.length()-1);
        // The payfee cache must already hold a number. For example, with payfee "100" and freights
        // 8.0 and 5.0, total becomes 113.0 and is written back.
        total=Double.parseDouble(MyApp.cacheValue.get("payfee"));
        total+=totalFee;
        MyApp.cacheValue.put("payfee",String.valueOf(total));
        //这里记录原始总价
        cost =total;
        // Only the display unit changes with goodstype; the same number is shown as credits or as
        // money.
        totalPriceTV.setText(goodstype.equals("2") ? "共需"+total+"积分" :"总额: ¥"+total+"元");//显示价格
    }

    /**
     * 从服务器获得数据
     */
    protected void getOnlineData() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> result, String tableName) {
                goodslist=result;
                // Only a non-empty reply for this form is handled; an empty cart leaves the order
                // area blank and the shop lists null.
                if (tableName.equals(formName) && result.size() > 0) {
                    String key = formName + showType;
                    HashMap<String, ArrayList<SaveDatafieldsValue>> fieldsValueForDisplayMap = MyApplication.fieldsValueForDisplayMap;
                    // The rows are also kept in the application-wide display map under
                    // formName+showType; the cast requires the list to be an ArrayList.
                    fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) result);
                    analysisOrdersData(result);//将获得的result分析筛选
                    setOrders();//填充界面
                }
            }
        });
        mDownloadFromServerThird.downloadStart(formName, tpCondition,formName);
        loadDeliveryAddress();
    }

    @Override
    public void onResume() {
        loadDeliveryAddress();
    }

    /**
     * 加载收货地址
     */
    private void loadDeliveryAddress(){
        mDownloadFromServerThird=new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> result, String tableName) {
                if (tableName.equals("Delivery_address") && result.size() > 0) {
                    // Only the first returned row is used as the address.
                    SaveDatafieldsValue sdv = result.get(0);
                    fillAddress(sdv);
                }
            }
        });
        // The cache key is "addressid". With no chosen address, the query asks for the account's
        // address with state = 1; otherwise it asks by that Id. Either way it overwrites the
        // global C.key.condition.
        if(TextUtils.isEmpty(MyApp.cacheValue.get("addressId".toLowerCase()))){
            C.key.condition = "Account_id="+MyApp.getUserID()+" and state = 1";
        }else{
            C.key.condition="Id ="+MyApp.cacheValue.get("addressId".toLowerCase());
        }
        mDownloadFromServerThird.downloadStart("Delivery_address", C.key.condition,"Delivery_address");
    }

    @Override
    public void onDestroy() {
        // Forgets the chosen address, so the next confirmation screen starts from the account's
        // state = 1 address again.
        MyApp.cacheValue.remove("addressId".toLowerCase());
    }

    /**
     * 分析数据获得所需数据
     */
    protected void analysisOrdersData(List<SaveDatafieldsValue> result) {
        // Works in three passes: collect distinct shop ids, build one shop map per id from its
        // first matching row, and then build one goods map per row.
        shopList = new ArrayList<Map<String, Object>>();
        goodsList = new ArrayList<Map<String, Object>>();
        businessIdList = new ArrayList<String>();//记录shopId
        for (SaveDatafieldsValue sdv : result) {
            String businessId = sdv.GetFieldValue("Shop_id");
            if (!businessIdList.contains(businessId)) {
                // Each shop starts with an empty coupon record, which orderConfirm turns into
                // coupon code "0" unless the record has an id.
                enough_money.put(businessId, new SaveDatafieldsValue());
                businessIdList.add(businessId);
            }
        }
        for (String businessId : businessIdList) {
            for (SaveDatafieldsValue sdv : result) {
                String checkedId = sdv.GetFieldValue("Shop_id");
                if (businessId.equals(checkedId)) {
                    Map<String, Object> shopMap = new HashMap<String, Object>();//shopMap用来存储店铺信息
                    shopMap.put("businessId", checkedId);
                    String imageName = sdv.GetFieldValue("Logo");
                    String shopName = sdv.GetFieldValue("ShopName");
                    shopMap.put("imageName", imageName);
                    shopMap.put("shopName", shopName);
                    shopMap.put("buyerMsg", "");
                    shopList.add(shopMap);
                    break;
                }
            }
        }
        //待上面两个循环完成后，可以得到shopList和businessIdList
        for (SaveDatafieldsValue sdv : result) {
            String businessId = sdv.GetFieldValue("Shop_id");
            String cartId = sdv.GetFieldValue("cartId");
            String skuPicture = sdv.GetFieldValue("Sku_picture");//商品图片
            String price = sdv.GetFieldValue("Price");
            String number = sdv.GetFieldValue("Count");
            String credits = sdv.GetFieldValue("Sku_name");//积分
            String productName = sdv.GetFieldValue("ProductName");//商品名称
            String Sku_name=sdv.GetFieldValue("Sku_name");//商品规格
            String Freight=sdv.GetFieldValue("Freight");
            // Only the first comma-separated picture is shown. For example, "a.jpg,b.jpg" gives
            // "a.jpg".
            String[] arr = skuPicture.split(",");//对pircture处理
            String imageName = arr[0];
            // Line subtotal is price times count, so "12.5" and "2" give 25.0.
            String priceSubTotal = DecimalUtil.multiply(price, number);//计算小计
            Integer creditsSubTotal = 0;
            // If either value is not an integer, the credit subtotal stays 0 and the exception is
            // only printed.
            try {
                creditsSubTotal = Integer.parseInt(number) * Integer.parseInt(credits);//计算积分
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> dsndetailMap = new HashMap<String, Object>();
            dsndetailMap.put("businessId", businessId);
            dsndetailMap.put("cartId", cartId);
            dsndetailMap.put("imageName", imageName);
            dsndetailMap.put("goodsName", productName);
            dsndetailMap.put("normsContent", Sku_name);
            dsndetailMap.put("goodsPrice", price);
            dsndetailMap.put("quantity", number);
            dsndetailMap.put("priceSubtotal", priceSubTotal);
            dsndetailMap.put("credit", credits);
            dsndetailMap.put("creditSubtotal", creditsSubTotal);
            dsndetailMap.put("freight",Freight);
            goodsList.add(dsndetailMap);
        }

    }

    /**
     * 填充地址
     */
    private void fillAddress(SaveDatafieldsValue sdv){
        if(sdv!=null){
            addressId=sdv.GetFieldValue("Id");
            String consignee=sdv.GetFieldValue("Consignee");//收货人
            String address=sdv.GetFieldValue("Address");//具体地址
            String mobile=sdv.GetFieldValue("Mobile");//电话
            // Builds the displayed address as Region, Address, "(" consignee "收) " and mobile.
            defaultAddress = sdv.GetFieldValue("Region")+address+"("+consignee+"收) "+mobile;
            receiveAddressTV.setText(defaultAddress);
        }
    }

    /**
     * 订单商城确认操作
     *  @param contentList 店铺数据
     * @param goodsList 商品数据
     * @param strFind     地址id
     * @param actString 提交参数
     * @param uts  服务器操作
     */
    protected void orderConfirm(List<Map<String, Object>> contentList, List<Map<String, Object>> goodsList, String strFind,

                                String actString, UploadToServer uts) {
        // Nothing is uploaded if either list is null or empty.
        if (contentList != null && goodsList != null && contentList.size() > 0 && goodsList.size() > 0) {

            List<String> buyerMsgList = new ArrayList<String>();
            List<String> priceList = new ArrayList<String>();
            for (Map<String, Object> map : contentList) {
                String buyerMsg = "";
                try {
                    buyerMsg = map.get("buyerMsg").toString();
                    String businessId = map.get("businessId").toString();
                    double shopTotal = 0.0;
                    // Sums the item subtotals of this shop. For example, items of 25.0 and 10.0
                    // give "35.0", excluding freight and coupons, which are sent separately.
                    for (Map<String, Object> gMap : goodsList) {
                        if (businessId.equals(gMap.get("businessId").toString())) {
                            double subtotal = Double.parseDouble(gMap.get("priceSubtotal").toString());
                            shopTotal +=subtotal;
                        }
                    }
                    priceList.add(shopTotal + "");

                } catch (Exception e) {
                    e.printStackTrace();
                    buyerMsg = "";
                }
                buyerMsgList.add(buyerMsg);
            }
            String str1 = StringCombineUtil.getCombine(buyerMsgList, "^");
            List<String> tbIdList = new ArrayList<String>();
            for (Map<String, Object> map : goodsList) {
                String tbId = map.get("cartId").toString();
                tbIdList.add(tbId);
            }
            String couponcodes="";
            // Yields one code per shop in businessIdList order, "0" where no coupon id is set. For
            // example, "15^0".
            if(enough_money!=null){
                for (String businessId : businessIdList) {
                    SaveDatafieldsValue sdv = enough_money.get(businessId);
                    String couponcode = sdv == null ? "" : sdv.GetFieldValue("id");
                    if(TextUtils.isEmpty(couponcode)){
                        couponcode = "0";
                    }
                    couponcodes+= couponcode+"^";
                }
                couponcodes=couponcodes.substring(0,couponcodes.length()-1);
            }
            String str2 = StringCombineUtil.getCombine(tbIdList, "^");
            String str3 = StringCombineUtil.getCombine(priceList, "^");
            String str4 = StringCombineUtil.getCombine(businessIdList, "^");

            // keys and values pair up by position, so both arrays must keep the same order and
            // length.
            String[] keys = {"Account_id", "Amount_paid", "cart_info_id", "shop_id", "Delivery_address_id", "Remark_customer","Coupon_code","Freight_payable"};
            String[] values = {MyApp.getUserID(), str3, str2, str4, strFind, str1,couponcodes,freightsCom};
            uts.uploadStart("tempOrder_info", "Id", "","newForm", Arrays.asList(keys), Arrays.asList(values), actString, "数据提交中", Const.ONLY_ONE_TIME);
        }
    }

    @Override
    public void uploadResponse(String result, String urlTag) {
        // A "success" reply with any other tag counts as a failed submit. Failure replies have the
        // "fail:" prefix stripped before they are shown in a dialog.
        if (result.startsWith("success")) {
            if(urlTag.equals("11")){
                LogUtils.logE("OrderConfirmForm","提交成功");
                MyApp.cacheValue.put("payfee", "" + total);
                MyApp.cacheValue.put("pay_name","商城货品");
                MyApp.cacheValue.put("pay_type", goodstype.equals("2") ? "convert" : "order");
                MyApp.cacheValue.put("oid", MyApp.cacheValue.get("oid"));
                TargetManager targetManager=new TargetManager();
                HashMap<String, Object> hashMap=new HashMap<>();
                // Credit orders only show a notice, while money orders open the pay form. The
                // activity is finished in both cases.
                if(goodstype.equals("2")){
                    Toast.makeText(context, "待处理", Toast.LENGTH_LONG).show();
                }else{
                    targetManager.judge(context,"goto:pay,freeForm",hashMap,null);
                }
                ((Activity) context).finish();
            }else {
                ToastUtils.shortShow(context, "提交失败");
                LogUtils.logE("OrderConfirmForm","提交失败");
            }
        } else {
            String errorString = result.replace("fail:", "");
            new SubmitData(context).SuBmitError("提示",errorString);
        }


    }

    @Override
    public void refresh() {
        // refresh only recalculates when at least one shop entry exists.
        if (enough_money != null && enough_money.size() > 0) {
            caculate();
        }
    }
    /**
     * Applies every shop's coupon to cost. Cash coupons (type "1") subtract face_value, and
     * discount coupons (type "2") subtract (1 − discount) × actual. For example, a cost of 113
     * with a 10 cash coupon and a 0.9 discount on 50 gives 113 − 15 = 98.
     */
    protected void caculate() {
        double minusCost = 0;


        Iterator iter = enough_money.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            SaveDatafieldsValue sdv = (SaveDatafieldsValue) entry.getValue();
            String money = sdv.GetFieldValue("face_value");//面额
            String type = sdv.GetFieldValue("coupon_type_id");
            String zk=sdv.GetFieldValue("discount");
            String actual=sdv.GetFieldValue("actual");


            // Entries whose coupon_type_id is neither "1" nor "2", like the empty seeded records,
            // reduce nothing.
            if ("1".equals(type)) {// 现金券
                if (!TextUtils.isEmpty(money)) {
                    minusCost +=Double.parseDouble(money);
                }
            } else if ("2".equals(type)) {//折扣券
                double credits = Double.parseDouble(actual);
                minusCost+=Double.valueOf((1-Double.parseDouble(zk)) * credits);
            }
        }
        try {
            // total is always recomputed from cost rather than from the previous total, so
            // choosing a coupon again replaces its effect instead of adding to it.
            total=cost-minusCost;
            totalPriceTV.setText(goodstype.equals("2") ? "共需"+ DecimalUtil.numFormat(total)+"积分" :"总额: ¥"+DecimalUtil.numFormat(total)+"元");//显示价格
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
