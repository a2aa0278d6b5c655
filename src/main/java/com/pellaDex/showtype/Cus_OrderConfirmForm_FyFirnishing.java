/*
 * Order confirmation and payment screen that adds a user score deduction, such as a rebate, to the
 * parent order form. Two separate loads each bump loadCount: the User row fetched in getOnlineData
 * and the order list passed through setOrders. Only when both have arrived is the score checkbox
 * enabled. Toggling it sets usedScoreAmount and reruns caculate, which also subtracts the coupons
 * held per shop in enough_money. On submit the user picks full or deposit payment in a dialog,
 * orderConfirm joins per-shop values with "^" and uploads a tempOrder_info record, and
 * uploadResponse stores the amount due in the shared cache before opening the payment target or
 * closing.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SubmitData;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.DecimalUtil;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.StringCombineUtil;
import com.pellaDex.utils.TextUtilsOA;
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
 * des： 订单确认及支付页面
 */

public class Cus_OrderConfirmForm_FyFirnishing extends OrderConfirmForm {

    /**
     * Used as the log tag in onClick and uploadResponse.
     */
    private final String tag  = getClass().getSimpleName();

   private  TextView userScoreTV ; //用户分值，比如返利额度
   private CheckBox useScoreCB ;  //使用分值支付的，点击了就使用，
   /**
    * The field is private and only ever incremented, so a repeated load keeps it at 2 or more and
    * calls enableScoreChoice again.
    */
   private int loadCount = 0 ; //已加载完成的数据数，两者都加载完才启用分值选择
   /**
    * Subtracted from the total in caculate; it is set only by the checkbox listener and is capped
    * at cost.
    */
   private  Double usedScoreAmount = 0.0 ; //已使用的积分，默认为0
   /**
    * Parsed from the "score" field of the downloaded User row; it is also what orderConfirm sends
    * as usedScore.
    */
   private Double userScore = 0.0   ;   //用户的积分，比如返利,返利默认为0


