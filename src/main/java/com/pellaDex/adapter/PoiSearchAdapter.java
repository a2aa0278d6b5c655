/*
 * Lists POI search results with name, address and straight-line distance from a fixed centre point
 * given at construction. Rows are recycled through a holder kept in the view tag.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cymevo.yd.R;

import java.util.List;

/**
 * 地点搜索列表适配器
 */
public class PoiSearchAdapter extends BaseAdapter {
	/**
	 * Not guarded against null, so the constructor needs a non-null list before getCount is
	 * called.
	 */
	private List<PoiInfo> poiList;
	/**
	 * Final, so every row measures from the same point for the life of the adapter.
	 */
	private final LatLng center;
	private Context context;

	public PoiSearchAdapter(Context context, List<PoiInfo> infos,LatLng center) {
		this.context = context;
		this.poiList = infos;
		this.center = center;
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PoiSearchViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.poisearch_item, null);
			holder = new PoiSearchViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PoiSearchViewHolder) convertView.getTag();
		}

		// The distance below comes from DistanceUtil between center and poi.location in metres,
		// and the int cast drops the fraction: 152.8 shows as 152米.
		PoiInfo poi = poiList.get(position);
		holder.nameText.setText(poi.name);
		holder.addressText.setText(poi.address);
		// 距离
		holder.distanceText
				.setText((int) DistanceUtil.getDistance(center, poi.location)
						+ "米");
		return convertView;
	}

	class PoiSearchViewHolder {
		TextView nameText;
		TextView addressText;
		TextView distanceText;

		public PoiSearchViewHolder(View view) {
			nameText = (TextView) view.findViewById(R.id.poisearch_name);
			addressText = (TextView) view.findViewById(R.id.poisearch_address);
			distanceText = (TextView) view.findViewById(R.id.poisearch_distance);
		}

	}
}
