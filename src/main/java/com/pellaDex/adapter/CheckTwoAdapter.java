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
 * Cells of the health-check grid: the icon and the measure's name above, the value large with its
 * unit below. Cells are white so the grid's grey background shows as lines between them. Built
 * from raw Maps with "iconImg", "leftText", "content" and "unit" keys, all non-null.
 */
public class CheckTwoAdapter extends BAdapter<Map<String, Object>> {

    private BitmapShowUtils bitmapShowUtils;

    public CheckTwoAdapter(Context context) {
        super(context);
        bitmapShowUtils = new BitmapShowUtils(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckTwoViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CheckTwoViewHolder();
            convertView = buildCell(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CheckTwoViewHolder) convertView.getTag();
        }
        Map<String, Object> map = itemList.get(position);
        bitmapShowUtils.showImageLoaderBitmap(map.get("iconImg").toString(), viewHolder.iconImage);
        viewHolder.indexText.setText(map.get("leftText").toString());
        viewHolder.valueText.setText(map.get("content").toString());
        viewHolder.unitText.setText(map.get("unit").toString());
        return convertView;
    }

    private View buildCell(CheckTwoViewHolder holder) {
        int padding = dp(12);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setBackgroundColor(Color.WHITE);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        holder.iconImage = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
        iconParams.rightMargin = dp(6);
        top.addView(holder.iconImage, iconParams);
        holder.indexText = new TextView(context);
        holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.indexText.setTextColor(Color.DKGRAY);
        top.addView(holder.indexText);
        cell.addView(top);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.BOTTOM);
        bottom.setPadding(0, dp(8), 0, 0);
        holder.valueText = new TextView(context);
        holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        holder.valueText.setTextColor(Color.BLACK);
        bottom.addView(holder.valueText);
        holder.unitText = new TextView(context);
        holder.unitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.unitText.setTextColor(Color.GRAY);
        holder.unitText.setPadding(dp(4), 0, 0, 0);
        bottom.addView(holder.unitText);
        cell.addView(bottom);
        return cell;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class CheckTwoViewHolder {
        ImageView iconImage;
        TextView indexText, valueText, unitText;
    }
}
