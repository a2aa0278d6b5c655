package com.jalroLia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.view.NoScrollGridView;
import com.pellaDex.biz.TargetManager;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Right-hand list of the two-pane category page: one row per menu entry, holding that entry's
 * title and a grid of its items. Row i shows foodDatas[i] (the menu entry) with items[i] (its
 * items); row 0 is the hot list, marked with the hot icon. Tapping a category's "next" arrow or
 * one of its items opens the service screen page filtered by that category, as the page's own
 * arrow and the category menu do.
 */
public class HomeAdapter extends BaseAdapter {

	protected Context context;
	/** Menu entries, one per row. */
	protected List<classifyBean> foodDatas;
	/** Items of each row, at the same index as its menu entry. */
	protected List<List<classifyBean>> items;
	protected TargetManager targetManager;

	public HomeAdapter(Context context, List<classifyBean> foodDatas,
			List<List<classifyBean>> items) {
		this.context = context;
		this.foodDatas = foodDatas;
		this.items = items;
		this.targetManager = new TargetManager();
	}

	@Override
	public int getCount() {
		// A row needs both its menu entry and its item list.
		return Math.min(foodDatas.size(), items.size());
	}

	/** The items of the row, a List of classifyBean. */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final classifyBean bean = foodDatas.get(position);
		ViewHold viewholder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.main_classify_item_home, null);
			viewholder = new ViewHold();
			viewholder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			viewholder.blank = (TextView) convertView.findViewById(R.id.blank);
			viewholder.rl_next = (RelativeLayout) convertView.findViewById(R.id.rl_gonext);
			viewholder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
			viewholder.hoticon = (ImageView) convertView.findViewById(R.id.hoticon);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHold) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		final List<classifyBean> datas = (List<classifyBean>) getItem(position);
		viewholder.blank.setText(bean.getClassifyTitle());
		viewholder.gridView.setAdapter(new HomeItemAdapter(context, datas));
		viewholder.rl_top.setVisibility(View.VISIBLE);

		// Row 0 is the hot list: it has the hot icon and, having no category id, no arrow.
		boolean hot = position == 0;
		viewholder.hoticon.setVisibility(hot ? View.VISIBLE : View.GONE);
		viewholder.rl_next.setVisibility(hot ? View.GONE : View.VISIBLE);
		viewholder.rl_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openServiceScreen(bean.getClassifyID());
			}
		});
		viewholder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openServiceScreen(datas.get(position).getClassifyID());
			}
		});
		return convertView;
	}

	private void openServiceScreen(String classifyID) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("transferParams", "ServiceScreenPage:s.parentId=" + classifyID);
		targetManager.judge(context, "goto:Jalrolia_SelectPage,copForm", paramsMap, null);
	}

	/** Views of one row. */
	static class ViewHold {
		NoScrollGridView gridView;
		TextView blank;
		RelativeLayout rl_next;
		RelativeLayout rl_top;
		ImageView hoticon;
	}
}
