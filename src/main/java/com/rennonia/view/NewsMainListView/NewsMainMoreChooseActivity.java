/*
 * Shows a grid of news classifications fetched from the server and hands the one the user taps
 * back to the calling activity. onCreate inflates the layout, starts the "newsclassily" download
 * and then binds the back button and grid taps. The download callback turns each returned record
 * into a classifyBean in classifyList, and only after that attaches a MoreChooseAdapter built over
 * that same list. A grid tap reads classifyList at the tapped position and returns its ID as the
 * "CLASSIFYID" extra with RESULT_OK. The back button finishes without setting a result.
 */
package com.rennonia.view.NewsMainListView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroLia.classifyBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

public class NewsMainMoreChooseActivity extends Activity{

	MyApplication app;

	private GridView gridView;
	private ImageView backButton;
	/**
	 * Filled by the download callback, shown by the adapter and read by the click handler, so a
	 * grid position is always an index into this list.
	 */
	private List<classifyBean> classifyList = new ArrayList<>();

	// 服务器数据访问接口
	protected DownloadFromServerThird mDownloadFromServerThird;

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_simple_pager_title_newsmaindialog);

		app = (MyApplication) getApplicationContext().getApplicationContext();

		gridView = (GridView) this.findViewById(R.id.morechoose);
		backButton = (ImageView) this.findViewById(R.id.back);
		loadClassifyData();
		bindListeners();
	}

	private void bindListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsMainMoreChooseActivity.this.finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes classifyList directly, which holds because the adapter
				// wraps this same list; tapping the third cell returns the ID taken from the third
				// record's "index" field.
				String classifyID = classifyList.get(position).gettClassifyID();
				Intent intent = new Intent();
				intent.putExtra("CLASSIFYID", classifyID);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void loadClassifyData(){
		mDownloadFromServerThird = new DownloadFromServerThird(getApplicationContext(), new DownloadDataIf() {
			@Override
			public void downloadResponse(java.util.List<SaveDatafieldsValue> listArray, String fileName) {
				// Only the "newsclassily" response updates the grid. On an empty result the
				// adapter is still attached, which leaves an empty grid.
				if (fileName.equals("newsclassily")){
					if (listArray.size()>0) {
						addClassifyItems(listArray);
					}
					MoreChooseAdapter adapter = new MoreChooseAdapter(classifyList);
					gridView.setAdapter(adapter);
				}
			}
		});
		mDownloadFromServerThird.downloadStart("newsclassily", "", "newsclassily");
	}

	/**
	 * Each record's "title" field becomes the label and its "index" field the ID, in response
	 * order. Items are appended to whatever the list already holds.
	 */
	private void addClassifyItems(List<SaveDatafieldsValue> listArray){
		for (SaveDatafieldsValue item:listArray){
			String classifyTitle = item.GetFieldValue("title");
			String classifyID = item.GetFieldValue("index");
			final classifyBean classifyBean = new classifyBean();
			classifyBean.setClassifyTitle(classifyTitle);
			classifyBean.settClassifyID(classifyID);
			classifyList.add(classifyBean);
		}
	}

	public class MoreChooseAdapter extends BaseAdapter {

		private List<classifyBean> items;
		/**
		 * Keeps the list reference it is given, so the adapter and the activity read the same
		 * classifyList.
		 */
		public MoreChooseAdapter(List<classifyBean> items){
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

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

			ViewHolder holder;

			// A row is inflated only when no recycled view is offered; the ViewHolder tag saves
			// the findViewById lookup on reuse.
			if (convertView == null) {

				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.addresslistviewsortselecthot_item, null);

				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.hottext);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(items.get(position).getClassifyTitle().toString());
			// Text size is recomputed on every bind from screen width, height and density, scaling
			// a base size of 18.
			holder.textView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, (float) 18, MyApplication.densityDPI));
			return convertView;
		}

		public class ViewHolder {
			TextView textView;
		}
	}
}
