/*
 * Builds an ad strip with one fixed image on the left and a rotating banner on the right. Entries
 * come either from ADFormBeanList or from a record list. Either pass routes the entry with state
 * "2" to the left-image fields and appends every other entry to the banner's image, title, target
 * and parameter lists, then calls setADFormAttribute to build the views into matrix. Clicks on the
 * left image go to leftImageOnClick, and banner clicks go to imageOnClick with the page position.
 */
package com.pellaDex.showtype;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.ADFormBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@describe 广告滚动模板：左边是一张图片，右边是滚动广告
 */

public class Cus_ADForm_AntMall extends ADForm {
	
	/**
	 * Set only by analyseData; on the getADFormList path it stays null, and the left image's
	 * parameters are formatted without a record.
	 */
	private SaveDatafieldsValue leftValue;
	private String leftImageName;
	private String leftTarget;
	private String leftTransferParams;
	
	protected LinearLayout parentLayout;
	


	@Override
	protected void getADFormList() {
		for (ADFormBean beann : ADFormBeanList) {

			String tvTitle = beann.getTitle();
			String transferParams = beann.getTransferParams();
			String target = beann.getTarget();
			// If several entries have state "2", the last one wins.
			if (beann.getState().equals("2")) {  //state为2的是左边的图片
				leftImageName =	beann.getImgName();
				leftTarget = target;
				leftTransferParams = transferParams;
			} else {
				// Every entry adds an image, a title, a target and params (empty when missing).
				images.add(beann.getImgName());
				if (!TextUtils.isEmpty(tvTitle)) {
					titles.add(beann.getTitle());
				} else {
					titles.add("");
				}
				if (!TextUtils.isEmpty(target)) {
					targets.add(target);
				} else {
					targets.add("");
				}
				if (!TextUtils.isEmpty(transferParams)) {
					transferParamList.add(transferParams);
				} else {
					transferParamList.add("");
				}
			}

		}

		// Joining all titles gives an empty string only when every title is empty; for example,
		// ["", "Sale"] joins to "Sale" and turns titles on.
		if (!TextUtils.isEmpty(TextUtils.join("", titles))) {
			isSetBannerTitles = true;
		}
		setADFormAttribute();
	}


	@Override
	protected void analyseData(List<SaveDatafieldsValue> fieldsValueList) {
		for (SaveDatafieldsValue fieldsValue : fieldsValueList) {

			String tvTitle = fieldsValue.GetFieldValue("title");
			String transferParams = fieldsValue.GetFieldValue("transferParams");
			String target = fieldsValue.GetFieldValue("target");
			if (fieldsValue.GetFieldValue("state").equals("2")) {
				leftValue = fieldsValue;
				leftImageName = fieldsValue.GetFieldValue("imgName");
				leftTarget = target;
				leftTransferParams = transferParams;
			} else {

				// Created lazily; it holds only banner records, so its positions line up with
				// images and the other lists.
				if (date == null) {
					date = new ArrayList<SaveDatafieldsValue>();
				}

				date.add(fieldsValue);

				images.add(fieldsValue.GetFieldValue("imgName"));

				if (!TextUtils.isEmpty(tvTitle)) {
					titles.add(tvTitle);
				} else {
					titles.add("");
				}

				if (!TextUtils.isEmpty(target)) {
					targets.add(target);
				} else {
					targets.add("");
				}

				if (!TextUtils.isEmpty(transferParams)) {
					transferParamList.add(transferParams);
				} else {
					transferParamList.add("");
				}

			}

		}

		//如果有标题，则设置标题位置
		if (!TextUtils.isEmpty(TextUtils.join("", titles))) {
			isSetBannerTitles = true;
		}

		setADFormAttribute();

	}

	@Override
	protected void setADFormAttribute() {

		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		parentLayout = new LinearLayout(context);
		parentLayout.setBackgroundColor(white);
		parentLayout.setLayoutParams(LLParams);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Without an attribute id, defaultHeight keeps its existing value.
		if(!TextUtils.isEmpty(attributeid)){
			getFormAttribute();
			defaultHeight = getFormHeight();
		}
		

		View contentView =  LayoutInflater.from(context).inflate(
				R.layout.adimg_left, null);
		// The left image is a third of the screen width and as tall as the banner; the banner
		// added after it in the horizontal layout fills the remaining width.
		ImageView ivLeft = (ImageView) contentView.findViewById(R.id.iv_left);

		// 设置左边广告图片
	ivLeft.setLayoutParams(
				new RelativeLayout.LayoutParams(MyApplication.screenWidth/3 ,defaultHeight));

		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftImageOnClick();
			}
		});

		// Without an image name nothing is loaded, but the view is still added and clickable.
		if (!(TextUtils.isEmpty(leftImageName))) {
			mBitmapShowUtils.showImageLoaderBitmap(leftImageName, ivLeft);
		}
		parentLayout.addView(ivLeft);


		// 设置右边滚动效果
		View header = LayoutInflater.from(context).inflate(R.layout.header,
				null);
		banner = (Banner) header.findViewById(R.id.banner);

		banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				defaultHeight));

		banner.setImages(images);

		banner.setImageLoader(new GlideImageLoader());
		
		//设置banner动画效果
		banner.setBannerAnimation(Transformer.Default);
		//设置标题集合（当banner样式中存在标题时）
		if (isSetBannerTitles) {
			banner.setBannerTitles(titles);
		}
		//设置自动轮播
		banner.isAutoPlay(isAutoPlay);
	
		//设置轮播时间
		banner.setDelayTime(setDelayTime);
		
		//设置banner样式
		banner.setBannerStyle(BannerStyle);

		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {

				imageOnClick(position);

			}
		});
		//banner设置方法全部调用完毕时最后调用
		banner.start();
		parentLayout.addView(banner);
		// The whole strip is appended to matrix each time this method runs.
		matrix.addView(parentLayout);

	}
	
	protected void leftImageOnClick() {
		// An empty target makes the click do nothing. Otherwise the parameters are formatted
		// against leftValue and the target with no record before judge is called.
		if (!TextUtils.isEmpty(leftTarget)) {
			Map<String, Object> maps = new HashMap<String, Object>();
			String itemTransferParams = AnalyzeTransferParamsUtils
					.formatter(context, leftTransferParams, leftValue);

			maps.put("transferParams", itemTransferParams);
			String itemTarget = AnalyzeTransferParamsUtils.formatter(context,
					leftTarget, null);

			targetManager.judge(context, itemTarget, maps, null);

		}
	}
	
}
