/*
 * Shows the current user's records as a pull-to-refresh list inside a drop-down filter menu, with
 * the user's income and withdraw fee above it. setForm runs first and calls initViews, which
 * starts two separate downloads: the "User" row fills the header, and the "RecordForm" rows fill
 * withdrawList. The first record response builds the list view and its adapter. A later filter
 * choice in onItemClick rebuilds userFilter, downloads again, refills withdrawList in place and
 * refreshes the adapter.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalroLia.MyItemClickListener;
import com.jalroLia.ScreenTimeView;
import com.jalroLia.WithdrawAdapter;
import com.jalroLia.WithdrawBean;
import com.jalroLia.recyclerView.BaseLoadMoreView;
import com.jalroLia.recyclerView.DemoLoadMoreView;
import com.jalroLia.recyclerView.PullToRefreshRecyclerView;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;
import com.yyydjk.library.DropDownMenu;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Cus_JalroLiaJournal extends ParentForm implements MyItemClickListener, UploadDataIf {

    private View rootView;			/*表单的根视图*/

    private DropDownMenu dropDownMenu;

    private PullToRefreshRecyclerView pullRefreshView;

    private WithdrawAdapter adapter;

    private ImageView backImage;
    private TextView incomeView,withdrawFeeView;

    private TargetManager targetManager;
    private UploadToServer uploader;

    Date date = new Date();
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

    /**
     * Rows behind the list; getData clears and refills this same object and never replaces it, and
     * this object is the one handed to WithdrawAdapter.
     */
    private List<WithdrawBean> withdrawList = new ArrayList<>();

    /**
     * tabTitles and tabViews each get one entry in initViews, and setDropDownMenu pairs them by
     * position.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();

    /**
     * Condition sent with the "RecordForm" download; it always starts with "uId=<user id>" and may
     * carry one extra clause joined with " and ".
     */
    private String userFilter = "";

    @Override
    protected void setForm() {
        uploader = new UploadToServer(context,this);
        targetManager = new TargetManager();
        initViews();
        // rootView is set only by initViews, so this must come after it.
        matrix.addView(rootView);
    }

    /*加载表单定义 */
    private void initViews(){
        rootView = LayoutInflaterUtils.actView(context,R.layout.jalrolia_journal);

        backImage = (ImageView) rootView.findViewById(R.id.backImg);
        incomeView = (TextView) rootView.findViewById(R.id.tv_income);
        withdrawFeeView = (TextView) rootView.findViewById(R.id.tv_WithdrawFee);
        dropDownMenu = (DropDownMenu) rootView.findViewById(R.id.dropDownMenu);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
                // After finishing, drops the last entry of MyApp.DeleteActivity; an empty list
                // makes remove(-1) throw.
                MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size() - 1);
            }
        });
        // Clearing first keeps exactly one "全部" tab and one tab view if initViews runs again.
        if (tabTitles.size() > 0) {
            tabTitles.clear();
        }
        if (tabViews.size() > 0) {
            tabViews.clear();
        }
        /*设置tabTitles数组*/
        tabTitles.add("全部");
        /*设置tabViews*/
        ScreenTimeView screenTimeView = new ScreenTimeView(context);
        // Filter choices made in this tab view come back to this form through onItemClick.
        screenTimeView.setListener(this);
        tabViews.add(screenTimeView.firstView());
        // Default filter with no extra clause, e.g. user id 42 gives "uId=42".
        userFilter = "uId="+MyApp.getUserID();
        // isFirst true makes the response build the list view, since no adapter exists yet.
        getData(true);
        getUser();

    }

    /**
     * Fetches the user row with condition "Id=<user id>" and fills the header from the first row
     * only; a null or empty result leaves both texts unchanged.
     */
    public void getUser(){
        DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsValuesList, String downloadType) {
                if (downloadType.equals("User")) {
                    if (datafieldsValuesList != null && datafieldsValuesList.size() > 0){

                        String income = datafieldsValuesList.get(0).GetFieldValue("Income");
                        String withdrawFee = datafieldsValuesList.get(0).GetFieldValue("WithdrawFee");

                        // An empty or missing value shows "￥0"; e.g. Income "12.5" shows "￥12.5".
                        incomeView.setText(!TextUtils.isEmpty(income)?"￥"+income:"￥0");
                        withdrawFeeView.setText(!TextUtils.isEmpty(withdrawFee)?"￥"+withdrawFee:"￥0");

                    }
                }
            }

        });

        downloader.downloadStart("User","Id="+MyApp.getUserID(),"User");
    }

    /**
     * Downloads "RecordForm" rows under the current userFilter; isFirst chooses between building
     * the list on the first load and refreshing the existing adapter after a filter change.
     */
    public void getData(final boolean isFirst){
        DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsValuesList, String downloadType) {
                if (downloadType.equals("RecordForm")) { // 下载主表记录
                    // Old rows are dropped and the adapter told before new rows are added, so a
                    // null or empty result leaves the list empty rather than stale.
                    if(withdrawList.size()>0){
                        withdrawList.clear();
                    }
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    if (datafieldsValuesList != null && datafieldsValuesList.size() > 0) {
                        // Each row becomes one WithdrawBean; the "count" field becomes the cash
                        // value and "recordWay" the withdraw type.
                        for(int i=0; i<datafieldsValuesList.size(); i++){
                            WithdrawBean bean = new WithdrawBean();
                            String Id = datafieldsValuesList.get(i).GetFieldValue("Id");
                            String count = datafieldsValuesList.get(i).GetFieldValue("count");
                            String createDate = datafieldsValuesList.get(i).GetFieldValue("createdate");
                            String endDate = datafieldsValuesList.get(i).GetFieldValue("enddate");
                            String recordWay = datafieldsValuesList.get(i).GetFieldValue("recordWay");
                            bean.setId(Id);
                            bean.setCash(count);
                            bean.setCreatedate(createDate);
                            bean.setEnddate(endDate);
                            bean.setWithdrawType(recordWay);
                            withdrawList.add(bean);
                        }
                    }
                    if (isFirst){
                        initRecordList();
                    }else {
                        adapter.notifyDataSetChanged();
                        // Ends the footer's loading state once the new rows are shown.
                        pullRefreshView.onFinishLoading(true, false);
                    }
                }
            }
        });
        downloader.downloadStart("RecordForm", userFilter, "RecordForm");
    }

    /**
     * Builds the record list once, with swipe refresh, paging, a divider, an empty view and a
     * load-more footer, then hands it to the drop-down menu as the content under the tabs.
     */
    private void initRecordList() {
        View mView = LayoutInflater.from(context).inflate(R.layout.jalrolia_ytxdetails_item, null);

        pullRefreshView = (PullToRefreshRecyclerView) mView
                .findViewById(R.id.ptrrv);
        pullRefreshView.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(context, pullRefreshView.getRecyclerView());
        loadMoreView.setLoadmoreString("加载中");
        loadMoreView.setLoadMorePadding(100);


        pullRefreshView.setLayoutManager(new LinearLayoutManager(context));
        // Neither paging nor refresh downloads again; each only posts a message that the handler
        // processes 2000 ms later to end the loading indicator.
        pullRefreshView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {

            @Override
            public void onLoadMoreItems() {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        pullRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        });

        pullRefreshView.getRecyclerView().addItemDecoration(
                new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        pullRefreshView.setEmptyView(View.inflate(context, R.layout.empty_view, null));

        pullRefreshView.setLoadMoreFooter(loadMoreView);
        pullRefreshView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
            @Override
            public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
                Log.i("onDrawLoadMore", "draw load more");
                return false;
            }
        });

        // Receives withdrawList itself, so the clear-and-refill in getData becomes visible through
        // notifyDataSetChanged.
        adapter = new WithdrawAdapter(withdrawList,context,2);
        pullRefreshView.setAdapter(adapter);
        pullRefreshView.onFinishLoading(true, false);

        RelativeLayout relativeLayout = (RelativeLayout) mView.findViewById(R.id.myview);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // The list container takes the full display height in pixels, e.g. 1920 on a 1080x1920
        // screen.
        int height = display.getHeight();
        params2.height = height;
        relativeLayout.setLayoutParams(params2);
        // tabTitles and tabViews must already be filled here, since the menu is built from them.
        dropDownMenu.setDropDownMenu(tabTitles, tabViews, mView);
    }

    /**
     * Message 0 ends a pull-to-refresh and message 1 ends a load-more; both arrive 2000 ms after
     * the gesture.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                pullRefreshView.setOnRefreshComplete();
                pullRefreshView.onFinishLoading(true, false);
            } else if (msg.what == 1) {
                /*上拉加载并去掉底部加载框*/
                adapter.notifyDataSetChanged();
                // Finishes with the same onFinishLoading(true, false) call this form makes after
                // every load.
                pullRefreshView.onFinishLoading(false, false);
                pullRefreshView.onFinishLoading(true, false);
            }

        }

        ;
    };

    @Override
    public void uploadResponse(String recordID, String savetag) {
    }

    /**
     * Only type 888 is handled: it shows the chosen label on the tab, closes the menu, rebuilds
     * userFilter and reloads. labelType "1" means no extra clause, so user 42 gives "uId=42"; any
     * other labelType is appended as is after "uId=42 and ".
     */
    @Override
    public void onItemClick(View view, int type, String label, int labelPosition, String labelType) {
        switch (type) {
            case 888:
                dropDownMenu.setTabText(label);
                dropDownMenu.closeMenu();
                if (labelType.equals("1")){
                    userFilter = "uId="+MyApp.getUserID();
                } else {
                    userFilter = "uId="+MyApp.getUserID()+" and "+labelType;
                }
                // isFirst false refreshes the existing adapter instead of building a second list.
                getData(false);
                    break;
        }
    }
}
