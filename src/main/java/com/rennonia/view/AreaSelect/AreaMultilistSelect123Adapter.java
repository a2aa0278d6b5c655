/*
 * Backs one list of the three-level area screen with a list of area rows, drawing each as a single
 * text cell. The activity sets the selected position, swaps the list and calls
 * notifyDataSetChanged; getView then draws the row at that position as highlighted and colours
 * every other row by its level value. getItemId returns the position itself.
 */
package com.rennonia.view.AreaSelect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennonia.base.bean.OaAreasBean;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;

public class AreaMultilistSelect123Adapter extends BaseAdapter {

    private MyApplication application;
    private Context context;
    private List<OaAreasBean> areas;
    /**
     * An index into areas, not an area id; it starts at 0, so the first row is highlighted before
     * any selection is set.
     */
    private int selectedPosition; // 选中的位置

    public int getSelectedItemId() {
        return selectedPosition;
    }

    public void setSelectedItemId(int selectedId) {
        this.selectedPosition = selectedId;
    }

    public AreaMultilistSelect123Adapter(Context context, List<OaAreasBean> areas) {
        this.context = context;
        // Keeps the list it is given; setOaAreasBeansLV replaces it when new rows are loaded.
        this.areas = areas;
        // The application context must be a MyApplication, whose screen metrics size the text in
        // getView.
        application = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int i) {
        return areas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<OaAreasBean> getOaAreasBeansLV() {
        return areas;
    }

    public void setOaAreasBeansLV(List<OaAreasBean> areas) {
        this.areas = areas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OaAreasBean item = (OaAreasBean) getItem(position);

        ItemViewHolder holder;
        // Inflates a row only when no recycled view is offered and caches its TextView in the
        // view's tag for later reuse.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.area_multi_list_select_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_area_name);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Recycled rows keep their old colours, so both branches set background and text colour
        // every time.
        if (position == selectedPosition) {
            holder.nameText.setBackgroundColor(Color.WHITE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            // Level is compared as a string: "0" gets darker grey, "1" grey, "2" white, anything
            // else the background colour.
            if (item.getLevel().equals("0")) {
                holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.grey_darker));
            } else if (item.getLevel().equals("1")) {
                holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.grey));
            } else if (item.getLevel().equals("2")) {
                holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.background));
            }

            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.nameText.setText(item.getAreaname());

        // Size is recomputed on each bind from the screen width, height and density, with 14 as
        // the base size.
        holder.nameText.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth,
                application.screenHeight, 14, application.densityDPI));

        return convertView;
    }

    class ItemViewHolder {
        TextView nameText;
    }
}
