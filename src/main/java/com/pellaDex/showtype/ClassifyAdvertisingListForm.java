/*
 * Builds a screen of grouped record blocks: each group gets a header with its name and an optional
 * "more" link, and its records are laid out in a grid of columnCount cells per row. setForm fixes
 * the order of the work: the root layout and an optional state radio bar come first, then the
 * buffers, the list filter, the data load and the title, and the list container is attached last.
 * When loadWay holds a value other than offLine or checkUpdate, field definitions come from sqLite
 * and grouped records are downloaded. The download callback splits the records into classifyGroups
 * and hands each group to AsynchRankLoading, which renders its cells. Otherwise loading goes
 * through loadDataOA2_0, and LoadingScreenOk copies tempFieldsValue into valueBuffer and publishes
 * it under formName plus showType.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.ClassifyListFormBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.job.LoadingDataBean;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassifyAdvertisingListForm extends ParentForm {
    /**
     * When true, each item cell is sized from three quarters of the application width instead of
     * the full width.
     */
    protected boolean isAddLeftForm;
    /**
     * True only on the path that reads definitions from sqLite and downloads grouped records.
     */
    private boolean useLocalData;

    public ClassifyAdvertisingListForm() {
    }

    private AttributeBean attributeBean;
    /**
     * Replaced for every item built in LoadingTask, so it only describes the most recent cell.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * Receives one inflated block per classify group; it is attached to rootLayout at the end of
     * setForm, below the optional radio bar.
     */
    public LinearLayout myListView;
    public List<DisplayContentTitleBean> dispTitle = new ArrayList<>();

    @Override
    protected void setForm() {
        initRootLayout();
        initForm();
        getListFilter();
        loadListData();
        initTitle();
        rootLayout.addView(myListView);
    }

    private void loadListData() {
        // A null or empty loadWay, "offLine" and "checkUpdate" all take the loadDataOA2_0 branch;
        // any other non-empty value takes the local-definition and download branch.
        if (!TextUtils.isEmpty(loadWay)
                && !loadWay.equals("offLine")
                && !loadWay.equals("checkUpdate")) {
            useLocalData = true;
            dfBeanList = sqLite.getShowTypeData(formName, showType, "");
            getItemView();
            // This only starts the request; the group views are built later, in its callback.
            downloadGroupedRecords();
        } else {
            useLocalData = false;
            loadDataOA2_0("LoadListView");
        }
    }

    private int columnCount;
    LinearLayout rootLayout;
    private RadioGroup stateRadioGroup;

    /**
     * The state bar height of 50 is in raw pixels.
     */
    private void initRootLayout() {
        // The parsed attributes are used below only for the list background color.
        attributeBean = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName
                , "classifyadvertisinglistform", "matrix");

        RelativeLayout.LayoutParams lay1

                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(lay1);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        matrix.addView(rootLayout);

        // mMap must hold a showType entry, or toString throws; the match ignores case, so
        // "StateListForm" also gets the radio bar.
        if (TextUtils.equals(mMap.get("showType").toString().toLowerCase(), "statelistform")) {
            RelativeLayout.LayoutParams lay2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 50);
            stateRadioGroup = new RadioGroup(context);
            stateRadioGroup.setLayoutParams(lay2);
            stateRadioGroup.setBackgroundColor(context.getResources().getColor(R.color.grey));
            stateRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
            // A weight sum of zero makes the group total its children's weights, so each button,
            // with weight 1, gets an equal share of the width.
            stateRadioGroup.setWeightSum(0);
            stateRadioGroup.setGravity(Gravity.CENTER);
            rootLayout.addView(stateRadioGroup);
            // Tells LoadingScreenOk to fill this group with one button per state the first time it
            // runs.
            setRadioButton = true;
        }

        myListView = new LinearLayout(context);
        myListView.setOrientation(LinearLayout.VERTICAL);
        myListView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // White stays the default; a configured color replaces it, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (this.attributeBean != null && !TextUtils.isEmpty(attributeBean.getBackGround())) {
            int color = Color.parseColor(attributeBean.getBackGround());
            myListView.setBackgroundColor(color);
        }
        LinearLayout.LayoutParams params2;
        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        myListView.setLayoutParams(params2);
    }

    public void initForm() {
        // The inherited value is a string; a non-numeric one makes parseInt throw
        // NumberFormatException, and an empty one gives three columns.
        if (!TextUtils.isEmpty(super.columnCount)) {
            columnCount = Integer.parseInt(super.columnCount);
        } else {
            columnCount = 3;
        }

        // Fresh collections on each call, shared by the loading tasks, the click handlers and
        // LoadingScreenOk.
        layoutValueMap = new HashMap<>();
        dfBeanListToShow = new ArrayList<>();
        valueBuffer = new ArrayList<>();
        tempFieldsValue = new ArrayList<>();
        pendingValues = new ArrayList<>();
        childrenList = new ArrayList<>();
        dataset = new HashMap();
        stateList = new ArrayList();
        parents = new ArrayList();

        myListView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(isHasTopOrBottomEvent) && TextUtils.equals(isHasTopOrBottomEvent, "1")) {
        }
    }

    @Override
    public void LoadingScreenOk(boolean isReset) {
        if (isReset) {
            valueBuffer.clear();
        }

        // Buttons are built only once, from stateList; the flag is cleared afterwards so later
        // calls add no duplicate buttons.
        if (setRadioButton) {
            for (int i = 0; i < stateList.size(); i++) {
                RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT, 1);
                final RadioButton radioButton = new RadioButton(context);
                radioButton.setLayoutParams(lp1);
                String stateName = MyApp.getdataReplacer(context, formName + "_state", stateList.get(i), 1);
                radioButton.setText(stateName);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTextColor(Color.BLACK);
                radioButton.setBackground(context.getResources().getDrawable(R.drawable.radio_button));
                radioButton.setButtonDrawable(android.R.color.transparent);
                stateRadioGroup.addView(radioButton);
                final int position = i;
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a state stores it as filterState and marks a load as running,
                        // which blocks the scroll listener from starting another one.
                        filterState = stateList.get(position);
                        SmallLoading.setVisibility(View.VISIBLE);
                        LoadingListView = true;
                        Log.i("filterState", filterState);
                    }
                });
                // The first button is checked and clicked, so the first state becomes the starting
                // filter.
                if (i == 0) {
                    radioButton.setChecked(true);
                    radioButton.callOnClick();
                }
            }
            setRadioButton = false;
        }

        // valueBuffer is rebuilt as a copy of tempFieldsValue whatever isReset was; with formName
        // "orders" and showType "StateListForm" it is stored under "ordersStateListForm".
        valueBuffer.clear();
        Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + tempFieldsValue.size());
        Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + valueBuffer.size());
        for (int i = 0; i < tempFieldsValue.size(); i++) {
            valueBuffer.add(tempFieldsValue.get(i));
        }
        String key = formName + showType;
        MyApplication.fieldsValueForDisplayMap.put(key, valueBuffer);
        Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + valueBuffer.size());
        checkBottomButton();
        // Clearing the flag lets the scroll listener trigger the next load again.
        LoadingListView = false;
    }

    @Override
    public void popupMenu_Refresh() {
        super.popupMenu_Refresh();
    }

    /**
     * Renders one field definition into a cell for the current record sdv, which the caller must
     * assign first.
     */
    protected void addItem(RelativeLayout itemLayout, DefineFields item, int fieldIndex) {
        String fieldName = item.getName();
        // The literal name is compared here, not the groupFieldID member; the remembered
        // definition supplies the target and transfer params for the "more" link.
        if (fieldName.equals("groupFieldID")) {
            groupFieldDefine = item;
        }

        // These globals are set for the length of addOneView and isSetNow is reset afterwards, so
        // the rendered view can read the current value.
        MyApplication.valueInThisView = sdv.GetFieldValue(fieldName);
        MyApplication.isSetNow = true;

        //屏蔽字段判断,如果这个字段当前状态不用显示的话,则不显示字段
        String fieldState = item.getShowState();
        List<String> sList = new ArrayList<>();
        if (!TextUtils.isEmpty(fieldState)) {
            sList.addAll(Arrays.asList(fieldState.split(",")));
        }
        // A field is shown when it has no showState, when the record has no state, or when the
        // state is in the list; with showState "1,3", state "3" is shown and state "2" is skipped.
        if (TextUtils.isEmpty(fieldState) || TextUtils.isEmpty(sdv.GetFieldValue("state")) || sList.contains(sdv.GetFieldValue("state"))) {
            // Forces every rendered field in this list to be read-only.
            mMap.put("editable", "0");
            View v = addOneView(item, itemLayout);
            if (v != null) {
                // Ids follow field order starting at 1; the map entry uses one fixed key, so only
                // the latest index is kept.
                v.setId(fieldIndex + 1);
                MyApplication.idAndView.put("viewKey", fieldIndex);
            }
        }
        MyApplication.isSetNow = false;
    }

    private void downloadGroupedRecords() {

        mDownloadFromServerThird
                = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> backValue, String name) {
                // Only responses tagged with this form's name are used; the request below passes
                // formName as its last argument.
                if (name.equals(formName)) {
                    tempFieldsValue = setReplacerValue((ArrayList<SaveDatafieldsValue>) backValue);
                    // Groups must exist before setClassifyView, which iterates classifyGroups.
                    divideIntoClassifyGroups();
                    String key = formName + showType;
                    MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) tempFieldsValue);
                    setClassifyView();
                }
            }
        });

        // tpOther is read as comma-separated key=value pairs;
        // "a=1,groupField=type,groupFieldID=typeId" yields groupField "type" and groupFieldID
        // "typeId", since "groupFieldID=" does not contain "groupField=".
        String[] split = tpOther.split(",");
        groupField = "groupField";
        for (String item : split) {
            if (item.contains("groupField=")) {
                groupField = item.substring(item.indexOf("=") + 1);
                break;
            }
        }
        // Without a matching entry, each name keeps its literal default.
        groupFieldID = "groupFieldID";
        for (String item : split) {
            if (item.contains("groupFieldID=")) {
                groupFieldID = item.substring(item.indexOf("=") + 1);
                break;
            }
        }
        mDownloadFromServerThird.downloadStart(
                formName, tpCondition,
                tpOther, "", "", "", formName
                , Const.INPROGRESS);

    }


    /**
     * Created once and reused, so its running count and pending queue carry over between calls.
     */
    private AsynchRankLoading rankLoader;
    private LoadingDataBean loadingBean;
    /**
     * Stays null until addItem has rendered a field named groupFieldID; until then the "more" link
     * does nothing.
     */
    private DefineFields groupFieldDefine;

    /**
     * Appends a block for every group without clearing myListView, so each call adds to what is
     * already shown.
     */
    public void setClassifyView() {
        if (rankLoader == null)
            rankLoader = new AsynchRankLoading();
        for (int i = 0; i < classifyGroups.size(); i++) {

            View child = View.inflate(context, R.layout.classifylistform_item, null);

            TextView classfyName = (TextView) child.findViewById(R.id.classfyName);
            TextView tvMore = (TextView) child.findViewById(R.id.tv_more);
            LinearLayout ll_itemView = (LinearLayout) child.findViewById(R.id.ll_itemView);
            classfyName.setTextSize(SetAttributeUtils.sizeTransform(MyApp.screenWidth, MyApp.screenHeight, 14, MyApp.densityDPI));
            tvMore.setTextSize(SetAttributeUtils.sizeTransform(MyApp.screenWidth, MyApp.screenHeight, 12, MyApp.densityDPI));
            // The "more" link shows only when isShowAll is exactly "1".
            if (!TextUtils.isEmpty(isShowAll) && isShowAll.equals("1")) {
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvMore.setVisibility(View.GONE);
            }
            final ClassifyListFormBean classifyBean = classifyGroups.get(i);
            classfyName.setText(classifyBean.getClassifyName());
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupFieldDefine == null) {
                        return;
                    }
                    TargetManager targetManager = new TargetManager();
                    Map<String, String> transParams = new HashMap<>();
                    // The group's id is appended to the definition's transfer params, so "typeId="
                    // and id "5" become "typeId=5".
                    transParams.put("transferParams", groupFieldDefine.getTransferParams() + classifyBean.getClassifyID());
                    targetManager.judge(ClassifyAdvertisingListForm.this.context, groupFieldDefine.getTarget(), transParams, null);
                }
            });
            // A new bean per group; the field holds only the last one after the loop.
            loadingBean = new LoadingDataBean();
            loadingBean.setId(classifyBean.getClassifyID());
            loadingBean.setTempFieldsValue(classifyBean.getTempFieldsValue());
            loadingBean.setView(ll_itemView);
            loadingBean.setColumns(columnCount);
            loadingBean.setRowCount(rowCount);
            // Cells are rendered into ll_itemView before the block itself is attached to
            // myListView.
            rankLoader.submit(loadingBean, context);
            myListView.addView(child);
        }
    }

    //按分类依次加载条目视图，超出上限的任务排队等待
    class AsynchRankLoading {
        public int runningCount = 0;//正在执行的线程个数
        public int maxThreads = 10;//最多维持十个线程
        /**
         * Keyed by group id, so a second waiting bean with the same id replaces the first;
         * ConcurrentHashMap iteration order is not submission order.
         */
        public Map<String, LoadingDataBean> pendingBeans = new ConcurrentHashMap<>();
        public Context context;

        public void submit(LoadingDataBean pendingBean, Context _context) {
            // Below the limit the task's run method is called directly rather than on a new
            // thread, so the group's rows are built before submit returns, and run lowers
            // runningCount again when it ends.
            this.context = _context;
            //当前执行的线程数未满，则启动线程开始执行
            if (runningCount < maxThreads) {
                runningCount++;
                new LoadingTask(pendingBean).run();
            } else {//如果当前线程已经装满，则等待有空闲时再执行
                Log.d("myThread", "线程已满，请等待");
                // At the limit the bean waits here until a handler message runs runNext.
                pendingBeans.put(pendingBean.getId(), pendingBean);
            }

        }

        //尝试执行下一个任务
        public void runNext() {
            // Takes one waiting bean, if there is any, and runs it inline just as submit does.
            if (pendingBeans != null && pendingBeans.size() > 0) {
                runningCount++;//执行新任务前先将运行数量加一
                LoadingDataBean nextPendingBean = pollPending();
                new LoadingTask(nextPendingBean).run();
            } else {
                Log.d("myThread", "所有线程执行完毕");
            }
        }

        //从缓存队列取出一个任务来执行
        public LoadingDataBean pollPending() {
            // Returns the first non-null bean met while iterating and removes it by id; an empty
            // map gives null.
            LoadingDataBean bean = null;
            for (Map.Entry<String, LoadingDataBean> entry : pendingBeans.entrySet()) {
                bean = entry.getValue();
                if (bean != null) {
                    pendingBeans.remove(bean.getId());
                    break;
                }
            }
            return bean;
        }

        /**
         * Created without a Looper, so it posts to the looper of the thread that built the loader;
         * the next task starts on a later message rather than by recursion.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    runNext();
                }
            }
        };

        public class LoadingTask implements Runnable {
            private LoadingDataBean bean;

            public LoadingTask(LoadingDataBean backValue) {
                this.bean = backValue;
            }

            /**
             * The row currently receiving cells; addRow replaces it.
             */
            private LinearLayout rowLayout;

            /**
             * Appends a new horizontal row to the group's container and makes it the current row.
             */
            private void addRow() {
                rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowLayout.setLayoutParams(rowParams);
                bean.getView().addView(rowLayout);
            }

            @Override
            public void run() {
                // The first row exists before the loop, so the first cell always has a row to go
                // into.
                addRow();

                Log.d("myThread", "线程" + runningCount + "开启,最大线程数：" + maxThreads);
                Log.i("threadTime", "-start-" + bean.getId() + "--" + System.currentTimeMillis());
                try {
                    for (int i = 0; i < bean.getTempFieldsValue().size(); i++) {
                        int count = rowLayout.getChildCount();
                        // With 3 columns, items 0 to 2 fill the first row, and item 3 opens a
                        // second one.
                        if (bean.getColumns() == count) {
                            addRow();
                        }
                        // The row limit is checked after a row is opened; with rowCount "2" and 3
                        // columns, item 6 opens a third, empty row and the loop stops, so 6 items
                        // are shown.
                        if (!TextUtils.isEmpty(bean.getRowCount()) &&
                                bean.getView().getChildCount() > Integer.parseInt(bean.getRowCount())) {
                            break;
                        }
                        MyApplication.positionInAdapter = i;
                        final RelativeLayout itemLayout = new RelativeLayout(context);
                        // Integer arithmetic: at a width of 1080 with 3 columns, a cell is
                        // 1080*3/4/3 = 270 with the left form and 1080/3 = 360 without it.
                        if (isAddLeftForm) {
                            itemLayoutParams = new RelativeLayout.LayoutParams(
                                    MyApp.getApplicationSize(context)[0] * 3 / 4
                                    / columnCount, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            itemLayoutParams = new RelativeLayout.LayoutParams(
                                    MyApp.getApplicationSize(context)[0]
                                            / columnCount, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        itemLayout.setLayoutParams(itemLayoutParams);

                        // addItem reads the record from sdv, so it must be set before the field
                        // loop.
                        sdv = bean.getTempFieldsValue().get(i);
                        List<DefineFields> showList;
                        // useLocalData is set in loadListData and picks which field list
                        // describes an item.
                        if (useLocalData) {
                            showList = dfBeanListToShow;
                        } else {
                            showList = dfBeanListForListView;
                        }
                        for (int j = 0; j < showList.size(); j++) {
                            DefineFields item = showList.get(j);
                            addItem(itemLayout, item, j);
                        }
                        MyApplication.nowBottomPosition = 0;
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The record is looked up by its layout when the cell is clicked,
                                // so the map entry made below is in place by then.
                                SaveDatafieldsValue item = layoutValueMap.get(itemLayout);
                                clickItem(item, formName);
                            }
                        });
                        layoutValueMap.put(itemLayout, bean.getTempFieldsValue().get(i));
                        rowLayout.addView(itemLayout);
                    }

                    Log.i("threadTime", "-end-" + bean.getId() + "--" + System.currentTimeMillis());
                    Log.d("myThread", "执行完毕，检查列队");
                    // Lowering the count before posting lets runNext take the freed slot.
                    runningCount--;//执行完毕后，运行中线程数减一
                    handler.sendEmptyMessage(1);//尝试执行下一个任务
                } catch (Exception e) {
                    Log.d("myThread", "异常：" + e.getMessage());
                    runningCount--;
                    handler.sendEmptyMessage(1);
                }
            }
        }

    }

    // 滚动条的滚动方向，向上还是向下
    public class OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        /**
         * 当滚动状态改变时执行该函数
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                //停止滑动时
                case OnScrollListener.SCROLL_STATE_IDLE: {
                    Log.i("onScrollStateChanged", "view.getLastVisiblePosition():"
                            + view.getLastVisiblePosition());
                    Log.i("onScrollStateChanged", "view.getCount()-1:" + (view.getCount() - 1));
                    Log.i("onScrollStateChanged", "LoadingListView:" + LoadingListView);
                    Log.i("onScrollStateChanged", "view.getCount():" + view.getCount());
                    Log.i("onScrollStateChanged", "OnePageMaxDataNum - 1:" + (OnePageMaxDataNum - 1));


                    // 判断滚动到最后一个可见条目的所有引位置等于listview的最大条数，就是到最底部了
                    if (view.getLastVisiblePosition() == (view.getCount() - 1) && LoadingListView == false
                            && view.getCount() > OnePageMaxDataNum - 1) {
                        SmallLoading.setVisibility(View.VISIBLE);
                        LoadingListView = true;
                        // Leaving here skips the refresh check below while a load is starting.
                        break;
                    }
                    // Refreshes only at the top, with no load running, when listViewReachTopEdge
                    // is set and upCoordinateY is greater than downCoordinateY.
                    if (view.getFirstVisiblePosition() == 0 && LoadingListView == false && listViewReachTopEdge && upCoordinateY > downCoordinateY) {
                        popupMenu_Refresh();
                    }
                }
                break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    //滚动时
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    //手指拖着listView滚动
                    break;
            }
        }

    }


}
