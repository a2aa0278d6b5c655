/*
 * Variant of the order confirmation section for orders paid partly in points. It hides the freight
 * row and shows the user's points. bindData draws a Cus_OrderGoodsInfoView_nmn row for each item
 * of the shop's businessId and sums priceSubtotal, subFactoryPrice and subScore. It shows the
 * total as "subtotal(deductions+score)" and writes userScore and a running totalScore into
 * MyApplication.cacheValue, which the rest of the app shares.
 */
package com.rennonia.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

/*
 * 自定义订单确认界面
 */
public class Cus_OrderConfirmView_nmn extends OrderConfirmView {

    //运费
    private RelativeLayout freightRL;
    //积分
    private TextView userScoreTV;
    private TextView deductionsTV;

    public Cus_OrderConfirmView_nmn(Context context, String orderType) {
        // Adds no init of its own. context, bsu and the other widget fields used below are the
        // ones from OrderConfirmView.
        super(context, orderType);
    }

    @Override
    public View launch(Map<String, Object> info, List<Map<String, Object>> orderData) {
        inflateView();
        findView();
        bindData(info, orderData);
        return rootView;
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
     * 获取视图
     */
    private void inflateView() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.cus_view_order_confirm_nmn);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void findView() {
        // super.findView searches rootView, so inflateView must run before it. This class then
        // adds the freight row, which it hides, and the score labels.
        super.findView();
        freightRL = (RelativeLayout) rootView.findViewById(R.id.freight_rl);
        freightRL.setVisibility(View.GONE);
        userScoreTV = (TextView) rootView.findViewById(R.id.userScore_tv);
        deductionsTV = (TextView) rootView.findViewById(R.id.deductions_tv);
    }

    /**
     * 数据绑定
     *
     * @param info
     * @param orderData
     */
    private void bindData(final Map<String, Object> info, List<Map<String, Object>> orderData) {
        data = info;
        this.orderData = orderData;

        // 当前店铺的简介
        String shopLogo = info.get("imageName").toString();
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
                info.put("buyerMsg", s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        String businessId = info.get("businessId").toString();
        double littleTotolDV = 0;
        double deductionsDV = 0;
        double userScoreDV = 0;
        double totalScore = 0;
        for (Map<String, Object> goodsData : orderData) {
            if (businessId.equals(goodsData.get("businessId").toString())) {
                View goodsView = new Cus_OrderGoodsInfoView_nmn(context).launch(goodsData);
                goodsLL.addView(goodsView);
                littleTotolDV = littleTotolDV + Double.parseDouble((String) goodsData.get("priceSubtotal"));
                deductionsDV = deductionsDV + Double.parseDouble((String) goodsData.get("subFactoryPrice"));
                totalScore = totalScore+Double.parseDouble((String) goodsData.get("subScore"));
                // Replaced rather than summed, so the last matching item's userScore wins. For
                // example, items carrying 300 and 300 give 300.
                userScoreDV = Double.parseDouble((String) goodsData.get("userScore"));
            }

        }
        // Plain double concatenation. For example, totals 20.0, 15.0 and 50.0 display as
        // "20.0(15.0+50.0)".
        littleTotolTV.setText(littleTotolDV + "(" + deductionsDV + "+"+totalScore+")");
        userScoreTV.setText(String.valueOf(userScoreDV));
        MyApplication.cacheValue.put("userScore",String.valueOf(userScoreDV));
        // "totalScore" must already be in the cache as a numeric string, or parseDouble throws.
        // Each bind adds this shop's score, so a cached "100.0" plus 50.0 becomes "150.0", and
        // binding several shops adds them all up.
        double totalScore2 = Double.parseDouble(MyApplication.cacheValue.get("totalScore"));
        MyApplication.cacheValue.put("totalScore",String.valueOf(totalScore2+totalScore));
    }
}
