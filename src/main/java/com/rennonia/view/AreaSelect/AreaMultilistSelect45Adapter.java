/*
 * Backs either list of the two-list area screen, drawing each area row as one text cell. The
 * activity sets the selected position, swaps the list and calls notifyDataSetChanged. getView then
 * highlights that row in white with blue text and colours the other rows by level: "3" darker
 * grey, "4" grey, anything else the background colour. getItemId returns the position itself.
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

public class AreaMultilistSelect45Adapter extends BaseAdapter {

	private MyApplication application;
	private Context context;
	private List<OaAreasBean> areas;
	/**
	 * An index into areas, not an area id; it starts at 0.
	 */
	private int selectedPosition; // 选中的位置

	public int getSelectedItemId() {
		return selectedPosition;
	}

	public void setSelectedItemId(int selectedId) {
		this.selectedPosition = selectedId;
	}

	public AreaMultilistSelect45Adapter(Context context, List<OaAreasBean> areas) {
		this.context = context;
		this.areas = areas;
		// The application context must be a MyApplication, whose screen metrics drive the text
		// size.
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
		// Inflates only when no recycled view is offered and keeps the TextView in the view's tag
		// for reuse.
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.area_multi_list_select_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_area_name);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Both branches set background and text colour, since recycled rows still carry the
		// colours of their last bind.
		if (position == selectedPosition) {
			holder.nameText.setBackgroundColor(Color.WHITE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			// Level is compared as a string value.
			if (item.getLevel().equals("3")) {
				holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.grey_darker));
			} else if (item.getLevel().equals("4")) {
				holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.grey));
			} else {
				holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.background));
			}

			holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
		}

		holder.nameText.setText(item.getAreaname());

		// Recomputed on each bind from screen width, height and density, with 14 as the base size.
		holder.nameText.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth,
				application.screenHeight, 14, application.densityDPI));

		return convertView;
	}

	class ItemViewHolder {
		TextView nameText;
	}
}
