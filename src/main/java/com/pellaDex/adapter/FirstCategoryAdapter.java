/*
 * Lists first-level categories by name and highlights one selected position with a white
 * background and green text; the others use the background color and black text. The list and the
 * selected index are kept as plain fields. Both setters only store the value, so the caller must
 * call notifyDataSetChanged for the list to redraw.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennonia.base.bean.CategoryBean;
import com.cymevo.yd.R;

import java.util.List;

public class FirstCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryBean> categories;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made. An index
     * outside the list highlights nothing.
     */
    private int selectItem = 0;//选中项

    public FirstCategoryAdapter(Context context, List<CategoryBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    public List<CategoryBean> getCategoryList() {
        return categories;
    }

    public void setCategoryList(List<CategoryBean> categories) {
        this.categories = categories;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        // The list must not be null, because getCount and getItem read it directly.
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FirstCategoryViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new FirstCategoryViewHolder();
            // Inflated without a parent, so layout params from the row's root are not applied at
            // inflation time.
            convertView = View.inflate(context, R.layout.adapter_first_category, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FirstCategoryViewHolder) convertView.getTag();
        }
        CategoryBean item = (CategoryBean) getItem(position);
        if (position == selectItem) {
            viewHolder.nameText.setBackgroundColor(Color.WHITE);
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            viewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.background));
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHolder.nameText.setText(item.getName());
        return convertView;
    }

    class FirstCategoryViewHolder {
        private TextView nameText;
    }
}
