/*
 * Fills a grid of third-level categories; each cell shows a CategoryBean's name and its icon
 * loaded through BitmapShowUtils. OtherCategoryAdapter creates one of these for every second-level
 * row it binds and handles clicks on the grid itself.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonia.base.bean.CategoryBean;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.List;

/**
 * 主页分类详情列表
 */
public class ThirdCategoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Used directly for size and items, so it must not be null.
	 */
	private List<CategoryBean> categories;
	private BitmapShowUtils bitmapShowUtils;

	public ThirdCategoryAdapter(Context context, List<CategoryBean> categories) {
		this.context = context;
		this.categories = categories;
		bitmapShowUtils = new BitmapShowUtils(context);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThirdCategoryViewHolder viewHolder;
		if (null == convertView) {
			// Inflated with no parent, so XML layout parameters on the cell root are not applied
			// here.
			convertView = View.inflate(context,
					R.layout.main_classify_item_home_category, null);
			viewHolder = new ThirdCategoryViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.item_home_name);
			viewHolder.iconImage = (ImageView) convertView
					.findViewById(R.id.item_album);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ThirdCategoryViewHolder) convertView.getTag();
		}

		CategoryBean categoryBean = (CategoryBean) getItem(position);
		viewHolder.nameText.setText(categoryBean.getName());
		// The icon value is passed unchanged to the image loader on every bind, replacing whatever
		// a recycled cell showed.
		bitmapShowUtils.showImageLoaderBitmap(categoryBean.getIcon(),
				viewHolder.iconImage);
		return convertView;
	}

	class ThirdCategoryViewHolder {
		private TextView nameText;
		private ImageView iconImage;
	}
}
