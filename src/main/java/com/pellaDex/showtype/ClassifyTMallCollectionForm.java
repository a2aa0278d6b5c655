/*
 * Shows a two-level category browser: a list of top categories and a list of their subcategories,
 * both read from the local database on worker threads. Results come back to uiHandler, which fills
 * the top list and then loads the first category's children. Tapping a top category loads that
 * category's children the same way. A one-shot broadcast receiver, registered during setup, sets
 * the content height from the broadcast's extra.
 */
package com.pellaDex.showtype;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennonia.base.bean.CategoryBean;
import com.pellaDex.adapter.FirstCategoryAdapter;
import com.pellaDex.adapter.OtherCategoryAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * tmall模板分类
 */

public class ClassifyTMallCollectionForm extends ParentForm {

	private TargetManager targetManager;

	private ListView firstCategoryList;
	private ListView otherCategoryList;
	private FirstCategoryAdapter firstCategoryAdapter;
	private OtherCategoryAdapter otherCategoryAdapter;
	private View contentView;
	private SizeReceiver sizeReceiver;
	private List<CategoryBean> firstCategories = new ArrayList<>();
	private List<List<CategoryBean>> otherCategoryGroups = new ArrayList<>();
	private List<CategoryBean> otherCategories = new ArrayList<>();
	/**
	 * Id of the most recent subcategory request; replies for any other id are dropped.
	 */
	private String pendingCategoryId;

	@Override
	protected void setForm() {
		// Adapters are created before loadFirstCategories because its reply updates
		// firstCategoryAdapter.
		initHelpers();
		initViews();
		initListener();
		initAdapters();
		loadFirstCategories();

		matrix.addView(contentView);
	}

	private void initHelpers() {
		targetManager = new TargetManager();
		registerSizeReceiver();

	}

	private void initViews() {
		contentView = LayoutInflaterUtils.actView(context, R.layout.form_classify_tmall_collection);
		firstCategoryList = (ListView) contentView.findViewById(R.id.lv_first_category);
		otherCategoryList = (ListView) contentView.findViewById(R.id.lv_other_category);
	}

	private void initListener() {
		firstCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				firstCategoryAdapter.setSelectItem(position);
				firstCategoryAdapter.notifyDataSetInvalidated();

				loadOtherCategories(firstCategories.get(position).getId());
			}
		});
	}

	private void initAdapters() {
		//设置一级选项
		firstCategoryAdapter = new FirstCategoryAdapter(context, firstCategories);
		firstCategoryList.setAdapter(firstCategoryAdapter);

		otherCategoryAdapter = new OtherCategoryAdapter(context, otherCategoryGroups, otherCategories, formName);
		otherCategoryList.setAdapter(otherCategoryAdapter);
	}

	private void loadFirstCategories() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query runs on a worker thread; message 0 hands the result to uiHandler's
				// thread for the view updates.
				firstCategories = sqLite.getFirstCategory(formName);
				uiHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void loadOtherCategories(final String categoryId) {
		pendingCategoryId = categoryId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object[] object = sqLite.getOtherCategory(formName, categoryId);
				// The reply carries the requested id alongside the result so the handler can tell
				// which request it answers.
				uiHandler.obtainMessage(1, new Object[]{categoryId, object}).sendToTarget();

			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					if (!firstCategories.isEmpty()) {
						firstCategoryAdapter.setCategoryList(firstCategories);
						firstCategoryAdapter.notifyDataSetInvalidated();
						//设置默认横向条目
						loadOtherCategories(firstCategories.get(0).getId());
					}
					break;
				case 1:
					Object[] result = (Object[]) msg.obj;
					// Compares by reference, which matches because pendingCategoryId holds the
					// same String object that was passed in. For example, tapping A then B quickly
					// makes A's reply carry A rather than B, so it is ignored.
					if (result[0] != pendingCategoryId) {
						break;
					}
					Object[] object = (Object[]) result[1];
					// object[0] is the flat subcategory list and object[1] its groups. The adapter
					// is updated only when both are non-empty; otherwise the previous
					// subcategories stay on screen.
					otherCategories = (List<CategoryBean>) object[0];
					otherCategoryGroups = (List<List<CategoryBean>>) object[1];
					if (!otherCategories.isEmpty() && !otherCategoryGroups.isEmpty()) {
						otherCategoryAdapter.setOtherCategory(otherCategories, otherCategoryGroups);
						otherCategoryAdapter.notifyDataSetInvalidated();
					}
					break;
				default:
					break;
			}
		}
	};

	private void registerSizeReceiver() {//注册模板高度调整的广播
		sizeReceiver = new SizeReceiver();
		IntentFilter intentFilterSize = new IntentFilter();
		intentFilterSize.addAction("actionReoganizeSize");
		context.registerReceiver(sizeReceiver, intentFilterSize);
	}

	class SizeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent1) {
			if (intent1.getAction().equals("actionReoganizeSize")) {
				// A missing keyData extra gives height 0.
				int height = intent1.getIntExtra("keyData", 0);
				Log.i("模板高度", "设置高度:" + height + "=====");
				ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
				layoutParams.height = height;
				contentView.setLayoutParams(layoutParams);

				// Unregisters after the first matching broadcast, so only that one resizes the
				// form.
				context.unregisterReceiver(sizeReceiver);
			}
		}
	}

}
