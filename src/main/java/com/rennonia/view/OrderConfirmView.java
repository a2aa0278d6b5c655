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
import java.util.List;
import java.util.Map;

/*
 * 订单确认界面: one shop's part of the order-confirm page (shop, its goods, coupon, freight,
 * subtotal, buyer message). Flavours extend it with their own layout.
 */
public class OrderConfirmView {
    protected Context context;
    protected MyApplication myApp;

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
    protected TextView selectedCouponTv;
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
    /** "2": goods and totals are in points (积分); anything else in yuan. */
    protected String goodstype = "0";

    public OrderConfirmView(Context context, String goodstype) {
        if (goodstype != null) {
            this.goodstype = goodstype;
        }
        this.context = context;
        myApp = (MyApplication) context.getApplicationContext();
        bsu = new BitmapShowUtils(context);
    }

    /**
     * Inflates a fresh rootView, finds its views and fills them with the shop (info) and those
     * goods of orderData that belong to it.
     */
    public View launch(Map<String, Object> info, List<Map<String, Object>> orderData) {
        rootView = LayoutInflaterUtils.actView(context, R.layout.view_order_confirm);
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
     * 初始化控件
     */
    protected void findView() {
        shopLogoIV = (ImageView) rootView.findViewById(R.id.shopLogoIV);
        shopNameTV = (TextView) rootView.findViewById(R.id.shopNameTV);
        goodsLL = (LinearLayout) rootView.findViewById(R.id.goodsLL);
        couponRL = (RelativeLayout) rootView.findViewById(R.id.coupon_rl);
        selectedCouponTv = (TextView) rootView.findViewById(R.id.selected_coupon_tv);
        freightTV = (TextView) rootView.findViewById(R.id.freight_tv);
        littleTotolTV = (TextView) rootView.findViewById(R.id.littleTotol_tv);
        buyerMsgET = (EditText) rootView.findViewById(R.id.buyerMsgET);
    }

    /**
     * 数据绑定: the subtotal sums priceSubtotal of the shop's goods; the freight shown is the
     * largest freight among them. The buyer message is written back into info as it is edited.
     */
    private void bindData(final Map<String, Object> info, List<Map<String, Object>> orderData) {
        List<Double> freights = new ArrayList<>();
        data = info;
        this.orderData = orderData;

        bsu.showImageLoaderBitmap(info.get("imageName").toString(), shopLogoIV);
        shopNameTV.setText(info.get("shopName").toString());
        buyerMsgET.setText(info.get("buyerMsg").toString());
        buyerMsgET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                info.put("buyerMsg", s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        String businessId = info.get("businessId").toString();
        double littleTotolDV = 0;
        for (Map<String, Object> goodsData : orderData) {
            if (businessId.equals(goodsData.get("businessId").toString())) {
                View goodsView = new OrderGoodsInfoView(context, goodstype).launch(goodsData);
                goodsLL.addView(goodsView);
                littleTotolDV = littleTotolDV + Double.parseDouble((String) goodsData.get("priceSubtotal"));
                freights.add(DecimalUtil.toDouble((String) goodsData.get("freight")));
            }
        }
        littleTotolTV.setText(goodstype.equals("2") ? DecimalUtil.numFormat(littleTotolDV) + "积分"
                : "\uffe5" + DecimalUtil.numFormat(littleTotolDV) + "元");
        double freight = freights.isEmpty() ? 0 : Collections.max(freights);
        freightTV.setText("¥" + DecimalUtil.numFormat(freight));
    }

    /** Shows the chosen coupon: "-¥face value" for type "1", "N折" for a discount of type "2". */
    public void modifySelectedCoupon(SaveDatafieldsValue coupon) {
        String faceValue = coupon.GetFieldValue("face_value");
        String couponTypeId = coupon.GetFieldValue("coupon_type_id");
        String discount = coupon.GetFieldValue("discount");
        if ("1".equals(couponTypeId)) {
            if (!TextUtils.isEmpty(faceValue)) {
                selectedCouponTv.setText("-¥" + faceValue);
            }
        } else if ("2".equals(couponTypeId)) {
            double afterDisCount = DecimalUtil.toDouble(discount) * 10;
            selectedCouponTv.setText(afterDisCount + "折");
        }
    }
}
