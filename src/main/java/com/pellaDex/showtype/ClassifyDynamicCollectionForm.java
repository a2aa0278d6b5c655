/*
 * Shows a two-pane classify screen without the hot section, keeping the menu list and the grouped
 * home list in step. Tapping a menu row jumps the home list to the row that showTitle stores for
 * that menu position. A user scroll of the home list maps the first visible row back through
 * showTitle to select the matching menu row and title.
 */
package com.pellaDex.showtype;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jalroLia.MenuAdapter;
import com.jalroLia.TClassifyAdapter;
import com.jalroLia.classifyBean;
import com.cymevo.yd.R;

import java.util.List;

public class ClassifyDynamicCollectionForm extends MainClassifyForm{

	@Override
	protected void initView() {
		super.initView();
		//隐藏更多选项
		rootView.findViewById(R.id.rl_topBar).setVisibility(View.GONE);
		rootView.findViewById(R.id.tv_more).setVisibility(View.GONE);
		rl_gonext.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void initAdapters() {
		menuAdapter = new MenuAdapter(context, menuList);
		lv_menu.setAdapter(menuAdapter);

		homeAdapter = new TClassifyAdapter(context,menuList,homeList,formName);
		lv_home.setAdapter(homeAdapter);
	}

	/**
	 * This and the two hooks below are left empty, so the hot-list steps do nothing in this form.
	 */
	@Override
	protected void addHotlistToHomeList(List<classifyBean> homeList) {

	}
	
	@Override
	protected void addHotList(List<classifyBean> menuList, classifyBean bean,
							  String classifyTitle) {

	}

	@Override
	protected void addHotBean() {

	}
	
	@Override
	protected void initEvents() {

		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menuAdapter.setSelectItem(position);
				menuAdapter.notifyDataSetInvalidated();
				tv_title.setText(menuList.get(position).getClassifyTitle());
				lv_home.setSelection(showTitle.get(position));
				// topView is hidden after a menu jump and shown again during user scrolls.
				topView.setVisibility(View.GONE);
			}
		});

		lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// setSelection calls, such as the one in the menu click, also fire onScroll while
				// the state is idle, so this guard lets only user-driven scrolls move the menu
				// selection.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int index = showTitle.indexOf(firstVisibleItem);
					currentItem = index;
					tv_title.setText(menuList.get(currentItem).getClassifyTitle());
					menuAdapter.setSelectItem(currentItem);
					menuAdapter.notifyDataSetInvalidated();
					lv_menu.setSelection(currentItem);
					topView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

}
