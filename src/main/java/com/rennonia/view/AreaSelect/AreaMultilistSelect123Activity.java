/*
 * Lets the user pick an area by drilling down through three lists filled from the local OaAreas
 * table, one list per level. On start a background task loads the level-0 rows. Each finished load
 * selects its first row, makes it the current area and starts a load of that row's children, so
 * results cascade from level 0 to level 1 to level 2. Tapping a row marks it, makes it current and
 * reloads the list below it. The current id and name are fields shared by click handlers and task
 * results, and are what confirm and next hand back.
 */
package com.rennonia.view.AreaSelect;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.R;
import com.cymevo.yd.startActivity;

import java.util.ArrayList;
import java.util.List;

public class AreaMultilistSelect123Activity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView level0List, level1List, level2List;
    private TextView areaNameText, confirmText;
    private ImageView backImage;
    private TextView nextText;

    private SQLite database;

    private AreaMultilistSelect123Adapter level0Adapter, level1Adapter, level2Adapter;
    private List<OaAreasBean> level0Areas, level1Areas, level2Areas;
    /**
     * The most recently tapped or auto-selected area at any level; both confirm and next put these
     * into the result intent.
     */
    private String currentAreaId, currentAreaName;

    /**
     * These tags are passed as the first task parameter and returned from doInBackground, so
     * onPostExecute knows which list to refresh; they are compared ignoring case.
     */
    private final String allAreaListTag = "allAreaList";
    private final String goGetLv1Tag = "goGetLV1";
    private final String goGetLv2Tag = "goGetLV2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_multilist_select);

        // Order matters: initData must create the lists before initAdapters wraps them, and
        // findViews must run before the listener and adapter steps that use the views.
        initData();
        findViews();
        bindListeners();
        initAdapters();

        // Starts the cascade; the first level-0 row and its descendants become current once the
        // chained loads finish.
        loadAllAreas();
    }

    private void initAdapters() {
        level0Adapter = new AreaMultilistSelect123Adapter(this, level0Areas);
        level1Adapter = new AreaMultilistSelect123Adapter(this, level1Areas);
        level2Adapter = new AreaMultilistSelect123Adapter(this, level2Areas);

        level0List.setAdapter(level0Adapter);
        level1List.setAdapter(level1Adapter);
        level2List.setAdapter(level2Adapter);
    }

    private void initData() {
        database = new SQLite(this, startActivity.DATABASE_NAME_BACKSTAGE_AREAS);

        level0Areas = new ArrayList<>();
        level1Areas = new ArrayList<>();
        level2Areas = new ArrayList<>();
    }

    private void loadAllAreas() {
        AreaLoadTask task = new AreaLoadTask();
        task.execute(allAreaListTag);
    }

    private void bindListeners() {
        level0List.setOnItemClickListener(this);
        level1List.setOnItemClickListener(this);
        level2List.setOnItemClickListener(this);

        confirmText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        nextText.setOnClickListener(this);
    }

    private void findViews() {
        level0List = (ListView) findViewById(R.id.lv_lv0);
        level1List = (ListView) findViewById(R.id.lv_lv1);
        level2List = (ListView) findViewById(R.id.lv_lv2);

        areaNameText = (TextView) findViewById(R.id.tv_area_name);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        backImage = (ImageView) findViewById(R.id.back_iv);
        nextText = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void onClick(View v) {
        // Built on every click but only filled and returned by the confirm and next cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.tv_confirm:
                // Closes the level-4/5 screen through its static reference, if one is open, so
                // confirming here dismisses both screens.
                if (AreaMultilistSelect45Activity.instance != null) {
                    AreaMultilistSelect45Activity.instance.finish();
                }
                intent.putExtra("currentAreaId", currentAreaId);
                intent.putExtra("currentAreaName", currentAreaName);
                // The level-4/5 screen's onActivityResult only reacts to GET123, so it does not
                // act on this result code 1.
                setResult(1, intent);
                finish();
                break;
            case R.id.tv_next:
                intent.putExtra("currentAreaId", currentAreaId);
                intent.putExtra("currentAreaName", currentAreaName);
                // GET123 (2) tells the level-4/5 screen to reload its first list under the area
                // chosen here.
                setResult(AreaMultilistSelect45Activity.GET123, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_lv0:
                // Stores the tapped position and redraws the list so the highlight moves to it.
                level0Adapter.setSelectedItemId(position);
                level0Adapter.notifyDataSetChanged();
                OaAreasBean oaAreasBean0 = (OaAreasBean) level0Adapter.getItem(position);
                String parentId = oaAreasBean0.getAreaId();
                String areaName = oaAreasBean0.getAreaname();
                currentAreaId = parentId;
                currentAreaName = areaName;

                AreaLoadTask task0 = new AreaLoadTask();
                // After this load finishes, the first level-1 child is auto-selected and its
                // children are loaded. Tapping a level-0 row with children therefore ends with the
                // current area set to the first child in the deepest non-empty level, not to the
                // tapped row.
                task0.execute(goGetLv1Tag, parentId);
                break;
            case R.id.lv_lv1:
                level1Adapter.setSelectedItemId(position);
                level1Adapter.notifyDataSetChanged();
                OaAreasBean oaAreasBean1 = (OaAreasBean) level1Adapter.getItem(position);
                parentId = oaAreasBean1.getAreaId();
                areaName = oaAreasBean1.getAreaname();
                currentAreaId = parentId;
                currentAreaName = areaName;

                AreaLoadTask task1 = new AreaLoadTask();
                task1.execute(goGetLv2Tag, parentId);
                break;
            case R.id.lv_lv2:
                level2Adapter.setSelectedItemId(position);
                level2Adapter.notifyDataSetChanged();
                OaAreasBean oaAreasBean2 = (OaAreasBean) level2Adapter.getItem(position);
                parentId = oaAreasBean2.getAreaId();
                areaName = oaAreasBean2.getAreaname();
                currentAreaId = parentId;
                currentAreaName = areaName;
                // Level 2 is the deepest list here, so no further load is started.
                break;
        }

        // Shows the tapped name at once; the chained loads started above overwrite it when they
        // select a child.
        areaNameText.setText(currentAreaName);
    }

    /**
     * 根据父节点id加载子地址
     *
     */
    class AreaLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params[0] is one of the tags; the two child loads also need the parent id in
            // params[1]. An unmatched tag returns null, so onPostExecute matches no branch and
            // only resets the label.
            String tag = (String) params[0];
            String result = null;

            if (TextUtilsOA.equalsIgnoreCase(tag, allAreaListTag)) {
                // The loaders run off the UI thread and assign the activity's list fields;
                // onPostExecute then reads those fields back on the UI thread.
                loadRootAreas();
                result = allAreaListTag;
            } else if (TextUtilsOA.equalsIgnoreCase(tag, goGetLv1Tag)) {
                String parentId = (String) params[1];
                loadLevel1Areas(parentId);
                result = goGetLv1Tag;
            } else if (TextUtilsOA.equalsIgnoreCase(tag, goGetLv2Tag)) {
                String parentId = (String) params[1];
                loadLevel2Areas(parentId);
                result = goGetLv2Tag;
            }

            return result;
        }

        private void loadLevel1Areas(String parentId) {
            // Assigns a new list instead of filling the one the adapter holds, so onPostExecute
            // must pass it to the adapter with setOaAreasBeansLV.
            level1Areas = database.getOaAreasNoOptional("SELECT * FROM OaAreas WHERE fatherId = ? ", new String[]{parentId});
        }

        private void loadLevel2Areas(String parentId) {
            level2Areas = database.getOaAreasNoOptional("SELECT * FROM OaAreas WHERE fatherId = ? ", new String[]{parentId});
        }

        private void loadRootAreas() {
            // Root areas are the rows whose level column is "0".
            level0Areas = database.getOaAreasNoOptional("SELECT * FROM OaAreas WHERE level = ? ", new String[]{"0"});
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            String action = (String) result;
            String parentId = null;
            OaAreasBean oaAreasBean = null;
            String areaName = null;
            if (TextUtilsOA.equalsIgnoreCase(action, allAreaListTag)) {
                // Resets the highlight to the first row before swapping in the new list;
                // getSelectedItemId below then returns 0, so the first row becomes current.
                level0Adapter.setSelectedItemId(0);
                level0Adapter.setOaAreasBeansLV(level0Areas);
                level0Adapter.notifyDataSetChanged();
                oaAreasBean = (OaAreasBean) level0Adapter.getItem(level0Adapter.getSelectedItemId());
                parentId = oaAreasBean.getAreaId();
                areaName = oaAreasBean.getAreaname();
                currentAreaId = parentId;
                currentAreaName = areaName;

                AreaLoadTask task1 = new AreaLoadTask();
                // Chains straight into the level-1 load for the root row just selected.
                task1.execute(goGetLv1Tag, parentId);
            } else if (TextUtilsOA.equalsIgnoreCase(action, goGetLv1Tag)) {
                // No children: both deeper lists are hidden and the method returns before the
                // label update, so the current area stays the parent set earlier.
                if (level1Areas.isEmpty()) {
                    level1List.setVisibility(View.GONE);
                    level2List.setVisibility(View.GONE);
                    return;
                } else {
                    level1List.setVisibility(View.VISIBLE);
                    level2List.setVisibility(View.VISIBLE);
                    // Same pattern as the root step: select position 0, swap the list in, make its
                    // first row current, then load its children.
                    level1Adapter.setSelectedItemId(0);
                    level1Adapter.setOaAreasBeansLV(level1Areas);
                    level1Adapter.notifyDataSetChanged();
                    oaAreasBean = (OaAreasBean) level1Adapter.getItem(level1Adapter.getSelectedItemId());
                    parentId = oaAreasBean.getAreaId();
                    areaName = oaAreasBean.getAreaname();
                    currentAreaId = parentId;
                    currentAreaName = areaName;

                    AreaLoadTask task2 = new AreaLoadTask();
                    task2.execute(goGetLv2Tag, parentId);
                }
            } else if (TextUtilsOA.equalsIgnoreCase(action, goGetLv2Tag)) {
                // No level-2 children: only the level-2 list is hidden, and the current area stays
                // the level-1 row chosen before.
                if (level2Areas.isEmpty()) {
                    level2List.setVisibility(View.GONE);
                    return;
                } else {
                    level2List.setVisibility(View.VISIBLE);
                    level2Adapter.setSelectedItemId(0);
                    level2Adapter.setOaAreasBeansLV(level2Areas);
                    level2Adapter.notifyDataSetChanged();
                    oaAreasBean = (OaAreasBean) level2Adapter.getItem(level2Adapter.getSelectedItemId());
                    parentId = oaAreasBean.getAreaId();
                    areaName = oaAreasBean.getAreaname();
                    currentAreaId = parentId;
                    currentAreaName = areaName;
                }
            }
            // Reached only by the root step, by non-empty child steps and by an unmatched tag; the
            // empty branches return before it.
            areaNameText.setText(currentAreaName);
        }
    }
}
