/*
 * Lets the user pick one record from a list and hands its title text back to the calling screen,
 * using result code SELECT_WINDOW_COMEBACK and the extra "SelectWindowText". There are two modes.
 * In local mode (showType "searchform_local"), InitForm builds a list that is filled from the
 * inherited mDispTitle through LoadingScreenOk and paged with the inherited GetData task. In
 * quick-search mode, InitIsSearchForm opens DisplaySearchCondition; its result drives
 * SubmitSearchConditions, then GetAllCount reads the total from the response, and FetchDataTask
 * parses the records off the UI thread and appends them to fieldsValue. A footer view, revealed by
 * scrolling to the end and tapped to load, requests the next page, while currentPage tracks the
 * 1-based start row of the next request.
 */
package com.cymevo.yd;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.FormDefineBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.BasicDataServices;
import com.rennonia.base.service.SubmitSearchData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择一条数据后返回其文本
 */
public class DisplayFromSelectWindows extends DisplayMainFormActivity {
    /**
     * Passed to setResult on both selection paths in place of RESULT_OK, so callers must compare
     * against this value.
     */
    public static final int SELECT_WINDOW_COMEBACK = 10009;
    /**
     * Set true only by InitForm; it decides whether the adapter reads DispTitle or fieldsValue and
     * whether a footer tap runs GetData or SubmitSearchConditions.
     */
    private boolean localSearchMode = false;
    /**
     * Gates the footer on scroll idle; reset to true on every submit, then cleared by an empty
     * response or set from FetchDataTask's page count.
     */
    private boolean hasMoreData = true;
    /**
     * Filled by splitting the list-field definition on commas; while it stays null, buildListTitle
     * gives every row the title "null".
     */
    private String[] listFields = null;//列表标题要显示的字段
    /**
     * Search conditions exchanged with DisplaySearchCondition; SubmitSearchConditions also keeps
     * exactly one "&page=" entry in it.
     */
    private ArrayList<String> searchData = new ArrayList<String>(); //用于快速查询的数据
    public List<DisplayContentTitleBean> DispTitle = new ArrayList<DisplayContentTitleBean>();//文章标题
    private View footerView;
    private TextView tipTextView;
    private List<DefineFields> defineFields;
    private SearchFormListAdapter adapter;
    /**
     * Replaced in onCreate by OnePageMaxDataNum before any request is made.
     */
    private int pageSize = 20;//默认每页大小为20
    /**
     * With pageSize 20 the first request asks for "&page=1,20"; after a successful response this
     * becomes 21, so the next request asks for "&page=21,40".
     */
    private int currentPage = 1;//当前查询的起始条数
    /**
     * Total taken from the <pagecount> part of the response; reset to 0 on each new search.
     */
    public int AllCount = 0;//一共查询到的数量
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.putString("SubMitOK", "");
        MyApp.DeleteActivity.add(this);
        context = this;
        // Page size comes from the inherited OnePageMaxDataNum, so the default of 20 only applies
        // if that value is 20.
        pageSize = OnePageMaxDataNum;
        //显示搜索界面
        if (showType.equals("searchform_local")) {
            InitForm();
        }
    }

    /**
     * list界面，用于显示查询到的结果
     */
    public void InitForm() {
        // Must be true before any footer tap so that paging goes through GetData rather than a
        // server search.
        localSearchMode = true;
        mButtomToolBar.setVisibility(View.GONE);
        // initViews inflates footerView, so it has to run before addFooterView; the footer is also
        // added before setAdapter, which older Android list views require.
        initViews();
        myListView.addFooterView(footerView);
        //滚动监听
        myListView.setOnScrollListener(new OnScrollListener());

        //item点击监听器
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Rows beyond DispTitle, such as the footer, are ignored so that get cannot go out
                // of range.
                if (position < DispTitle.size()) {
                    DisplayContentTitleBean dlb = DispTitle.get(position);
                    showNotification = false;//返回的时候就不用点提示了
                    Intent data = new Intent();
                    data.putExtra("SelectWindowText", dlb.getTitle());
                    // Returns the chosen title and closes this screen; nothing else is put in the
                    // result.
                    setResult(SELECT_WINDOW_COMEBACK, data);
                    finish();
                }
            }
        });
        myListView.setVisibility(View.VISIBLE);
        //适配器设计
        adapter = new SearchFormListAdapter(DisplayFromSelectWindows.this);
        myListView.setAdapter(adapter);
    }

    /**
     * Overridden with an empty body, so the base implementation does not run for this screen.
     */
    @Override
    public void InitPopupMenu() {
    }

    @Override
    public void InitIsSearchForm() {
        //快速查询界面
        if (mDefineFieldss != null) {
            mButtomToolBar.setVisibility(View.GONE);
            // Only the first form definition is used, both for its fields and for its list-field
            // string.
            defineFields = mDefineFieldss.get(0);
            listFields = TextUtils.split(mDefineForms.get(0).getListFields(), ",");
            tipTextView = (TextView) findViewById(R.id.activity_near_list_tv_tip);
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText("请输入查询条件");
            tipTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(DisplayFromSelectWindows.this, DisplaySearchCondition.class);
                    showNotification = false;//到查询条件界面就不让它再显示了
                    FormDefineBean fdb = new FormDefineBean();//系统定义表单
                    fdb.setDefineFields(defineFields);
                    intent.putExtra("FormDefineBean", fdb);
                    // The current conditions, including any "&page=" entry, go to the condition
                    // screen; request code 0 is not checked in onActivityResult.
                    intent.putStringArrayListExtra("SearchData", searchData);
                    startActivityForResult(intent, 0);
                }
            });
            initViews();
            myListView.addFooterView(footerView);
            //滚动监听
            myListView.setOnScrollListener(new OnScrollListener());

            //item点击监听器
            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    // Guards against taps on rows past the loaded records, such as the footer.
                    if (position < fieldsValue.size()) {
                        SaveDatafieldsValue sdv = fieldsValue.get(position);
                        showNotification = false;//返回的时候就不用点提示了
                        Intent data = new Intent();
                        // The returned text is the title assembled by buildListTitle from the list
                        // fields.
                        data.putExtra("SelectWindowText", sdv.getListTitle());
                        setResult(SELECT_WINDOW_COMEBACK, data);
                        finish();
                    }
                }
            });
            myListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 快速查询结果返回处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled condition screen gives null data or no "Search" flag, which leaves the
        // current list untouched.
        boolean ok = data != null && data.getBooleanExtra("Search", false);
        // footerView is still null if the quick-search setup never ran, so results are ignored
        // then.
        if (footerView != null && ok) {//提交不成功就不显示
            footerView.setVisibility(View.GONE);
            // Resets paging for a new search: start row 1, total 0, and the footer re-added if a
            // previous last page removed it.
            currentPage = 1;
            AllCount = 0;
            if (myListView.getFooterViewsCount() == 0) {
                myListView.addFooterView(footerView);
            }
            // A fresh adapter and an emptied fieldsValue also make FetchDataTask.onPreExecute
            // treat the next batch as a first load.
            adapter = new SearchFormListAdapter(DisplayFromSelectWindows.this);
            myListView.setAdapter(adapter);
            fieldsValue.clear();

            // The returned list replaces the old conditions and becomes the list that
            // SubmitSearchConditions appends its page range to.
            searchData = data.getStringArrayListExtra("SearchData");
            for (int x = 0; x < searchData.size(); x++) {
                System.out.println(searchData.get(x));
            }
            SubmitSearchConditions();
        }
    }

    /**
     * 滚动监听器
     */
    public class OnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_IDLE:
                    System.out.println(0);
                    // getCount includes the footer, so with pageSize 20 and 20 rows plus the
                    // footer it is 21 and passes the "> 19" test; a shorter first page never shows
                    // the footer.
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && view.getCount() > pageSize - 1) {
                        if (hasMoreData) {//还有更多数据时显示底部“更多”
                            // Sets the footer's idle state, with child 0 shown and child 1 hidden,
                            // which is the state the footer click handler checks for.
                            footerView.setVisibility(View.VISIBLE);
                            ((RelativeLayout) footerView).getChildAt(0).setVisibility(View.VISIBLE);
                            ((RelativeLayout) footerView).getChildAt(1).setVisibility(
                                    View.GONE);
                        }
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化底部“更多”视图
     */
    private void initViews() {
        // Each call inflates a new footer, so any listener or visibility set on an earlier footer
        // instance is lost.
        footerView = LayoutInflater.from(DisplayFromSelectWindows.this).inflate(
                R.layout.more_search_footerview, null);

        RelativeLayout relativeLayout = (RelativeLayout) footerView
                .findViewById(R.id.more_property);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Acts only while child 1 is hidden; showing child 1 first makes further taps do
                // nothing until a load finishes and restores the idle state.
                if (((RelativeLayout) footerView).getChildAt(1).getVisibility() == View.GONE) {
                    ((RelativeLayout) footerView).getChildAt(0).setVisibility(View.GONE);
                    ((RelativeLayout) footerView).getChildAt(1)
                            .setVisibility(View.VISIBLE);
                    if (localSearchMode) {
                        // Marks a list load in progress; the inherited GetData result arrives
                        // through LoadingScreenOk, which clears the flag again.
                        LoadingListView = true;
                        new GetData().execute(new String[][]{null,
                                new String[]{"LoadListView"}});
                    } else {
                        SubmitSearchConditions();
                    }
                }
            }
        });
        // The footer stays hidden until the scroll listener reveals it at the end of a full page.
        footerView.setVisibility(View.GONE);
    }

    /**
     * 列表界面刷新数据
     */
    @Override
    public void LoadingScreenOk(boolean FirstLoadView) {
        // A first load scrolls to the top and drops earlier titles; later loads only append.
        if (FirstLoadView) {
            myListView.setSelection(0);
            adapter.Count = 0;
            DispTitle.clear();
        }
        // Appends the batch the base class left in mDispTitle, so the adapter count grows by that
        // batch each time.
        for (int x = 0; x < mDispTitle.size(); x++) {
            DispTitle.add(mDispTitle.get(x));
        }
        adapter.Count = DispTitle.size();
        adapter.notifyDataSetChanged();
        // Hiding the footer and clearing LoadingListView lets the next scroll and tap request
        // another page.
        footerView.setVisibility(View.GONE);
        LoadingListView = false;
    }

    /**
     * 快速查询提交函数
     */
    public boolean SubmitSearchConditions() {
        // Assume more data until GetAllCount or FetchDataTask decides otherwise.
        hasMoreData = true;
        mTopToolBar.startLoadImage();
        // Walks backwards so that removing an entry does not skip the one after it, leaving no
        // stale page ranges before the new one is added.
        for (int i = searchData.size() - 1; i >= 0; i--) {
            if (searchData.get(i).startsWith("&page=")) {
                searchData.remove(i);
            }
        }
        // The range is inclusive: start row currentPage, end row currentPage + pageSize - 1.
        searchData.add("&page=" + currentPage + "," + (currentPage + pageSize - 1));
        SubmitSearchData searchData_firm = new SubmitSearchData(this);
        searchData_firm.SetWithDialog(false, "");
        searchData_firm.SetFormParams(formName, MyApp.getUserID(), "", showType,
                searchData);
        searchData_firm
                .setOnSubmitSearchDataListener(new SubmitSearchData.SubmitSearchDataListener() {
                    @Override
                    public void OnComeBack(String result) {
                        // "GetXmlDataError" is the failure marker; on failure the spinner stops
                        // and the footer returns to its idle state so the user can tap again.
                        if (!result.equals("GetXmlDataError")) {
                            GetAllCount(result);
                        } else {
                            sout("查询失败");
                            mTopToolBar.closeLoadImage();
                            Toast.makeText(DisplayFromSelectWindows.this, "查询数据失败",
                                    Toast.LENGTH_SHORT).show();
                            ((RelativeLayout) footerView).getChildAt(1)
                                    .setVisibility(View.GONE);
                            ((RelativeLayout) footerView).getChildAt(0)
                                    .setVisibility(View.VISIBLE);
                        }
                    }
                });
        searchData_firm.SubMit();
        return true;
    }

    /**
     * 从查询结果中获取总的结果条数并显示正在加载中
     *
     * @param result 查询结果字符串
     */
    public void GetAllCount(String result) {
        // Expected shape: "<pagecount>N</pagecount>" followed by one or more records that each
        // start with "<formData".
        int posformData = result.indexOf("<formData");
        int pageCountOver = result.indexOf("</pagecount>");
        // "nodata:" or a reply with no record tag counts as an empty page.
        if ((result.equals("nodata:") || posformData == -1)) {
            Toast.makeText(DisplayFromSelectWindows.this, "没有查询到数据",
                    Toast.LENGTH_SHORT).show();
            //表示没有更多数据了，如果此时已经获取到了所有的数据则也要去掉底部
            if (AllCount == fieldsValue.size()) {//fieldsValue是已经查询到的数据
                hasMoreData = false;
                if (footerView.getVisibility() == View.VISIBLE) {
                    myListView.removeFooterView(footerView);
                }
            } else {
                ((RelativeLayout) footerView).getChildAt(1).setVisibility(View.GONE);
                ((RelativeLayout) footerView).getChildAt(0).setVisibility(View.VISIBLE);
            }
            mTopToolBar.closeLoadImage();
            return;
        } else {
            // The count must close before the first record; a response not in this shape is not
            // processed further.
            if ((pageCountOver != -1) && (pageCountOver < posformData)) {
                // For "<pagecount>45</pagecount><formData…" the text before the closing tag is
                // "<pagecount>45", which becomes "45" once the opening tag is stripped.
                String num = result.substring(0, pageCountOver);
                String formData = result.substring(posformData, result.length());
                num = num.replace("<pagecount>", "");
                try {
                    // A non-numeric count is reported as no data, and parsing stops before any
                    // record is read.
                    AllCount = Integer.parseInt(num);
                } catch (Exception e) {
                    Toast.makeText(DisplayFromSelectWindows.this, "没有查询到数据",
                            Toast.LENGTH_SHORT).show();
                    mTopToolBar.closeLoadImage();
                    return;
                }
                if (LoadingTopTips.getVisibility() == View.VISIBLE) {
                    LoadingTopTips.setVisibility(View.GONE);
                }
                LoadingTopTips.setVisibility(View.VISIBLE);//显示上方提示
                System.out.println("共查询到" + AllCount + "条数据");
                // With pageSize 20: 1 becomes 21 and 20 rows are shown; with a total of 45 the tip
                // reads "20 / 45". On the third page 61 gives 60, which is clamped to 45, and the
                // footer is removed.
                currentPage += pageSize;//移到下一页的起始条数
                int requestedCount = currentPage - 1;
                //如果是最后一页，则去掉底部“获取更多”布局
                if (requestedCount >= AllCount) {
                    requestedCount = AllCount;
                    if (footerView.getVisibility() == View.VISIBLE) {
                        myListView.removeFooterView(footerView);
                    }
                }
                LoadingTopTipsText.setText("共查询到" + requestedCount + " / " + AllCount + "条数据");
                // The Handler is created on the UI thread here, so the tip is hidden on that
                // thread after 8000 ms whatever happens meanwhile.
                new Handler().postDelayed(new Runnable() {//8秒后隐藏上方提示
                    @Override
                    public void run() {
                        LoadingTopTips.setVisibility(View.GONE);
                    }
                }, 8000);
                sout("查询成功");
                ((RelativeLayout) footerView).getChildAt(1).setVisibility(
                        View.GONE);
                ((RelativeLayout) footerView).getChildAt(0).setVisibility(
                        View.VISIBLE);
                // Only the text from the first "<formData" onward is handed to the background
                // parser.
                new FetchDataTask().execute(new String[]{formData});//开一个异步线程执行解析
            }
        }
    }

    /**
     * listView适配器
     */
    public class SearchFormListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Set from outside by LoadingScreenOk and finishLoad; it has to match the size of the list
         * that getView reads.
         */
        public int Count = 0;
        private ViewHolder holder;

        public SearchFormListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a bean; the click listeners read DispTitle or
            // fieldsValue directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse their holder from the tag, so findViewById and the text size run
            // once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.displaycontentbean_adpate,
                        null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.item_title);
                holder.titleView.setTextSize(20);

                holder.timeView = (TextView) convertView
                        .findViewById(R.id.item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The time view is hidden for every row; only the title is shown.
            holder.timeView.setVisibility(View.GONE);

            // Same mode switch as the click listeners: DispTitle in local mode, fieldsValue in
            // quick-search mode.
            if (localSearchMode) {
                DisplayContentTitleBean dlb = DispTitle.get(position);
                holder.titleView.setText(dlb.getTitle());
            } else {
                SaveDatafieldsValue sdv = fieldsValue.get(position);
                holder.titleView.setText(sdv.getListTitle());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView timeView;
            TextView titleView;
        }
    }

    /**
     * 用于解析查询到的formData
     */
    private class FetchDataTask extends AsyncTask<Object, Object, Object> {
        /**
         * Filled on the worker thread and only copied into fieldsValue in onPostExecute, so
         * fieldsValue is changed only on the UI thread.
         */
        private final List<SaveDatafieldsValue> parsedValues = new ArrayList<SaveDatafieldsValue>();
        private boolean parsedHasMore = true;

        @Override
        protected Object doInBackground(Object... params) {
            // execute was given a String[] as the varargs array, so the cast to String[] succeeds
            // and formData[0] is the whole record text.
            return parseFormData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {//执行完毕后调用,传递的参数是doInBackground的返回值
            //通知界面更新，取消进度框
            finishLoad((String) result);
        }

        @Override
        protected void onPreExecute() {// 执行前调用
            //如果fieldsValue中没有数据则说明第一次启动，需要将adapter清空
            if (fieldsValue.size() == 0) {
                adapter = new SearchFormListAdapter(DisplayFromSelectWindows.this);
                myListView.setAdapter(adapter);
            }
            super.onPreExecute();
        }

        protected String parseFormData(String... formData) {
            // TextUtils.split keeps trailing empty pieces, so 20 records that each end in
            // "</formData>" give 21 pieces; 21 equals pageSize + 1, meaning a full page and
            // possibly more, while 5 records give 6 pieces and stop paging.
            String[] singleData = TextUtils.split(formData[0], "</formData>");
            System.out.println(">>" + singleData.length);
            if (singleData.length == pageSize + 1) {// 拆分出的段数等于一页数据加1，则可能还有更多数据
                parsedHasMore = true;
            } else {
                parsedHasMore = false;
            }
            int singleDataLen = singleData.length;
            //有数据结束的标记</formData>，所以长度要减1
            for (int x = 0; x < singleDataLen - 1; x++) {
                if (!TextUtils.isEmpty(singleData[x])) {//跳过空的数据段
                    try {
                        SaveDatafieldsValue sdv = new SaveDatafieldsValue();
                        //解析数据
                        Map<String, String> dataMap = BasicDataServices
                                .ParserXml_Data(singleData[x] + "</formData>", false, false);
                        for (Map.Entry<String, String> kv : dataMap.entrySet()) {
                            //SetFieldValue函数的参数为(字段的名称，字段的值)
                            sdv.SetFieldValue("_" + kv.getKey(), kv.getValue());
                        }
                        //设置标题
                        parsedValues.add(buildListTitle(sdv));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            System.out.println(">>>>>>>>>>>" + parsedValues.size());
            // The return value carries no data; results reach the UI through parsedValues and
            // parsedHasMore.
            return "";
        }

        /**
         * 通知结果返回，界面刷新
         *
         * @param result doInBackground的返回值
         */
        protected void finishLoad(String result) {
            super.onPostExecute(result);
            //取消进度框
            mTopToolBar.closeLoadImage();
            LoadingListView = false;
            // Paging continues only if this batch was a full page.
            hasMoreData = parsedHasMore;
            // New records are appended after the earlier pages, and Count is set to the new total
            // so getView never reads past the list.
            fieldsValue.addAll(parsedValues);
            adapter.Count = fieldsValue.size();
            adapter.notifyDataSetChanged();
        }

        /**
         * 功能：根据列表字段生成列表标题
         */
        public SaveDatafieldsValue buildListTitle(SaveDatafieldsValue sdv) {
            // Without list fields every record gets the literal title "null".
            if (listFields == null) {
                sdv.setListTitle("null");
            } else {
                String title = "";
                for (int x = 0; x < listFields.length; x++) {
                    //需要在字段前加下划线
                    String fieldRelValue = sdv.GetFieldValue("_" + listFields[x]);
                    for (DefineFields defineField : defineFields) {
                        // Matching uses contains and stops at the first match, so a list field
                        // "CustName" is matched by a definition "Cust" if that definition comes
                        // first.
                        if (listFields[x].contains(defineField.getName())) {
                            String DataReplacerType = defineField.getDataReplacer();
                            // An empty replacer type leaves the raw value; otherwise
                            // MyApp.getdataReplacer supplies the value shown.
                            if (!DataReplacerType.equals("")) {//有数据替换器则转换显示值
                                fieldRelValue = MyApp.getdataReplacer(context, DataReplacerType, fieldRelValue, 1);
                            }
                            break;
                        }
                    }
                    // Each value is followed by a space, so the values "A" and "B" give the title
                    // "A B ".
                    title = title + fieldRelValue + " ";
                }
                sdv.setListTitle(title);
            }
            return sdv;
        }
    }
}
