/*
 * Shows a grid of names so the user can pick either a vehicle category or a cargo type, then
 * returns the pick to the calling activity. init reads the CHOOSETYPE string from ACache, sets the
 * title and asks DownloadFromServerThird for the matching form. The download callback fills the
 * shared names list and attaches a MoreChoosesAdapter to the grid. A tap on a cell reads the same
 * cache entry again to choose the result key, puts the chosen name in the result Intent and
 * finishes.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.ACache;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class Cus_Chooseing_fivecar extends Activity implements UploadDataIf {

	/**
	 * Option names in display order. The adapter is given this same list object, so a grid
	 * position indexes straight into it.
	 */
	private List<String> names = new ArrayList<>();


	protected DownloadFromServerThird mDownloadFromServerThird;
	private UploadToServer uploadServer;
	Map<String, Object> params = new HashedMap();
	String selectedName;
	MyApplication app;
	private ACache cache;
	private TextView titleView;
	private ImageView backView;
	private GridView gridView;

	private TargetManager targetManager;


	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_cus_chooseing_fivecar);
			init ();

	}

	private void  init (  ) {


		this.targetManager = new TargetManager();

		this.app = (MyApplication)MyApplication.context.getApplicationContext();
		uploadServer = new UploadToServer(MyApplication.context, this);
		cache = ACache.get(MyApplication.context);

		titleView = (TextView) findViewById(R.id.tvTitle);
		backView = (ImageView) findViewById(R.id.back_iv);
		gridView = (GridView) findViewById(R.id.lv);

		// The cached CHOOSETYPE decides both the title and the form to download. For any other
		// value no download starts and the grid stays empty, though the listeners are still set.
		if (cache.getAsString("CHOOSETYPE").equals("CHOOSECAR")){

			titleView.setText("车辆类别");
			loadOptions("cars");

		}else if(cache.getAsString("CHOOSETYPE").equals("CHOOSEGOOD")){

			titleView.setText("货物类型");
			loadOptions("goodtype");

		}


		setListeners();

	}



	private void setListeners (   ) {

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each tap re-reads CHOOSETYPE, so the extra key sent back (CARSCHOOSE or GOODCHOOSE)
		// follows the cached value. The activity then finishes with RESULT_OK.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				if (cache.getAsString("CHOOSETYPE").equals("CHOOSECAR")){

					String choice = names.get(position).toString();

					Intent mIntent = new Intent();
					mIntent.putExtra("CARSCHOOSE", choice);
// 设置结果，并进行传送
					Cus_Chooseing_fivecar.this.setResult(Activity.RESULT_OK, mIntent);
					Cus_Chooseing_fivecar.this.finish();

				}


				if (cache.getAsString("CHOOSETYPE").equals("CHOOSEGOOD")){

					String choice = names.get(position).toString();

					Intent mIntent = new Intent();
					mIntent.putExtra("GOODCHOOSE", choice);
// 设置结果，并进行传送
					Cus_Chooseing_fivecar.this.setResult(Activity.RESULT_OK, mIntent);
					Cus_Chooseing_fivecar.this.finish();

				}

			}
		});

	}




	@Override
	public void uploadResponse(String response, String formName) {

		// Upload results are only logged here.
		Log.e("result", "result: " + response + "flag: " + formName);

	}


	private void loadOptions(final String type) {




		mDownloadFromServerThird = new DownloadFromServerThird(MyApplication.context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> items, String formName) {

				// Responses for a different form name, and empty result lists, are ignored, so the
				// grid only changes for a non-empty answer to the requested type.
				if (formName.equals(type)) {

						if (items.size() > 0) {

							showOptions(items);

						}

					}
				}


		});

		mDownloadFromServerThird.downloadStart(type, "", type);




			}



	private void showOptions(List<SaveDatafieldsValue> items)
			{

				// Each record's name field is appended to names, so a later response adds after
				// the existing entries instead of replacing them.
				for (Iterator<SaveDatafieldsValue> item = items.iterator(); item.hasNext(); ) {
					SaveDatafieldsValue v = item.next();
					selectedName = v.GetFieldValue("name");

					names.add(selectedName);
				}

				MoreChoosesAdapter adapter = new MoreChoosesAdapter(names);
				gridView.setAdapter(adapter);




			}







	/**
	 * Adapter over a list of strings, one text cell per entry, whose item id is its position.
	 */
	public class MoreChoosesAdapter extends BaseAdapter {

		private List<String> items;

		public MoreChoosesAdapter(List<String> items) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A view is inflated only when the grid has none to recycle. The ViewHolder stored as
			// the tag lets a recycled cell skip findViewById.
			if (convertView == null) {

				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.carslistview_item, null);

				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.hottext);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.label.setText(items.get(position).toString());
			// Text size is recomputed on every bind from the application's screen width, height
			// and density, with 18 as the base size.
			holder.label.setTextSize(SetAttributeUtils.sizeTransform(app.screenWidth,app.screenHeight,18,app.densityDPI));

			return convertView;
		}



		public class ViewHolder {

			TextView label;
		}

	}




}
