/*
 * Shows a grid of seven entries built in memory, titled 广告 followed by an index; tapping any entry
 * shows a short toast. setForm inflates the layout, fills the adapter, attaches the click listener
 * and adds the view to matrix.
 */
package com.pellaDex.showtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellaDex.biz.TargetManager;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻广告url
 */
public class Cus_NewsAdvertisingCollectionForm_news extends ParentForm {

	private View rootView;

	private TargetManager targetManager;

	private GridView gridView;

	private List<NewsAdvertisingBean> beanList = new ArrayList<NewsAdvertisingBean>();

	protected DownloadFromServerThird mDownloadFromServerThird;

	MyApplication application;

	@Override
	protected void setForm() {
		targetManager = new TargetManager();

		application = (MyApplication) context.getApplicationContext();

		rootView = LayoutInflaterUtils.actView(context,R.layout.activity_newsadvertising_news);

		gridView = (GridView) rootView.findViewById(R.id.newsadvertising);
		initAdapter();
		initListener();
		matrix.addView(rootView);
	}

	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every entry shows the same toast, whatever its position.
				Toast.makeText(context, "给我url", Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void initAdapter() {

		// Builds seven beans titled 广告0 through 广告6; only the title is set, so newsImg stays null.
		for (int i = 0; i < 7; i++) {
			NewsAdvertisingBean newsAdvertisingBean = new NewsAdvertisingBean();
			newsAdvertisingBean.setNewsTitle("广告" + i);
			beanList.add(newsAdvertisingBean);
		}

		// The adapter keeps a reference to beanList, not a copy.
		NewsAdvertisingAdapter aAdapter = new NewsAdvertisingAdapter(beanList);
		gridView.setAdapter(aAdapter);


	}

	public class NewsAdvertisingAdapter extends BaseAdapter {

		private List<NewsAdvertisingBean> beans;

		public NewsAdvertisingAdapter(List<NewsAdvertisingBean> beans) {
			this.beans = beans;
		}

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
			ViewHolder vh;
			// Each cell is inflated once and its title view is cached in the tag; later binds only
			// update the text.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.newsadvertisingcollection_item, null);
				vh = new ViewHolder();

				vh.titleText = (TextView) convertView.findViewById(R.id.newsadvertisingtext);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Titles must be non-null here, since toString is called on the value.
			vh.titleText.setText(beans.get(position).getNewsTitle().toString());

			return convertView;
		}

		public class ViewHolder {

			TextView titleText;

		}
	}

	/**
	 * Holds an image string and a title; as an inner class, each instance is tied to the enclosing
	 * form.
	 */
	public class NewsAdvertisingBean {

		public String getNewsImg() {
			return newsImg;
		}

		public void setNewsImg(String newsImg) {
			this.newsImg = newsImg;
		}

		public String getNewsTitle() {
			return newsTitle;
		}

		public void setNewsTitle(String newsTitle) {
			this.newsTitle = newsTitle;
		}

		String newsImg;

		String newsTitle;

	}
}
