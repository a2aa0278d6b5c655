/*
 * Shows the classify menu as a looping pager of icon grids filled from a server download. The
 * download callback caches the rows and splits them into a page of the first ten and a page of the
 * rest. It then builds a four-entry page list laid out as copy, real, real, copy, so a swipe past
 * either end can be silently redirected to the matching real page. Two indicator points track the
 * real pages. Tapping a grid item opens a selection page with that category's id as parent.
 */
package com.pellaDex.showtype;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalroLia.ClassifyAdapter;
import com.jalroLia.classifyBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类主菜单
 */
public class ClassifyMenu extends ParentForm implements ViewPager.OnPageChangeListener {
	/**
	 * Column names read from each downloaded row.
	 */
	public static final String CLASSIFYID = "classifyID";
	public static final String CLASSIFYIMAGE = "classifyImage";
	public static final String CLASSIFYTITLE = "classifyTitle";

	private TargetManager targetManager;
	private View menuView;
	private LinearLayout pointContainer;
	private ViewPager viewPager;
	/**
	 * Holds [rest, firstTen, rest, firstTen]; positions 1 and 2 are the real pages and 0 and 3 are
	 * their copies.
	 */
	private List<List<classifyBean>> pageGroups = new ArrayList<List<classifyBean>>();
	private ImageView[] pointViews = null;
	int selectedPage = 0;

	@Override
	protected void setForm() {

		initViews();
		loadMenuData();
		// menuView is added right away; its pages are filled later, when the download callback
		// calls fillPages.
		matrix.addView(menuView);
	}

	private void initViews() {
		targetManager = new TargetManager();
		menuView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_classify_menu);
		viewPager = (ViewPager) menuView.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		pointContainer = (LinearLayout) menuView.findViewById(R.id.point_view);
	}

	private void loadMenuData() {

		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> fieldsValue, String tableName) {
				// Only replies for this form's own table with at least one row are used, and they
				// are cached under formName + showType before the pages are built.
				if (tableName.equals(formName)) {
					if (fieldsValue.size() > 0) {
						String key = formName + showType;
						MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) fieldsValue);
						fillPages(fieldsValue);
					}
				}
			}
		});
		mDownloadFromServerThird.downloadStart(formName, tpCondition, tpOther, "", "", "", formName, Const.INPROGRESS);
	}

	private void fillPages(List<SaveDatafieldsValue> fieldsValues) {
		int index = 0;
		List<classifyBean> fistPage = new ArrayList<classifyBean>();
		List<classifyBean> secondPageOrFirstPageCopy = new ArrayList<classifyBean>();
		List<classifyBean> menuList = new ArrayList<classifyBean>();
		for (SaveDatafieldsValue data : fieldsValues) {
			String classifyImage = data.GetFieldValue(CLASSIFYIMAGE);
			String classifyTitle = data.GetFieldValue(CLASSIFYTITLE);
			String classifyID = data.GetFieldValue(CLASSIFYID);
			classifyBean bean = new classifyBean();
			bean.setClassifyImage(classifyImage);
			bean.setClassifyTitle(classifyTitle);
			bean.setClassifyID(classifyID);
			// For example, 14 rows give a first page of 10 and a second of 4; with ten or fewer
			// rows the second list stays empty and its pages show no items.
			if (index < 10) {
				fistPage.add(bean);
			} else {
				secondPageOrFirstPageCopy.add(bean);
			}
			index++;
		}

		//将第一页和第二页复制，实现循环效果
		pageGroups.add(secondPageOrFirstPageCopy);
		pageGroups.add(fistPage);
		pageGroups.add(secondPageOrFirstPageCopy);
		pageGroups.add(fistPage);

		//显示指示点
		pointViews = new ImageView[pageGroups.size() - 2];
		// size - 2 gives one point per real page, here 2; the first point is lit to match starting
		// page 1.
		for (int i = 0; i < pageGroups.size() - 2; i++) {
			ImageView imgview = (ImageView) LayoutInflaterUtils.actView(context, R.layout.jalrolia_point);
			pointViews[i] = imgview;

			if (i == 0) {
				imgview.setBackgroundResource(R.drawable.icon_point1);
			} else {
				imgview.setBackgroundResource(R.drawable.icon_point2);
			}
			pointContainer.addView(imgview);
		}
		initPagerAdapter();
	}

	private void initPagerAdapter() {
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				View gridMenuView = View.inflate(container.getContext(), R.layout.grid_menu, null);
				NoScrollGridView gridView = (NoScrollGridView) gridMenuView.findViewById(R.id.gv_classifymenu);
				//创建一个自定义的Adapter
				ClassifyAdapter adapter = new ClassifyAdapter(context, pageGroups.get(position));
				//给GridView设置适配器
				gridView.setAdapter(adapter);
				//将当前页面添加到container中
				container.addView(gridMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				//设置GridView的item监听
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						Map<String, String> myTargetmap = new HashMap<>();
						// The grid position i is looked up in that page's list, so a real page and
						// its copy resolve to the same category id.
						myTargetmap.put("transferParams", "ServiceScreenPage:s.parentId=" + pageGroups.get(position).get(i).getClassifyID());
						String myTargetParam = "goto:" + "Jalrolia_SelectPage" + ",copForm";
						targetManager.judge(context, myTargetParam, myTargetmap, null);
					}
				});

				return gridMenuView;
			}

			@Override
			public int getCount() {
				return pageGroups.size();
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// Starts on the first real page rather than its copy at 0.
		viewPager.setCurrentItem(1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Acts only once a swipe has fully settled (offset 0). Landing on copy 0 jumps without
		// animation to real page 2, and landing on copy 3 jumps to real page 1.
		if (positionOffset == 0) {
			if (position == 0) {
				viewPager.setCurrentItem(pageGroups.size() - 2, false);
			} else if (position == pageGroups.size() - 1) {
				viewPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < pointViews.length; i++) {
			// Point i belongs to pager position i + 1, so position 2 lights point 1. The copies at
			// 0 and 3 match no point in this loop and are lit by the checks below.
			if (position - 1 == i) {
				pointViews[i].setBackgroundResource(R.drawable.icon_point1);
			} else {
				pointViews[i].setBackgroundResource(R.drawable.icon_point2);
			}
		}
		if (position == 0) {
			// Copy 0 shows the rest page, so point size - 3 = 1 is lit.
			pointViews[pageGroups.size() - 3].setBackgroundResource(R.drawable.icon_point1);
		}

		if (position == pageGroups.size() - 1) {
			pointViews[0].setBackgroundResource(R.drawable.icon_point1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
