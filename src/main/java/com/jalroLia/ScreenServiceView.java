/*
 * Shows a single-choice list of ScreenBean entries and reports the tapped one to a
 * MyItemClickListener. The caller first passes the listener and a shared list through setListener,
 * then calls firstView to inflate the layout and attach ScreenAdapter, which reads that same list.
 * A tap clears every entry's isChoose flag, sets it to 1 on the tapped row, redraws through the
 * adapter, and forwards the row's name and position with the code 888.
 */
package com.jalroLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevo.yd.R;

import java.util.List;

public class ScreenServiceView implements AdapterView.OnItemClickListener {

	private Context context;
	private ScreenAdapter adapter;
	/**
	 * Shared with the caller by reference and read directly by ScreenAdapter. It must be set
	 * before the list is drawn or tapped, since getCount and onItemClick both call beans.size().
	 */
	private List<ScreenBean> beans;
	private ListView listView;
	private MyItemClickListener listener;

	public ScreenServiceView(Context context) {
		this.context = context;
	}

	public void setListener(MyItemClickListener listener,
			List<ScreenBean> beans) {
		this.listener = listener;
		this.beans = beans;
	}

	public View firstView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.jalrolia_screen_view, null);

		listView = (ListView) view.findViewById(R.id.screen_list);
		adapter = new ScreenAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Clearing every flag before setting one keeps at most one row chosen: tapping position 2
		// in a four-row list leaves the flags 0,0,1,0.
		for (int i = 0; i < beans.size(); i++) {
			beans.get(i).setIsChoose(0);
		}
		beans.get(arg2).setIsChoose(1);
		adapter.notifyDataSetChanged();
		
		// The last argument is null here, while the grid and time views pass a condition string in
		// that place.
		listener.onItemClick(arg1, 888, beans.get(arg2).getName(), arg2, null);
	}

	public class ScreenAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.jalrolia_screen_item, null);
				holder = new ViewHolder();

				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_screen);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.iv_screen);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ScreenBean mShopEntity = (ScreenBean) getItem(position);

			holder.nameView.setText(mShopEntity.getName());
			// Both branches set the colour and the icon visibility, because convertView may be a
			// recycled row still showing another item's state.
			if (mShopEntity.getIsChoose() == 1) {
				holder.nameView.setTextColor(context.getResources()
						.getColor(R.color.red));
				holder.iconView.setVisibility(View.VISIBLE);
				
			} else {
				holder.nameView.setTextColor(context.getResources()
						.getColor(R.color.black));
				holder.iconView.setVisibility(View.GONE);
				
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView nameView;
			private ImageView iconView;
		}
	}

}
