/*
 * Shows a list of plain operation names, one TextView per row, reusing row views through a view
 * holder.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellaDex.adapter.base.BAdapter;
import com.cymevo.yd.R;

public class DeveOperationAdapter extends BAdapter {

    public DeveOperationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeveOperationViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DeveOperationViewHolder();
            convertView = loadView(R.layout.adapter_deve_operation);
            viewHolder.operationText = (TextView) convertView.findViewById(R.id.operationTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeveOperationViewHolder) convertView.getTag();
        }
        // Every item must be a String, because any other type throws ClassCastException here.
        String name = (String) itemList.get(position);
        viewHolder.operationText.setText(name);
        return convertView;
    }

    /**
     * Created once per inflated row and stored as the view's tag, so recycled rows are rebound
     * without a new lookup.
     */
    private class DeveOperationViewHolder {
        TextView operationText;
    }
}
