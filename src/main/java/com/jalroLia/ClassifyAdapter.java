/*
 * Binds each classifyBean in the supplied list to a classify_item row showing its title and a
 * round image, reusing rows through a ViewHolder stored in the view's tag.
 */
package com.jalroLia;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennonia.view.CircleImageView;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

	private Context context;
	private List<classifyBean> classifyBeans;
	private BitmapShowUtils imageLoader;
	MyApplication app;

	public ClassifyAdapter(Context context, List<classifyBean> classifyBeans) {
		this.context = context;
		// Keeps the caller's list reference; getCount and getItem read it directly, so a null list
		// fails at getCount.
		this.classifyBeans = classifyBeans;
		imageLoader = new BitmapShowUtils(context);
		app = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return classifyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return classifyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.classify_item, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.classify_title);
			holder.imageView = (CircleImageView) convertView
					.findViewById(R.id.classify_image);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its cached views instead of calling findViewById again.
			holder = (ViewHolder) convertView.getTag();
		}
		classifyBean bean = (classifyBean) getItem(position);
		// Appending "" turns a null title into the text "null" rather than passing null to
		// setText.
		holder.titleView.setText(bean.getClassifyTitle() + "");
		if (!TextUtils.isEmpty(bean.getClassifyImage())) {
			imageLoader.showImageLoaderBitmap(bean.getClassifyImage(),
					holder.imageView);
		} else {
			// Clears the image when the address is null or empty, so a recycled row does not keep
			// the previous item's picture.
			holder.imageView.setImageDrawable(null);
		}
		// Font size is scaled from screen width, height and density with 11 as the base,
		// recomputed on every bind.
		holder.titleView.setTextSize(SetAttributeUtils.sizeTransform(
				app.screenWidth, app.screenHeight, 11, app.densityDPI));

		return convertView;
	}

	class ViewHolder {
		TextView titleView;
		CircleImageView imageView;
	}

}
