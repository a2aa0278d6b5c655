/*
 * Lists coupons as face value, spend threshold and validity text, plus a claim button whose state
 * depends on the item's getState field. Tapping an unclaimed coupon forwards its position and Id
 * to the CheckInterface set by the caller, and the adapter itself changes nothing on tap.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.base.BAdapter;
import com.cymevo.yd.R;

public class CouponAdapter extends BAdapter<SaveDatafieldsValue> {

    /**
     * Read when the claim button is tapped, not when it is bound, so it must be set before the
     * user can tap.
     */
    private CheckInterface checkInterface;

    public CheckInterface getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public CouponAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new CouponViewHolder();
            convertView = loadView(R.layout.popupwindow_item_get_coupon);
            viewHolder.faceValueText = (TextView) convertView.findViewById(R.id.face_value_tv);
            viewHolder.enoughMoneyText = (TextView) convertView.findViewById(R.id.enough_money_tv);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.getText = (TextView) convertView.findViewById(R.id.get_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }
        final SaveDatafieldsValue item = itemList.get(position);
        // toString is called on each value, so every item must carry face_value, enough_money,
        // time and getState.
        String faceValue = item.GetFieldValue("face_value").toString();// 面值.
        String enoughMoney = item.GetFieldValue("enough_money").toString();// 满多少元可用.
        String time = item.GetFieldValue("time").toString();// 有效时间.
        String getState = item.GetFieldValue("getState").toString();// 领取状态.
        viewHolder.faceValueText.setText(faceValue);
        viewHolder.enoughMoneyText.setText(enoughMoney);
        viewHolder.timeText.setText(time);
        // An empty getState marks the coupon as still claimable. The button is enabled, shown in
        // red, and gets a fresh listener bound to this row's position and item.
        if (TextUtils.isEmpty(getState)) {
            viewHolder.getText.setClickable(true);
            viewHolder.getText.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.getText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkInterface.clickCoupon(position, item.GetFieldValue("Id").toString());
                }
            });
        } else {
            // On a recycled view the listener from an earlier claimable row can remain, so turning
            // clickability off is what keeps a claimed coupon from firing the callback.
            viewHolder.getText.setClickable(false);
            viewHolder.getText.setTextColor(context.getResources().getColor(R.color.table_background));
        }
        return convertView;
    }

    private class CouponViewHolder {
        TextView faceValueText, enoughMoneyText, timeText, getText;
    }

    public interface CheckInterface {
        public void clickCoupon(int groupPosition, String couponId);
    }
}
