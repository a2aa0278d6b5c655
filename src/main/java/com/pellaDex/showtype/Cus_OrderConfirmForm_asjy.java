/*
 * Shows an order confirmation screen built from the cart rows that the server returns for this
 * form, and submits them as one temporary order. setForm inflates the layout and starts several
 * downloads: the product's sell type, the user's binding state, the cart rows and the delivery
 * address. Cart rows are grouped into per-shop and per-goods maps, and one view is built per shop.
 * The static enough_money map holds one coupon entry per shop id and feeds both the coupon total
 * in caculate and the Coupon_code sent on submit. The shared MyApp.cacheValue keys goodid,
 * goodstype, payfee and addressid carry state in and out of this screen. Upload results come back
 * to uploadResponse, which branches on request code "11" (order) or "12" (binding).
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SubmitData;
import com.rennonia.view.Cus_OrderConfirmView_asjy;
import com.rennonia.view.Cus_UseCouponPopupWindow_asjy;
import com.rennonia.view.UseCouponPopupWindow;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.ACache;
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

import org.apache.commons.collections.map.HashedMap;

public class Cus_OrderConfirmForm_asjy extends ParentForm implements UseCouponPopupWindow.RefreshIF,UploadDataIf  {

    /**
     * Created in initView with this form as callback, so every upload it starts reports back
     * through uploadResponse.
     */
    protected UploadToServer uts;

    protected String defaultAddress;
    protected String addressId;

    protected RelativeLayout parentLL;
    protected LinearLayout addressLL;
    protected TextView otherAddressTV;
    protected TextView receiveAddressTV;

    protected LinearLayout ordersLL;
    protected CheckBox selectAllCB;
    protected TextView totalPriceTV;
    protected TextView settlementTV;

    /**
     * Built by analysisOrdersData, one map per distinct shop, in the order shops first appear;
     * used for the per-shop views and for submission.
     */
    protected List<Map<String, Object>> shopList;
    protected List<Map<String, Object>> goodsList;

    /**
     * Starts as the cached payfee plus all shop freights in setOrders; caculate then sets it to
     * cost minus coupon savings, and orderConfirm sends it as Amount_paid.
     */
    protected Double total;
    /**
     * Total before coupons, kept so each caculate starts from the same base and repeated coupon
     * choices do not stack.
     */
    protected Double cost;
    protected String payFee;

    protected double enoughMoney = 0;
    /**
     * Keyed by shop id, one coupon record per shop; static, so it outlives this form instance,
     * which is why initView clears it.
     */
    public static HashMap<String, SaveDatafieldsValue> enough_money;
    /**
     * Each shop's freight joined with "^" in shop order, sent as Freight_payable.
     */
    protected String freightsCom = "";


    private EditText phoneET;
    private TextView boundPhoneTV;
    private Button sureBtn;
    private Button toastBtn;
    private RelativeLayout convertLL;
    private RelativeLayout secondRL;
    private MyApplication app;

    private String goodsId;
    private ACache cache;
    String sellTypeId;

    /**
     * "2" switches the totals to points wording and the payment type to convert; any other value
     * shows money.
     */
    protected String goodstype = "0";

    @Override
    protected void setForm() {
        app = (MyApplication) context.getApplicationContext();
        cache = ACache.get(context);
        goodsId =MyApp.cacheValue.get("goodid");
        initView();
        getOnlineData();
        matrix.addView(parentLL);
    }

    /**
     * getIfSper and getIfBD are started before the findViewById lines, and their callbacks use
     * convertLL, phoneET, boundPhoneTV and sureBtn, which are assigned only further down.
     */
    protected void initView() {
        uts = new UploadToServer(context, this);

        inflateLayout();
      getIfSper();
      getIfBD();
        boundPhoneTV = (TextView) parentLL.findViewById(R.id.isBD);
        phoneET = (EditText) parentLL.findViewById(R.id.noBD);
        sureBtn = (Button) parentLL.findViewById(R.id.butSure);
        toastBtn = (Button) parentLL.findViewById(R.id.butToast);
        addressLL = (LinearLayout) parentLL.findViewById(R.id.addressLL);
        otherAddressTV = (TextView) parentLL.findViewById(R.id.otherAddressTV);
        receiveAddressTV = (TextView) parentLL.findViewById(R.id.receiveAddressTV);
        ordersLL = (LinearLayout) parentLL.findViewById(R.id.ordersLL);
        selectAllCB = (CheckBox) parentLL.findViewById(R.id.selectAllCB);
        totalPriceTV = (TextView) parentLL.findViewById(R.id.totalPriceTV);
        settlementTV = (TextView) parentLL.findViewById(R.id.settlementTV);
        convertLL = (RelativeLayout) parentLL.findViewById(R.id.rl1);
        secondRL = (RelativeLayout) parentLL.findViewById(R.id.r22);

        // Created once per process and cleared on every new form, so coupons chosen on an earlier
        // screen do not reach this order.
        if (enough_money == null) {
            enough_money = new HashMap<>();
        }
        enough_money.clear();

        otherAddressTV.setOnClickListener(this);
        settlementTV.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        toastBtn.setOnClickListener(this);

        // 获取商品类型，取后清空
        goodstype = TextUtils.isEmpty(MyApp.cacheValue.get("goodstype")) ? "0" : MyApp.cacheValue.get("goodstype");
        MyApp.cacheValue.put("goodstype","");
    }

    /**
     * 加载布局文件
     */
    protected void inflateLayout() {
        parentLL = (RelativeLayout) LayoutInflaterUtils.actView(context, R.layout.show_type_order_confirm_asjy);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the four listeners registered in initView.
        switch (v.getId()) {
            case R.id.otherAddressTV:
                clickOtherAddress();
                break;
            case R.id.settlementTV: /** 点击提交订单 */
                LogUtils.logE("OrderConfirmForm", "提交订单");
                // addressId is set only when a delivery address response has been shown, so
                // submission waits until one has loaded.
                if (TextUtils.isEmpty(addressId)) {
                    LogUtils.logE("OrderConfirmForm", "未选择地址");
                    ToastUtils.shortShow(context, "请选择地址");
                    break;
                }
                // Request code "11" is what uploadResponse treats as a submitted order.
                orderConfirm(shopList, goodsList, addressId, "11", uts);
                break;
            case R.id.butSure:
                // The button text doubles as the bound flag, since getIfBD writes this label when
                // Sip is 1; pressing the button once bound does nothing.
                if (!"已绑定".equals(sureBtn.getText().toString())) {
                    if (phoneET.getText().toString().isEmpty()) {
                        Toast.makeText(context,"请输入生活馆号码",Toast.LENGTH_SHORT).show();
                    } else {
                        String[] keys = { "OfficePhone", "Sip"};
                        String[] values = { phoneET.getText().toString(),"1"};
                        List<String> keyList = Arrays.asList(keys);
                        List<String> valueList = Arrays.asList(values);
                        // Writes the entered phone as OfficePhone and sets Sip to 1 on the current
                        // user's User row, with request code "12" for the binding branch of
                        // uploadResponse.
                        uts.uploadStart("User", "Id", app.getUserID(), "listModifyForm",
                                keyList, valueList,"12", "...", Const.FIRST_TIME);
                    }
                }
                break;
            case R.id.butToast:
               Toast.makeText(context,"要购买了298元的专区商品才能绑定生活馆喔！",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 点击选择其他地址
     */
    protected void clickOtherAddress() {
        // Opens the address management page for this account; loadDeliveryAddress, which runs
        // again in onResume, reads the addressid cache key on return.
        TargetManager targetManager = new TargetManager();
        Map<String, Object> map = new HashMap<>();
        map.put("d.Account_id", MyApp.getUserID());//传入用户id，跳转到地址管理页
        targetManager.judge(context, "goto:delivery_address_manage,copForm", map, null);
    }

    /**
     * 填充订单数据
     */
    protected void setOrders() {
        // For example, freight texts "¥5.0" and "¥0.0" give freights 5.0 and 0.0, freightsCom
        // "5.0^0.0" after trimming, and with a cached payfee of 100 a total of 105.0.
        double freightsAll = 0;
        for (final Map<String, Object> shop : shopList) {
            final Cus_OrderConfirmView_asjy confirmView = new Cus_OrderConfirmView_asjy(context,goodstype);
            View launch = confirmView.launch(shop, goodsList);
            ordersLL.addView(launch);
            // Each shop's coupon row opens a popup for that shop's id and its subtotal, with the
            // points and currency marks stripped from the subtotal text.
            confirmView.getCouponRL().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cus_UseCouponPopupWindow_asjy useCouponPopupWindow_asjy = new Cus_UseCouponPopupWindow_asjy((Activity) context, Cus_OrderConfirmForm_asjy.this,confirmView);
                    String businessId = (String) shop.get("businessId");
                    String totalprice = confirmView.getLittleTotolTV().getText().toString().replaceAll("积分", "").replaceAll("￥", "").replaceAll("元", "");
                    useCouponPopupWindow_asjy.getOnline(businessId, "" + totalprice);
                    useCouponPopupWindow_asjy.showPopupWindow();

                }
            });
            String freight_str = confirmView.getFreightTV().getText().toString();
            // The freight text is assumed to carry one leading currency character, which
            // substring(1) drops before parsing.
            double freight = Double.parseDouble(freight_str.substring(1));
            freightsCom +=freight + "^";
            freightsAll += freight;
        }
        // Drops the trailing caret; getOnlineData calls this only after a non-empty response, so
        // at least one shop has been appended.
        freightsCom = freightsCom.substring(0, freightsCom.length() - 1);
        // The freight-inclusive total is written back to payfee and copied to cost as the base
        // that coupon discounts are subtracted from.
        total = Double.parseDouble(MyApp.cacheValue.get("payfee"));
        total+=freightsAll;
        MyApp.cacheValue.put("payfee", String.valueOf(total));
        cost = total;
        totalPriceTV.setText(goodstype.equals("2") ? "共需" + total + "积分" : "总额: ¥" +total + "元");
        cache.put("okprice", String.valueOf(total));
    }

    /**
     * Cart rows are handled only when the response belongs to this form and is non-empty; they are
     * also stored in the shared display map under formName plus showType.
     */
    protected void getOnlineData() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String formName) {
                goodslist = list ;
                if (formName.equals(Cus_OrderConfirmForm_asjy.this.formName) && list.size() > 0) {
                    String showTypeName = Cus_OrderConfirmForm_asjy.this.formName + Cus_OrderConfirmForm_asjy.this.showType;
                    MyApplication.fieldsValueForDisplayMap.put(showTypeName, (ArrayList<SaveDatafieldsValue>) list);
                    analysisOrdersData(list);
                    setOrders();
                }
            }
        });
        mDownloadFromServerThird.downloadStart(formName, tpCondition, formName);
        loadDeliveryAddress();
    }

    @Override
    public void onResume() {
        // Reloads the address each time the screen returns, so a choice made on the address page
        // shows up.
        loadDeliveryAddress();
    }

    /**
     * 加载收货地址：有已选地址则按其id查询，否则查询默认地址
     */
    private void loadDeliveryAddress() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String formName) {
                if (formName.equals("Delivery_address") && list.size() > 0) {
                    showDeliveryAddress(list.get(0));
                }
            }
        });
        //有选择的地址则显示该地址，否则显示默认地址
        if(TextUtils.isEmpty(MyApp.cacheValue.get("addressId".toLowerCase()))){
            C.key.condition="Account_id="+MyApp.getUserID()+" and state = 1";
        }else{
            C.key.condition="Id ="+MyApp.cacheValue.get("addressId".toLowerCase());
        }

        mDownloadFromServerThird.downloadStart("Delivery_address", C.key.condition, "Delivery_address");
    }

    @Override
    public void onDestroy() {
        // Forgets the selected address so the next confirmation screen falls back to the default
        // one.
        MyApp.cacheValue.remove("addressId".toLowerCase());
    }

    /***
     * 从商品中提取商家的信息，去掉重复的商家条目
     * 取出商家对应的买家备注，商家id，以及商家对应的商品,并设置对应关系
     * @param objList
     */
    protected void analysisOrdersData(List<SaveDatafieldsValue> objList) {
        /*得到购物车所有商品信息后*/
        shopList = new ArrayList<>();
        // Three passes: collect distinct shop ids, take shop name and logo from each shop's first
        // row, then map every row to a goods entry. Rows for shops A, B, A give businessIdList [A,
        // B], two shop maps and three goods entries in row order.
        goodsList = new ArrayList<>();
        businessIdList = new ArrayList<>();

        /*去掉重复的商家，可能同一个商家出现多次*/
        for (SaveDatafieldsValue objValue : objList) {
            String shopId = objValue.GetFieldValue("Shop_id");
            if (businessIdList.contains(shopId)) {/*不存在重复的商家，则添加，存在则不添加*/
            } else {
                // Each new shop gets an empty coupon record, so enough_money is non-empty once
                // data is loaded, and a shop without a coupon submits "0".
                enough_money.put(shopId, new SaveDatafieldsValue());
                businessIdList.add(shopId);
            }
        }

        /*分商家获取名称等信息*/
        for (String businessId : businessIdList) {
            for (SaveDatafieldsValue objValue : objList) {
                String shopId = objValue.GetFieldValue("Shop_id");
                if (businessId.equals(shopId)) {
                    Map<String, Object> shopObj = new HashMap<String, Object>();
                    shopObj.put("businessId", shopId);
                    String logoImageName = objValue.GetFieldValue("Logo");
                    String shopName = objValue.GetFieldValue("ShopName");
                    shopObj.put("imageName", logoImageName);
                    shopObj.put("shopName", shopName);
                    shopObj.put("buyerMsg", "");
                    shopList.add(shopObj);
                    break;
                }
            }
        }
        /*分商家，分商品*/
        for (SaveDatafieldsValue objValue : objList) {/*添加商品*/
            String shopId = objValue.GetFieldValue("Shop_id");
            String cartId = objValue.GetFieldValue("cartId");
            String skuPicture = objValue.GetFieldValue("Sku_picture");
            String skuPrice = objValue.GetFieldValue("Price");
            String count = objValue.GetFieldValue("Count");/*加入购物车的该商品数量*/
            String skuName = objValue.GetFieldValue("Sku_name");/*商品的积分*/
            String sku_name = objValue.GetFieldValue("Sku_name");
            String freight = objValue.GetFieldValue("Freight");
            String productName = objValue.GetFieldValue("ProductName");

            // Only the first of the comma-separated pictures is kept for display.
            String[] imageNameArr = skuPicture.split(",");
            String imageName = imageNameArr[0];
            String goodsName = productName;
            String normsContent = sku_name;
            String goodsPrice = skuPrice;
            String quantity = count;
            String priceSubtotal = DecimalUtil.multiply(skuPrice , count);
            Integer creditsSubtotal = 0;

            // Count times the Sku_name value read as a whole number, e.g. 2 × "50" = 100; if
            // either fails to parse, the credit subtotal stays 0.
            try {
                creditsSubtotal = Integer.parseInt(count) * Integer.parseInt(skuName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, Object> goodsObj = new HashMap<String, Object>();
            goodsObj.put("businessId", shopId);
            goodsObj.put("cartId", cartId);
            goodsObj.put("imageName", imageName);
            goodsObj.put("goodsName", goodsName);
            goodsObj.put("normsContent", normsContent);
            goodsObj.put("goodsPrice", goodsPrice);
            goodsObj.put("quantity", quantity);
            goodsObj.put("priceSubtotal", priceSubtotal);
            goodsObj.put("credit", skuName);/*商品积分*/
            goodsObj.put("creditSubtotal", creditsSubtotal);/*该商品的总积分*/
            goodsObj.put("freight", freight);
            goodsList.add(goodsObj);
        }
    }

    /**
     * @param selected_result 从地址条目中获取默认收货地址信息/用户改变后的收货地址
     */
    private void showDeliveryAddress(SaveDatafieldsValue selected_result) {
        if (selected_result != null) {
            // Storing the id here is what enables the settlement click check.
            addressId = selected_result.GetFieldValue("Id");
            String consignee = selected_result.GetFieldValue("Consignee");
            String address = selected_result.GetFieldValue("Address");//具体街道
            String mobile = selected_result.GetFieldValue("Mobile");
            //需要Region字段来存确定具体地址的省市区街道
            defaultAddress = selected_result.GetFieldValue("Region") + address + "(" + consignee + "收) " + mobile;
            receiveAddressTV.setText(defaultAddress);
        }
    }

    /**
     * 提交订单，多个值以^连接
     *
     * @param shopList        存放商家的相关信息
     * @param goodsList       存放商品的相关信息
     * @param deliveryId      收货地址id
     * @param requestCode     请求代码，用以标示该次请求操作
     * @param uploadToService 上传服务
     */
    protected void orderConfirm(List<Map<String, Object>> shopList,
                                List<Map<String, Object>> goodsList,
                                String deliveryId, String requestCode, UploadToServer uploadToService) {
        // Submits nothing when either list is null or empty.
        if (shopList != null && goodsList != null && shopList.size() > 0 && goodsList.size() > 0) {
            List<String> buyerMsgList = new ArrayList<>();
            List<String> totalPriceList = new ArrayList<>();
            for (Map<String, Object> map : shopList) {
                //获取每个店铺的订单备注
                String buyerMsg = "";
                // A shop whose message or goods fields fail to read submits an empty message.
                try {
                    buyerMsg = map.get("buyerMsg").toString();
                    double price = 0;
                    String businessId = map.get("businessId").toString();
                    for (Map<String, Object> goodsObj : goodsList) {
                        // A shop's price is the sum of priceSubtotal over goods with the same
                        // businessId.
                        if (businessId.equals(goodsObj.get("businessId").toString())) {
                            price += Double.parseDouble(goodsObj.get("priceSubtotal").toString());
                        }
                    }
                    totalPriceList.add(price + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    buyerMsg = "";
                }
                buyerMsgList.add(buyerMsg);
            }
            /*合并后的所有订单的备注信息，使用^分离*/
            String buyerMsgTemp = StringCombineUtil.getCombine(buyerMsgList, "^");
            // Cart ids follow goodsList order, so they keep the order of the original cart rows.
            List<String> cartId2List = new ArrayList<>();

            for (Map<String, Object> stringObjectMap : goodsList) {
                cartId2List.add(stringObjectMap.get("cartId").toString());
            }

            String couponCode = "";//多个店铺优惠券使用^分割
            if (enough_money != null) {
                String couponIds = "";
                // Coupon ids follow businessIdList, the same order as shop_id; e.g. a coupon id 12
                // on shop A and none on B gives "12^0".
                for (String businessId : businessIdList) {
                    SaveDatafieldsValue coupon = enough_money.get(businessId);
                    String couponId = coupon == null ? "" : coupon.GetFieldValue("id");
                    if (TextUtils.isEmpty(couponId)) {
                        couponId = "0";
                    }
                    couponIds += couponId + "^";
                }
                couponCode = couponIds.substring(0, couponIds.length() - 1);
            }
            String cart_info_id2 = StringCombineUtil.getCombine(cartId2List, "^");
            String amount = DecimalUtil.numFormat(total);
            String shopId = StringCombineUtil.getCombine(businessIdList, "^");
            String[] keys = {"Account_id", "Amount_paid", "cart_info_id", "shop_id","Delivery_address_id", "Remark_customer", "Coupon_code", "Freight_payable"};
            // Values line up with keys by index, so both arrays must change together.
            String[] values = {MyApp.getUserID(), amount, cart_info_id2, shopId, deliveryId, buyerMsgTemp, couponCode, freightsCom};

            List<String> listKeys = Arrays.asList(keys);
            List<String> listValues = Arrays.asList(values);
            // The empty Id with newForm asks for a new tempOrder_info row; the response returns
            // with request code "11".
            uploadToService.uploadStart("tempOrder_info", "Id", "", "newForm", listKeys, listValues, requestCode, "数据提交中", Const.ONLY_ONE_TIME);
        }
    }

    @Override
    public void uploadResponse(String response_result, String requestCode) {
        // Only responses starting with "success" count as success; anything else is shown as an
        // error with the "fail:" prefix removed.
        if (response_result.startsWith("success")) {
            if (requestCode.equals("12")) {
                Toast.makeText(context,"绑定生活馆成功！",Toast.LENGTH_SHORT).show();
                // After a successful binding, a refresh target is sent with a 500 ms delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> map = new HashedMap();
                        TargetManager targetManager = new TargetManager();
                        targetManager.judge(context,"refresh:",map,null);
                    }
                },500);
            }
            if (requestCode.equals("11")) {
                LogUtils.logE("OrderConfirmForm", "提交成功");
                // Leaves the final amount, a payment name and the payment type in the cache for
                // the payment page.
                MyApp.cacheValue.put("payfee", "" + total);
                MyApp.cacheValue.put("pay_name", "商城货品");
                MyApp.cacheValue.put("pay_type", goodstype.equals("2")?"convert":"order");
                MyApp.cacheValue.put("oid", MyApp.cacheValue.get("oid"));
                TargetManager targetManager = new TargetManager();
                Map<String, Object> map = new HashMap<>();
                // Points orders only show a notice, while other orders go to the payment page; the
                // activity finishes in both cases.
                if (goodstype.equals("2")) {
                    Toast.makeText(context, "待处理", Toast.LENGTH_LONG).show();
                } else {
                    targetManager.judge(context, "goto:payall,copForm", map, null);
                }
                ((Activity) context).finish();
            }
        } else {
            String msg = "提示";
            new SubmitData(context).SuBmitError(msg, response_result.replace("fail:", ""));
        }
    }

    protected List<SaveDatafieldsValue> goodslist;
    private String sipState;
    String officePhone;
    private String userLevel;

    /**
     * Posts to the thread that created this form, used for the delayed refresh after binding.
     */
    Handler handler = new Handler();
    @Override
    public void refresh() {
        if (enough_money != null && enough_money.size() > 0) {
            caculate();
        }
    }

    /**
     * Type "1" coupons subtract face_value; type "2" subtract actual × (1 − discount), e.g. actual
     * 200 at discount 0.9 saves 20, so a cost of 105 becomes 85. Other coupon types change
     * nothing.
     */
    protected void caculate() {
        //优惠券抵值，
        double full_price = 0;
        for (Map.Entry<String, SaveDatafieldsValue> entry : enough_money.entrySet()) {
            String facevalue = entry.getValue().GetFieldValue("face_value");/*满减价*/
            String couponTypeId = entry.getValue().GetFieldValue("coupon_type_id");
            String discount = entry.getValue().GetFieldValue("discount");//折扣
            String actual = entry.getValue().GetFieldValue("actual");
            if ("1".equals(couponTypeId)) {//满减
                if (!TextUtils.isEmpty(facevalue)) {
                    full_price += Double.parseDouble(facevalue);
                }
            } else if ("2".equals(couponTypeId)) {//打折
                double price = Double.parseDouble(actual);
                Double aDouble = Double.valueOf(price * (1 - Double.parseDouble(discount)));
                full_price += aDouble;
            }
        }
        try {
            // A parse failure in the loop above is not caught, but a failure while formatting or
            // displaying here is caught and only logged.
            total = cost - full_price;
            totalPriceTV.setText(goodstype.equals("2") ? "共需" + DecimalUtil.numFormat(total) + "积分" :
                    "总额: ¥" + DecimalUtil.numFormat(total) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Distinct shop ids in first-seen order; this order is shared by shop_id and Coupon_code on
     * submit.
     */
    protected ArrayList<String> businessIdList;



    // 根据userid去请求user表，判断是否绑定生活馆
    public void getIfBD() {
        // Every returned row overwrites sipState, officePhone and userLevel, so the last row
        // decides what is shown.
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String formName) {
                if (formName.equals("user") && list.size() > 0) {
                    for (SaveDatafieldsValue objValue : list) {
                        String sip = objValue.GetFieldValue("Sip");
                        String level = objValue.GetFieldValue("userLevel");
                        String phone = objValue.GetFieldValue("OfficePhone");
                        sipState = sip;
                        officePhone = phone;
                        userLevel = level;
                        // Sip 1 shows the stored phone and the bound label; any other value shows
                        // the phone input and the bind label.
                        if (Integer.parseInt(sipState) == 1) {
                            boundPhoneTV.setVisibility(View.VISIBLE);
                            phoneET.setVisibility(View.INVISIBLE);
                            boundPhoneTV.setText(officePhone);
                            sureBtn.setText("已绑定");
                        } else {
                            phoneET.setVisibility(View.VISIBLE);
                            boundPhoneTV.setVisibility(View.INVISIBLE);
                            sureBtn.setText("绑定");
                        }
                    }
                }
            }
        });
        mDownloadFromServerThird.downloadStart("user", "Id =" +
                app.getUserID(), "", "", "", "","user",Const.LAST_TIME);
    }

    // 根据productId去请求product表，判断此商品是否是专区商品(sell_type_id)
    public void getIfSper() {
        // Reads the product whose id came from the goodid cache key; the last returned row decides
        // the visibility.
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String formName) {
                if (formName.equals("product") && list.size() > 0) {
                    for (SaveDatafieldsValue objValue : list) {
                        String sell_type_id = objValue.GetFieldValue("sell_type_id");
                        sellTypeId = sell_type_id;
                        // Sell type 2 reveals the row held in convertLL; any other value hides it
                        // but keeps its space, since INVISIBLE is used.
                        if (Integer.parseInt(sellTypeId) == 2) {
                            convertLL.setVisibility(View.VISIBLE);
                        } else {
                            convertLL.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        mDownloadFromServerThird.downloadStart("product", "Id =" +
                goodsId, "", "", "", "","product",Const.LAST_TIME);
    }

}
