/*
 * Builds a list form with a category column on the left at a quarter of the width and an advert
 * banner above the content at three quarters. Offline, the top-level categories (parentID 0) are
 * read from the local table and the first one is selected. Its comma-separated ad images fill the
 * banner and its items are loaded, and tapping another category repeats this with that category's
 * id. Online, a tap resets the item views and queries the server instead. setSubClassForm depends
 * on the banner and left list created by addTopForm and addLeftForm.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollListView;
import com.pellaDex.adapter.ClassfyAdapter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class ClassifyListForm extends ListForm {
	private ClassfyAdapter classfyAdapter;
	private Banner bannerView;
	private List<SaveDatafieldsValue> subClassList;
	private ListView leftListView;
	private String adImageUrl;
	private BitmapShowUtils bitmapShowUtils;
	private AttributeBean attributeBean;

	@Override
	protected void addTopForm(LinearLayout parentLayout) {
		isAddFrom = true;
		bitmapShowUtils = new BitmapShowUtils(context);
		bannerView = (Banner) LayoutInflater.from(context).inflate(R.layout.header, null).findViewById(R.id.banner);
		parentLayout.addView(bannerView);
	}

	private void showBanner(List<String> imageUrls) {
		// Sizes the banner from the app size. For example, 1080 x 1920 gives 1080*3/4 = 810 wide
		// and 1920*220/1230 = 343 high with integer division.
		bannerView.setLayoutParams(new LinearLayout.LayoutParams(MyApp.getApplicationSize(context)[0] * 3 / 4, MyApp.getApplicationSize(context)[1] * 220 / 1230));
		bannerView.setImages(imageUrls);  //设置图片资源
		bannerView.setImageLoader(new BannerImageLoader());  //设置图片加载器
		bannerView.setBannerAnimation(Transformer.Default);  //设置banner动画效果
		bannerView.isAutoPlay(true);         //设置自动轮播
		bannerView.start();
	}

	@Override
	protected void addLeftForm(LinearLayout parentLayout) {
		leftListView = (NoScrollListView) LayoutInflaterUtils.actView(context, R.layout.showtype_classfy_listform);
		// One quarter of the width, so together with the three-quarter banner the two columns fill
		// the row.
		LinearLayout.LayoutParams layoutDisplayLL = new LinearLayout.LayoutParams(MyApp.getApplicationSize(context)[0] / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		leftListView.setLayoutParams(layoutDisplayLL);
		parentLayout.addView(leftListView);
	}

	//-----------------------------------------------------------------------
	@Override
	protected void setSubClassForm() {
		// getData fills subClassList before the adapter and the click listener read it.
		getData();
		initAdapter();
		initListener();
	}

	private void initListener() {
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				classfyAdapter.setSelectItem(position);
				classfyAdapter.notifyDataSetChanged();
				if (isOnline) {//在线状态
					getItemView();//重置以前设置的所有参数
					getDataOnline("reset");//查询后台的数据
				} else {//非在线状态
					// Offline, the tapped row becomes the new parent whose items are loaded, and
					// its own ad images replace the banner.
					parentID = subClassList.get(position).GetFieldValue("id");
					adImageUrl = subClassList.get(position).GetFieldValue("adImg");
					updateBanner();
					// A loadWay other than empty, offLine or checkUpdate updates the parent and
					// banner but starts no load.
					if (TextUtils.isEmpty(loadWay) || loadWay.equals("offLine")) {//如果是离线加载，或者是不设置加载模式就按照离线加载
						LoadingListView = true;
						loadDataOA2_0("reset");//实现显示视图数据模板显示的部分
						Log.i("filterState", filterState);
					} else if (loadWay.equals("checkUpdate")) {//检查更新
						popupMenu_Refresh();
					}
				}
			}
		});
	}

	private void initAdapter() {
		classfyAdapter = new ClassfyAdapter(context, formName, "classifylistform");
		leftListView.setAdapter(classfyAdapter);
		classfyAdapter.addItems(subClassList);
	}

	public void getData() {//列表窗体的父级分类加载顺序显示

		if (!isOnline) {//本地加载时
			// Selects top-level rows only; the first returned row is the default category, so its
			// id and ad images drive the initial load.
			String sql = "select *from " + formName + " where parentID = " + "0";
			String[] fieldValue = {"id", "parentID", "name", "icon", "adImg"};
			subClassList = sqLite.GetDataFieldsValue(sql, fieldValue);
			parentID = subClassList.get(0).GetFieldValue("id");
			adImageUrl = subClassList.get(0).GetFieldValue("adImg");
			updateBanner();
			if (TextUtils.isEmpty(loadWay) || loadWay.equals("offLine")) {//如果是离线加载，或者是不设置加载模式就按照离线加载
				// The small loading indicator is shown only on this first load, not on later
				// category taps.
				SmallLoading.setVisibility(View.VISIBLE);
				LoadingListView = true;
				loadDataOA2_0("reset");//实现显示视图数据模板显示的部分
				Log.i("filterState", filterState);
			} else if (loadWay.equals("checkUpdate")) {//检查更新
				popupMenu_Refresh();
			}
		}
	}

	private void updateBanner() {
		if (!TextUtils.isEmpty(adImageUrl)) {
			bannerView.setVisibility(View.VISIBLE);
			// For example, "a.jpg,b.jpg" becomes two banner slides; an empty or null value hides
			// the banner instead.
			String[] pics = adImageUrl.split(",");
			showBanner(Arrays.asList(pics));
		} else {
			bannerView.setVisibility(View.GONE);
		}
	}

	private class BannerImageLoader extends ImageLoader {
		@Override
		public void displayImage(Context context, Object path, View url) {  //这里处理加载图片
			displayBannerImage(context, path, (ImageView) url);
		}

		public void displayBannerImage(Context context, Object url, ImageView listView) {  //这里处理加载图片
			// The path arrives as an Object and is cast to String; the requested width matches the
			// banner's three-quarter width.
			bitmapShowUtils.autoShow((String) url, listView, MyApp.getApplicationSize(context)[0] * 3 / 4);
		}
	}

	@Override
	protected void setAttribute() {
		super.setAttribute();
		attributeBean = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName, "classifylistform", "matrix");
		// 全局的界面修饰
		parentLayout.setBackgroundColor(white);
		// White is applied first so the form has a background even when the matrix attribute gives
		// no colour. A given colour must be a string that Color.parseColor accepts, such as
		// #FFFFFF.
		if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getBackGround())) {
			int color = Color.parseColor(attributeBean.getBackGround());
			parentLayout.setBackgroundColor(color);
		}
	}
}
