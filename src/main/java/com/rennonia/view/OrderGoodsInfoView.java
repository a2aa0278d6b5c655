package com.rennonia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaDex.utils.BitmapShowUtils;

import java.util.Map;

/**
 * One goods row of the order-confirm view, built in code: picture, name, spec (norms), unit price
 * and quantity. goodstype "2" shows the price in points (积分), anything else in yuan.
 */
public class OrderGoodsInfoView {

	protected Context context;
	public View rootView;
	public BitmapShowUtils bsu;
	private final String goodstype;

	public OrderGoodsInfoView(Context context, String goodstype) {
		this.context = context;
		this.goodstype = goodstype;
		bsu = new BitmapShowUtils(context);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private TextView textView(String text, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		return tv;
	}

	/** Builds the row for one goods entry (imageName, goodsName, normsContent, goodsPrice, quantity). */
	public View launch(Map<String, Object> goodsInfoMap) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(dp(10), dp(8), dp(10), dp(8));
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView goodsPhotoIV = new ImageView(context);
		goodsPhotoIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
		row.addView(goodsPhotoIV, new LinearLayout.LayoutParams(dp(70), dp(70)));
		bsu.showImageLoaderBitmap(text(goodsInfoMap.get("imageName")), goodsPhotoIV);

		LinearLayout info = new LinearLayout(context);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setPadding(dp(10), 0, 0, 0);
		row.addView(info, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		info.addView(textView(text(goodsInfoMap.get("goodsName")), 15, Color.BLACK));
		info.addView(textView(text(goodsInfoMap.get("normsContent")), 13, Color.GRAY));

		LinearLayout priceRow = new LinearLayout(context);
		priceRow.setOrientation(LinearLayout.HORIZONTAL);
		String price = text(goodsInfoMap.get("goodsPrice"));
		TextView priceTV = textView("2".equals(goodstype) ? price + "积分" : "¥" + price, 14, Color.parseColor("#E53935"));
		priceRow.addView(priceTV, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView quantityTV = textView("x" + text(goodsInfoMap.get("quantity")), 14, Color.DKGRAY);
		quantityTV.setGravity(Gravity.END);
		priceRow.addView(quantityTV);
		info.addView(priceRow);

		rootView = row;
		return rootView;
	}
}
