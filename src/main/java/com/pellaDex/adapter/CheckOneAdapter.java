package com.pellaDex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaDex.adapter.base.BAdapter;
import com.pellaDex.utils.BitmapShowUtils;

import java.util.Map;

/**
 * Rows of the health-check list: an icon, the measure's name on the left, and its value with
 * the unit on the right. Built from raw Maps with "iconImg", "leftText", "content" and "unit"
 * keys, all non-null.
 */
public class CheckOneAdapter extends BAdapter<Map<String, Object>> {

    private BitmapShowUtils bitmapShowUtils;

    public CheckOneAdapter(Context context) {
        super(context);
        bitmapShowUtils = new BitmapShowUtils(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckOneViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CheckOneViewHolder();
            convertView = buildRow(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CheckOneViewHolder) convertView.getTag();
        }
        Map<String, Object> map = itemList.get(position);
        bitmapShowUtils.showImageLoaderBitmap(map.get("iconImg").toString(), viewHolder.iconImage);
        viewHolder.indexText.setText(map.get("leftText").toString());
        viewHolder.valueText.setText(map.get("content").toString());
        viewHolder.unitText.setText(map.get("unit").toString());
        return convertView;
    }

    /** Builds one row and fills the holder with its views; CheckTwoAdapter lays out a grid cell instead. */
    protected View buildRow(CheckOneViewHolder holder) {
        int padding = dp(12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        holder.iconImage = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(32), dp(32));
        iconParams.rightMargin = padding;
        row.addView(holder.iconImage, iconParams);

        holder.indexText = new TextView(context);
        holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holder.indexText.setTextColor(Color.DKGRAY);
        row.addView(holder.indexText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        holder.valueText = new TextView(context);
        holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        holder.valueText.setTextColor(Color.BLACK);
        row.addView(holder.valueText);

        holder.unitText = new TextView(context);
        holder.unitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holder.unitText.setTextColor(Color.GRAY);
        holder.unitText.setPadding(dp(4), 0, 0, 0);
        row.addView(holder.unitText);
        return row;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    protected static class CheckOneViewHolder {
        ImageView iconImage;
        TextView indexText, valueText, unitText;
    }
}
