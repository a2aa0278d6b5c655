/*
 * Shows an expandable list of demo entries described by an index XML document, read from a file on
 * external storage when that read yields data and otherwise from the bundled asset of the same
 * name. onCreate builds the view and posts message 0, whose handler runs the version check,
 * attaches an empty adapter and starts LoadIndexTask. The task parses the XML off the UI thread,
 * then on the UI thread folds runs of consecutive entries sharing a demonstrate value into adapter
 * groups, mirrored in beanGroups under the same group index. A child click copies that entry's
 * address, name, tips and credentials into the application's string store, and the back key stops
 * the update service and ends the process.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonia.base.bean.IndexBean;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.BasicDataServices;
import com.rennonia.base.service.VersionUpdate;
import com.rennonia.base.viewitems.TopToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 版本选择页面
 * 
 */
public class IndexActivity extends Activity {

    /**
     * Application object used here both as a string key-value store and as the loader for asset
     * text and bitmaps.
     */
    private MyApplication app;

    List<IndexTitle> indexTitles = new ArrayList<IndexTitle>();
    public ExpandableListView mListView;

    /**
     * Stays null until handler message 0 runs, so message 1 and showResults depend on message 0
     * having been handled first.
     */
    public ExpandInfoAdapter adapter;

    // 按组位置保存每组的IndexBean
    HashMap<Integer, List<IndexBean>> beanGroups = new HashMap<Integer, List<IndexBean>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        app = (MyApplication) getApplicationContext();
        MyTools.bIfExistRingtoneFolder();
        TopToolBar mToolBar = (TopToolBar) findViewById(R.id.main_toptoolbar);
        mToolBar.setText("示例科技手机软件演示版本索引");
        mListView = (ExpandableListView) findViewById(R.id.index_list);
        registerForContextMenu(mListView);

        // On a child click, looks up the clicked entry and publishes its settings through the
        // application store for whatever screen reads them next.
        mListView.setOnChildClickListener(new OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent,
                    View arg1, int groupPosition, int childPosition, long id) {
                System.out.println(groupPosition + ">>>" + childPosition
                        + ">>>" + beanGroups.size());
                // Works because showResults fills beanGroups and the adapter's group list in the
                // same order, so key N here matches adapter group N.
                IndexBean mindexBean = beanGroups.get(groupPosition).get(
                        childPosition);

                // The key is the entry's index type plus a fixed suffix, for example type "X"
                // gives "XServiceAddress"; the default address is written only when nothing is
                // stored yet, so an address saved earlier survives.
                String serviceName = mindexBean.getIndexType()
                        + "ServiceAddress";
                if (TextUtils.isEmpty(app.getString(serviceName))) {
                    app
                            .putString(serviceName, mindexBean
                                    .getQ_Address());
                }
                app.putString("AppName", mindexBean.getDemoName());
                app.putString("TipsTxt", mindexBean.getH_AddressTips());
                Bundle bundle = new Bundle();
                bundle.putString("IndexType", mindexBean.getIndexType());
                // Username and password are stored under keys prefixed by the index type, so each
                // type keeps its own pair.
                app.putString(mindexBean.getIndexType() + "mUserName",
                        mindexBean.getUserName());
                app.putString(mindexBean.getIndexType() + "mPassWord",
                        mindexBean.getPassWord());

                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        // Defers the version check, adapter setup and loading to the main thread's message queue,
        // so they run after onCreate returns.
        handler.sendEmptyMessage(0);
    }

