/*
 * Shows a swipeable image banner for a form field and opens a full-screen photo viewer when a
 * slide is tapped. createView calls init, computes the field's width and height through
 * SetAttributeUtils, inflates the banner from R.layout.header and configures it. The inner
 * BannerImageLoader loads each slide through BitmapShowUtils. Taps reach OnBannerClick, which
 * hands imageBannerList and the tapped index to DragPhotoActivity. The lifecycle callbacks do
 * nothing.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.control.DragPhotoActivity;
import com.pellaDex.interfaces.ICallBackLifeCycleAndEvent;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Class ImageBanner.
 */
public class ImageBanner extends ParentView implements ICallBackLifeCycleAndEvent, OnBannerListener {

	private Banner banner;

	private int[] whSize;

	private BitmapShowUtils bitmapUtils;

	@Override
	public View createView(final Context context, DefineFields dfBeanParam, RelativeLayout sdvParam, Map<String, Object> hm) {
		createLog(this);

		// bitmapUtils is created first because BannerImageLoader reads it whenever a slide is
		// displayed.
		bitmapUtils = new BitmapShowUtils(context);
		init(context, sdvParam, dfBeanParam, hm);

		// Only the height, whSize[1], is used later; the banner always spans the parent's width.
		whSize = SetAttributeUtils.getInstance(context).getWH(attributeBean);

		// The banner is looked up inside the inflated header layout and returned on its own,
		// without the layout's root.
		banner = (Banner) LayoutInflater.from(context).inflate(R.layout.header, null).findViewById(R.id.banner);

		setView(banner, this);
		setupBanner();
		return banner;
	}

	@Override
	public void setChildViewAttribute() {

	}

	private void setupBanner() {
		banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, whSize[1]));
		// 设置图片加载器
		banner.setImageLoader(new BannerImageLoader());

		// 设置banner动画效果
		banner.setBannerAnimation(Transformer.Default);

		// 不自动轮播
		banner.isAutoPlay(false);

		// 设置轮播时间
		banner.setDelayTime(1500);

		// 设置点击事件
		banner.setOnBannerListener(this);

		// banner设置方法全部调用完毕时最后调用
		banner.start();

	}

	/**
	 * 打开图片浏览页
	 *
	 * @param context
	 *            上下文
	 * @param pictures
	 *            任何图片地址的集合
	 * @param position
	 *            点击轮播图的第几个
	 */
	public void startPhotoActivity(Context context, List<String> pictures, int position) {
		Intent intent = new Intent(context, DragPhotoActivity.class);
		Bundle bundle = new Bundle();
		// The list is copied into an ArrayList because Bundle.putStringArrayList accepts only that
		// type. The viewer receives it under "pic" and the index under "pos".
		ArrayList<String> list = new ArrayList<>(pictures);
		bundle.putStringArrayList("pic", list);

		bundle.putInt("pos", position);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private class BannerImageLoader extends ImageLoader {

		@Override
		public void displayImage(Context context, Object path, View imageView) {
			loadImage(context, path, (ImageView) imageView);
		}

		/**
		 * 加载图片展示
		 */
		public void loadImage(Context context, Object path, ImageView imageView) {
			// path is cast to String, so every item given to the banner must be a String path or
			// URL.
			bitmapUtils.showImageLoaderBitmap((String) path, imageView);
		}
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void OnBannerClick(int position) {
		// When imageBannerList is null, a tap does nothing. position is the index of the tapped
		// slide, e.g. 0 for the first.
		if (null != imageBannerList) {
			startPhotoActivity(context, imageBannerList, position);
		}
	}

	@Override
	public void onResetValue(Map<String, Object> hm) {
		super.onResetValue(hm);
	}

}
