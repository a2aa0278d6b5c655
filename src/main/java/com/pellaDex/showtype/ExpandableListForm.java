/*
 * Shows form records in an expandable list whose groups are taken from a grouping field, with an
 * optional row of state filter buttons above it. setForm builds the views, resets the buffers,
 * loads the field definitions and adds the list last. Definitions come from the server, or from
 * SQLite followed by a grouped record download. ExpandableAdapter reads the shared dataset map
 * through parentList. LoadingScreenOk copies tempFieldsValue into valueBuffer, publishes it in
 * MyApplication under formName + showType and refreshes the adapter. Without an attribute id, the
 * list height comes once from an "actionReoganizeSize" broadcast.
 */
package com.pellaDex.showtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ExpandableListForm extends ParentForm {

    private ExpandableAdapter listAdapter = null;
    public ExpandableListView myListView;
    private RadioGroup stateGroup;
    private SizeReceiver sizeReceiver;
    /**
     * sizeRegistered stops the receiver from being registered or unregistered twice. sizeReceived
     * becomes true after the first height arrives, and after that no attach registers the receiver
     * again.
     */
    private boolean sizeRegistered, sizeReceived;
    public List<DisplayContentTitleBean> dispTitle = new ArrayList<DisplayContentTitleBean>();

    /**
     * Vertical holder added to matrix. It holds the optional state RadioGroup and then myListView.
     */
    LinearLayout container;
    /**
     * The record that getChildView is drawing at the moment, reassigned for every child row.
     */
    private SaveDatafieldsValue currentValue;
    @Override
    protected void setForm() {
        // initViews must run first because initForm uses myListView. The list is added to the
        // container last, so the radio row stays above it.
        initViews();
        initForm();
        getListFilter();
        loadListData();
        initTitle();
        container.addView(myListView);
    }

    /**
     * Chooses which definition list getChildView walks: dfBeanListToShow for local loads,
     * dfBeanListForListView for server loads.
     */
    private boolean fromLocal;

    private void loadListData() {// 加载表单定义文件
        // An empty loadWay, "offLine" or "checkUpdate" loads from the server. Any other value
        // reads the definitions from SQLite and then downloads the grouped records.
        if (TextUtils.isEmpty(loadWay) || loadWay.equals("offLine") || loadWay.equals("checkUpdate")) {
            fromLocal = false;
            loadDataOA2_0("LoadListView"); // 初始化界面时从服务器加载数据
        } else {  // 优先从本地加载数据
            fromLocal = true;
            dfBeanList = sqLite.getShowTypeData(formName, showType, "");
            getItemView();
            downloadGroupedRecords();
        }


    }

    private void initViews(){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        container=new LinearLayout(context);
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.VERTICAL);
        matrix.addView(container);

        // The type is read from mMap and lowercased, so "StateListForm" also matches
        // "statelistform".
        String showType = ((String) mMap.get("showType")).toLowerCase();

        if (TextUtils.equals(showType, "statelistform")) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 50);
            stateGroup = new RadioGroup(context);
            stateGroup.setLayoutParams(params);
            stateGroup.setBackgroundColor(context.getResources().getColor(R.color.grey));
            stateGroup.setOrientation(RadioGroup.HORIZONTAL);
            stateGroup.setWeightSum(0);
            stateGroup.setGravity(Gravity.CENTER);
            container.addView(stateGroup);
            // Tells LoadingScreenOk to build the state buttons once, after stateList has been
            // filled.
            setRadioButton=true;
        }

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        myListView = new ExpandableListView(context);
        myListView.setLayoutParams(lp2);
        myListView.setBackgroundColor(Color.LTGRAY);
        // Without an attribute id, the list height waits for the size broadcast. With one, the
        // parsed attribute bean styles the list directly.
        if (TextUtils.isEmpty(attributeid)) {
            initSizeReceiver();
        } else { // 加载属性id
            AttributeBean attributeBean = AnalyzeAttributeUtils
                    .analyzeAttributeId(attributeid, context);
            SetAttributeUtils.getInstance(context).setAttribute(myListView,
                    null, attributeBean);
        }

    }

    // 注册接收列表高度的广播
    private void initSizeReceiver(){
        sizeReceiver = new SizeReceiver();
        registerSizeReceiver();
        myListView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                registerSizeReceiver();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (sizeRegistered) {
                    context.unregisterReceiver(sizeReceiver);
                    sizeRegistered = false;
                }
            }
        });

    }

    private void registerSizeReceiver() {
        // Both flags keep this a no-op once registered or once a height has been applied.
        if (sizeRegistered || sizeReceived) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("actionReoganizeSize");
        context.registerReceiver(sizeReceiver, filter);
        sizeRegistered = true;
    }
    //接受广播
    class SizeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("actionReoganizeSize")) {
                // The height comes from the "keyData" int extra and falls back to 0 when the extra
                // is missing.
                int size = intent.getIntExtra("keyData", 0);
                Log.i("模板高度", "设置高度:" + intent.getIntExtra("keyData", 0));
                ViewGroup.LayoutParams params = myListView.getLayoutParams();
                params.height = size;
                myListView.setLayoutParams(params);
                // After one height is applied the receiver is removed and sizeReceived blocks
                // re-registration, so only the first broadcast resizes the list.
                context.unregisterReceiver(sizeReceiver);
                sizeRegistered = false;
                sizeReceived = true;
            }

        }
        }

    /**
     * Replaces every buffer, the grouping map and the adapter with new empty ones, so anything
     * from an earlier setup is dropped.
     */
    public void initForm() {
        dfBeanListToShow = new ArrayList<DefineFields>();
        valueBuffer = new ArrayList<SaveDatafieldsValue>();

        tempFieldsValue = new ArrayList<SaveDatafieldsValue>();
        pendingValues = new ArrayList<SaveDatafieldsValue>();

        childrenList = new ArrayList<SaveDatafieldsValue>();
        dataset = new HashMap<String, ArrayList<SaveDatafieldsValue>>();
        stateList = new ArrayList<String>();
        parents = new ArrayList<String>();

        listAdapter = new ExpandableAdapter(context);
        myListView.setVisibility(View.VISIBLE);
        myListView.setAdapter(listAdapter);

        if (!TextUtils.isEmpty(isHasTopOrBottomEvent) && TextUtils.equals(isHasTopOrBottomEvent, "1")) {
        }
        myListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A child is found by the group name at parentList[groupPosition] and then its
                // index inside that group. Returning true consumes the click.
                SaveDatafieldsValue fields = dataset.get(parentList[groupPosition]).get(childPosition);
                clickItem(fields, formName);
                return true;
            }
        });
    }

    @Override
    public void LoadingScreenOk(boolean isFirstPage) { // 数据加载完成，并且表单定义文件解析完毕
        // A first-page load scrolls back to the top and empties valueBuffer before the new records
        // are copied in.
        if (isFirstPage) { // 按条件查询是从第一页查的
            myListView.setSelection(0);
            listAdapter.count=0;
            valueBuffer.clear();
        }

        // One equal-weight button is built for each entry in stateList, and each label is resolved
        // through getdataReplacer with the key formName + "_state".
        if(setRadioButton) {
            for (int i=0; i<stateList.size();i++) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT , RadioGroup.LayoutParams.MATCH_PARENT , 1 );
                RadioButton button = new RadioButton(context);
                button.setLayoutParams(params);
                button.setText(MyApp.getdataReplacer(context, formName+"_state", stateList.get(i), 1));
                button.setGravity(Gravity.CENTER);
                button.setTextColor(Color.BLACK);
                button.setBackground(context.getResources().getDrawable(R.drawable.radio_button));
                button.setButtonDrawable(android.R.color.transparent);
                stateGroup.addView(button);
                final int index=i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click only sets filterState, shows SmallLoading and marks the list as
                        // loading; the actual reload is not started in this handler.
                        filterState = stateList.get(index);
                        SmallLoading.setVisibility(View.VISIBLE);
                        LoadingListView = true;
                        Log.i("filterState",filterState);

                    }
                });
                // Checking and clicking the first button makes filterState start as stateList[0].
                if (i==0) {
                    button.setChecked(true);//默认第一个按钮为选中状态
                    button.callOnClick();//默认点击第一个按钮
                }
            }
            // Cleared so that later loads do not add a second set of buttons.
            setRadioButton=false;
        }

        // valueBuffer is rebuilt from tempFieldsValue on every load. The same list is published under
        // formName + showType.
        valueBuffer.clear();
        Log.i("valuesAmount",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+tempFieldsValue.size());
        Log.i("valuesAmount",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+valueBuffer.size());
        for (int i = 0; i < tempFieldsValue.size(); i++) {
                valueBuffer.add(tempFieldsValue.get(i));
        }
        // This is the same key that downloadGroupedRecords uses, so both load paths write into one
        // entry of fieldsValueForDisplayMap.
        String key = formName + showType;
        MyApplication.fieldsValueForDisplayMap.put(key, valueBuffer);
        listAdapter.count = tempFieldsValue.size();
        listAdapter.notifyDataSetChanged();
        Log.i("valuesAmount",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+valueBuffer.size());
        checkBottomButton();
        // Clearing the flag lets the scroll listener ask for the next page again.
        LoadingListView = false;
    }

    @Override
    public void popupMenu_Refresh() {
        super.popupMenu_Refresh();
    }

    /**
     * Returns true only when item 0 is first and its view sits exactly at the top. Any exception,
     * such as having no child laid out, gives false.
     */
    protected boolean isListViewReachTopEdge() {
        boolean result = false;
        try {
            if (myListView.getFirstVisiblePosition() == 0) {
                final View topChildView = myListView.getChildAt(0);
                result = (topChildView.getTop() == 0);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Responses whose tpName differs from formName are ignored. A matching response replaces
     * tempFieldsValue with its replaced values, groups it with divideIntoGroups, publishes it and
     * refreshes the adapter.
     */
    private void downloadGroupedRecords(){
        mDownloadFromServerThird=new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> desFieldsValue, String tpName) {
                if (tpName.equals(formName)){
                    tempFieldsValue = setReplacerValue((ArrayList<SaveDatafieldsValue>) desFieldsValue);
                    divideIntoGroups();
                    String key = formName + showType;
                    MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) tempFieldsValue);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        // groupField is the text after the first '=' in the first comma-separated tpOther entry
        // that contains "groupField". For example, "a=1,groupField=dept" gives "dept".
        String[] tpOthers = tpOther.split(",");
        for (String other : tpOthers){
            if (other.contains("groupField")){
                groupField =  other.split("=")[1];
                break;
            }
        }

        mDownloadFromServerThird.downloadStart(tpFormName, tpCondition, tpFormName);
    }

    /**
     * The group count is the size of dataset, while each group is looked up through
     * parentList[groupPosition]. So parentList must list exactly the keys of dataset, and in
     * display order.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter{
        public int count = 0;
        LayoutInflater inflater;
        Context context;

        public ExpandableAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dataset.get(parentList[groupPosition]).get(childPosition);
        }

        @Override
        public int getGroupCount() {
            return dataset.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return dataset.get(parentList[groupPosition]).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dataset.get(parentList[groupPosition]);
        }

        /**
         * Ids are just positions, which is why hasStableIds returns false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused.
            convertView = inflater.inflate(R.layout.adapter_listview_group, null);

            final RelativeLayout groupLayout = (RelativeLayout) convertView.findViewById(R.id.item_listview_rl);
            // The row starts at zero height and is resized about 10 ms later to one fifteenth of
            // getApplicationSize()[1]. For a value of 1920 that gives 128 px.
            groupLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 0));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, MyApp.getApplicationSize(context)[1] / 15);
                    groupLayout.setLayoutParams(lp);
                }
            }, 10);
            groupLayout.setBackgroundColor(context.getResources().getColor(R.color.group));

            TextView fieldTv = (TextView) convertView.findViewById(R.id.group_field_tv);
            fieldTv.setTextSize(15);
            fieldTv.setText(parentList[groupPosition]);
            ImageView groupIv = (ImageView) convertView.findViewById(R.id.group_iv);
            // The expander icon follows the group's state: open when it is expanded, closed when
            // it is collapsed.
            if (isExpanded) {
                groupIv.setBackgroundResource(R.drawable.expander_open);
            } else {
                groupIv.setBackgroundResource(R.drawable.expander_close);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            convertView = inflater.inflate(R.layout.adapter_listview, null);
            // The child index and each field value are placed in MyApplication statics before
            // addOneView, which can read them.
            MyApplication.positionInAdapter = childPosition;
            RelativeLayout rl = (RelativeLayout) convertView
                    .findViewById(R.id.item_listview_rl);

            //--------------------遍历数据-------------------------
            ArrayList<SaveDatafieldsValue> children = dataset.get(parentList[groupPosition]);
            currentValue = children.get(childPosition);

            String fieldName = "";

            for (DefineFields df2 : (fromLocal ? dfBeanListToShow : dfBeanListForListView)) {
                fieldName = df2.getName();
                MyApplication.valueInThisView = currentValue
                        .GetFieldValue(fieldName);
                MyApplication.isSetNow = true;

                String showStates = df2.getShowState();
                ArrayList<String> showState = new ArrayList<String>();

                // showState is a comma list of states in which the field appears.
                if (!TextUtils.isEmpty(showStates)) {
                    showState.addAll(Arrays.asList(showStates.split(",")));
                }

                // A field is drawn when it has no showState, when the record has no state, or when
                // the record's state is in the list. With showState "1,3" and state "2", the field
                // is left out.
                if (TextUtils.isEmpty(showStates)
                        || TextUtils.isEmpty(currentValue.GetFieldValue("state"))
                        || showState.contains(currentValue
                        .GetFieldValue("state"))) {

                    if (!TextUtils.isEmpty(df2.getType())
                            && df2.getType().toLowerCase().equals("button")) {
                        // Button fields are drawn as text. This changes the shared DefineFields
                        // object itself, so the field stays "Text" for later rows.
                        df2.setType("Text");
                    }
                    // Setting "editable" to "0" makes each field added to a list row read-only.
                    mMap.put("editable", "0");
                    addOneView(df2, rl);
                }
                MyApplication.isSetNow = false;
            }
            MyApplication.nowBottomPosition = 0;  // 要清零
            return rl;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * ListView的OnScrollListener实现滚动监听
     *
     */
    public class OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // 表示看到最后一项
            if (dispTitle.size() - 1 == myListView.getLastVisiblePosition()) {
            }

        }

        /**
         * Scroll actions are taken only when scrolling stops. For example, with OnePageMaxDataNum
         * 20 and 20 rows, reaching the last row while nothing is loading passes 20 > 19 and starts
         * the loading state.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 闲置状态，未滚动
                    Log.i("onScrollStateChanged","view.getLastVisiblePosition():"+view.getLastVisiblePosition());
                    Log.i("onScrollStateChanged","view.getCount()-1:"+(view.getCount()-1));
                    Log.i("onScrollStateChanged","LoadingListView:"+LoadingListView);
                    Log.i("onScrollStateChanged","view.getCount():"+view.getCount());
                    Log.i("onScrollStateChanged","OnePageMaxDataNum - 1:"+(OnePageMaxDataNum - 1));
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && !LoadingListView
                            && view.getCount() > OnePageMaxDataNum - 1) {
                        SmallLoading.setVisibility(View.VISIBLE);
                        LoadingListView = true;
                    } else if (view.getFirstVisiblePosition() == 0
                            && !LoadingListView
                            && listViewReachTopEdge
                            && upCoordinateY > downCoordinateY) {
                        popupMenu_Refresh();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;

            }

        }

    }

    /**
     * The row count comes from the public Count field. The constructor ignores its dispTitle
     * argument, and getView reads the form's dispTitle field.
     */
    public class MyAdapter extends BaseAdapter {

        // 上下文
        Context context;
        // 用来导入布局
        private LayoutInflater inflater;
        public int Count = 0;

        public MyAdapter(Context context, List<DisplayContentTitleBean> dispTitle) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public int getCount() {
            return Count;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row inflates the layout and stores its views in a ViewHolder tag. A reused row
            // gets them back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.displaycontentbean_adpate,
                        null);
                holder = new ViewHolder();
                /** 得到各个控件的对象 */
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.item_title);
                holder.titleView.setTextSize(18);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.item_time);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            DisplayContentTitleBean bean = dispTitle.get(position);
            String str = split(bean.getTitle());
            // The title is looked up in SQLite by the key from split. An empty result keeps the
            // raw title, and any other result replaces it.
            String selectBoxForid = new SQLite(context).selectBoxForid(str);
            Log.e("tag", "mBean.getTitle()==" + bean.getTitle());
            if ("".equals(selectBoxForid)) {
                holder.titleView.setText(bean.getTitle());
            } else {
                holder.titleView.setText(selectBoxForid);

            }

            holder.timeView.setText("" + ((bean.isIsRead()) ? "已读 " : "未读 "));
            return convertView;
        }

        // 存放控件
        private class ViewHolder {

            public TextView titleView;

            public TextView timeView;

        }

        /**
         * ,拆分字符串
         */
        public String split(String keyDate2) {
            StringBuilder builder = new StringBuilder();

            String[] split = keyDate2.split(",");

            for (int i = 0; i < split.length; i++) {
                for (int j = 0; j < 50; j++) {
                    if (split[i].equals(j + "")) {
                        return builder.append(j + ",").toString();

                    }
                }

            }

            return builder.toString();

        }

    }

}
