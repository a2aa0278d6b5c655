/*
 * Variant of the order confirmation section built on OrderConfirmView, with its own layout and an
 * extra couponTV. launch inflates the layout and finds the widgets, and bindData then fills them.
 * It renders and totals the items that carry the shop's businessId, shows the largest freight
 * among them, and keeps "buyerMsg" in the info map in step with the edit field. The order type
 * given to each row, and the choice between points and yuan, come from goodstype.
 */
package com.rennonia.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
public class Cus_OrderConfirmView_hm extends OrderConfirmView {
    //优惠券
    protected TextView couponTV;

    public Cus_OrderConfirmView_hm(Context context, String orderType) {
        super(context, orderType);
        // Runs after the superclass constructor and sets context, myApp and bsu again. Because
        // init is private, this is this class's own method, not an override.
        init(context);
    }

    @Override
    public View launch(Map<String, Object> info, List<Map<String, Object>> orderData) {
        inflateView();
        findView();
        bindData(info, orderData);
        return rootView;
    }
    @Override
    public TextView getFreightTV() {
        return freightTV;
    }

    public TextView getCouponTV() {
        return couponTV;
    }
    @Override
    public void setFreightTV(TextView freightTV) {
        this.freightTV = freightTV;
    }

    @Override
    public RelativeLayout getCouponRL() {
        return couponRL;
    }

    @Override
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
        myApp = (MyApplication) context.getApplicationContext();
        bsu = new BitmapShowUtils(context);
    }

    /**
     * 获取视图
     */
    private void inflateView() {
        // This layout must contain every id that findView looks up, including couponTV.
        rootView = LayoutInflaterUtils.actView(context, R.layout.cus_view_order_confirm_hm);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void findView() {
        shopLogoIV = (ImageView) rootView.findViewById(R.id.shopLogoIV);
        shopNameTV = (TextView) rootView.findViewById(R.id.shopNameTV);
        goodsLL = (LinearLayout) rootView.findViewById(R.id.goodsLL);
        couponTV = (TextView) rootView.findViewById(R.id.couponTV);
        couponRL= (RelativeLayout)rootView.findViewById(R.id.coupon_rl);
        selectedCouponTv = (TextView) rootView.findViewById(R.id.selected_coupon_tv);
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
        ArrayList freigfhtArr = new ArrayList<String>();
        data = info;
        this.orderData = orderData;

        // 当前店铺的简介
        String shopLogo = info.get("imageName").toString();
        // imageName, shopName, buyerMsg and businessId must be present in info, or toString throws
        // NullPointerException.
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
                // Puts the CharSequence itself into the map, not a String.
                info.put("buyerMsg", s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        String businessId = info.get("businessId").toString();
        double littleTotolDV = 0;
         for (Map<String, Object> goodsData : orderData) {
             // Only the shop's own items are rendered, summed and used for freight.
             if (businessId.equals(goodsData.get("businessId").toString())) {
                View goodsView = new OrderGoodsInfoView(context,goodstype).launch(goodsData);
                goodsLL.addView(goodsView);
                // priceSubtotal must be a numeric String, or parseDouble throws.
                littleTotolDV = littleTotolDV + Double.parseDouble((String)goodsData.get("priceSubtotal"));
                freigfhtArr.add((String) goodsData.get("freight"));
            }
        }
        // goodstype "2" shows the total as points; any other value shows ￥ and 元.
        littleTotolTV.setText(goodstype.equals("2") ? DecimalUtil.numFormat(littleTotolDV) + "积分" : "\uffe5" + DecimalUtil.numFormat(littleTotolDV) + "元");
        // The maximum is by numeric value. No matching goods leaves the list empty, and the
        // freight is then ¥0.
        if (!freigfhtArr.isEmpty()) {
            // The list is raw, so the comparator takes Objects and casts each to String. It
            // compares by number, so "12" beats "8". An empty list skips this and shows ¥0.
            String freight = (String) Collections.max(freigfhtArr, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    return Double.compare(DecimalUtil.toDouble((String) a), DecimalUtil.toDouble((String) b));
                }
            });
            freightTV.setText("¥"+freight);
        } else {
            freightTV.setText("¥0");
        }
    }

}
