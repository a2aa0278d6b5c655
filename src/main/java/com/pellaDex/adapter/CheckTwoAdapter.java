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

/**
 * Cells of the health-check grid: the icon and the measure's name above, the value large with its
 * unit below. Cells are white so the grid's grey background shows as lines between them. Built
 * from the same raw Maps as CheckOneAdapter.
 */
public class CheckTwoAdapter extends CheckOneAdapter {

    public CheckTwoAdapter(Context context) {
        super(context);
    }

    @Override
    protected View buildRow(CheckOneViewHolder holder) {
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
}
