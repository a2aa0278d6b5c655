package com.pellaDex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AccessoriesBean;
import com.pellaDex.utils.BitmapShowUtils;

import java.util.List;

/**
 * Accessories of a goods item, one row each: picture, description and fee. Serves both the
 * accessories list page and the accessories spinner of the form control. An entry without a
 * picture or fee (the spinner's "无" entry) shows only its description.
 */
public class AccessoriesAdapter extends BaseAdapter {

    private Context context;
    private List<AccessoriesBean> accessories;
    private BitmapShowUtils bitmapShowUtils;

    public AccessoriesAdapter(Context context, List<AccessoriesBean> accessories) {
        this.context = context;
        // Kept by reference, so additions and removals show after notifyDataSetChanged.
        this.accessories = accessories;
        bitmapShowUtils = new BitmapShowUtils(context);
    }

    @Override
    public int getCount() {
        return accessories.size();
    }

    @Override
    public Object getItem(int position) {
        return accessories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccessoriesViewHolder holder;
        if (convertView == null) {
            holder = new AccessoriesViewHolder();
            convertView = buildRow(holder);
            convertView.setTag(holder);
        } else {
            holder = (AccessoriesViewHolder) convertView.getTag();
        }
        AccessoriesBean bean = accessories.get(position);
        holder.describeText.setText(bean.getAcDescribe());
        if (TextUtils.isEmpty(bean.getAcFree())) {
            holder.freeText.setVisibility(View.GONE);
        } else {
            holder.freeText.setVisibility(View.VISIBLE);
            holder.freeText.setText("￥" + bean.getAcFree());
        }
        if (TextUtils.isEmpty(bean.getAcImage())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            bitmapShowUtils.showImageLoaderBitmap(bean.getAcImage(), holder.image);
        }
        return convertView;
    }

    private View buildRow(AccessoriesViewHolder holder) {
        int padding = dp(8);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        holder.image = new ImageView(context);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(56), dp(56));
        imageParams.rightMargin = padding;
        row.addView(holder.image, imageParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        holder.describeText = new TextView(context);
        holder.describeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.freeText = new TextView(context);
        holder.freeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        texts.addView(holder.describeText);
        texts.addView(holder.freeText);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class AccessoriesViewHolder {
        ImageView image;
        TextView describeText, freeText;
    }
}
