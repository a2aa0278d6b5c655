/*
 * Lists PoiInfo results as rows of name and address, marking the first row with a locate icon and
 * an orange name. The icon is added to or removed from the row's LinearLayout at bind time. The
 * holder records whether the row currently carries the icon, so a recycled view can move between
 * position 0 and other positions without gaining a second icon or keeping the highlight.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点列表适配器
 */
public class PoiAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so a null list passed to the constructor still gives a count of
	 * zero.
	 */
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private LinearLayout container;
	private Context context;

	public PoiAdapter(Context context, List<PoiInfo> info) {
		this.context = context;
		if (info != null) {
			poiList = info;
		}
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

		PoiViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.locationpois_item, null);
			holder = new PoiViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (PoiViewHolder) convertView.getTag();
		}
		// This field refers to the layout of the row being bound.
		container = (LinearLayout) convertView
				.findViewById(R.id.locationpois_linearlayout);

		// The first row gets the locate icon in front and an orange name; a recycled row drops them.
		if (position == 0 && holder.locatePic == null) {
			ImageView locatePic = new ImageView(context);
			// The size is raw pixels, 32 by 32, not scaled by screen density.
			ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(
					32, 32);
			locatePic.setLayoutParams(linearParams);
			locatePic.setBackgroundColor(Color.TRANSPARENT);
			locatePic.setImageResource(R.drawable.locate_icon);
			locatePic.setScaleType(ImageView.ScaleType.FIT_XY);

			// Index 0 places the icon before the name and address views in the container.
			container.addView(locatePic, 0, linearParams);
			holder.locatePic = locatePic;
			holder.nameText.setTextColor(Color.parseColor("#FF5722"));
		} else if (position != 0 && holder.locatePic != null) {
			container.removeView(holder.locatePic);
			holder.locatePic = null;
			holder.nameText.setTextColor(holder.defaultNameColor);
		}

		PoiInfo poi = poiList.get(position);
		holder.nameText.setText(poi.name);
		holder.addressText.setText(poi.address);
		return convertView;
	}

	class PoiViewHolder {
		TextView nameText;
		TextView addressText;
		ColorStateList defaultNameColor;
		ImageView locatePic;

		PoiViewHolder(View view) {
			nameText = (TextView) view.findViewById(R.id.locationpois_name);
			// Captured before any highlight is applied, so it restores the layout's own colour
			// when a row leaves position 0.
			defaultNameColor = nameText.getTextColors();
			addressText = (TextView) view
					.findViewById(R.id.locationpois_address);
		}
	}

}
