/*
 * Shows the children of the area picked in the first step, in one list. The first row is stored at
 * once under currentAreaId2/currentAreaName2, and each click overwrites it. confirm2 and
 * AreaFragment3Select read that pair later. The parent id comes from currentAreaId1, or from the
 * district keys when that key is absent.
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

public class AreaFragment2Select extends Fragment {

	private SQLite database;

	private List<OaAreasBean> areas;
	private ListView areaListView;
	private AreaMultilistSelect45Adapter adapter;

	private ACache cache;

	/**
	 * These hold the parent area whose children are listed. The click listener's local areaId
	 * shadows this field.
	 */
	String areaId, areaName;
	private String selectedAreaId;
	private String selectedAreaName;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.areafragment2, null);

		cache = ACache.get(getActivity());

		// Falls back to the district id when level 1 has never stored a value. This happens when
		// the activity opens straight on level 2.
		if (cache.getAsString("currentAreaId1") == null) {
			areaId = cache.getAsString("ditrictAreaId");
			areaName = cache.getAsString("district");
		} else {
			areaId = cache.getAsString("currentAreaId1");
			areaName = cache.getAsString("currentAreaName1");
		}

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
				
				// Overwrites the value stored by inits. The last click is what confirm2 and level
				// 3 read.
				cache.put("currentAreaId2", selectedAreaId);
				cache.put("currentAreaName2", selectedAreaName);
			}
		});
	}

	private void inits(View view) {
		database = new SQLite(getActivity(),
				startActivity.DATABASE_NAME_BACKSTAGE_AREAS);

		areas = new ArrayList<OaAreasBean>();
		areaListView = (ListView) view.findViewById(R.id.lv_lv2);

		// With no parent id, the list stays empty and nothing is written to the cache.
		if (areaId != null) {
			areas = database.getOaAreasNoOptional(
					"SELECT * FROM OaAreas WHERE fatherId = ? ",
					new String[] { areaId });
		}
		

		adapter = new AreaMultilistSelect45Adapter(getActivity(), areas);

		// The adapter's initial row is stored at once, so confirm2 and level 3 have a value
		// without a click. This is skipped when the result is empty.
		if (!areas.isEmpty()) {
			OaAreasBean bean = (OaAreasBean) adapter.getItem(adapter.getSelectedItemId());
			String areaId = bean.getAreaId();
			String areaname = bean.getAreaname();

			selectedAreaId = areaId;
			selectedAreaName = areaname;
			
			cache.put("currentAreaId2", selectedAreaId);
			cache.put("currentAreaName2", selectedAreaName);
		}
		
		areaListView.setAdapter(adapter);
	}

}
