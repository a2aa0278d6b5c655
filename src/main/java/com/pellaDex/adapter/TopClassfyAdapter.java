/*
 * Shows DefineFields titles as a selectable list built on BAdapter, highlighting the row at
 * selectItem. Each time the selected row is bound, it flips that row's entry in clickedList and
 * tells the ICallBackClickList whether the bind counts as a repeat click.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.adapter.base.BAdapter;
import com.pellaDex.interfaces.ICallBackClickList;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.R;

public class TopClassfyAdapter extends BAdapter<DefineFields> {
	/**
	 * Must be set before the selected row is first bound, since getView calls it without a null
	 * check.
	 */
	private ICallBackClickList clickListener;
	private BitmapShowUtils bitmapShowUtils;
	public TopClassfyAdapter(Context context) {
		super(context);
		bitmapShowUtils = new BitmapShowUtils(context);
	}
	public void setOnCallBackClickLisener(ICallBackClickList listener) {
		clickListener = listener;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopClassfyViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TopClassfyViewHolder();
			convertView = loadView(R.layout.showtype_classfy_listform_item, parent, false);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.classfyName);
			// Text size is computed once per inflated view from the screen size and density held
			// by the application object, starting from 14.
			viewHolder.nameText.setTextSize(SetAttributeUtils.sizeTransform(mMyApplication.screenWidth, mMyApplication.screenHeight, 14.0F, mMyApplication.densityDPI));
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TopClassfyViewHolder)convertView.getTag();
		}

		DefineFields fields = itemList.get(position);
		String title = fields.getTitle();
		viewHolder.nameText.setText(title);

		if (selectItem == position) {
			viewHolder.nameText.setSelected(true);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			
			// Starting at 0, the first bind sets 1 and reports false, the next sets 0 and reports
			// true, and so on; any rebind of the selected row counts, not only a tap.
			if(clickedList[position]==0) {
				clickedList[position] = 1;
				clickListener.isRepeatClick(false);
			} else {
				clickedList[position] = 0;
				clickListener.isRepeatClick(true);
			}
			
		} else {
			viewHolder.nameText.setSelected(false);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.solid_darkgray));			
		}
		
		
		return convertView;
	}
	
	class TopClassfyViewHolder {
		TextView nameText;
	}

}
