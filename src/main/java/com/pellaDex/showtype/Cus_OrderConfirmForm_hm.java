/*
 * Builds and submits the order confirmation screen from the cart rows downloaded for this form.
 * setForm runs initView, then getOnlineData, then attaches the layout. When the download returns
 * rows, analysisOrdersData groups them into one entry per shop plus one entry per item, and
 * setOrders builds a view per shop and adds freight to the cached pay fee. The delivery address
 * loads in parallel and fills addressId, which the submit button requires. The static enough_money
 * map, keyed by shop id, holds the coupon chosen for each shop; caculate reads it to discount the
 * total and orderConfirm reads it to send coupon ids.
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
import com.rennonia.view.CouponPopupWindow;
import com.rennonia.view.Cus_OrderConfirmView_hm;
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
import java.util.List;
import java.util.Map;

/**
 * Acts as the refresh target for the coupon popup and as the upload callback for the order
 * submission.
 */
public class Cus_OrderConfirmForm_hm extends ParentForm implements UseCouponPopupWindow.RefreshIF, UploadDataIf {


    protected RelativeLayout parentLL;
    //收货地址布局
    protected LinearLayout addressLL;
    //修改收货地址
    protected TextView otherAddressTV;
    //收货地址
    protected TextView receiveAddressTV;

    protected String defaultAddress;

    protected String addressId;
    //订单
    protected LinearLayout ordersLL;
    //全选
    protected CheckBox selectAllCB;

    //总价
    protected Double total;

    /**
     * Total before any coupon, so caculate always starts from this value and a second coupon
     * choice replaces the first discount instead of adding to it.
     */
    protected Double cost;

    protected TextView totalPriceTV;

    protected TextView settlementTV;

    protected double enoughMoney = 0.0;

    /**
     * Static, so the map outlives this form; initView clears it so entries from an earlier order
     * never reach this one.
     */
    public static HashMap<String,SaveDatafieldsValue> enough_money ;

    protected String payFee;

    //店铺数据
    protected List<Map<String, Object>> shopList;

    //商品数据
    protected List<Map<String, Object>> goodsList;

    protected UploadToServer uts;

    protected ArrayList<String> businessIdList;

    /**
     * Freight per shop joined with "^", in the same order as shopList, for the Freight_payable
     * field.
     */
    protected String freightsCom = "";

    protected List<SaveDatafieldsValue> goodslist;

    /**
     * A value of "2" switches totals to points (积分) and skips the payment screen after submit.
     */
    protected String goodstype = "0";

    @Override
    protected void setForm() {
        // initView must run first because getOnlineData's callbacks write into the views and
        // fields it sets up.
        initView();
        getOnlineData();
        matrix.addView(parentLL);
    }

    protected void initView(){
        uts = new UploadToServer(context, this);
        inflateLayout();
        addressLL = (LinearLayout) parentLL.findViewById(R.id.addressLL);
        otherAddressTV = (TextView) parentLL.findViewById(R.id.otherAddressTV);

        receiveAddressTV = (TextView) parentLL.findViewById(R.id.receiveAddressTV);
        ordersLL = (LinearLayout) parentLL.findViewById(R.id.ordersLL);
        selectAllCB = (CheckBox) parentLL.findViewById(R.id.selectAllCB);
        totalPriceTV = (TextView) parentLL.findViewById(R.id.totalPriceTV);
        settlementTV = (TextView) parentLL.findViewById(R.id.settlementTV);
        if (enough_money == null) {
            enough_money = new HashMap<>();
        }
        enough_money.clear();
        otherAddressTV.setOnClickListener(this);
        settlementTV.setOnClickListener(this);
        // The type is read once and then blanked in the cache, so a later form that finds no value
        // falls back to "0".
        goodstype = TextUtils.isEmpty(MyApp.cacheValue.get("goodstype"))?"0":MyApp.cacheValue.get("goodstype");
        MyApp.cacheValue.put("goodstype","");
    }

