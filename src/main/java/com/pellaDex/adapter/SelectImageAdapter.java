/*
 * Shows a selectable list of SaveDatafieldsValue entries by their afterValue field, using the
 * list, inflation and selected index kept by BAdapter.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.base.BAdapter;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

public class SelectImageAdapter extends BAdapter<SaveDatafieldsValue> {

	private BitmapShowUtils bitmapShowUtils;

	public SelectImageAdapter(Context context) {
		super(context);
		bitmapShowUtils = new BitmapShowUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectImageViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new SelectImageViewHolder();
			convertView = loadView(R.layout.showtype_classfy_listform_item,
					parent, false);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.classfyName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SelectImageViewHolder) convertView.getTag();
		}
		SaveDatafieldsValue save = itemList.get(position);
		// Only the afterValue field is displayed; the entry's other fields are not read here.
		String title = save.GetFieldValue("afterValue");
		viewHolder.nameText.setText(title);

		// selectItem belongs to BAdapter. The selected row gets a selected text state on a
		// transparent background, all others get the solid_darkgray colour, and both branches set
		// both properties so recycled rows stay consistent.
		if (selectItem == position) {
			viewHolder.nameText.setSelected(true);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			viewHolder.nameText.setSelected(false);
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.solid_darkgray));
		}

		return convertView;
	}

	class SelectImageViewHolder {
		TextView nameText;
	}

}
