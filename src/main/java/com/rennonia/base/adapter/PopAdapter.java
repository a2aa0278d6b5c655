package com.rennonia.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennonia.base.bean.PersonCheckBoxBean;

import java.util.List;

/**
 * One name per row for the person picker's department and role lists. The type says which name a
 * row shows: TYPE_DEPARTMENT the department name, TYPE_ROLE the role name.
 */
public class PopAdapter extends BaseAdapter {

	public static final int TYPE_DEPARTMENT = 1;
	public static final int TYPE_ROLE = 2;

	private Context context;
	private List<PersonCheckBoxBean> list;
	private int type;

	public PopAdapter(Context context, List<PersonCheckBoxBean> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		PersonCheckBoxBean bean = list.get(position);
		textView.setText(type == TYPE_ROLE ? bean.getRolename() : bean.getDepartment_Name());
		return textView;
	}
}
