/*
 * Binds a list of MultiVerImageBean rows to inflated views in which only one of two children is
 * visible. When the bean's type is 1, the plain ImageView is shown and filled through
 * BitmapShowUtils; any other type shows the LongImage view instead. Each row keeps both children
 * in a holder stored as the view's tag, so recycled rows skip the lookups. A static helper scales
 * a bitmap by the ratio of a target width to its own width.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rennonia.base.bean.MultiVerImageBean;
import com.rennonia.view.longImage.LongImage;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 多图片展示适配器
 */
public class MultiVerImageAdapter extends BaseAdapter {

	/**
	 * Holds the LongImage of the row most recently bound with a type other than 1; each such bind
	 * overwrites it.
	 */
	LongImage longImage;
	private Context context;
	private List<MultiVerImageBean> items;

	private BitmapShowUtils imageUtils;

	public MyApplication myapp;

	public MultiVerImageAdapter(Context context, List<MultiVerImageBean> items) {
		this.context = context;
		this.items = items;

		imageUtils = new BitmapShowUtils(context);

		// The cast requires the application object to be a MyApplication.
		myapp = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MultiVerImageViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jalrolia_multiver_view, parent, false);
			viewHolder = new MultiVerImageViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image_iv);

			viewHolder.longImageView = (LongImage) convertView
					.findViewById(R.id.myLongImg);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MultiVerImageViewHolder) convertView.getTag();
		}

		MultiVerImageBean object = (MultiVerImageBean) getItem(position);
		// Type 1 shows the plain image and loads it, while every other type hides it and shows the
		// LongImage, which this method does not load. Both branches set both visibilities, so a
		// recycled row that changes type is fully switched.
		if (object.getType() == 1) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.longImageView.setVisibility(View.GONE);
			imageUtils.autoShow(object.getImage(), viewHolder.imageView);
			
		} else {
			viewHolder.imageView.setVisibility(View.GONE);	
			viewHolder.longImageView.setVisibility(View.VISIBLE);
			longImage = viewHolder.longImageView;		
		}

		return convertView;
	}

	class MultiVerImageViewHolder {
		ImageView imageView;
		LongImage longImageView;
	}

	public static Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {  
	   int width = bitmap.getWidth();  
	   int height = bitmap.getHeight();  
	   double scaleWidth=0.00;
	   // 计算缩放比例  
	   BigDecimal b1 = new BigDecimal(Double.toString(newWidth));
	   BigDecimal b2 = new BigDecimal(Double.toString(width));
	   // The 3 passed to divide is the rounding mode ROUND_FLOOR, and the result keeps the
	   // dividend's scale, which Double.toString gives as one decimal place. For example, 300 over
	   // 720 is 0.41666…, stored as 0.4.
	   scaleWidth = b1.divide(b2, 3).doubleValue();
	   
	   // 取得想要缩放的matrix参数  
	   Matrix matrix = new Matrix();  
	   // The same factor goes on both axes, so the result keeps the source aspect ratio and its
	   // height follows from the width ratio alone.
	   matrix.postScale((float)scaleWidth, (float)scaleWidth);  
	   // 得到新的图片  
	   Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);  
	   return newBitmap;  
	} 	
}
