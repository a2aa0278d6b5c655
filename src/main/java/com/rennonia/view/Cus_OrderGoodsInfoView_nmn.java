/*
 * Builds the row view for one ordered item. It inflates a layout, looks up its widgets and fills
 * them from a map of values keyed by string. Callers use launch, which runs these steps in a fixed
 * order: inflate the root, find the child views, then bind the data. Each step reads the fields
 * set by the step before it.
 */
package com.rennonia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.util.Map;

public class Cus_OrderGoodsInfoView_nmn {

	// 上下文
	protected Context context;

	// 根view
	public View rootView;

	// 位图展示工具类
	public BitmapShowUtils bsu;

	// 订单商品预览view重要控件
	private ImageView goodsPhotoIV;
	private TextView goodsNameTV;
	private TextView goodsKeyTV;
	private TextView normsTV;
	private TextView goodsPriceTV;
	private TextView quantityTV;
	private TextView totalPriceTV;
	public Cus_OrderGoodsInfoView_nmn(Context context) 
	{
		// Also creates the bitmap helper here, so bsu is ready before launch loads any image.
		initContext(context);
	}
	// 启动这个view
	public View launch(Map<String, Object> goodsInfoMap)
	{
		// Each call inflates a fresh root and rebinds all widget fields, so a view returned
		// earlier keeps only the data it was given then.
		inflateRootView();
		bindViews();
		bindData(goodsInfoMap);
		return rootView;
	}
	private void inflateRootView() {
		rootView = LayoutInflaterUtils.actView(context,
				R.layout.cus_view_order_info_nmn);
	}

	// 初始化上下文
	private void initContext(Context context) {
		this.context = context;
		bsu = new BitmapShowUtils(context);
	}

	// 绑定控件
	private void bindViews() {
		goodsPhotoIV = (ImageView) rootView.findViewById(R.id.goodsPhotoIV);
		goodsNameTV = (TextView) rootView.findViewById(R.id.goodsNameTV);
		goodsKeyTV = (TextView) rootView.findViewById(R.id.goodsKeyTV);
		normsTV = (TextView) rootView.findViewById(R.id.normsTV);
		goodsPriceTV = (TextView) rootView.findViewById(R.id.goodsPriceTV);
		quantityTV = (TextView) rootView.findViewById(R.id.quantityTV);
		totalPriceTV = (TextView) rootView.findViewById(R.id.totalPriceTV);
	}

	// 绑定数据
	private void bindData(Map<String, Object> goodsInfoMap) 
	{
		// The context passed to the constructor must be an Activity, or this cast throws
		// ClassCastException.
		Intent intent = ((Activity) context).getIntent();
		final int flage = intent.getFlags();
		
		String gpPath = (String) goodsInfoMap.get("imageName");
		String goodsName = (String) goodsInfoMap.get("goodsName");
		String normsContent = (String) goodsInfoMap.get("normsContent");
		String goodsPrice = (String) goodsInfoMap.get("goodsPrice");
		String factoryAppraise = (String) goodsInfoMap.get("factoryPrice");
		String score = (String) goodsInfoMap.get("score");
		String quantity = (String) goodsInfoMap.get("quantity");
		String totalPrice = (String) goodsInfoMap.get("priceSubtotal");
		String credit = (String) goodsInfoMap.get("credit");
		// Unlike the casts around it, this line calls toString(). A map without a creditSubtotal
		// entry therefore throws NullPointerException here. The other keys only need to hold
		// String or null values.
		String creditSubtotal = goodsInfoMap.get("creditSubtotal").toString();
		String truePrice = (String) goodsInfoMap.get("subFactoryPrice");
		String trueScore = (String) goodsInfoMap.get("subScore");
		// 显示图片
		bsu.showImageLoaderBitmap(gpPath, goodsPhotoIV);
		goodsNameTV.setText(goodsName);
		normsTV.setText(normsContent);
		quantityTV.setText("数量:"+quantity);
		// String concatenation turns a missing value into the text null. For example, goodsPrice
		// 12.00, factoryPrice 10 and score 2 give 单价:¥12.00(10+2).
		goodsPriceTV.setText("单价:¥"+goodsPrice+"("+factoryAppraise+"+"+score+")");
		totalPriceTV.setText("金额:¥"+totalPrice+"("+truePrice+"+"+trueScore+")");
	}
}
