/*
 * Shows a news list. setForm inflates the layout, starts a download of "news" records, installs
 * the row click handler and attaches the view to matrix. Each downloaded record is copied field by
 * field into a Result, and the filled list is handed to the adapter. Clicking a row builds a
 * transferParams string from that row's Id and navigates with TargetManager.
 */
package com.pellaDex.showtype;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.rennonia.base.bean.Result;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.newsMainListFormAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class NewsMainListForm extends ParentForm {
	private View rootView;
	private ListView listView =null;
	private newsMainListFormAdapter adapter=null;
	private List<Result> results=null;
	/**
	 * Every click reuses this map and overwrites its single transferParams key, so it only ever
	 * holds the latest row's parameters.
	 */
	Map<String, Object> itemParams = new HashedMap();;
	private void initViews(){
		rootView = LayoutInflaterUtils.actView(context, R.layout.newsactivity_main);
		this.listView = (ListView) rootView
				.findViewById(R.id.main_activity_listview);
		listView.setFocusable(false);
	}
	
	private void initItemClickListener(){
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Builds segments joined by "[^]", each a target name, a colon and that target's
				// condition on the clicked row. For Id 42 the string begins "recharge:n.Id=
				// 42[^]mainsearchtop:" and recruitlist gets an empty condition. position indexes
				// results directly, which lines up because the adapter is built from that same
				// list.
				itemParams.put(
						"transferParams",
						"recharge:n.Id= "
								+ results.get(position).getId()
								+ "[^]mainsearchtop:"
								+ "$webUrl-->http%3A//oa.vendor.example%3A8081/news/getNews?id="
								+ results.get(position).getId()
								+ "[^]recruitlist:"
								+ ""
								+ "[^]resumesure:"
								+ "z.nid="+results.get(position).getId()+""
								+ "[^]resumechoose:"
								+ "n.Id="+results.get(position).getId()+""
								+ "[^]mycandtop:"
								+ "n.Id="+results.get(position).getId()+"");
				
				new TargetManager().judge(context,
						"goto:mainsearchall,copForm", itemParams, null);
			}
		});
	}
	@Override
	protected void setForm() {
		// initViews must run first, because the download callback and the click listener both use
		// listView.
		initViews();
		getDatas();
		initItemClickListener();
		matrix.addView(rootView);
	}
	public void getDatas(){
		// A fresh list on each call; the download callback fills it and the click handler reads it
		// by position.
		results=new ArrayList<Result>();
		this.mDownloadFromServerThird = new DownloadFromServerThird(this.context,
				new DownloadDataIf() {

					@Override
					public void downloadResponse(List<SaveDatafieldsValue> data,
							String tag) {

						// Responses with any other tag are ignored, and an empty data list leaves
						// the ListView without an adapter.
						if (tag.equals("news")) {

							if (data.size() > 0) {
								for (SaveDatafieldsValue svImage : data) {
										Result result=new Result();
										result.setTitle(svImage.GetFieldValue("title"));
										result.setMsg(svImage.GetFieldValue("msg"));
										result.setAddtime(svImage.GetFieldValue("addtime"));
										result.setComeform(svImage.GetFieldValue("comeform"));
										result.setLike(svImage.GetFieldValue("like"));
										result.setImg1(svImage.GetFieldValue("img1"));
										result.setImg2(svImage.GetFieldValue("img2"));
										result.setImg3(svImage.GetFieldValue("img3"));
										// type and Id must be integer strings; otherwise
										// Integer.parseInt throws NumberFormatException.
										result.setType(Integer.parseInt(svImage.GetFieldValue("type")));
										result.setId(Integer.parseInt(svImage.GetFieldValue("Id")));
										results.add(result);
								}
								adapter = new newsMainListFormAdapter(context, results, MyApp);
								listView.setAdapter(adapter);
							} 

						}
					}
				});
		this.mDownloadFromServerThird.downloadStart("news", "", "", "1",
				String.valueOf(8), "", "news");
	}
}
