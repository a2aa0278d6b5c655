/*
 * Shows a vertical list of image strings, one ImageView per row, with the item list and view
 * inflation supplied by the BAdapter base class. Each string is passed to BitmapShowUtils, and
 * rows are recycled through a holder kept in the view tag.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellaDex.adapter.base.BAdapter;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

/**
 * 多图片纵向展示adapter
 */
public class MultiVerticalAdapter extends BAdapter<String> {

	private BitmapShowUtils imageUtils;

	public MultiVerticalAdapter(Context context) {
		super(context);
		imageUtils = new BitmapShowUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MultiVerticalViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new MultiVerticalViewHolder();
			convertView = loadView(R.layout.adapter_multi_vertical_image);

			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.image_iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MultiVerticalViewHolder) convertView.getTag();
		}

		// itemList comes from BAdapter; each entry is handed unchanged to the image loader on
		// every bind.
		String multiImage = itemList.get(position);
		imageUtils.showImageLoaderBitmap(multiImage, viewHolder.imageView);
		
		return convertView;
	}
	
	private class MultiVerticalViewHolder{
		ImageView imageView;
	}

}