    @Override
    protected void initView() {
        super.initView();
        userScoreTV = (TextView) parentLL.findViewById(R.id.tv_user_score);
        useScoreCB = (CheckBox) parentLL.findViewById(R.id.cb_use_score) ;
        // Stays disabled until both the score and the orders have loaded, so the cap against cost
        // uses real values.
        useScoreCB.setEnabled(false);
        //因为界面重要按比例，所有这边需要重写
        LinearLayout settlementIN = (LinearLayout) parentLL.findViewById(R.id.settlementIN);
        LinearLayout mLlMainInfo = (LinearLayout) parentLL.findViewById(R.id.ll_main_info);
        LinearLayout scoreLL = (LinearLayout) parentLL.findViewById(R.id.ll_score);
        // Sizes come from the second value of MyApp.getApplicationSize, using integer math:
        // 70/1000 for the settlement and score rows and 784/1000 for the main block, so 1920 gives
        // 134 and 1505.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyApp.getApplicationSize(context)[1] * 70 / 1000);
        RelativeLayout.LayoutParams mllParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,MyApp.getApplicationSize(context)[1]  * 784/1000 ) ;
        settlementIN.setLayoutParams(llParams);
        // The same params object is applied to both rows, so they get the same height.
        scoreLL.setLayoutParams(llParams);
        mLlMainInfo.setLayoutParams(mllParams);
    }

    @Override
    protected void inflateLayout() {
        parentLL = (RelativeLayout) LayoutInflaterUtils.actView(context, R.layout.cus_show_type_order_confirm_fyfirnishing);
    }


    @Override
    protected void getOnlineData() {
        super.getOnlineData();
        // Only a "User" result with at least one row counts as a load; a score that
        // Double.parseDouble cannot read throws before loadCount is bumped.
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> query, String tableName) {
                //返回用户分值数据
                if (tableName.equals("User")&&query.size()>0){
                    String score = query.get(0).GetFieldValue("score");
                    userScore = Double.parseDouble(score);
                    userScoreTV.setText(score);
                    loadCount++;
                    if (loadCount >= 2) {
                        enableScoreChoice();
                    }
                }
            }
        });
        // C.key.condition is a shared static written just before the request, giving a filter such
        // as "Id =42".
        C.key.condition = "Id =" + MyApp.getUserID();
        mDownloadFromServerThird.downloadStart("User", C.key.condition, "User");

    }

    @Override
    protected void setOrders() {
        // The parent fills the orders first; this load then counts toward the two needed to enable
        // the score choice.
        super.setOrders();
        loadCount++;
        if (loadCount >= 2) {
            enableScoreChoice();
        }

        // Reads the first goods row, so an empty goodslist throws here; orderState must be set
        // before showPayTypeDialog, orderConfirm or uploadResponse read it.
        orderState = goodslist.get(0).GetFieldValue("state");  //获取订单的状态

    }


    /**
     * Called from whichever of the two loads finishes second, and again on any later load.
     */
    private void enableScoreChoice() {
        //启用分值选择，勾选时抵扣用户分值
        useScoreCB.setEnabled(true);

        // Each call replaces the previous listener, so reaching enableScoreChoice more than once does
        // not stack handlers.
        useScoreCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The amount is the smaller of the score and the cost: a score of 50 on a cost of
                // 30 takes off 30, and a score of 20 takes off 20.
                if (b) {
                    // The score is deducted, limited to the order cost.
                    usedScoreAmount = Math.min(userScore, cost);
                }else{
                    usedScoreAmount  = 0.0 ;
                }
                // Recomputes at once, so the displayed total follows the checkbox state.
                caculate();
            }
        });


    }

    @Override
    protected void caculate() {
        // Sums the deduction from each shop's selected coupon, one entry per shop in enough_money;
        // the empty entries seeded in analysisOrdersData match no type and add nothing.
        double physicalCoupon = 0;
        for (Map.Entry<String, SaveDatafieldsValue> entry : enough_money.entrySet()) {
            String faceValue = entry.getValue().GetFieldValue("face_value");
            String couponTypeID = entry.getValue().GetFieldValue("coupon_type_id");  //优惠券类型Id
            String discount = entry.getValue().GetFieldValue("discount");  //打折额
            String actual = entry.getValue().GetFieldValue("actual");    //折价额
            // Type 1 subtracts face_value. Type 2 subtracts (1 -
            // discount) × actual, so discount 0.8 on actual 200 takes off 40. Other types are
            // ignored.
            if ("1".equals(couponTypeID)) {
                // A type 1 coupon with an empty face value adds nothing. Type 2 fields are parsed
                // without an emptiness check.
                if (!TextUtils.isEmpty(faceValue))
                    physicalCoupon = physicalCoupon + Double.parseDouble(faceValue);
            } else if ("2".equals(couponTypeID)) {
                double dActual = Double.parseDouble(actual);
                double dDiscount = Double.parseDouble(discount);
                double dValue = (1 - dDiscount) * dActual;
                physicalCoupon = physicalCoupon + dValue;
            }
        }

        // For example, a cost of 300 with a 20 type 1 coupon and a used score of 30 gives 250.
        // When goodstype is "2" the total is shown as points, otherwise in yuan; an exception here
        // is only printed and the old text stays.
        try {
            total = cost - physicalCoupon-usedScoreAmount;
            totalPriceTV.setText(goodstype.equals("2") ? "共需" + DecimalUtil.numFormat(total) + "积分" : "总额: ¥" + DecimalUtil.numFormat(total) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void orderConfirm(List<Map<String, Object>> shopList, List<Map<String, Object>> goodsList, String address, String payType, UploadToServer uts) {
        // Does nothing unless both lists are non-null and non-empty.
        if (shopList != null && goodsList != null && shopList.size() > 0 && goodsList.size() > 0) {
            List<String> remark = new ArrayList<>();
            List<String> priceSubtotal = new ArrayList<>();
            // Builds one remark and one subtotal per shop in shopList order, so they line up with
            // shop_id. If a shop throws, its remark becomes "" but no subtotal is added for it.
            for (Map<String, Object> shopMap : shopList) {
                String content = "";
                try {
                    double j = 0;
                    content = shopMap.get("buyerMsg").toString();   //留言
                    String shopId = shopMap.get("businessId").toString();  //商家id
                    for (Map<String, Object> goodsMap : goodsList) {  //商品的小计
                        String businessId1 = goodsMap.get("businessId").toString();  //判断商品小计属于哪个商家
                        // Adds up the subtotals of all goods whose businessId matches this shop:
                        // items of 100 and 50 give 150.0.
                        j = shopId.equals(businessId1) ? j + Double.parseDouble(goodsMap.get("priceSubtotal").toString()) : j;
                    }
                    priceSubtotal.add("" + j); // 分组后的商家的小计
                } catch (Exception e) {
                    e.printStackTrace();
                    content = "";
                }
                remark.add(content);
            }

            String Remark_customer = StringCombineUtil.getCombine(remark, "^");  //各个商家的留言集合

            List<String> cartId = new ArrayList<>();
            // Cart ids follow goodsList order, which is row order and not grouped by shop.
            for (Map<String, Object> goodsMap : goodsList) {
                cartId.add(goodsMap.get("cartId").toString());   //购物车id
            }

            String coupons = "";  //应用优惠劵的Id集合
            // Gives one coupon id per shop in businessIdList order, with "0" where a shop has
            // none, for example "12^0^7".
            if (enough_money != null) {
                String temp = "";
                for (String businessId : businessIdList) {
                    SaveDatafieldsValue coupon = enough_money.get(businessId);
                    String couponId = coupon == null ? "" : coupon.GetFieldValue("id");  //预存的优惠劵Id
                    couponId = TextUtils.isEmpty(couponId) ? "0" : couponId;
                    temp = temp + couponId + "^";
                }
                // Drops the trailing "^". This needs at least one entry in businessIdList.
                coupons = temp.substring(0, temp.length() - 1);
            }
            String cart_info_id = StringCombineUtil.getCombine(cartId, "^");   //未排序的:商品的购物车记录Id集合
            String Amount_paid = StringCombineUtil.getCombine(priceSubtotal, "^");  //商品的小计集合,已经按商家归类，并且跟Shop_id顺序是一致的
            String shop_id = StringCombineUtil.getCombine(businessIdList, "^");  //商家的Id集合
            // Both flags come from the state of the first goods row; isDeposit depends only on the
            // payType chosen in the dialog.
            String isCustomBuying = orderState.equals("4") ? "1" : "0"; //state=4代表量身定制的订单
            String isIntention = orderState.equals("3") ? "1" : "0"; //state=3代表意向金的订单
            String isDeposit  = payType.equals("deposit") ? "1" : "0" ; //定金支付为1，否则为全款支付
            // Keys and values pair by position, so both arrays must keep the same order and
            // length.
            String[] k = {"Account_id","Amount_paid", "cart_info_id", "shop_id", "Delivery_address_id", "Remark_customer","Coupon_code",
                    "Freight_payable","usedScore","isCustomBuying","isDeposit","isIntention"};
            String[] v = {MyApp.getUserID(),Amount_paid, cart_info_id, shop_id, address, Remark_customer, coupons, freightsCom,
                    String.valueOf(userScore),isCustomBuying,isDeposit,isIntention};
            List kList = Arrays.asList(k);
            List vList = Arrays.asList(v);
            // payType is also passed as the upload's identifier; uploadResponse accepts only "all"
            // or "deposit" as its second argument.
            uts.uploadStart("tempOrder_info", "Id",
                    "", "newForm", kList, vList, payType, "数据提交中", Const.ONLY_ONE_TIME);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otherAddressTV:
                clickOtherAddress();
                break;
            case R.id.settlementTV:   //提交订单
                LogUtils.logE(tag, "提交订单");
                // Submitting requires a chosen addressId; without one only a toast is shown.
                if (TextUtils.isEmpty(addressId)) {
                    LogUtils.logE(tag, "未选择地址");
                    ToastUtils.shortShow(context, "请选择地址");
                } else {
                    showPayTypeDialog(); //支付对话框
                }
                break;
        }
    }

    private void showPayTypeDialog() {
        // Both branches offer the same two options and differ only in the title. Index 0 submits
        // "all" and index 1 submits "deposit"; any other index leaves the dialog open.
        if (TextUtilsOA.equalsIgnoreCase(orderState,"3")){
            AlertDialogUtils.showSingleChoiceDialog(context, "您即将支付意向金，请选择后续支付方式", new String[]{
                    "全款支付", "先交预付金" + MyApplication.cacheValue.get("totalDepositPrice") + "，收货时线下支付"}, new AlertDialogUtils.CallBack() {
                @Override
                public void onCall(AlertDialog alertDialog, int index) {
                    switch (index) {
                        case 0:
                            orderConfirm(shopList, goodsList, addressId, "all", uts);
                            AlertDialogUtils.dismissAlertDialog(alertDialog);
                            break;
                        case 1: //定金支付
                            orderConfirm(shopList, goodsList, addressId, "deposit", uts);
                            AlertDialogUtils.dismissAlertDialog(alertDialog);
                            break;
                    }
                }

            });
        }else{
            AlertDialogUtils.showSingleChoiceDialog(context, "请选择支付额度", new String[]{
                    "全款支付", "先交预付金" + MyApplication.cacheValue.get("totalDepositPrice") + "，收货时线下支付"}, new AlertDialogUtils.CallBack() {
                @Override
                public void onCall(AlertDialog alertDialog, int index) {
                    switch (index) {
                        case 0:
                            orderConfirm(shopList, goodsList, addressId, "all", uts);
                            AlertDialogUtils.dismissAlertDialog(alertDialog);
                            break;
                        case 1: //定金支付
                            orderConfirm(shopList, goodsList, addressId, "deposit", uts);
                            AlertDialogUtils.dismissAlertDialog(alertDialog);
                            break;
                    }
                }

            });
        }
    }

    /**
     * Set in setOrders: "3" marks an intention order and "4" a custom-made order.
     */
    private String orderState; //订单状态

    /**
     * Keys for the deposit value read from each row and for the per-item deposit subtotal stored
     * in goodsMap.
     */
    public static final String DEPOSIT_PRICE = "deposit_price";  //预付金额
    public static final String SUB_TOTAL_DEPOSIT_PRICE = "subTotalDepositPrice"; //预付金额小计


    /**
     * 解析订单信息
     */
    @Override
    protected void analysisOrdersData(List<SaveDatafieldsValue> resultHashMap) {
        // Rebuilds the three lists on every call. The first pass keeps each Shop_id once, in
        // first-seen order, so rows for shops A, B, A give [A, B], and seeds an empty coupon entry
        // for each shop.
        shopList = new ArrayList<>();
        goodsList = new ArrayList<>();
        businessIdList = new ArrayList<>();  //存放的是去重的shopId,目的:用于分类购物车的商品
        for (SaveDatafieldsValue saved : resultHashMap) {
            String businessId = saved.GetFieldValue("Shop_id");
            if (!businessIdList.contains(businessId)) {
                enough_money.put(businessId, new SaveDatafieldsValue());
                businessIdList.add(businessId);
            }
        }

        // Makes one shopMap per distinct shop from that shop's first row, using break, so shopList
        // follows businessIdList order.
        for (String shopID : businessIdList) {
            for (SaveDatafieldsValue saved : resultHashMap) {
                String businessId = saved.GetFieldValue("Shop_id");
                if (shopID.equals(businessId)) {
                    Map<String, Object> shopMap = new HashMap<>();
                    shopMap.put("businessId", businessId);
                    String Shoplogo = saved.GetFieldValue("Logo");//商家照片缩略图
                    String shopName = saved.GetFieldValue("ShopName"); //商家名称
                    shopMap.put("imageName", Shoplogo);
                    shopMap.put("shopName", shopName);
                    shopMap.put("buyerMsg", "");  //商家订单的买家留言
                    shopList.add(shopMap);
                    break;
                }
            }
        }

        // Adds one goodsMap per row, in row order, tagged with its shop so it can be grouped
        // later.
        for (SaveDatafieldsValue saved : resultHashMap) {
            String businessId = saved.GetFieldValue("Shop_id");  //商家id
            String cartId = saved.GetFieldValue("cartId");  //购物车记录表的记录id
            String imageName = saved.GetFieldValue("Sku_picture");  //商品照片缩略图
            String goodsPrice = saved.GetFieldValue("Price");  //商品的单价
            String depositPrice = saved.GetFieldValue(DEPOSIT_PRICE);  //商品的定金
            String quantity = saved.GetFieldValue("Count");  //商品的数量
            String skuPrice = saved.GetFieldValue("Sku_name");  //单个商品的积分，字段为Sku_name
            String goodsName = saved.GetFieldValue("ProductName");  //商品名称
            String normsName = saved.GetFieldValue("Sku_name");  //商品规格名称
            String freightsCom = saved.GetFieldValue("Freight"); //运费
            // Keeps only the first image of a comma-separated list.
            imageName = imageName.split(",")[0];
            // The price subtotal is unit price times count, and the deposit subtotal is computed
            // the same way.
            String priceSubtotal = DecimalUtil.multiply(goodsPrice, quantity);  //商品的小计
            Integer creditSubtotal = 0;  //积分的小计
            String subTotalDepositPrice = DecimalUtil.multiply(depositPrice, quantity);  //商品的定金小计


            // Three items at 100 points give 300; if either value is not an integer the credit
            // subtotal stays 0.
            try {
                int ques = Integer.parseInt(quantity);
                int sku = Integer.parseInt(skuPrice);
                creditSubtotal = ques * sku;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //把数据保存起来,以便后续能够显示
            Map<String, Object> goodsMap = new HashMap<String, Object>();
            goodsMap.put("businessId", businessId);  //标记属于哪个商家的商品,便于后续顺序显示
            goodsMap.put("cartId", cartId);  //标记>如果订单生成成功,就删除这些购物车记录
            goodsMap.put("imageName", imageName);  //商品的外观图
            goodsMap.put("goodsName", goodsName);   //商品名称
            goodsMap.put("normsContent", normsName);  //商品的规格名
            goodsMap.put("goodsPrice", goodsPrice);   //商品的单价
            goodsMap.put("quantity", quantity);  //商品的数量
            goodsMap.put("priceSubtotal", priceSubtotal); //商品的小计
            goodsMap.put(SUB_TOTAL_DEPOSIT_PRICE, subTotalDepositPrice); //商品的预付价
            goodsMap.put("credit", skuPrice);      // 一个商品所需要的积分
            goodsMap.put("creditSubtotal", creditSubtotal);  //商品的积分总量
            goodsMap.put("freight", freightsCom);  //运费

            goodsList.add(goodsMap);
        }
    }


    @Override
    public void uploadResponse(String response, String payType) {
        // A response starting with "success" is handled here; any other response is shown as an
        // error with "fail:" removed.
        if (response.startsWith("success")) {   //成功
            if (!payType.equals("all") && !payType.equals("deposit")) {  //不是全款支付，也不是定金支付
                ToastUtils.shortShow(context, "提交失败");
                LogUtils.logE(tag, "提交失败");
            } else {
                LogUtils.logE(tag, "提交成功");
                // For full payment the amount due is the computed total, and for deposit it is the
                // cached totalDepositPrice.
                if (payType.equals("all")) {
                    MyApplication.cacheValue.put("payfee", total + "");  //待支付的费用
                } else if (payType.equals("deposit")) {
                    MyApplication.cacheValue.put("payfee", MyApplication.cacheValue.get("totalDepositPrice"));  //待支付的费用---取缓存中的预付金总额
                }
                // An intention order always overrides the amount due with totalIntentionPrice.
                // Otherwise an isOfflinePayment of "1" shows a toast and closes without opening
                // the payment screen.
                if (orderState.equals("3")) {   //意向金订单支付意向金
                    MyApplication.cacheValue.put("payfee", MyApplication.cacheValue.get("totalIntentionPrice"));
                } else if (TextUtilsOA.equalsIgnoreCase(MyApplication.cacheValue.get("isOfflinePayment"),"1")) {
                    ToastUtils.longShow(context, "因超出在线交易上限，已为您切为线下支付，支付后请上传凭据进行审核。");
                    ((Activity) context).finish();
                    return;
                }

                // These cache keys are written before TargetManager opens "goto:pay,freeForm", and
                // then this activity is finished.
                MyApplication.cacheValue.put("pay_name", "商城货品");
                MyApplication.cacheValue.put("pay_type", "order");
                MyApplication.cacheValue.put("oid", MyApplication.cacheValue.get("oid"));
                TargetManager targetManager = new TargetManager();
                HashMap<String,Object> extras = new HashMap<String, Object>();
                targetManager.judge(context, "goto:pay,freeForm", extras, null);
              ((Activity) context).finish();

            }
        } else {
            new SubmitData(context).SuBmitError("提示", response.replace("fail:", ""));
        }
    }


}