    protected void inflateLayout(){
        parentLL = (RelativeLayout) LayoutInflaterUtils.actView(context, R.layout.show_type_order_confirm);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            //修改地址
        case R.id.otherAddressTV:
            clickOtherAddress();
            break;
            //提交订单
        case R.id.settlementTV:
            LogUtils.logE("Cus_OrderConfirmForm_hm","提交订单");
            // addressId is set only by fillAddress, so an order cannot be sent until an address
            // download has returned a row.
            if(TextUtils.isEmpty(addressId)){
                LogUtils.logE("Cus_OrderConfirmForm_hm","未选择地址");
                ToastUtils.shortShow(context,"请选择地址");
                return;
            }
            // "11" is the request code that uploadResponse checks to treat the reply as this
            // order's result.
            orderConfirm(shopList, goodsList, addressId, "11", uts);
            break;
        default:
            break;
        }
    }

    protected void clickOtherAddress(){
        //可操作传递参数
        TargetManager manager = new TargetManager();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("d.Account_id", MyApp.getUserID());
        manager.judge(context, "goto:delivery_address_manage,copForm", map, null);
    }

    /**
     * Expects analysisOrdersData to have filled shopList and goodsList, and expects the cache to
     * hold a numeric "payfee".
     */
    protected void setOrders(){
        double freightsAll = 0.0;
        //设置商品
        for (final Map shop : shopList) {
            final Cus_OrderConfirmView_hm confirmView = new Cus_OrderConfirmView_hm(context, goodstype);
            View mview = confirmView.launch(shop, goodsList);
            ordersLL.addView(mview);
            confirmView.getCouponRL().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //优惠券
                    UseCouponPopupWindow popupWindow = new UseCouponPopupWindow((Activity) context, Cus_OrderConfirmForm_hm.this, confirmView);
                    // Strips the points, yuan sign and 元 units from the shop subtotal label so the
                    // popup gets a bare number.
                    popupWindow.getOnline((String) shop.get("businessId"), confirmView.getLittleTotolTV().getText().toString().replaceAll("积分", "").replaceAll("￥", "").replaceAll("元", "") + "");
                    popupWindow.showPopupWindow();
                }
            });
            confirmView.getCouponTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //优惠券
                    CouponPopupWindow popupWindow = new CouponPopupWindow((Activity) context);
                    popupWindow.setId((String) shop.get("businessId"));
                    popupWindow.setShowAtDown(true);
                    popupWindow.showPopupWindow();
                }
            });
            // Drops the first character of the freight label before parsing, so a label such as
            // "¥8" gives 8.0.
            double freight = Double.parseDouble(confirmView.getFreightTV().getText().toString().substring(1));
            freightsCom += freight+"^";
            freightsAll += freight;
        }
        // Removes the trailing "^". shopList is never empty here, because setOrders runs only when
        // rows arrived: freights 8.0 and 0.0 give "8.0^0.0".
        freightsCom=freightsCom.substring(0,freightsCom.length()-1);
        // The goods amount comes from the cache, and the total with freight is written back so the
        // pay step sees it.
        total = Double.parseDouble(MyApp.cacheValue.get("payfee"));
        total+=freightsAll;
        MyApp.cacheValue.put("payfee",String.valueOf(total));
        cost = total;
        totalPriceTV.setText(goodstype.equals("2")?("共需" + total + "积分"):("总额: \u00A5" + total + "元"));
    }

    protected void getOnlineData(){
        /**************   从服务器下载数据，显示  start  ***************/
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> gLists, String tag) {
                goodslist = gLists;
                // The tag equals formName only for this form's own download, so replies for other
                // tables are ignored.
                if (tag.equals(formName)) {
                    if (gLists.size() > 0) {
                        String key = formName + showType;
                        // Keeps the raw rows under formName plus showType for other displays to
                        // read.
                        MyApp.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) gLists);

                        analysisOrdersData(gLists);
                        //设置所有数据
                        setOrders();
                    }
                }
            }
        });
        mDownloadFromServerThird.downloadStart(formName, tpCondition, formName);
        loadDeliveryAddress();
        /**************   从服务器下载数据，显示 end  ***************/
    }

    @Override
    public void onResume() {
        loadDeliveryAddress();
    }

    /**
     * Downloads one Delivery_address row and shows it. The download is started again on every
     * resume.
     */
    private void loadDeliveryAddress(){
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf(){
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> gLists, String tag) {
                if (tag.equals("Delivery_address")) {
                    if (gLists.size() > 0) {
                        fillAddress(gLists.get(0));
                    }
                }
            }
        });
        // With no cached "addressid", the query asks for the user's address with state = 1;
        // otherwise it asks for that exact Id. The condition goes into the shared C.key.condition
        // before the download starts.
        C.key.condition = TextUtils.isEmpty(MyApp.cacheValue.get("addressId".toLowerCase()))?"Account_id="+ MyApp.getUserID()+" and state = 1":"Id ="+MyApp.cacheValue.get("addressId".toLowerCase()) ;
        mDownloadFromServerThird.downloadStart("Delivery_address", C.key.condition, "Delivery_address");
    }

    @Override
    public void onDestroy() {
        // Clears the chosen address id so the next confirmation form starts from the default
        // address.
        MyApp.cacheValue.remove("addressId".toLowerCase());
    }

    /**
     * 将从服务器得到的数据进行处理
     * @param gLists
     */
    protected void analysisOrdersData(List<SaveDatafieldsValue> gLists){
        //店铺数据
        shopList = new ArrayList<>();
        //商品数据
        goodsList = new ArrayList<>();
        businessIdList = new ArrayList<String>();
        //统计shop数量
        for(SaveDatafieldsValue value : gLists){
            String businessId = value.GetFieldValue("Shop_id");
            if(!businessIdList.contains(businessId)){
                enough_money.put(businessId,new SaveDatafieldsValue());
                businessIdList.add(businessId);
            }
        }

        // For each shop, only the first matching row supplies its logo and name. Buyer messages
        // start empty.
        for (String strId : businessIdList) {
            for (SaveDatafieldsValue value : gLists) {
                String businessId = value.GetFieldValue("Shop_id");
                if (strId.equals(businessId)) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("businessId", businessId);//店铺ID
                    String headImg = value.GetFieldValue("Logo");
                    String shopName = value.GetFieldValue("ShopName");
                    item.put("imageName", headImg);
                    item.put("shopName", shopName);
                    item.put("buyerMsg", "");
                    //加到shopList中
                    shopList.add(item);
                    break;
                }
            }
        }

        //商品数据
        for (SaveDatafieldsValue value : gLists) {
            String businessId = value.GetFieldValue("Shop_id");
            String cartId = value.GetFieldValue("cartId");
            String goodsHead = value.GetFieldValue("Sku_picture");
            String price = value.GetFieldValue("Price");
            String amount = value.GetFieldValue("Count");
            String credit = value.GetFieldValue("Sku_name");
            String goodsName = value.GetFieldValue("ProductName");
            String normsContent = value.GetFieldValue("Sku_name");
            String freight = value.GetFieldValue("Freight");
            // Only the first comma-separated picture is kept as the item image.
            String imageName = goodsHead.split(",")[0];
            String priceSubtotal = DecimalUtil.multiply(price, amount);
            Integer creditSubtotal = 0;
            // If either value is not an integer, creditSubtotal stays 0 and the item is still
            // added.
            try {
                creditSubtotal = Integer.parseInt(amount) * Integer.parseInt(credit);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("businessId", businessId);
            dataMap.put("cartId", cartId);
            dataMap.put("imageName", imageName);
            dataMap.put("goodsName", goodsName);
            dataMap.put("normsContent", normsContent);
            dataMap.put("goodsPrice", price);
            dataMap.put("quantity", amount);
            dataMap.put("priceSubtotal", priceSubtotal);
            dataMap.put("credit", credit);
            dataMap.put("creditSubtotal", creditSubtotal);
            dataMap.put("freight", freight);
            goodsList.add(dataMap);
        }
    }

    private void fillAddress(SaveDatafieldsValue value){
        if(value != null){
            addressId = value.GetFieldValue("Id");
            String consignee = value.GetFieldValue("Consignee");
            String address = value.GetFieldValue("Address");
            String mobile = value.GetFieldValue("Mobile");
            defaultAddress = value.GetFieldValue("Region")+address+"("+consignee+"收) "+mobile;
            receiveAddressTV.setText(defaultAddress);
        }
    }


    /**
     * Does nothing if either list is null or empty. Otherwise every multi-value field is joined
     * with "^", in shop order for shop-level fields.
     */
    protected void orderConfirm(List<Map<String, Object>> shopList, List<Map<String, Object>> goodsList, String deliveryAddress, String requestCode,UploadToServer uts) {
        if (shopList == null || shopList.size() == 0) {
            return;
        }
        if (goodsList == null || goodsList.size() == 0) {
            return;
        }

        List<String> buyerMsgList = new ArrayList<>();
        List<String> amountList = new ArrayList<>();
        for (Map map : shopList) {
            // Each shop's amount is the sum of priceSubtotal over its items: subtotals 20 and 15.5
            // give "35.5".
            double shopAmount = 0;
            String buyerMsg = "";
            try {
                buyerMsg = map.get("buyerMsg").toString();
                String businessId = map.get("businessId").toString();
                for (Map item : goodsList) {
                    if (businessId.equals(item.get("businessId").toString())) {
                        shopAmount += Double.parseDouble(item.get("priceSubtotal").toString());
                    }
                }
                amountList.add(shopAmount + "");
            } catch (Exception e) {
                e.printStackTrace();
                buyerMsg = "";
            }
            buyerMsgList.add(buyerMsg);
        }
        String buyerMsgs = StringCombineUtil.getCombine(buyerMsgList, "^");//下单留言
        List<String> skuIdList = new ArrayList<>();
        for (Map map : goodsList) {
            skuIdList.add(map.get("cartId").toString());
        }
        String coupons = "";
        if(enough_money != null){
            String allIds = "";
            // Each shop without a coupon id gets "0", so the list stays in step with businessIds:
            // shops A with coupon 12 and B with none give "12^0".
            for(String businessId : businessIdList){
                SaveDatafieldsValue coupon = enough_money.get(businessId);
                String couponId = coupon == null ? "" : coupon.GetFieldValue("id");
                if(TextUtils.isEmpty(couponId)){
                    couponId = "0";
                }
                allIds += couponId + "^";
            }
            coupons = allIds.substring(0,allIds.length()-1);
        }
        String skuIds = StringCombineUtil.getCombine(skuIdList, "^");//购物车ID
        String amounts = StringCombineUtil.getCombine(amountList, "^");//每个店铺的商品总钱额
        String businessIds = StringCombineUtil.getCombine(businessIdList, "^"); //店铺ID
        String[] keys = {"Account_id", "Amount_paid", "cart_info_id", "shop_id", "Delivery_address_id", "Remark_customer", "Coupon_code","Freight_payable"};
        String[] values = {MyApp.getUserID(), amounts, skuIds, businessIds, deliveryAddress, buyerMsgs, coupons,freightsCom};
        // Sends the order as one new tempOrder_info record. The reply arrives in uploadResponse
        // with requestCode as its tag.
        uts.uploadStart("tempOrder_info", "Id", "", "newForm", Arrays.asList(keys), Arrays.asList(values), requestCode, "数据提交中", Const.ONLY_ONE_TIME);

    }

    @Override
    public void uploadResponse(String message, String tag) {
        // A reply starting with "success" and tagged "11" ends this form: it stores the pay
        // fields, opens the pay form unless goodstype is "2", then finishes the activity. Any
        // other reply shows its text with the "fail:" prefix removed.
        if (message.startsWith("success")) {
            if (tag.equals("11")) {
                LogUtils.logE("Cus_OrderConfirmForm_hm","提交成功");
                MyApp.cacheValue.put("payfee",""+total);
                MyApp.cacheValue.put("pay_name","商城货品");
                MyApp.cacheValue.put("pay_type",goodstype.equals("2")?"convert":"order");
                MyApp.cacheValue.put("oid",MyApp.cacheValue.get("oid"));
                //跳转
                TargetManager manager = new TargetManager();
                HashMap<String,Object> objectMap = new HashMap<>();
                if(goodstype.equals("2")){
                    Toast.makeText(context,"待处理",Toast.LENGTH_LONG).show();
                }else{
                    manager.judge(context,"goto:pay,freeForm",objectMap,null);
                }
                ((Activity) context).finish();
            } else {
                ToastUtils.shortShow(context,"提交失败");
                LogUtils.logE("Cus_OrderConfirmForm_hm","提交失败");
            }
        } else {
            new SubmitData(context).SuBmitError("提示", message.replace("fail:", ""));
        }
    }


    @Override
    public void refresh() {
        // Called by the coupon popup after a choice. The total is recomputed only when at least
        // one shop has an entry.
        if (enough_money != null && enough_money.size() > 0) {
            caculate();
        }
    }

    /**
     * Sums the discount over all shops' coupons and shows cost minus that sum. Any failure while
     * computing or showing the total is caught, and the shown total is left unchanged.
     */
    protected void caculate(){
        double couponDiscount =0.0;
        for(Map.Entry<String, SaveDatafieldsValue> entry : enough_money.entrySet()){
            String value = entry.getValue().GetFieldValue("face_value");
            String couponTypeId = entry.getValue().GetFieldValue("coupon_type_id");
            String discount = entry.getValue().GetFieldValue("discount");
            String actual = entry.getValue().GetFieldValue("actual");
            // Type "1" takes face_value off as a fixed amount. An empty face_value adds nothing.
            if("1".equals(couponTypeId)){
                if(!TextUtils.isEmpty(value)){
                    couponDiscount+=Double.parseDouble(value);
                }
            }else if("2".equals(couponTypeId)){
                double actualAmount = Double.parseDouble(actual);
                couponDiscount+= Double.valueOf((1.0-Double.parseDouble(discount))*actualAmount);
            }
        }
        try{
            total = cost-couponDiscount;
            totalPriceTV.setText(goodstype.equals("2")?("共需"+ DecimalUtil.numFormat(total)+"积分"):("总额: \u00A5" + DecimalUtil.numFormat(total)+"元"));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