    /**
     * Created on the UI thread, so it handles messages there; 0 starts the version check, adapter
     * and load, and 1 refreshes the list after groups are added.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                new VersionUpdate(IndexActivity.this).WithoutDialog();
                adapter = new ExpandInfoAdapter();
                mListView.setAdapter(adapter);
                new LoadIndexTask().execute("");
                break;
            case 1:
                // Posted once per group added, so several refreshes may queue during one load;
                // each just redraws from the adapter's current lists.
                adapter.notifyDataSetChanged();
                break;

            }
        }
    };

    /**
     * Parses the index off the UI thread in doInBackground and builds the groups back on the UI
     * thread in onPostExecute.
     */
    private class LoadIndexTask extends
            AsyncTask<String, Integer, List<IndexBean>> {

        @Override
        protected List<IndexBean> doInBackground(String...params) {
            return loadIndexData(params);
        }

        @Override
        protected void onPostExecute(List<IndexBean> result) {
            showResults(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Tries the storage file first and falls back to the asset when the file gives no bytes or
         * cannot be decoded as UTF-8.
         */
        protected List<IndexBean> loadIndexData(String...params) {
            List<IndexBean> list = new ArrayList<IndexBean>();
            // 从SDCARD里读取配置文件
            byte[] mByte = MyTools.GetFileData(MyTools
                    .GetSdcardPath() + "/redyd/index.xml");

            String data = null;
            try {
                if (mByte != null) {
                    data = new String(mByte, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The asset fallback also covers the case where the decoding above threw, since data
            // then stays null.
            if (data == null) {
                data = app.getAssetsString("index.xml");
            }

            if (data != null) {
                System.out.println(data);
                try {
                    // On a parse failure the empty list created above is returned, so showResults
                    // never receives null from this method.
                    list = BasicDataServices.ReadIndexXmlByPull(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return list;
        }

        /**
         * Walks the entries in order and starts a new group whenever demonstrate changes, so only
         * adjacent entries are merged: A, A, B gives two groups, [A, A] then [B], while A, B, A
         * gives three.
         */
        protected void showResults(List<IndexBean> result) {
            super.onPostExecute(result);
            if (!result.isEmpty()) {
                String oldDemonstrate = "";
                String newDemonstrate = "";
                List<String> childTitle = new ArrayList<String>();
                List<Bitmap> childIcon = new ArrayList<Bitmap>();
                List<IndexBean> beanGroup = new ArrayList<IndexBean>();
                int beanGroupPosition = 0;
                for(IndexBean mIndexBean : result){
                    newDemonstrate = mIndexBean.getDemonstrate();
                    String demoName = mIndexBean.getDemoName();
                    Bitmap icon = app.getAssetsBitmap(mIndexBean.getIcon());
                    // 判断是否为同一组
                    if (newDemonstrate.equals(oldDemonstrate)) {
                        childTitle.add(demoName);
                        childIcon.add(icon);
                        beanGroup.add(mIndexBean);
                    }
                    else {
                        // A changed value with a non-empty open group closes that group under the
                        // previous value, then opens a new group seeded with this entry and
                        // advances the group index.
                        if (!childTitle.isEmpty()) {
                            adapter.addItemByValue(oldDemonstrate, childTitle,
                                    childIcon);
                            handler.sendEmptyMessage(1);
                            beanGroups.put(beanGroupPosition, beanGroup);
                            // Fresh lists are needed because the adapter and beanGroups keep
                            // references to the ones just added, so further appends would leak
                            // into the finished group.
                            beanGroup = new ArrayList<IndexBean>();
                            childTitle = new ArrayList<String>();
                            childIcon = new ArrayList<Bitmap>();

                            childTitle.add(demoName);
                            childIcon.add(icon);
                            beanGroup.add(mIndexBean);
                            beanGroupPosition ++;
                        }
                        else {
                            childTitle.add(demoName);
                            childIcon.add(icon);
                            beanGroup.add(mIndexBean);
                        }
                        // Updated only on a change, so later equal entries compare against the
                        // value of the run they belong to.
                        oldDemonstrate = newDemonstrate;
                    }
                }

                // The loop closes a group only when the next run begins, so the last run is added
                // here.
                if (!childTitle.isEmpty()) {
                    adapter.addItemByValue(oldDemonstrate, childTitle,
                            childIcon);
                    handler.sendEmptyMessage(1);
                    beanGroups.put(beanGroupPosition ++, beanGroup);
                }
            }
        }
    }

    /**
     * Pairs an icon with a title for a list row.
     */
    public class IndexTitle {
        /**
         * 图标
         */
        private Bitmap icon;
        /**
         * 标题
         */
        private String title;

        public IndexTitle(Bitmap icon, String title) {
            super();
            this.icon = icon;
            this.title = title;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Backs the expandable list with three parallel lists: index i of group, child and childicon
     * together describe group i, so they must grow in step.
     */
    public class ExpandInfoAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater = LayoutInflater
                .from(IndexActivity.this);
        // 定义组列表
        public List<String> group; // 组名

        // 定义子列表
        public List<List<String>> child; // 子列表组
        public List<List<Bitmap>> childicon; // 子图标列表组

        private GroupHolder groupHolder;
        private ChildHolder childHolder;

        public ExpandInfoAdapter() {

            group = new ArrayList<String>();
            child = new ArrayList<List<String>>();
            childicon = new ArrayList<List<Bitmap>>();
        }

        /**
         * Positions are not checked; an index beyond the lists throws.
         */
        public Object getChild(int groupPosition, int childPosition) {

            return child.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {

            // Ids are plain positions and hasStableIds reports false, so the list does not rely on
            // ids staying put across data changes.
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {

            return child.get(groupPosition).size();
        }

        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {

            // Inflates and caches the row's views in a tag on first use, then reuses them for
            // recycled rows to avoid repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_loyout_childs, null);
                childHolder = new ChildHolder();
                childHolder.icon = (ImageView) convertView
                        .findViewById(R.id.my_child_icon);
                childHolder.title = (TextView) convertView
                        .findViewById(R.id.my_child_title);
                convertView.setTag(childHolder);
            }
            else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // Icon and title are read at the same indices from the parallel lists, so each child
            // list and its icon list must be equal in length.
            Bitmap childIcon = childicon.get(groupPosition).get(childPosition);
            childHolder.icon.setImageBitmap(childIcon);
            childHolder.title.setText(child.get(groupPosition).get(childPosition)
                    .toString());
            return convertView;
        }

        public Object getGroup(int groupPosition) {

            return group.get(groupPosition);
        }

        public int getGroupCount() {

            return group.size();
        }

        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_loyout_group, null);
                groupHolder = new GroupHolder();
                groupHolder.icon = (ImageView) convertView
                        .findViewById(R.id.my_group_icon);
                groupHolder.title = (TextView) convertView
                        .findViewById(R.id.my_group_title);
                convertView.setTag(groupHolder);
            }
            else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // Swaps the expander arrow drawable to match whether the group is expanded.
            groupHolder.icon.setBackgroundResource(isExpanded ? R.drawable.expander_open
                    : R.drawable.expander_close);
            groupHolder.title.setText(getGroup(groupPosition).toString());
            return convertView;
        }

        public void onGroupExpanded(int groupPosition) {

        }

        public void onGroupCollapsed(int groupPosition) {

        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

        public boolean hasStableIds() {

            return false;
        }

        // 添加一组及其子项和子图标
        public void addItemByValue(String groupvalue, List<String> childvalue,
                List<Bitmap> childIconValue) {

            // Adds to all three lists at once, keeping them parallel; the lists are stored by
            // reference rather than copied.
            this.group.add(groupvalue);
            this.child.add(childvalue);
            this.childicon.add(childIconValue);

        }

        // 定义添加组名的方法
        public void addGroup(String group) {

            this.group.add(group);

        }

        // 定义添加子节点的方法
        public void addGroupItem(String groupname, String childvalue) {

            int Num = 1;
            for (int i = 0; i < group.size(); i++) {
                if (group.get(i).equals(groupname)) {
                    Num = i;
                    break;
                }
            }
            child.get(Num).add(childvalue);
        }

        /**
         * Caches a group row's views so recycled rows skip the lookups.
         */
        public class GroupHolder {

            TextView title;
            ImageView icon;

        }

        /**
         * Caches a child row's views for the same reason.
         */
        public class ChildHolder {

            TextView title;
            ImageView icon;
        }

    }

    /**
     * Handles only the back key; any other key falls through to the false return.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: // 返回键
            // 关闭版本更新服务
            Intent VersionUpdateService = new Intent(
                    "com.rennonia.indexoa.VersionUpdateService");
            // Stops the version update service by its implicit intent action string.
            stopService(VersionUpdateService);

            IndexActivity.this.finish();
            // Goes beyond finishing the activity: it asks ActivityManager to restart this package,
            // then exits the VM.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
            System.exit(0);
            break;
        }
        // Returning false reports the key as unhandled.
        return false;
    }
}
