/*
 * Builds one shop's section of an order confirmation screen. The caller constructs it with an
 * order type and then calls launch, which inflates the layout, finds the widgets and binds a shop
 * info map together with the whole list of order item maps. Items whose businessId matches the
 * shop's become OrderGoodsInfoView rows and are summed into a subtotal, and the largest freight
 * among them is shown. The buyer-message field writes every edit back into the info map, so
 * whoever reads that map later gets the current text. modifySelectedCoupon updates the coupon
 * summary after a coupon is chosen.
 */
package com.rennonia.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.DecimalUtil;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/*
 * 自定义订单确认界面
 */
public class Cus_OrderConfirmView_asjy {
    protected Context context;
    private MyApplication app;

    // 店铺标识
    protected ImageView shopLogoIV;
    // 店铺名称
    protected TextView shopNameTV;
    //买家留言
    protected EditText buyerMsgET;
    //商品
    protected LinearLayout goodsLL;
    //优惠券
    protected RelativeLayout couponRL;
    //选择优惠券展示
    private TextView selectedCouponTV;
    //运费
    protected TextView freightTV;
    //合计
    protected TextView littleTotolTV;
    //数据加载
    public BitmapShowUtils bsu;
    public View rootView;
    // 展示的数据
    protected List<Map<String, Object>> orderData;
    protected Map<String, Object> data;
    /**
     * "2" shows the subtotal in points (积分) and is passed on to each goods row; any other value
     * shows yuan.
     */
    private String orderType = "0";

    public Cus_OrderConfirmView_asjy(Context context, String orderType) {
        this.orderType = orderType;
        init(context);
    }

    /**
     * Each call inflates a new root and binds it again, so the widget getters refer to the views
     * from the latest call.
     */
    public View launch(Map<String, Object> info, List<Map<String, Object>> orderData) {
        inflateView();
        findView();
        bindData(info, orderData);
        return rootView;
    }

    public TextView getFreightTV() {
        return freightTV;
    }

    public void setFreightTV(TextView freightTV) {
        this.freightTV = freightTV;
    }

    public RelativeLayout getCouponRL() {
        return couponRL;
    }

    public TextView getLittleTotolTV() {
        return littleTotolTV;
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        app = (MyApplication) context.getApplicationContext();
        bsu = new BitmapShowUtils(context);
    }

    /**
     * 获取视图
     */
    private void inflateView() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.view_order_confirm);
    }

    /**
     * 初始化控件
     */
    protected void findView() {
        shopLogoIV = (ImageView) rootView.findViewById(R.id.shopLogoIV);
        shopNameTV = (TextView) rootView.findViewById(R.id.shopNameTV);
        goodsLL = (LinearLayout) rootView.findViewById(R.id.goodsLL);
        couponRL = (RelativeLayout) rootView.findViewById(R.id.coupon_rl);
        selectedCouponTV = (TextView) rootView.findViewById(R.id.selected_coupon_tv);
        freightTV = (TextView) rootView.findViewById(R.id.freight_tv);
        littleTotolTV = (TextView) rootView.findViewById(R.id.littleTotol_tv);
        buyerMsgET = (EditText) rootView.findViewById(R.id.buyerMsgET);
    }

    /**
     * 数据绑定
     *
     * @param info
     * @param orderData
     */
    private void bindData(final Map<String, Object> info, List<Map<String, Object>> orderData) {
        // Raw list that collects the freight strings of the matching items.
        ArrayList freigfhtArr = new ArrayList<String>();
        data = info;
        this.orderData = orderData;

        // 当前店铺的简介
        String shopLogo = info.get("imageName").toString();
        // imageName, shopName, buyerMsg and businessId must all be in info, because toString on a
        // missing value throws NullPointerException.
        String shopName = info.get("shopName").toString();
        String buyerMsg = info.get("buyerMsg").toString();
        bsu.showImageLoaderBitmap(shopLogo, shopLogoIV);
        shopNameTV.setText(shopName);
        buyerMsgET.setText(buyerMsg);
        buyerMsgET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the CharSequence itself, not a String, so code reading "buyerMsg" should
                // call toString on it.
                info.put("buyerMsg", s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        String businessId = info.get("businessId").toString();
        double littleTotolDV = 0;
         for (Map<String, Object> goodsData : orderData) {
             // Items of other shops are skipped, so the full order list can be passed to each
             // shop's section.
             if (businessId.equals(goodsData.get("businessId").toString())) {
                View goodsView = new OrderGoodsInfoView(context,orderType).launch(goodsData);
                goodsLL.addView(goodsView);
                // priceSubtotal must be a numeric String. For example, "12.5" and "7.5" sum to
                // 20.0; null or non-numeric text makes parseDouble throw.
                littleTotolDV = littleTotolDV + Double.parseDouble((String)goodsData.get("priceSubtotal"));
                freigfhtArr.add((String) goodsData.get("freight"));
            }
        }
        // Points orders get a 积分 suffix, and all others get a ￥ prefix and 元 suffix around the
        // same DecimalUtil.numFormat value.
        littleTotolTV.setText(orderType.equals("2") ? DecimalUtil.numFormat(littleTotolDV) + "积分" : "\uffe5" + DecimalUtil.numFormat(littleTotolDV) + "元");
        // The maximum is taken by numeric value, so "12" ranks above "8". If no goods matched,
        // the freight is ¥0.
        if (!freigfhtArr.isEmpty()) {
            String freight = Collections.max(freigfhtArr, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Double.compare(DecimalUtil.toDouble(a), DecimalUtil.toDouble(b));
                }
            });
            freightTV.setText("¥"+freight);
        } else {
            freightTV.setText("¥0");
        }
    }

    /**
     * Coupon type "1" is shown as an amount off and type "2" as a discount. Any other type leaves
     * the text unchanged.
     */
    public void modifySelectedCoupon(SaveDatafieldsValue coupon) {
        String faceValue = coupon.GetFieldValue("face_value");
        String couponTypeId = coupon.GetFieldValue("coupon_type_id");
        String discount = coupon.GetFieldValue("discount");
        String actual = coupon.GetFieldValue("actual");
        if ("1".equals(couponTypeId)) {
            if (!TextUtils.isEmpty(faceValue)) {
                // An empty face_value leaves the previous text in place.
                selectedCouponTV.setText("-¥" + faceValue);
            }
        } else if ("2".equals(couponTypeId)) {
            // The discount is shown in tenths: "0.8" becomes 8.0 and displays as "8.0折", because
            // the double is concatenated as is.
            double afterDisCount = DecimalUtil.toDouble(discount) *10;
            selectedCouponTV.setText(afterDisCount + "折");
        }
    }
}
