/*
 * Builds the set-meal order form. It reads the food id and purchase count from the shared
 * MyApplication.cacheValue map, downloads the food record, and shows the unit price, use time,
 * count and the total from getSumPrice. payFee starts as "0", becomes that total when the record
 * arrives, and is replaced when modifySelectedCoupon applies a coupon. The coupon popup opens only
 * once the record has set minPrice. On submit, checkData checks the count, the order is uploaded
 * as "setmealOrder" with payFee, and a successful uploadResponse opens the payment screen.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.UseCouponPopupWindow;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.DecimalUtil;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cus_SrhNiceFoodOrderForm
 * @description 订单填写form
 */

public class Cus_SrhNiceFoodOrderForm extends ParentForm  implements UseCouponPopupWindow.RefreshIF,UploadDataIf{

    /**
     * Reads through app.cacheValue reach the static MyApplication.cacheValue, the same shared map
     * used elsewhere in this form.
     */
    MyApplication app;

    private ImageView foodIcon;
    protected TextView foodname_tv,time_tv, sum, fee, discount_tv1, buy_et;

    /**
     * Static, so one map is shared by every instance of this form. initView creates it on first
     * use and empties it on each build.
     */
    public static HashMap<String, SaveDatafieldsValue> enough_money;
    private Button submitBtn;

    protected UploadToServer uts;
    protected List<SaveDatafieldsValue> list;

    private BitmapShowUtils bitmapUtils;
    private TargetManager targetManager;

    private String buyCount;
    /**
     * Starts at "0" so submit always has a value; analysisData and modifySelectedCoupon overwrite
     * it.
     */
    private String payFee = "0";
    private String foodId;
    private String shopId;
    /**
     * Null until analysisData runs. onClick uses it to keep the coupon popup closed before the
     * record arrives.
     */
    private String minPrice;
    private String couponId;
    private View contentView;


    /**
     * 自定义
     */
    @Override
    protected void setForm() {

        // bitmapUtils must exist before initView, because the download started there ends in
        // analysisData drawing the food image.
        bitmapUtils = new BitmapShowUtils(context);
        initView();
        targetManager=new TargetManager();
        matrix.addView(contentView);

    }

