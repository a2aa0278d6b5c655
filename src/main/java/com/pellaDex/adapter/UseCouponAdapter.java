/*
 * Renders coupons from SaveDatafieldsValue items as list rows whose action text reports the tapped
 * row to a CheckInterface callback. The owner should call setProductTotol before the list draws,
 * because getView writes that total into each item's "actual" field as it binds the row, so the
 * item handed to the callback carries the total. Rows are reused through a CouponViewHolder kept
 * on the view tag.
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

import org.xutils.common.util.LogUtil;

public class UseCouponAdapter extends BAdapter<SaveDatafieldsValue> {

    private CheckInterface checkInterface;
    /**
     * Written into every bound item's "actual" field; stays null until setProductTotol is called,
     * and null is then what gets written.
     */
    private String productTotal;

    public void setProductTotol(String productTotal){
        this.productTotal = productTotal;
    }

    public UseCouponAdapter(Context context) {
        super(context);
    }

    /**
     * Receives the row position and its item when the action text is tapped; the listener set in
     * getView calls it, so it must be registered before the user can tap.
     */
    public interface CheckInterface {
        void clickCoupon(int position, SaveDatafieldsValue item);
    }

    public CheckInterface getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        if (null == convertView) {
            holder = new CouponViewHolder();
            // Inflated only for a new row; the holder stored on the tag lets later binds of this
            // view skip the findViewById lookups.
            convertView = loadView(R.layout.popupwindow_item_get_coupon);
            holder.faceValueText = (TextView) convertView.findViewById(R.id.face_value_tv);
            holder.enoughMoneyText = (TextView) convertView.findViewById(R.id.enough_money_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.actionText = (TextView) convertView.findViewById(R.id.get_tv);
            holder.actionText.setText("使用");
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        final SaveDatafieldsValue item = itemList.get(position);
        String face_value = null;
        String time = null;
        String enough_money = null;
        String getState = null;
        String discount = null;
        String coupon_type_id = null;
        // Any exception while reading or writing fields is logged, and binding goes on with
        // whichever values are still null.
        try {
            face_value = item.GetFieldValue("face_value");
            time = item.GetFieldValue("time");
            enough_money = item.GetFieldValue("enough_money");
            getState = item.GetFieldValue("getState");
            discount = item.GetFieldValue("discount");
            coupon_type_id = item.GetFieldValue("coupon_type_id");
            // This writes rather than reads, so each bind stamps the current total onto the item,
            // and a redraw after changing the total updates every visible item.
            item.SetFieldValue("actual",productTotal);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("UseCouponAdapter", e);
        }
        // Cleared first because a reused row may still show the previous coupon, and a type other
        // than "1" or "2" sets no text.
        holder.faceValueText.setText("");
        if (!TextUtils.isEmpty(coupon_type_id)) {
            // Type "1" with face_value "10" and enough_money "100" shows "-10元   满100可用"; type "2"
            // with discount "0.8" shows "8.0折", since 0.8 * 10 is the double 8.0.
            switch (coupon_type_id) {
                case "1":
                    holder.faceValueText.setText("-" + face_value + "元" + "   满" + enough_money + "可用");
                    break;
                case "2":
                    holder.faceValueText.setText(Double.parseDouble(discount) * 10 + "折");
                    break;
                default:
                    break;
            }
        }
        holder.timeText.setText(time);
        // Red when getState holds anything but "1"; an empty, null or "1" value gives the
        // table_background color.
        if (!TextUtils.isEmpty(getState) && !getState.equals("1")){
            holder.actionText.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            holder.actionText.setTextColor(context.getResources().getColor(R.color.table_background));
        }
        // Enabled state and label are reset on every bind because a recycled row keeps what an
        // earlier bind set; the listener is replaced too, so its captured position and item belong
        // to this row.
        holder.actionText.setEnabled(true);
        holder.actionText.setText("使用");
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInterface.clickCoupon(position, item);
            }
        });

        return convertView;
    }

    private class CouponViewHolder {
        public TextView faceValueText;
        public TextView enoughMoneyText;
        public TextView timeText;
        public TextView actionText;
    }

}
