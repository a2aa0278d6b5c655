/*
 * Lets the user pick any number of shops from a two-column grid and reports the choice as a label
 * and a query condition. setListener must run first, because firstView immediately starts
 * loadShops. loadShops reads tShopType and oShopType, writes the static C.key.condition and
 * requests "Shop" records. The asynchronous response appends one ScreenShopBean per record and
 * only then attaches ScreenShopAdapter. Taps toggle a bean's choose flag, reset clears every flag,
 * and OK rebuilds the names and condition and sends them with code 999.
 */
package com.jalroLia;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenShopView implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private List<ScreenShopBean> beans = new ArrayList<ScreenShopBean>();
	private ScreenShopAdapter adapter;
	private GridView gridView;
	private MyItemClickListener listener;
	private TextView resetView, okView;
	/**
	 * These start as empty strings. loadShops calls tShopType.equals, so tShopType must not be
	 * null when it runs.
	 */
	private String oShopType = "";
	private String tShopType = "";
	private String selectedNames = "";
	private String selectedCondition = "";

	public ScreenShopView(Context context) {
		this.context = context;
	}

	public void setListener(MyItemClickListener listener, String oShopType,
			String tShopType) {
		this.listener = listener;
		this.oShopType = oShopType;
		this.tShopType = tShopType;
	}

	public View firstView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.jalrolia_screen_gridview, null);
		gridView = (GridView) view.findViewById(R.id.screen_gridview);
		gridView.setNumColumns(2);

		resetView = (TextView) view.findViewById(R.id.tv_reset);
		okView = (TextView) view.findViewById(R.id.tv_ok);

		resetView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < beans.size(); i++) {
					beans.get(i).setChoose(false);
				}
				selectedNames = "";
				selectedCondition = "";
				// The adapter exists only after the download response arrives, so reset can be
				// tapped before then and must skip the redraw.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		okView.setOnClickListener(this);

		gridView.setOnItemClickListener(this);
		loadShops();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles rather than sets, so tapping a chosen shop unchooses it, and several shops can
		// be chosen at once.
		beans.get(position).setChoose(!beans.get(position).isChoose());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		updateSelection();
		listener.onItemClick(v, 999, selectedNames, 0, selectedCondition);
	}

	// 判断选中好了好多商铺
	private void updateSelection() {
		// Example: chosen shops with ids 4 and 9, named A and B, give selectedNames "A,B," and
		// selectedCondition "s.Shop_id=4 or s.Shop_id=9". The first match omits " or " because the
		// condition is still empty at that point. With nothing chosen, both strings stay "".
		selectedNames = "";
		selectedCondition = "";
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).isChoose()) {
				selectedNames += beans.get(i).getName() + ",";
				if (!TextUtils.isEmpty(selectedCondition)) {
					selectedCondition += " or s.Shop_id="
							+ beans.get(i).getId();
				} else {
					selectedCondition += "s.Shop_id=" + beans.get(i).getId();
				}
			}
		}
	}

	// 加载商铺数据
	private void loadShops() {
		mDownloadFromServerThird = new DownloadFromServerThird(context,
				new DownloadDataIf() {

					@Override
					public void downloadResponse(List<SaveDatafieldsValue> t,
							String operation) {
						// Only a response tagged "Shop" with a non-null list is handled. Each
						// record becomes a bean built from its "Id" and "Name" fields, and is
						// appended to beans without clearing the list first.
						if (operation.equals("Shop") && t != null) {
							for (int i = 0; i < t.size(); i++) {
								ScreenShopBean bean = new ScreenShopBean();
								String id = t.get(i).GetFieldValue("Id");
								bean.setName(t.get(i).GetFieldValue("Name"));
								bean.setId(id);
								beans.add(bean);
							}
							showList();
						}
					}
				});

		// 判断出shopType
		if (tShopType.equals("0")) {
			// A tShopType of "0" means filtering by oShopType, so an oShopType of "5" gives
			// "oShopType =5". Any other value filters by tShopType itself.
			C.key.condition = "oShopType =" + oShopType;
		} else {
			C.key.condition = "tShopType =" + tShopType;
		}
		// C.key.condition is static and is also written by ScreenTypeView's loadTypes, so it is
		// set immediately before downloadStart reads it.
		mDownloadFromServerThird.downloadStart("Shop", C.key.condition, "Shop");
	}

	protected DownloadFromServerThird mDownloadFromServerThird;

	// 显示列表
	private void showList() {
		// A new adapter is created for each response and set on the grid, so the grid shows the
		// beans list as it now stands.
		adapter = new ScreenShopAdapter();
		gridView.setAdapter(adapter);
	}

	public class ScreenShopAdapter extends BaseAdapter {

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

				holder.shopIconView = (ImageView) convertView
						.findViewById(R.id.iv_shopicon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ScreenShopBean mShopEntity = (ScreenShopBean) getItem(position);
			// shopIconView is made visible on every cell. Each branch sets the colour, the check
			// icon and the shop background, so a recycled cell never keeps a previous shop's
			// selection look.
			holder.shopIconView.setVisibility(View.VISIBLE);
			holder.nameView.setText(mShopEntity.getName());
			if (mShopEntity.isChoose()) {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.iconView.setVisibility(View.VISIBLE);
				holder.shopIconView
						.setBackgroundResource(R.drawable.jalrolia_shop2);
			} else {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.black));
				holder.iconView.setVisibility(View.GONE);
				holder.shopIconView
						.setBackgroundResource(R.drawable.jalrolia_shop1);
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView nameView;
			private ImageView iconView;
			private ImageView shopIconView;
		}
	}

}
