/*
 * Second stage of area picking: shows two lists of descendants under an area id passed in the
 * launching intent, labelled with the district name from the same intent. A background task loads
 * the first list under that parent, auto-selects its first row and loads that row's children into
 * the second list; tapping a first-list row repeats that second step. The go-back text opens the
 * three-level screen for a result, and a GET123 reply reloads the first list under the area chosen
 * there. The static instance lets that screen close this one when it confirms. Confirm returns the
 * current id and name with result code 1.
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

public class AreaMultilistSelect45Activity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView level4List, level5List;
    private TextView areaNameText, goBackText, confirmText;
    private ImageView backImage;

    private SQLite database;

    private AreaMultilistSelect45Adapter level4Adapter, level5Adapter;
    private List<OaAreasBean> level4Areas, level5Areas;
    /**
     * district is the name shown in the label at start; currentAreaId and currentAreaName are the
     * last tapped or auto-selected row and are returned on confirm.
     */
    private String currentAreaId, currentAreaName, district;

    private final String goGetLv4Tag = "goGetLV4";
    private final String goGetLv5Tag = "goGetLV5";

    //当前页面的实例,供123级区域选择页面确认时finish掉
    public static AreaMultilistSelect45Activity instance = null;

    /**
     * Used both as the request code when opening the three-level screen and as the result code
     * that screen sets from its next button.
     */
    public static final int GET123 = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_multilist_45_select);

        // Set before anything else so the three-level screen can finish this activity when it
        // confirms.
        instance = this;

        initData();
        findViews();
        bindListeners();
        initAdapters();

        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so destroying an older instance does
        // not wipe a newer one's.
        if (instance == this) {
            instance = null;
        }
    }

    private void initAdapters() {
        level4Adapter = new AreaMultilistSelect45Adapter(this, level4Areas);
        level5Adapter = new AreaMultilistSelect45Adapter(this, level5Areas);

        level4List.setAdapter(level4Adapter);
        level5List.setAdapter(level5Adapter);
    }

    private void initData() {
        database = new SQLite(this, startActivity.DATABASE_NAME_BACKSTAGE_AREAS);

        level4Areas = new ArrayList<>();
        level5Areas = new ArrayList<>();
    }

    private void loadData() {
        Intent intent = getIntent();
        // The caller must supply the parent id under this exact key and the label text under
        // "district".
        String parentId = intent.getStringExtra("ditrictAreaId");
        district = intent.getStringExtra("district");
        // The load results never change this label; only a GET123 reply in onActivityResult does.
        areaNameText.setText(district);

        AreaLoadTask task0 = new AreaLoadTask();
        task0.execute(goGetLv4Tag, parentId);
    }

    private void bindListeners() {
        level4List.setOnItemClickListener(this);
        level5List.setOnItemClickListener(this);

        areaNameText.setOnClickListener(this);
        goBackText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    private void findViews() {
        level4List = (ListView) findViewById(R.id.lv_lv4);
        level5List = (ListView) findViewById(R.id.lv_lv5);

        areaNameText = (TextView) findViewById(R.id.tv_area_name);
        goBackText = (TextView) findViewById(R.id.tv_goback);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        backImage = (ImageView) findViewById(R.id.back_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.tv_goback:
                Intent intent00 = new Intent(this, AreaMultilistSelect123Activity.class);
                // The reply arrives in onActivityResult, which checks for this request code.
                startActivityForResult(intent00, GET123);
                break;
            case R.id.tv_confirm:
                Intent intent = new Intent();
                intent.putExtra("currentAreaId", currentAreaId);
                intent.putExtra("currentAreaName", currentAreaName);
                // If the first list came back empty, the current id and name keep their earlier
                // values, which are null on the first load.
                setResult(1, intent);

                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_lv4:
                level4Adapter.setSelectedItemId(position);
                level4Adapter.notifyDataSetChanged();
                OaAreasBean oaAreasBean4 = (OaAreasBean) level4Adapter.getItem(position);
                String parentId = oaAreasBean4.getAreaId();
                String areaName = oaAreasBean4.getAreaname();
                currentAreaId = parentId;
                currentAreaName = areaName;

                AreaLoadTask task0 = new AreaLoadTask();
                // Reloads the second list under the tapped row; when it is not empty its first row
                // replaces the tapped row as the current area.
                task0.execute(goGetLv5Tag, parentId);
                break;
            case R.id.lv_lv5:
                level5Adapter.setSelectedItemId(position);
                level5Adapter.notifyDataSetChanged();
                OaAreasBean oaAreasBean5 = (OaAreasBean) level5Adapter.getItem(position);
                parentId = oaAreasBean5.getAreaId();
                areaName = oaAreasBean5.getAreaname();
                currentAreaId = parentId;
                currentAreaName = areaName;
                // The second list is the deepest here, so a tap only records the row.
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when both codes are GET123 and an intent came back; result code 1 from the
        // other screen's confirm is ignored, since that screen finishes this one itself.
        if (requestCode == GET123 && resultCode == GET123 && data != null) {
            String fatherId = data.getStringExtra("currentAreaId");
            String areaNmae = data.getStringExtra("currentAreaName");
            // Shows the name chosen on the other screen; the reload below leaves the label as it
            // is.
            areaNameText.setText(areaNmae);

            AreaLoadTask task0 = new AreaLoadTask();
            task0.execute(goGetLv4Tag, fatherId);
        }
    }

    /**
     * 根据父节点id加载子地址
     */
    class AreaLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params[0] is a tag and params[1] the parent id; an unmatched tag returns null, so
            // onPostExecute does nothing.
            String tag = (String) params[0];
            String result = null;

            if (TextUtilsOA.equalsIgnoreCase(tag, goGetLv4Tag)) {
                String parentId = (String) params[1];
                loadLevel4Areas(parentId);
                result = goGetLv4Tag;
            } else if (TextUtilsOA.equalsIgnoreCase(tag, goGetLv5Tag)) {
                String parentId = (String) params[1];
                loadLevel5Areas(parentId);
                result = goGetLv5Tag;
            }

            return result;
        }

        private void loadLevel5Areas(String parentId) {
            // Both loaders query by fatherId and assign new lists, so onPostExecute must pass them
            // to the adapters with setOaAreasBeansLV.
            level5Areas = database.getOaAreasNoOptional("SELECT * FROM OaAreas WHERE fatherId = ? ", new String[]{parentId});
        }

        private void loadLevel4Areas(String parentId) {
            level4Areas = database.getOaAreasNoOptional("SELECT * FROM OaAreas WHERE fatherId = ? ", new String[]{parentId});
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            String action = (String) result;
            String parentId = null;
            OaAreasBean oaAreasBean = null;
            String areaName = null;
            if (TextUtilsOA.equalsIgnoreCase(action, goGetLv4Tag)) {
                // The first list is refreshed even when empty so old rows are cleared; an empty
                // result then hides the second list and returns before the current area changes.
                level4Adapter.setSelectedItemId(0);
                level4Adapter.setOaAreasBeansLV(level4Areas);
                level4Adapter.notifyDataSetChanged();
                if (level4Areas.isEmpty()) {
                    level5List.setVisibility(View.GONE);
                    return;
                }
                oaAreasBean = (OaAreasBean) level4Adapter.getItem(level4Adapter.getSelectedItemId());
                parentId = oaAreasBean.getAreaId();
                areaName = oaAreasBean.getAreaname();
                currentAreaId = parentId;
                currentAreaName = areaName;

                AreaLoadTask task0 = new AreaLoadTask();
                // Chains into loading the children of the first row just selected.
                task0.execute(goGetLv5Tag, parentId);
            } else if (TextUtilsOA.equalsIgnoreCase(action, goGetLv5Tag)) {
                // The second adapter keeps its old rows in this case, but the list is hidden.
                if (level5Areas.isEmpty()) {
                    level5List.setVisibility(View.GONE);
                } else {
                    // Shown again here because an earlier empty load may have hidden it; the first
                    // row is highlighted and made current.
                    level5List.setVisibility(View.VISIBLE);
                    level5Adapter.setSelectedItemId(0);
                    level5Adapter.setOaAreasBeansLV(level5Areas);
                    level5Adapter.notifyDataSetChanged();
                    oaAreasBean = (OaAreasBean) level5Adapter.getItem(level5Adapter.getSelectedItemId());
                    parentId = oaAreasBean.getAreaId();
                    areaName = oaAreasBean.getAreaname();
                    currentAreaId = parentId;
                    currentAreaName = areaName;
                }
            }
        }
    }
}
