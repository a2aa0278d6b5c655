/*
 * A three-level cascading area picker reads its rows from the OaAreas table. onCreateView builds
 * the lists and adapters, then starts a LoadAreasTask chain. Each finished task selects row 0 of
 * its level and starts the task for the next level. On startup this runs three queries in turn:
 * allAreaList finds level-0 area A, goGetLV1 with A finds B, and goGetLV2 with B either stores B
 * or stores its first child C. The level lists and selectedAreaId/selectedAreaName are shared
 * between background queries and UI-thread callbacks.
 */
package com.rennonia.view.AreaFragmentSelect;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.AreaSelect.AreaMultilistSelect123Adapter;
import com.pellaDex.utils.ACache;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.R;
import com.cymevo.yd.startActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Three cascading lists of areas. Picking an area at one level loads its children from OaAreas by
 * fatherId into the next level. The deepest choice is stored under
 * currentAreaId1/currentAreaName1, which AreaFragment2Select and the confirm1 button read.
 */
public class AreaFragment1Select extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Every level queries the OaAreas table of the DATABASE_NAME_BACKSTAGE_AREAS database.
	 */
	private SQLite database;

	private AreaMultilistSelect123Adapter level0Adapter, level1Adapter;
	private AreaMultilistSelect123Adapter level2Adapter;

	/**
	 * Each list is replaced as a whole on the background thread. Its adapter only sees the new
	 * list after setOaAreasBeansLV runs in onPostExecute.
	 */
	private List<OaAreasBean> level0Areas, level1Areas;
	private List<OaAreasBean> level2Areas;

	private ListView level0ListView, level1ListView;
	private ListView level2ListView;

	/**
	 * Each name is passed as params[0] and then returned from doInBackground. onPostExecute
	 * matches the returned name, ignoring case, to tell which level finished.
	 */
	private final String allAreasTask = "allAreaList";
	private final String level1Task = "goGetLV1";
	private final String level2Task = "goGetLV2";

	/**
	 * Holds the deepest area chosen so far. It is overwritten at each level as the chain goes
	 * down, so it ends as whatever the cache receives.
	 */
	private String selectedAreaId, selectedAreaName;

	private ACache cache;
	
	String initialAreaId;
	String initialAreaName;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.areafragment1, null);

		cache = ACache.get(getActivity());
		
		// These keys are read here but not used anywhere below.
		initialAreaId = cache.getAsString("ditrictAreaId");
		initialAreaName = cache.getAsString("district");
		
		// inits must run first, because setListeners and loadAllAreas use the list views and
		// adapters it creates.
		inits(view);
		setListeners();
		loadAllAreas();
		
		return view;
	}

	private void setListeners() {
		level0ListView.setOnItemClickListener(this);
		level1ListView.setOnItemClickListener(this);
		level2ListView.setOnItemClickListener(this);

	}

	private void inits(View view) {
		database = new SQLite(getActivity(), startActivity.DATABASE_NAME_BACKSTAGE_AREAS);
		level0Areas = new ArrayList<OaAreasBean>();
		level1Areas = new ArrayList<OaAreasBean>();
		level2Areas = new ArrayList<OaAreasBean>();

		level0ListView = (ListView) view.findViewById(R.id.lv_lv0);
		level1ListView = (ListView) view.findViewById(R.id.lv_lv1);
		level2ListView = (ListView) view.findViewById(R.id.lv_lv2);

		level0Adapter = new AreaMultilistSelect123Adapter(getActivity(), level0Areas);
		level1Adapter = new AreaMultilistSelect123Adapter(getActivity(), level1Areas);
		level2Adapter = new AreaMultilistSelect123Adapter(getActivity(), level2Areas);

		level0ListView.setAdapter(level0Adapter);
		level1ListView.setAdapter(level1Adapter);
		level2ListView.setAdapter(level2Adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// One listener serves all three lists, so the list view's id decides the level.
		switch (parent.getId()) {
		case R.id.lv_lv0:
			level0Adapter.setSelectedItemId(position);
			level0Adapter.notifyDataSetChanged();

			OaAreasBean bean = (OaAreasBean) level0Adapter.getItem(position);
			String areaId = bean.getAreaId();
			String areaname = bean.getAreaname();

			selectedAreaId = areaId;
			selectedAreaName = areaname;

			// The level-1 result selects its first row and chains a level-2 load. One level-0
			// click therefore refreshes both deeper lists.
			new LoadAreasTask().execute(level1Task, areaId);
			break;
		case R.id.lv_lv1:
			level1Adapter.setSelectedItemId(position);
			level1Adapter.notifyDataSetChanged();

			OaAreasBean bean2 = (OaAreasBean) level1Adapter.getItem(position);
			String areaId2 = bean2.getAreaId();
			String areaname2 = bean2.getAreaname();

			selectedAreaId = areaId2;
			selectedAreaName = areaname2;

			// A level-1 click refreshes level 2 only. The cache is written once that load
			// finishes.
			new LoadAreasTask().execute(level2Task, areaId2);

			break;

		case R.id.lv_lv2:
			level2Adapter.setSelectedItemId(position);
			level2Adapter.notifyDataSetChanged();

			OaAreasBean bean3 = (OaAreasBean) level2Adapter.getItem(position);
			String areaId3 = bean3.getAreaId();
			String areaname3 = bean3.getAreaname();

			selectedAreaId = areaId3;
			selectedAreaName = areaname3;

			// A level-2 click writes the cache here. Clicks at level 0
			// or 1 reach it only through onPostExecute.
			cache.put("currentAreaId1", selectedAreaId);
			cache.put("currentAreaName1", selectedAreaName);
			break;

		default:
			break;
		}
	}

	private void loadAllAreas() {
		new LoadAreasTask().execute(allAreasTask);
	}

	class LoadAreasTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object[] params) {

			// params[0] is the task name. For the two child loads, params[1] is the fatherId of
			// the parent area.
			String taskName = (String) params[0];

			if (TextUtilsOA.equalsIgnoreCase(taskName, allAreasTask)) {
				// 0
				loadLevel0();
				return allAreasTask;

			} else if (TextUtilsOA.equalsIgnoreCase(taskName, level1Task)) {
				// 1
				loadLevel1((String) params[1]); // 传fatherId参数
				return level1Task;

			} else if (TextUtilsOA.equalsIgnoreCase(taskName, level2Task)) {
				// 2
				loadLevel2((String) params[1]); // 传fatherId参数
				return level2Task;

			}

			// A name matching no branch returns null, so no list is reloaded.
			return null;
		}

		private void loadLevel1(String fatherId) {
			// This field is written off the UI thread and read only in onPostExecute, after
			// doInBackground has returned.
			level1Areas = database
					.getOaAreasNoOptional("SELECT * FROM OaAreas WHERE fatherId = ? ",
							new String[] { fatherId });
		}

		private void loadLevel2(String fatherId) {
			level2Areas = database
					.getOaAreasNoOptional("SELECT * FROM OaAreas WHERE fatherId = ? ",
							new String[] { fatherId });
		}

		private void loadLevel0() {
			// The top level is found by the level column being "0", not by fatherId.
			level0Areas = database.getOaAreasNoOptional(
					"SELECT * FROM OaAreas WHERE level = ? ", new String[] { "0" });
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			String gotTask = (String) result;

			if (TextUtilsOA.equalsIgnoreCase(gotTask, allAreasTask)) {
				// The selection is reset to 0 before the data is swapped in, so
				// getItem(getSelectedItemId()) returns the first row of the new list.
				level0Adapter.setSelectedItemId(0);
				level0Adapter.setOaAreasBeansLV(level0Areas);
				level0Adapter.notifyDataSetChanged();

				OaAreasBean bean = (OaAreasBean) level0Adapter.getItem(level0Adapter
						.getSelectedItemId());
				String areaId = bean.getAreaId();
				String areaname = bean.getAreaname();

				selectedAreaId = areaId;
				selectedAreaName = areaname;

				// Chains the level-1 load for the first level-0 area.
				new LoadAreasTask().execute(level1Task, areaId);

			} else if (TextUtilsOA.equalsIgnoreCase(gotTask, level1Task)) {
				// With no children, both deeper lists are hidden. The selection stays on the
				// clicked level-0 area, and it is stored in the cache.
				if (level1Areas.isEmpty()) {
					level1ListView.setVisibility(View.GONE);
					level2ListView.setVisibility(View.GONE);
					cache.put("currentAreaId1", selectedAreaId);
					cache.put("currentAreaName1", selectedAreaName);
				} else {
					level1ListView.setVisibility(View.VISIBLE);
					level2ListView.setVisibility(View.VISIBLE);
					level1Adapter.setSelectedItemId(0);
					level1Adapter.setOaAreasBeansLV(level1Areas);
					level1Adapter.notifyDataSetChanged();

					OaAreasBean bean = (OaAreasBean) level1Adapter
							.getItem(level1Adapter.getSelectedItemId());
					String areaId = bean.getAreaId();
					String areaname = bean.getAreaname();

					selectedAreaId = areaId;
					selectedAreaName = areaname;

					// Chains the level-2 load for the first level-1 area, which is now the
					// selection.
					new LoadAreasTask().execute(level2Task, areaId);
				}

			} else if (TextUtilsOA.equalsIgnoreCase(gotTask, level2Task)) {
				// With no level-2 children, only that list is hidden, and currentAreaId1 takes the
				// clicked level-1 area.
				if (level2Areas.isEmpty()) {
					level2ListView.setVisibility(View.GONE);
					cache.put("currentAreaId1", selectedAreaId);
					cache.put("currentAreaName1", selectedAreaName);
				} else {
					level2ListView.setVisibility(View.VISIBLE);
					// With children present, the first child becomes the selection and is stored
					// at once. The user then gets a level-2 value without clicking.
					level2Adapter.setSelectedItemId(0);
					level2Adapter.setOaAreasBeansLV(level2Areas);
					level2Adapter.notifyDataSetChanged();

					OaAreasBean bean = (OaAreasBean) level2Adapter
							.getItem(level2Adapter.getSelectedItemId());
					String areaId = bean.getAreaId();
					String areaname = bean.getAreaname();

					selectedAreaId = areaId;
					selectedAreaName = areaname;
					
					cache.put("currentAreaId1", selectedAreaId);
					cache.put("currentAreaName1", selectedAreaName);
				}

			}

		}

	}

}
