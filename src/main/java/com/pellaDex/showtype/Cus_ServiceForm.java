/*
 * Builds a tabbed service-category screen: setForm inflates the layout, takes a preselected
 * category id from the shared cache and starts a server download for formName with tpCondition.
 * When the response for this form arrives, its rows are cached under formName+showType and turned
 * into classifyBean tabs. A leading all-services tab carries the digits of tpCondition. One
 * ServiceFra page per tab goes into the AutoHeightViewPager, and a MagicIndicator strip of
 * icon-and-text titles is bound to it. If a tab matches the preselected id, it is selected once
 * after the adapter is set.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroLia.ServiceFra;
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
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cus_ServiceForm extends ParentForm {

	private View contentView;
	private ImageView backImageView;	//返回
	private TextView titleView;			//标题

	private List<classifyBean> classifyBeans = new ArrayList<classifyBean>();
	private AutoHeightViewPager viewPager;
	private FragmentManager fragmentManager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private MagicIndicator magicIndicator;
	/**
	 * Holds only the digits of tpCondition; extractConditionId sets it, and it becomes the
	 * classify id of the leading all-services tab.
	 */
	private String conditionId="";				//存放条件中的id，用于接口传值
	private BitmapShowUtils bitmapShowUtils;

	//传值，功能值
	public static final String CLASSIFYID = "oClassifyID";
	public static final String CLASSIFYTID = "tClassifyID";
	public static final String CLASSIFYIMAGE = "icon";
	public static final String CLASSIFYTITLE = "title";

	private TargetManager targetManager;

	MyApplication app;
	/**
	 * Read once from cacheValue in initViews; null or empty means no tab is preselected, and it is
	 * cleared after the tab list is built.
	 */
	private String selectedClassifyId = "";// 从其他地方跳转到本页面时传递分类id(tClassifyID)
	/**
	 * Page index, not row index: it is offset by one for the leading all-services tab and reset to
	 * 0 once applied.
	 */
	public int position = 0;// 与tClassifyID匹配的页签位置

	@Override
	protected void setForm() {
		// initViews must run before loadClassifyData, because the download callback writes to
		// titleView and viewPager, which are only looked up in initViews.
		bitmapShowUtils = new BitmapShowUtils(context);
		targetManager = new TargetManager();
		app = (MyApplication) context.getApplicationContext();

		//加载表单定义
		initViews();
		//表单初始化事件
		loadClassifyData();
		//加入主布局容器
		matrix.addView(contentView);
	}


	/**
	 * 表单定义
	 *
	 */
	private void initViews() {
		contentView = LayoutInflaterUtils.actView(context, R.layout.activity_load_custom_layout_example);
		viewPager = (AutoHeightViewPager) contentView.findViewById(R.id.id_viewpager);
		magicIndicator = (MagicIndicator) contentView.findViewById(R.id.magic_indicator1);
		backImageView = (ImageView) contentView.findViewById(R.id.backImg);

		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Activity) context).finish();
				// Besides finishing the activity, the last entry of MyApp.DeleteActivity is
				// removed.
				MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size() - 1);
			}
		});
		titleView = (TextView) contentView.findViewById(R.id.tv_title);

		// The cached id is consumed and overwritten with an empty string, so a later opening of
		// this form does not reuse the old selection.
		selectedClassifyId = MyApplication.cacheValue.get("classifyid");
		MyApplication.cacheValue.put("classifyid", "");

	}


	/**
	 * 表单加载数据初始化，从后台接口加载数据
	 */
	private void loadClassifyData(){
		mDownloadFromServerThird = new DownloadFromServerThird(context,
				new DownloadDataIf() {

					@Override
					public void downloadResponse(List<SaveDatafieldsValue> mSaveDataValue,
												 String mTable) {
						// Responses whose table name differs from formName are ignored, and an
						// empty row list builds no tabs at all.
						if(mTable.equals(formName)) {
							if (mSaveDataValue.size() > 0) {

								// Rows are also kept in fieldsValueForDisplayMap under formName
								// joined with showType; for example, form "svc" with show type "2"
								// gives the key "svc2".
								String key=formName+showType;
								MyApplication.fieldsValueForDisplayMap.put(key, ( ArrayList<SaveDatafieldsValue>)mSaveDataValue);
								buildClassifyList(mSaveDataValue);

							}
						}

					}


				});
		mDownloadFromServerThird.downloadStart(formName, tpCondition, tpOther, "", "", "", formName, Const.INPROGRESS);

		// 从条件中取出数字部分作为id
        extractConditionId(tpCondition);


	}

	// 去掉条件中的非数字字符，剩下的数字存入conditionId
	private void extractConditionId(String condition) {

		String num = condition;
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(num);
		// Deletes every non-digit character, so "tClassifyID=12 and x=3" becomes "123"; a
		// condition with no digits yields an empty id.
		conditionId = m.replaceAll("").trim();

	}

	// 当数据已经加入后，根据数据来构建分类列表
	@SuppressWarnings("static-access")
	private void buildClassifyList(List<SaveDatafieldsValue> datafieldsValues) {

		// Tab 0 is always this synthetic entry, with a fixed image name, the condition digits as
		// classify id and "0" as t-id, so tabs built from server rows start at page 1.
		classifyBean firstLayer = new classifyBean();
		firstLayer.setClassifyImage("service_all.png");
		firstLayer.setClassifyTitle("全部服务");
		firstLayer.setClassifyID(conditionId);
		firstLayer.settClassifyID("0");
		classifyBeans.add(firstLayer);

		int j=0;
		for (SaveDatafieldsValue mdatafieldsValues : datafieldsValues) {

			String classifyimage =mdatafieldsValues.GetFieldValue(CLASSIFYIMAGE);
			String classifytitle =mdatafieldsValues.GetFieldValue(CLASSIFYTITLE);
			String classifyID    =mdatafieldsValues.GetFieldValue(CLASSIFYID);
			String classifytID   =mdatafieldsValues.GetFieldValue(CLASSIFYTID);
			String rowid		 =mdatafieldsValues.GetFieldValue("Id");//第一条记录的Id作为标题

			classifyBean mclassifyBean = new classifyBean();
			mclassifyBean.setClassifyImage(classifyimage);
			mclassifyBean.setClassifyTitle(classifytitle);
			mclassifyBean.setClassifyID(classifyID);
			mclassifyBean.settClassifyID(classifytID);
			if(j==0)
				titleView.setText(rowid);

			if(selectedClassifyId !=null && !selectedClassifyId.equals("")){

				// If several rows share the selected t-id, the last one wins. Example: a match at
				// the third row (j = 2) sets position 3, because page 0 is the all-services tab.
				if(classifytID.equals(selectedClassifyId)){
					position=j+1;

				}


			}

			classifyBeans.add(mclassifyBean);
			j++;
		}

		// Cleared after the loop so the same id cannot select a tab again if another response runs
		// this method.
		selectedClassifyId="";
		initViewPager();


	}

	// 为每个分类创建页面并设置ViewPager适配器
	private void initViewPager() {

		// One ServiceFra per classifyBean, in the same order, so fragments and classifyBeans stay
		// index-aligned. Each page gets both ids through its argument Bundle under the CLASSIFYID
		// and CLASSIFYTID keys.
		for (int i=0;i<classifyBeans.size();i++){

			ServiceFra serviceFra=new ServiceFra();

			Bundle bundle=new Bundle();
			bundle.putString(CLASSIFYID,classifyBeans.get(i).getClassifyID());
			bundle.putString(CLASSIFYTID,classifyBeans.get(i).gettClassifyID());

			serviceFra.setArguments(bundle);

			fragments.add(serviceFra);
		}

		fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		// getItem hands back the prebuilt fragment instances rather than creating pages, while the
		// page count comes from classifyBeans; both lists must keep the same length.
		viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return classifyBeans.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return classifyBeans.get(position).getClassifyTitle();
			}
		});

		initMagicIndicator();

		// Only a non-zero position needs a jump, since page 0 shows by default; resetting to 0
		// makes the jump happen once.
		if(position!=0){
			viewPager.setCurrentItem(position);
			position=0;
		}


	}


	private void initMagicIndicator() {
		magicIndicator.setBackgroundColor(Color.WHITE);
		CommonNavigator commonNavigator = new CommonNavigator(context);
		//参数设置为true，居中，固定宽高。
		//为false时，不居中，自适应大小
		commonNavigator.setAdjustMode(false);


		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return classifyBeans.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
				View customLayout = LayoutInflater.from(context).inflate(R.layout.activity_load_simple_pager_title_layout, null);
				final ImageView titleImg = (ImageView) customLayout.findViewById(R.id.title_img);
				final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);

				// Each title loads the tab's image by name through BitmapShowUtils; the
				// all-services tab uses the fixed image name set in buildClassifyList.
				bitmapShowUtils.showImageLoaderBitmap(classifyBeans.get(index).getClassifyImage(), titleImg);
				titleText.setText(classifyBeans.get(index).getClassifyTitle());

				commonPagerTitleView.setContentView(customLayout);
				// Selection changes only the text colour (black when selected, gray otherwise);
				// the icon scale follows swipe progress in onLeave and onEnter.
				commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
					@Override
					public void onSelected(int index, int totalCount) {
						titleText.setTextColor(Color.BLACK);
					}

					@Override
					public void onDeselected(int index, int totalCount) {
						titleText.setTextColor(Color.GRAY);
					}

					@Override
					public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
						// Shrinks linearly from 1.3 at leavePercent 0 to 0.8 at 1; at 0.5 the
						// scale is 1.3 - 0.25 = 1.05.
						titleImg.setScaleX(1.3f + (0.8f - 1.3f) * leavePercent);
						titleImg.setScaleY(1.3f + (0.8f - 1.3f) * leavePercent);
					}

					@Override
					public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
						// Mirror of onLeave: grows from 0.8 at enterPercent 0 to 1.3 at 1, so 0.5
						// also gives 1.05.
						titleImg.setScaleX(0.8f + (1.3f - 0.8f) * enterPercent);
						titleImg.setScaleY(0.8f + (1.3f - 0.8f) * enterPercent);
					}
				});
				commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping a title moves the pager to that tab's index.
						viewPager.setCurrentItem(index);
					}
				});
				return commonPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {

				// No indicator is drawn under the titles; only the custom title views are shown.
				return null;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(magicIndicator, viewPager);
		// A view's height is only known after layout, so it is read in a posted runnable and
		// stored in MyApp.Cus_Bz_Height.
		magicIndicator.post(new Runnable() {  //获取magicIndicator的高度
			@Override
			public void run() {

				int Cus_Bz_Height = magicIndicator.getHeight();
				MyApp.Cus_Bz_Height=Cus_Bz_Height;
			}
		});

	}



}
