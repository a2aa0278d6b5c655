/*
 * Lists the current user's withdrawForm rows with state=2, filtered by a date range picked in a
 * drop-down menu, and shows the WithdrawFee value from the user row. initViews builds one filter
 * tab backed by screenBeans, then calls getUser and getData(true). getData downloads rows into
 * withdrawList; the first response builds the pull-to-refresh list and places it in dropDownMenu
 * through initRecordList, while later responses only notify the adapter. Choosing a filter option
 * reaches onItemClick, which maps its position to a condition in sqlstr and calls getData(false).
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalroLia.MyItemClickListener;
import com.jalroLia.ScreenBean;
import com.jalroLia.ScreenServiceView;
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

//余额提现明细界面
public class Cus_JalroLiaYtxDetails extends ParentForm implements MyItemClickListener,
        UploadDataIf {

    private View rootView;
    private TargetManager targetManager;
    private UploadToServer uploader;

    /**
     * Created in initRecordList rather than initViews, so this field and withdrawAdapter stay null
     * until the first withdrawForm response arrives.
     */
    private PullToRefreshRecyclerView recyclerList;//下拉刷新列表
    private WithdrawAdapter withdrawAdapter;

    private TextView moneyText;
    private ImageView backImg;

    private DropDownMenu dropDownMenu;//下拉菜单
    Date currentDate = new Date();
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Shared with WithdrawAdapter: each getData response clears and refills this same list object,
     * so the adapter shows the new rows after notifyDataSetChanged.
     */
    private List<WithdrawBean> withdrawList = new ArrayList<>();

    private List<String> filterTitles = new ArrayList<>();//分类
    private List<View> filterViews = new ArrayList<>();//分类滑出的自定义view

    List<ScreenBean> screenBeans = new ArrayList<>();//筛选条件的list

    /**
     * Empty means no date clause; otherwise it holds one entry of sqlstr, which is appended to the
     * withdrawForm query.
     */
    private String dateFilter = "";//时间过滤的条件

    /**
     * mystr and sqlstr are parallel: the menu option at index i uses the condition at index i, so
     * both arrays must keep the same length and order.
     */
    public String[] mystr = {"全部", "近一个月", "近三个月"};//声明一个一维字符串数组
    public String[] sqlstr = {"", "datediff(day,enddate,getdate()) < 30", "datediff(day,enddate,getdate()) < 90"};//声明一个一维字符串数组

    @Override
    protected void setForm() {
        uploader = new UploadToServer(context, this);
        targetManager = new TargetManager();
        initViews();
        matrix.addView(rootView);
    }

    private void initViews() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_ytxdetails);
        backImg = (ImageView) rootView.findViewById(R.id.backImg);
        dropDownMenu = (DropDownMenu) rootView.findViewById(R.id.dropDownMenu);
        moneyText = (TextView) rootView.findViewById(R.id.tv_money);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                // Removes the last entry of MyApp.DeleteActivity after finishing; that list must
                // not be empty here, or remove(size - 1) throws IndexOutOfBoundsException.
                MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size() - 1);
            }
        });

        //添加分类筛选view
        if (filterTitles.size() > 0) {
            filterTitles.clear();
        }
        if (filterViews.size() > 0) {
            filterViews.clear();
        }

        filterTitles.add("全部");
        for (int i = 0; i < mystr.length; i++) {
            ScreenBean bean = new ScreenBean();
            bean.setName(mystr[i]);
            // Only the first option, "全部", starts marked as chosen, which matches the empty
            // initial dateFilter.
            if (i == 0) {
                bean.setIsChoose(1);
            } else {
                bean.setIsChoose(0);
            }
            screenBeans.add(bean);
        }

        ScreenServiceView screenView = new ScreenServiceView(context);
        // Option clicks in this view are reported back through this form's onItemClick.
        screenView.setListener(this, screenBeans);
        filterViews.add(screenView.firstView());

        getUser();
        getData(true);
    }

    public void getUser() {
        DownloadFromServerThird downLoader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsList, String formName) {
                if (formName.equals("User")) {
                    if (datafieldsList != null && datafieldsList.size() > 0) {
                        String all = datafieldsList.get(0).GetFieldValue("WithdrawFee");
                        if(!TextUtils.isEmpty(all)){
                            // Parsing and concatenating again turns a value such as "12" into
                            // "12.0".
                            moneyText.setText((Double.parseDouble(all) + ""));
                        }
                    }
                }
            }
        });
        downLoader.downloadStart("User", "Id=" + MyApp.getUserID(), "User");
    }

    public void getData(final boolean isFirst) {
        DownloadFromServerThird downLoader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsList, String formName) {
                if (formName.equals("withdrawForm")) {
                    // Clearing first makes each response replace the list instead of appending to
                    // it, so after a filter change only matching rows remain.
                    if (withdrawList.size() > 0) {
                        withdrawList.clear();
                    }
                    if (datafieldsList != null && datafieldsList.size() > 0) {
                        for (int i = 0; i < datafieldsList.size(); i++) {//Id、cash、withdrawID、createdate、enddate、Oid、withdrawType
                            WithdrawBean withdrawBean = new WithdrawBean();
                            String Id = datafieldsList.get(i).GetFieldValue("Id");
                            String cash = datafieldsList.get(i).GetFieldValue("cash");
                            String withdrawID = datafieldsList.get(i).GetFieldValue("withdrawID");
                            String createdate = datafieldsList.get(i).GetFieldValue("createdate");
                            String enddate = datafieldsList.get(i).GetFieldValue("enddate");
                            String Oid = datafieldsList.get(i).GetFieldValue("Oid");
                            String withdrawType = datafieldsList.get(i).GetFieldValue("withdrawType");
                            withdrawBean.setId(Id);
                            withdrawBean.setCash(cash);
                            withdrawBean.setWithdrawID(withdrawID);
                            withdrawBean.setCreatedate(createdate);
                            withdrawBean.setEnddate(enddate);
                            withdrawBean.setOid(Oid);
                            withdrawBean.setWithdrawType(withdrawType);
                            withdrawList.add(withdrawBean);
                        }
                    }
                    // isFirst is true only for the call from initViews. getData(false) relies on
                    // withdrawAdapter and recyclerList having been built by that first response.
                    if (isFirst) {
                        initRecordList();
                    } else {
                        withdrawAdapter.notifyDataSetChanged();
                        recyclerList.onFinishLoading(true, false);
                    }
                }
            }
        });

        // Example: with user id 7 and the one-month option, the filter is "uId=7 and state=2 and
        // datediff(day,enddate,getdate()) < 30"; with "全部" it is just "uId=7 and state=2".
        downLoader.downloadStart("withdrawForm", (!TextUtils.isEmpty(dateFilter) ? "uId=" + MyApp.getUserID() +
                " and state=2 and " + dateFilter : "uId=" + MyApp.getUserID()+" and state=2"), "withdrawForm");
    }

    /**
     * Both messages arrive 2000 ms after a pull or a load-more request. Neither starts a download:
     * they only end the refresh or loading state and redraw from the current withdrawList.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {//下拉刷新
                recyclerList.setOnRefreshComplete();
                recyclerList.onFinishLoading(true, false);

            } else if (msg.what == 1) {//加载更多
                withdrawAdapter.notifyDataSetChanged();
                recyclerList.onFinishLoading(false, false);
                recyclerList.onFinishLoading(true, false);
            }
        }
    };

    private void initRecordList() {
        // Inflated without a parent; the whole layout becomes the content view of dropDownMenu at
        // the end of this method.
        View view = LayoutInflater.from(context).inflate(R.layout.jalrolia_ytxdetails_item, null);
        recyclerList = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrrv);
        recyclerList.setSwipeEnable(true);//设置下拉可用

        DemoLoadMoreView moreView = new DemoLoadMoreView(context, recyclerList.getRecyclerView());
        moreView.setLoadmoreString("加载中");
        moreView.setLoadMorePadding(100);
        recyclerList.setLayoutManager(new LinearLayoutManager(context));
        recyclerList.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        recyclerList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        });
        recyclerList.getRecyclerView().addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerList.setEmptyView(View.inflate(context, R.layout.empty_view, null));//空视图
        recyclerList.setLoadMoreFooter(moreView);
        recyclerList.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
            @Override
            public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
                Log.i("onDrawLoadMore", "draw load more");
                return false;
            }
        });

        // The adapter holds withdrawList itself, so later getData responses reach it by refilling
        // that list.
        withdrawAdapter = new WithdrawAdapter(withdrawList, context,1);
        recyclerList.setAdapter(withdrawAdapter);
        recyclerList.onFinishLoading(true, false);

        RelativeLayout myView = (RelativeLayout) view.findViewById(R.id.myview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myView.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Sets myview's height to the full display height in pixels.
        int height = wm.getDefaultDisplay().getHeight();
        params.height = height;
        myView.setLayoutParams(params);


        // Relies on filterTitles and filterViews having been filled in initViews before the first
        // response arrives.
        dropDownMenu.setDropDownMenu(filterTitles, filterViews, view);
    }

    @Override
    public void uploadResponse(String result, String tag) {

    }

    @Override
    public void onItemClick(View view, int clickType, String label, int labelPosition, String labelType) { //判断item位置
        // 888 marks a filter option click; other click types are ignored. labelPosition indexes
        // sqlstr, so it must be 0 to 2. For example, position 2 sets the tab title, closes the
        // menu and reloads with the 90-day condition.
        switch (clickType) {
            case 888://筛选条件的点击
                dropDownMenu.setTabText(label);//标题部分的显示
                dropDownMenu.closeMenu();

                dateFilter = sqlstr[labelPosition];

                getData(false);
                break;
        }
    }
}
