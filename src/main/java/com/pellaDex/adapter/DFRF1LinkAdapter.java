/*
 * Shows rows read from raw Maps, each a title with either an explanation text or a right arrow,
 * never both.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaDex.adapter.base.BAdapter;
import com.cymevo.yd.R;

import java.util.Map;

public class DFRF1LinkAdapter extends BAdapter {
    public DFRF1LinkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DFRF1LinkViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DFRF1LinkViewHolder();
            convertView = loadView(R.layout.adapter_bracelet_manage);
            viewHolder.functionText = (TextView) convertView.findViewById(R.id.funcTV);
            viewHolder.explainText = (TextView) convertView.findViewById(R.id.explainTV);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.toRightIV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DFRF1LinkViewHolder) convertView.getTag();
        }
        // Items must be Maps holding titleName and content, because a missing key fails at
        // toString.
        Map map = (Map) itemList.get(position);
        String function = map.get("titleName").toString();
        String explain = map.get("content").toString();
        viewHolder.functionText.setText(function);
        // An empty content shows the arrow and clears the explanation, so a recycled view does not
        // keep the previous row's text. Otherwise the arrow is hidden and the text is shown.
        if (TextUtils.isEmpty(explain)) {
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
            viewHolder.explainText.setText("");
        }else{
            viewHolder.arrowImage.setVisibility(View.GONE);
            viewHolder.explainText.setText(explain);
        }
        return convertView;
    }

    /**
     * Holds the three views found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    private class DFRF1LinkViewHolder {
        TextView functionText, explainText;
        ImageView arrowImage;
    }

}
