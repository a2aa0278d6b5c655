/*
 * Shows rows of a label, a value and its unit, each read from a raw Map item.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellaDex.adapter.base.BAdapter;
import com.cymevo.yd.R;

import java.util.Map;

public class LastCollectAdapter extends BAdapter {
    public LastCollectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LastCollectViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new LastCollectViewHolder();
            convertView = loadView(R.layout.adapter_check_last_collect);
            viewHolder.indexText = (TextView) convertView.findViewById(R.id.indexTV);
            viewHolder.valueText = (TextView) convertView.findViewById(R.id.valueTV);
            viewHolder.unitText = (TextView) convertView.findViewById(R.id.unitTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LastCollectViewHolder) convertView.getTag();
        }
        // Every item must be a Map with leftText, content and unit. toString on a missing key
        // fails, so partial rows cannot be shown.
        Map map = (Map) itemList.get(position);
        String index = map.get("leftText").toString();
        String value = map.get("content").toString();
        String unit = map.get("unit").toString();
        // All three texts are overwritten on each bind, so recycled rows carry nothing over.
        viewHolder.indexText.setText(index);
        viewHolder.valueText.setText(value);
        viewHolder.unitText.setText(unit);
        return convertView;
    }

    /**
     * Caches the three TextViews found once per inflated row.
     */
    private class LastCollectViewHolder {
        TextView indexText, valueText, unitText;
    }
}