    /**
     * 初始化UI
     */
    protected void initView() {

        contentView = LayoutInflaterUtils.actView(context, R.layout.cus_srhnicefoodorderform);
        foodname_tv = (TextView) contentView.findViewById(R.id.foodname_tv);
        time_tv = (TextView) contentView.findViewById(R.id.time_tv);
        fee = (TextView) contentView.findViewById(R.id.fee);
        foodIcon = (ImageView) contentView.findViewById(R.id.food_icon);
        discount_tv1 = (TextView) contentView.findViewById(R.id.discount_tv1);
        sum = (TextView) contentView.findViewById(R.id.sum);
        buy_et = (TextView) contentView.findViewById(R.id.buy_et);
        submitBtn = (Button) contentView.findViewById(R.id.submit);
        uts = new UploadToServer(context, Cus_SrhNiceFoodOrderForm.this);
        foodId = MyApplication.cacheValue.get("foodid");
        getOnline(foodId);
        if(enough_money==null){
            enough_money=new HashMap<String, SaveDatafieldsValue>();
        }
        enough_money.clear();
        discount_tv1.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    /**
     * 根据foodID从后台获取数据
     *
     * @param id
     */
    public void getOnline(String id) {
        this.foodId = id;
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
                // Only replies tagged "sureOrder0", the tag passed to downloadStart below, are
                // handled.
                if (tag.equals("sureOrder0")) {
                    analysisData(list);
                }

            }

        });
        mDownloadFromServerThird.downloadStart( "sureOrder0","n.id="+id,"sureOrder0");

    }

    /**
     * 从后台获取数据的成员方法
     */
    protected void analysisData(List<SaveDatafieldsValue> list) {
        // Only the first record is used; a null or empty list leaves the views and payFee
        // unchanged.
        if (list != null && list.size() > 0) {
             String id = list.get(0).GetFieldValue("Id");
            String foodname = list.get(0).GetFieldValue("name");
            String Logo = list.get(0).GetFieldValue("Logo");
            shopId = list.get(0).GetFieldValue("shop_id");
            String useTime = list.get(0).GetFieldValue("useTime");
            minPrice = list.get(0).GetFieldValue("minprice");
            bitmapUtils.showImageLoaderBitmap(Logo, foodIcon);
            foodname_tv.setText(foodname);
            fee.setText(minPrice);
            time_tv.setText(useTime);
            // The count comes from the cache "num" entry, not from the downloaded record.
            buy_et.setText(app.cacheValue.get("num"));
            sum.setText(String.valueOf(getSumPrice(app.cacheValue.get("num"), minPrice)));
            // Sets payFee to the undiscounted total; for example, minprice "12.5" and num "3" give
            // 37.5.
            payFee = String.valueOf(getSumPrice(app.cacheValue.get("num"), minPrice));


        }
    }

    /**
     * 根据购买数量和单价计算应付款
     */
    public Double getSumPrice(String buyCount, String fee) {
        // Strips a full-width ￥ sign, multiplies the unit price by the integer count and rounds to
        // two decimals half-up, so "￥9.99" and "2" give 19.98. A null or non-numeric price or
        // count throws.
        Double total = Double.valueOf(Double.parseDouble(fee.replaceAll("￥", ""))) * Integer.parseInt(buyCount);
        BigDecimal decimal = new BigDecimal(total);
        return decimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Handles clicks on the form's views.
     *
     * @param v The clicked view.
     */
    @Override
    public void onClick(View v)  {
        switch (v.getId()) {
            case R.id.discount_tv1:
                 // Before analysisData has set minPrice, the click does nothing.
                 if (TextUtils.isEmpty(minPrice)) {
                     break;
                 }
                 UseCouponPopupWindow useCouponPopupWindow = new UseCouponPopupWindow(((Activity)context), (UseCouponPopupWindow.RefreshIF) this,Cus_SrhNiceFoodOrderForm.this,"2");
                 // The popup gets the total rounded to a whole number, so 37.5 is passed as "38".
                 useCouponPopupWindow.getOnline(MyApplication.cacheValue.get("shopid"),String.valueOf(Math.round(getSumPrice(app.cacheValue.get("num"), minPrice))));
                 useCouponPopupWindow.showPopupWindow();
                 break;
            case R.id.submit:

                // Only the count is validated. Submit sends the cached count and food id with the
                // current payFee and couponId, which stays null when no coupon was chosen.
                if (checkData()) {
                    buyCount = MyApplication.cacheValue.get("num");
                    foodId = MyApplication.cacheValue.get("foodid");
                    // Keys and values are paired by position, so a new key needs its value at the
                    // same index.
                    String[] keywords = {"buycount", "minprice", "shop_id", "foodid", "coupon_id","payfee"};
                    String[] values = {buyCount, minPrice, shopId, foodId,couponId,payFee};
                    List<String> keywordsList = Arrays.asList(keywords);
                    List<String> valuesList = Arrays.asList(values);
                    uts.uploadStart("setmealOrder", "Id", "", "newForm", keywordsList, valuesList, "", "数据提交中", Const.ONLY_ONE_TIME);
                }
                break;
            default:
                break;
        }
    }
    /**
     * buy_et shows the cached count, so this checks that the count is present and not exactly "0".
     * The first failure is shown as a toast.
     */
    public boolean checkData() {
        boolean isTrue=false;
        if (buy_et.getText().toString().isEmpty()){
            Toast.makeText(context, "请填写购买数量", Toast.LENGTH_SHORT).show();
        } else if (buy_et.getText().toString().equals("0")){
            Toast.makeText(context, "购买数量不能为0", Toast.LENGTH_SHORT).show();
        }  else {
            isTrue = true;
        }
        return isTrue;
    }
    @Override
    public void uploadResponse(String type, String ID) {
        // Only a reply whose type starts with "success" opens the payment screen.
        if (type != null && type.startsWith("success")) {
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("transferParams", "orderPay4:");
            targetManager.judge(context, "isNeedLogin:1[^]goto:orderPay4,freeForm", params, null);
        }
    }

    @Override
    public void refresh() {

    }
    /**
     * 实体店选择的优惠券传回来
     * @param entity 优惠券
     */
    public void modifySelectedCoupon(SaveDatafieldsValue entity) {
        //代金券
        String faceValue = entity.GetFieldValue("face_value");
        //优惠券类型（1代金券/2折扣券）
        String couponType = entity.GetFieldValue("coupon_type_id");
        //折扣（折扣券时需要）
        String discount = entity.GetFieldValue("discount");
        //实际支付
        String actual = entity.GetFieldValue("actual");
        //优惠券ID
        couponId = entity.GetFieldValue("id");

        // Coupons are applied to the recomputed total, not to the current payFee, so a second
        // coupon replaces the first. For a cash coupon (type "1"), a total of 37.5 minus face
        // value "10" gives a payFee of 27.5, shown with ¥ and cached as "payfee".
        if ("1".equals(couponType)){
            if(!TextUtils.isEmpty(faceValue)){
                discount_tv1.setText("-¥ "+faceValue);
                payFee= String.valueOf(BigDecimal.valueOf(getSumPrice(app.cacheValue.get("num"), minPrice) - Double.parseDouble(faceValue)).setScale(2, RoundingMode.HALF_UP).doubleValue());
                sum.setText("¥" + payFee);
                MyApplication.cacheValue.put("payfee",payFee);
            }
        }else if ("2".equals(couponType)){
            // For a discount coupon (type "2"), a total of 37.5 times discount "0.8" gives 30.0,
            // rounded to two decimals half-up. The label shows the rate times ten, "8.0折".
            discount_tv1.setText(DecimalUtil.toDouble(discount)*10+"折");
            payFee = String.valueOf(BigDecimal.valueOf(getSumPrice(app.cacheValue.get("num"), minPrice) * DecimalUtil.toDouble(discount)).setScale(2, RoundingMode.HALF_UP).doubleValue());
            sum.setText("¥" + payFee);
            MyApplication.cacheValue.put("payfee",payFee);

        }
    }
}
