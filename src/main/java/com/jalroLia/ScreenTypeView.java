/*
 * Lets the user pick any number of type entries from a three-column grid and reports them as a
 * short label plus a condition on s.keywords. setListener must come before firstView, because
 * firstView runs loadTypes at once. loadTypes reads antistopId and oClassifyId, writes the static
 * C.key.condition and requests "antistop_minor" records. The asynchronous reply appends one
 * ScreenTypeBean per record and then attaches ScreenTpyeAdapter. Taps toggle choose, reset clears
 * it, and OK sends code 777 with the label, typeIndex and condition.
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

public class ScreenTypeView implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private List<ScreenTypeBean> beans = new ArrayList<ScreenTypeBean>();
	private ScreenTpyeAdapter adapter;
	private GridView gridView;
	private MyItemClickListener listener;
	private TextView resetView, okView;
	private String oClassifyId = "";
	private String typeNames = "";
	private String typeSql = "";
	/**
	 * Passed through unchanged as the position argument of the OK callback.
	 */
	private int typeIndex;
	private String antistopId = "";
	/**
	 * Label sent on OK when nothing is chosen.
	 */
	private String defaultTitle = "";

	public ScreenTypeView(Context context) {
		this.context = context;
	}

	public void setListener(MyItemClickListener listener, String oClassifyId,
			String antistopId, String defaultTitle,int typeIndex) {
		this.listener = listener;
		this.oClassifyId = oClassifyId;
		this.antistopId = antistopId;
		this.defaultTitle = defaultTitle;
		this.typeIndex = typeIndex;
	}

	public View firstView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.jalrolia_screen_gridview, null);
		gridView = (GridView) view.findViewById(R.id.screen_gridview);
		gridView.setNumColumns(3);

		resetView = (TextView) view.findViewById(R.id.tv_reset);
		okView = (TextView) view.findViewById(R.id.tv_ok);

		resetView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < beans.size(); i++) {
					beans.get(i).setChoose(false);
				}
				typeNames = "";
				typeSql = "";
				// The adapter is created only when the reply arrives, so a reset tapped before
				// then skips the redraw.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		okView.setOnClickListener(this);

		gridView.setOnItemClickListener(this);
		loadTypes();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		beans.get(arg2).setChoose(!beans.get(arg2).isChoose());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		updateSelection();
		// An empty selection gives defaultTitle. Otherwise, names longer than 5 characters are cut
		// to 5 plus "...", so "Tea,Coffee," becomes "Tea,C...", while "Tea," is sent as it is.
		listener.onItemClick(v, 777, TextUtils.isEmpty(typeNames) ? defaultTitle : typeNames.length()>5?typeNames.substring(0, 5)+"...":typeNames, typeIndex, typeSql);
	}

	// 判断所选的一类筛选
	private void updateSelection() {
		// Cleared first so each OK starts from the current flags. Chosen entries with ids 2 and 7
		// give typeSql "s.keywords=2 or s.keywords=7", and the titles are joined with a trailing
		// comma.
		typeNames = "";
		typeSql = "";
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).isChoose()) {
				typeNames += beans.get(i).getTitle() + ",";
				if (!TextUtils.isEmpty(typeSql)) {
					typeSql += " or s.keywords=" + beans.get(i).getId();
				} else {
					typeSql += "s.keywords=" + beans.get(i).getId();
				}
			}
		}
	}

	protected DownloadFromServerThird mDownloadFromServerThird;

	// 加载类型数据
	private void loadTypes() {
		mDownloadFromServerThird = new DownloadFromServerThird(context,
				new DownloadDataIf() {

					@Override
					public void downloadResponse(List<SaveDatafieldsValue> t,
							String operation) {
						// Only an "antistop_minor" reply with a non-null list is handled. Each
						// record's "Id" and "title" fields become a bean, appended to beans, which
						// is not cleared first.
						if (operation.equals("antistop_minor") && t != null) {
							for (int i = 0; i < t.size(); i++) {
								ScreenTypeBean bean = new ScreenTypeBean();
								String id = t.get(i).GetFieldValue("Id");
								bean.setTitle(t.get(i).GetFieldValue("title"));
								bean.setId(id);
								beans.add(bean);
							}
							showList();
						}
					}
				});
		// 判断classify
		if (TextUtils.isEmpty(antistopId)) {
			// TextUtils.isEmpty is true for null or "", so without an antistopId the query filters
			// by oClassifyID: an oClassifyId of "3" gives "oClassifyID =3". Otherwise it filters
			// by antistopID.
			C.key.condition = "oClassifyID =" + oClassifyId;
		} else {
			C.key.condition = "antistopID =" + antistopId;
		}
		mDownloadFromServerThird.downloadStart("antistop_minor", C.key.condition,
				"antistop_minor");
	}

	// 显示列表
	private void showList() {
		adapter = new ScreenTpyeAdapter();
		gridView.setAdapter(adapter);
	}

	public class ScreenTpyeAdapter extends BaseAdapter {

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
			ScreenTypeBean typeEntity = (ScreenTypeBean) getItem(position);
			holder.nameView.setText(typeEntity.getTitle());

			// Both branches set the colour and the check icon, so a recycled cell drops the state
			// of the item it showed before.
			if (typeEntity.isChoose()) {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.black));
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
