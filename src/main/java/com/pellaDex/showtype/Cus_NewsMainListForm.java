/*
 * Builds a tabbed news screen from a server list of classifications. `loadClassifyData` downloads
 * records under the name "newsclassily", and `bindClassifies` turns each record into a
 * `classifyBean`. `initViewPager` then creates one `ServiceFraForNews` per classification and
 * links a `ViewPager` and a `MagicIndicator` tab strip over them. A classification id left in
 * `MyApplication.cacheValue` under "classifyid" is read and cleared in `initViews`; if a
 * downloaded record has that id, the pager opens on its tab. The more button starts
 * `NewsMainMoreChooseActivity` with request code 1, and `onActivityResult` moves the pager when it
 * returns.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroLia.ServiceFraForNews;
import com.jalroLia.classifyBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.AutoHeightViewPager;
import com.rennonia.view.MagicIndicatorLayout.CommonNavigator;
import com.rennonia.view.MagicIndicatorLayout.CommonNavigatorAdapter;
import com.rennonia.view.MagicIndicatorLayout.CommonPagerTitleView;
import com.rennonia.view.MagicIndicatorLayout.IPagerIndicator;
import com.rennonia.view.MagicIndicatorLayout.IPagerTitleView;
import com.rennonia.view.MagicIndicatorLayout.MagicIndicator;
import com.rennonia.view.MagicIndicatorLayout.ViewPagerHelper;
import com.rennonia.view.NewsMainListView.NewsMainMoreChooseActivity;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

public class Cus_NewsMainListForm extends ParentForm {

	private View rootView;
	private FragmentManager fragmentManager;

	/**
	 * TODO Mindicator能左右滑动的头标签部分
	 */
	private MagicIndicator indicator;

	/**
	 * TODO 能左右滑动的内容部分
	 */
	private AutoHeightViewPager viewPager;

	/**
	 * TODO 弹出随便选选更多的按钮
	 */
	private ImageView moreButton;


	/**
	 * `classifies` and `fragments` are index-aligned, because fragment i is built from
	 * classification i; nothing here clears either list, so both only grow.
	 */
	private List<classifyBean> classifies = new ArrayList<>();
	private List<Fragment> fragments = new ArrayList<>();
	private TargetManager targetManager;
	private String pendingText = "";
	MyApplication app;

	@Override
	protected void setForm() {
		// `initViews` must run before `loadClassifyData`, because the download callback reads
		// `selectedClassifyId` and uses `viewPager` and `indicator`, which `initViews` sets.
		targetManager = new TargetManager();
		//获取全局变量
		app = (MyApplication) context.getApplicationContext();
		initViews();
		loadClassifyData();
		matrix.addView(rootView);
	}



	private void initViews() {
		rootView = LayoutInflaterUtils.actView(context, R.layout.activity_load_custom_newsmain_layout_example);
		viewPager = (AutoHeightViewPager) rootView.findViewById(R.id.id_viewpager);
		indicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator1);
		moreButton = (ImageView) rootView.findViewById(R.id.more);
		//绑定缓存中的ClassifyID
		selectedClassifyId=MyApplication.cacheValue.get("classifyid");
		//清空缓存中的ClassifyID
		MyApplication.cacheValue.put("classifyid","");
		//选择分类的点击事件
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((Activity) context).startActivityForResult(new Intent((Activity) context, NewsMainMoreChooseActivity.class),1);
			}
		});
	}

	private void loadClassifyData() {
		mDownloadFromServerThird=new DownloadFromServerThird(context, new DownloadDataIf() {
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> list, String tpName) {
				// Responses under other names are ignored. An empty list leaves the pager with no
				// adapter and the tab strip empty.
				if (tpName.equals("newsclassily")){
					if(list.size()>0){
						bindClassifies(list);
					}
				}

			}

		});
		mDownloadFromServerThird.downloadStart("newsclassily","","newsclassily");
	}



	/***
	 * @param results
	 * 这里我写为了一个新的方法简单的拼装了界面上需要展示的内容
	 */
	private String selectedClassifyId="";
	public int position=0;
	/**
	 * Records are mapped in order, so tab i is record i. For example, with records whose
	 * classilyid values are 5, 7 and 9 and a selected id of "7", `position` becomes 1. If ids
	 * repeat, the last match wins.
	 */
	private void bindClassifies(List<SaveDatafieldsValue> results) {
		int index=0;
		for (SaveDatafieldsValue saveDatafieldsValue : results) {
			classifyBean de = new classifyBean();
			de.setClassifyTitle(saveDatafieldsValue.GetFieldValue("title"));
			de.setClassifyID(saveDatafieldsValue.GetFieldValue("classilyid"));
			// The record's "index" field goes into tClassifyID, which `onActivityResult` compares
			// against.
			de.settClassifyID(saveDatafieldsValue.GetFieldValue("index"));
			if(!TextUtils.isEmpty(selectedClassifyId)){
				if(saveDatafieldsValue.GetFieldValue("classilyid").equals(selectedClassifyId)){
					position=index;
				}
			}
			classifies.add(de);
			index+=1;
		}
		// The selection is cleared after one use, so a later bind does not jump again.
		selectedClassifyId="";
		initViewPager();
	}






	private void initViewPager() {

		for (int i = 0; i < classifies.size(); i++) {
			ServiceFraForNews fra = new ServiceFraForNews();

			Bundle bundle = new Bundle();
			// Each fragment learns its classification only through this "ClassifyID" argument.
			bundle.putString("ClassifyID", classifies.get(i).getClassifyID());
			fra.setArguments(bundle);
			fragments.add(fra);
		}

		fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

		// The adapter returns the prebuilt fragments instead of creating them in `getItem`, so the
		// fragment list must already be filled at this point.
		viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				// This equals `fragments.size()`, since the fragments are built one per
				// classification.
				return classifies.size();
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return classifies.get(position).getClassifyTitle();
			}
		});


		// The tab strip is bound to the pager first, so the `setCurrentItem` call below also
		// selects the matching tab.
		initIndicator();
		if(position!=0){
			viewPager.setCurrentItem(position);
			position=0;
		}

	}


	private void initIndicator() {
		indicator.setBackgroundColor(Color.parseColor("#eb2f2f"));
		CommonNavigator commonNavigator = new CommonNavigator(context);
		// With adjust mode off, tabs keep their own width and the strip scrolls, instead of the
		// tabs being stretched to fill the width.
		commonNavigator.setAdjustMode(false);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return classifies.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				//标题行view的设置：名称、字体大小、选中与未选中的状态
				CommonPagerTitleView simplePagerTitleView = new CommonPagerTitleView(context);
				View titleView= LayoutInflater.from(context).inflate(R.layout.activity_load_simple_pager_title_newsmainlayout, null);
				final TextView titleTextView=(TextView)titleView.findViewById(R.id.title_text);
				final ImageView titleTextBgView=(ImageView) titleView.findViewById(R.id.title_bg);
				titleTextView.setText(classifies.get(index).getClassifyTitle());
				// The font size is scaled from a base of 18 using screen width, height and
				// density, so it differs per device.
				titleTextView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 18,MyApplication.densityDPI));
				simplePagerTitleView.setContentView(titleView);
				// The text stays white in both states. Selection is shown only by the title_bg
				// image, which is visible on the selected tab and invisible on the others.
				simplePagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
					@Override
					public void onSelected(int index, int totalCount) {

						titleTextView.setTextColor(Color.parseColor("#ffffff"));
						titleTextBgView.setVisibility(View.VISIBLE);

					}

					@Override
					public void onDeselected(int index, int totalCount) {
						titleTextView.setTextColor(Color.parseColor("#ffffff"));
						titleTextBgView.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

					}

					@Override
					public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

					}
				});

				// `index` is final because the listener captures it; tapping a tab jumps the pager
				// to the page with the same index.
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(index);

					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				// No indicator line is drawn; the title_bg image acts as the selection marker.
				return null;
			}
		});
		indicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(indicator, viewPager);
		//发送广播设置Bz的高度
		indicator.post(new Runnable() {
			@Override
			public void run() {
				MyApplication.Cus_Bz_Height = indicator.getHeight();
				Intent intentx = new Intent("getheight");
				context.sendBroadcast(intentx);
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 1:
				// Only a successful return from request 1 is handled; a null intent is ignored.
				if(resultCode==Activity.RESULT_OK){
					if(data==null){
						return ;
					}
					String selectedStr=data.getStringExtra("CLASSIFYID");
					Log.e("*****","*****"+selectedStr);
					//通过classifyid,获取所在位置
					for(int i=0;i<classifies.size();i++){
						if(selectedStr==classifies.get(i).gettClassifyID()){
						}
						// The extra is parsed as a 1-based tab number, so "3" selects page index
						// 2. A null or non-numeric extra makes `Integer.parseInt` throw.
						viewPager.setCurrentItem(Integer.parseInt(selectedStr)-1);
					}
				}
				break;

			default:
				break;

		}
	}

}
