/*
 * Renders a list of LogisticsData entries as a timeline of rows, each with content text, time text
 * and a circle marker. Row 0 is drawn with the time_cycle2 marker and nodeTextColor, and all later
 * rows with time_cycle and the list_divider colour. getViewHolder builds the holder lazily from
 * the view's tag, so a view inflated here gets its holder on first bind and reuses it afterwards.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonia.base.bean.LogisticsData;
import com.cymevo.yd.R;

import java.util.List;

public class NodeProgressAdapter extends BaseAdapter {
	private List<LogisticsData> logisticsList;
	private Context context;
	private LayoutInflater inflater;
	
	public NodeProgressAdapter(Context context,	List<LogisticsData> logisticsList) {
		this.logisticsList = logisticsList;		
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return logisticsList.size();
	}

	@Override
	public Object getItem(int position) {
		return logisticsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so this call does not apply the row root's layout
			// parameters from XML.
			convertView = inflater.inflate(R.layout.time_item, null);
		}
		
		NodeProgressViewHolder viewHolder = getViewHolder(convertView);
		// Both branches set the marker and both text colours, so a recycled row that once showed
		// entry 0 is fully reset when it shows a later entry.
		if (position == 0) {
			viewHolder.cycleImage.setBackground(context.getResources().getDrawable(R.drawable.time_cycle2));	
			viewHolder.contentText.setTextColor(context.getResources().getColor(R.color.nodeTextColor));
			viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.nodeTextColor));		
		} else {
			viewHolder.cycleImage.setBackground(context.getResources().getDrawable(R.drawable.time_cycle));
			viewHolder.contentText.setTextColor(context.getResources().getColor(R.color.list_divider));
			viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.list_divider));
		}
		
		LogisticsData logistics = logisticsList.get(position);
		viewHolder.contentText.setText(logistics.getContent());
		viewHolder.timeText.setText(logistics.getTime());
		
		return convertView;
	}
	
	/**
	 * Returns the holder from the tag, creating and storing one when the tag is empty.
	 */
	private NodeProgressViewHolder getViewHolder(View convertView){
		NodeProgressViewHolder viewHolder = (NodeProgressViewHolder) convertView.getTag();
		if (viewHolder == null){
			viewHolder = new NodeProgressViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}
	
	private class NodeProgressViewHolder{
		private TextView contentText;
		private TextView timeText;
		private ImageView cycleImage;
		
		NodeProgressViewHolder(View view){
			contentText = (TextView) view.findViewById(R.id.tv_content);
			timeText = (TextView) view.findViewById(R.id.tv_time);
			cycleImage = (ImageView) view.findViewById(R.id.time_cycle_iv);
		}
	}
}
