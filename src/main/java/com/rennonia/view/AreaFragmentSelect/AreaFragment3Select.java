/*
 * Lists the children of the area stored under currentAreaId2 and records a clicked row under
 * currentAreaId3/currentAreaName3. Nothing is stored on load, so those keys change only on a
 * click. Until then, confirm3 returns whatever the cache already held.
 */
package com.rennonia.view.AreaFragmentSelect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.AreaSelect.AreaMultilistSelect45Adapter;
import com.pellaDex.utils.ACache;
import com.cymevo.yd.R;
import com.cymevo.yd.startActivity;

import java.util.ArrayList;
import java.util.List;

public class AreaFragment3Select extends Fragment {

	private SQLite database;

	private List<OaAreasBean> areas;
	private ListView areaListView;
	private AreaMultilistSelect45Adapter adapter;

	private String selectedAreaId;
	private String selectedAreaName;

	private ACache cache;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.areafragment3, null);

		cache = ACache.get(getActivity());

		inits(view);
		setListeners();

		return view;
	}

	private void setListeners() {
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				OaAreasBean bean = (OaAreasBean) adapter.getItem(position);
				adapter.setSelectedItemId(position);
				adapter.notifyDataSetChanged();

				String areaId = bean.getAreaId();
				String areaname = bean.getAreaname();

				selectedAreaId = areaId;
				selectedAreaName = areaname;

				// Only a click writes these keys, and confirm3 reads them back.
				cache.put("currentAreaId3", selectedAreaId);
				cache.put("currentAreaName3", selectedAreaName);
			}
		});
	}

	private void inits(View view) {
		database = new SQLite(getActivity(),
				startActivity.DATABASE_NAME_BACKSTAGE_AREAS);

		areas = new ArrayList<OaAreasBean>();
		areaListView = (ListView) view.findViewById(R.id.lv_lv3);

		// The parent comes from currentAreaId2, which AreaFragment2Select writes when it loads and
		// on each click.
		areas = database.getOaAreasNoOptional(
				"SELECT * FROM OaAreas WHERE fatherId = ? ",
				new String[] { cache.getAsString("currentAreaId2") });

		adapter = new AreaMultilistSelect45Adapter(getActivity(), areas);

		adapter.notifyDataSetChanged();

		areaListView.setAdapter(adapter);
	}

}
