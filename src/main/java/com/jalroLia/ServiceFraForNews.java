/*
 * Shows a paged news list for one column, with pull-to-refresh and load-more. onCreateView
 * inflates the layout, and initView then registers a screen-height broadcast receiver, wires the
 * refresh control and adapter, binds item clicks, applies any stored height and fetches the first
 * page through loadNews. A refresh reloads the first page after a one-second delay, and load-more
 * asks for the next page through loadNextPage. The results list is shared by the adapter and both
 * download callbacks, and pageIndex links them: loadNews resets it and each non-empty next page
 * advances it. context is set in onAttach, which the fragment lifecycle runs before onCreateView,
 * and initView reads it.
 */
package com.jalroLia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalroLia.WaterView.SwipeRefreshView;
import com.rennonia.base.bean.Result;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.newsMainListFormAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFraForNews extends Fragment implements UploadDataIf {
    private RelativeLayout newsMainFirstLayout;          //容器layout
    private UploadToServer uploadToServer;              //数据上传类
    protected DownloadFromServerThird mDownloadFromServerThird; //数据下载类
    /**
     * Concatenated into queryCondition in loadNews, so without arguments the query is "ClassifyID
     * =" with nothing after it.
     */
    private String classifyId = "";                      //栏目ID
    private int startIndex = 1;                          //查询的起始位置
    /**
     * Number of the next page to request; it starts at 2 because loadNews always fetches page 1
     * itself.
     */
    private int pageIndex = 2;                           //页索引
    private int pageSize = 10;                           //页大小
    private String queryCondition;                       //查询条件
    private ListView listView = null;                    //新闻列表
    private newsMainListFormAdapter adapter = null;      //新闻列表适配器
    /**
     * The adapter holds this same list, so callbacks change it in place and then call
     * notifyDataSetChanged instead of replacing it.
     */
    private List<Result> results = new ArrayList<Result>(); //news
    private SwipeRefreshView swipeRefreshView;          //自定义的刷新下拉条和加载更多控件
    private int requestCount = 1;                        //请求次数
    private GetHeightBroadcastReceiver heightReceiver;
    private View rootView;
    Context context;
    MyApplication application;
    private TargetManager targetManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.newsactivity_main, container, false);
        // Upload replies go to uploadResponse, which ignores them.
        uploadToServer = new UploadToServer(getActivity(), this);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        //注册广播
        registerHeightReceiver();

        //获取数据
        application = (MyApplication) context.getApplicationContext();
        listView = (ListView) rootView.findViewById(R.id.main_activity_listview);
        newsMainFirstLayout = (RelativeLayout) rootView.findViewById(R.id.newsmainfirst);
        swipeRefreshView = (SwipeRefreshView) rootView.findViewById(R.id.srl);
        listView.setFocusable(false);
        targetManager = new TargetManager();

        //判断fragment的Arguments是否有值，有值则取出
        Bundle dataBundle = getArguments();
        if (dataBundle != null) {
            // getString returns null if the key is absent, which would put "null" into the query.
            classifyId = dataBundle.getString("ClassifyID");
        }

        // Must run before loadNews so that adapter exists when the download callback calls
        // notifyDataSetChanged.
        initRefreshAndAdapter();

        bindItemClick();

        //通过取出来的屏幕高度，设置整个布局为一个屏幕的高度
        if (MyApplication.defaultHeight > 0) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) newsMainFirstLayout.getLayoutParams();    //获取当前控件的布局对象
            rlParams.height = MyApplication.defaultHeight;
            newsMainFirstLayout.setLayoutParams(rlParams);
        }
        //获取栏目下的新闻
        loadNews();
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map keyMap = new HashMap();
                // The clicked item's id is put into the transfer string twice, once in the page
                // address and once as the n.Id filter; position indexes results, the list the
                // adapter shows.
                keyMap.put("transferParams", "mainsearchtop:$webUrl-->http%3A//portal.example/news/getNews?id=" + results.get(position).getId()+"[^]resumechoose:n.Id="+results.get(position).getId());
                new TargetManager().judge(context, "goto:mainsearchall,copForm", keyMap, null);

            }
        });
    }

    //广播接收获取高度
    private void registerHeightReceiver() {
        // When the view is recreated for the same fragment, the old receiver is unregistered first
        // so that two receivers never handle "getheight".
        if (heightReceiver != null) {
            context.unregisterReceiver(heightReceiver);
        }
        heightReceiver = new GetHeightBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("getheight");
        context.registerReceiver(heightReceiver, iFilter);
    }

    //取消注册广播
    @Override
    public void onDestroy() {
        context.unregisterReceiver(heightReceiver);
        super.onDestroy();
    }

    /**
     * 获取新闻信息
     **/
    private void loadNews() {
        //获取栏目下的新闻
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> newsValues, String linkType) {
                if (linkType.equals("news")) {
                    // An empty reply leaves the current list and paging state untouched.
                    if (newsValues.size() > 0) {
                        if (results != null && results.size() > 0) {
                            results.clear();
                        }
                        // A non-empty reload restarts paging; the next loadNextPage asks again for the second page.
                        pageIndex = 2;
                        requestCount = 1;
                        for (int i = 0; i < newsValues.size(); i++) {
                            SaveDatafieldsValue newsValue = newsValues.get(i);
                            Result news = new Result();
                            news.setTitle(newsValue.GetFieldValue("title"));
                            news.setAddtime(newsValue.GetFieldValue("addtime"));
                            news.setComeformid(newsValue.GetFieldValue("comeform"));//需要注意------数据库字段对的上吗？？？？？？？？？
                            news.setComeform(newsValue.GetFieldValue("comeform"));
                            news.setLike(newsValue.GetFieldValue("discussmuch"));
                            news.setImg1(newsValue.GetFieldValue("img1"));
                            news.setImg2(newsValue.GetFieldValue("img2"));
                            news.setImg3(newsValue.GetFieldValue("img3"));
                            // Integer.parseInt throws if type or Id is not an integer string, and
                            // the items after it in the reply are not added.
                            news.setType(Integer.parseInt(newsValue.GetFieldValue("type")));
                            news.setId(Integer.parseInt(newsValue.GetFieldValue("Id")));
                            results.add(news);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        queryCondition = "ClassifyID =" + classifyId;
        // The arguments carry start index "1" and pageSize, in the same positions where
        // loadNextPage passes startIndex; "news" as the last argument comes back as linkType.
        mDownloadFromServerThird.downloadStart("news", queryCondition, "", "1", String.valueOf(pageSize), "", "news");
    }

    /**
     * 设置下拉刷新样式
     **/
    private void initRefreshAndAdapter() {
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);   //背景颜色
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);        //进度条颜色
        // 10 matches pageSize, the number of rows each request asks for.
        swipeRefreshView.setItemCount(10);
        swipeRefreshView.measure(0, 0);
        //设置下拉监听
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNews();
            }
        });
        //设置加载监听
        swipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreNews();
            }
        });

        //初始化adapter
        adapter = new newsMainListFormAdapter(context, results, application);
        listView.setAdapter(adapter);
    }

    /**
     * 刷新新闻
     **/
    private void refreshNews() {
        // The Handler is built on the main thread, so the delayed Runnable also runs there and can
        // touch the views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips the reload if refreshing was already stopped during the
                // one-second delay.
                if (swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(false);
                    loadNews();
                    // This only redraws the current rows; the loadNews callback notifies again
                    // once the new rows arrive.
                    adapter.notifyDataSetChanged();
                }
            }
        }, 1000);
    }

    /**
     * 加载更多新闻
     **/
    private void loadMoreNews() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextPage();
            }
        }, 1000);
    }

    /**
     * 获取下一页新闻信息
     **/
    private void loadNextPage() {
        // The start position is 1-based. With pageIndex 2 and pageSize 10 it is (2-1)*10+1 = 11,
        // and with pageIndex 3 it is 21.
        startIndex = (pageIndex - 1) * pageSize + 1;  //页索引从2开始，pageindex=2
        //初始化下载类
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> newsValues, String linkType) {
                if (linkType.equals("news")) {
                    if (newsValues != null && newsValues.size() > 0) {
                        // pageIndex only advances when rows come back, so an empty reply makes the
                        // next attempt ask for the same page again.
                        pageIndex++;
                        for (int i = 0; i < newsValues.size(); i++) {
                            SaveDatafieldsValue newsValue = newsValues.get(i);
                            Result news = new Result();
                            news.setTitle(newsValue.GetFieldValue("title"));
                            news.setAddtime(newsValue.GetFieldValue("addtime"));
                            news.setComeform(newsValue.GetFieldValue("comeform"));
                            news.setLike(newsValue.GetFieldValue("discussmuch"));
                            news.setImg1(newsValue.GetFieldValue("img1"));
                            news.setImg2(newsValue.GetFieldValue("img2"));
                            news.setImg3(newsValue.GetFieldValue("img3"));
                            news.setType(Integer.parseInt(newsValue.GetFieldValue("type")));
                            news.setId(Integer.parseInt(newsValue.GetFieldValue("Id")));
                            results.add(news);
                        }
                        // Loading is cleared on every path, both here and in the else branches, so
                        // the load-more control can fire again.
                        swipeRefreshView.setLoading(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
                        swipeRefreshView.setLoading(false);
                    }
                }
            }
        });

        // The request goes out only if every earlier page came back full. After a full first page,
        // results.size() is 10 and startIndex is 11, so 10+1 == 11 sends the request. If the first
        // page held 4 rows, 5 != 11, and the bottom message is shown without a network call. After
        // a short second page of 7 rows, size 17 against startIndex 21 also stops.
        if ((results.size() + 1) == startIndex) {
            requestCount = requestCount + 1;
            mDownloadFromServerThird.downloadStart("news", queryCondition, "", String.valueOf(startIndex), String.valueOf(pageSize), "", "news");
        } else {
            Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
            swipeRefreshView.setLoading(false);
        }
    }

    //onAttach回调
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context for receiver registration, the download classes, the adapter and
        // toasts; initView and loadNews rely on it being set here first.
        this.context = context;
    }

    //获取屏幕高度的广播接收者
    public class GetHeightBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the single action added to the filter in registerHeightReceiver.
            if (intent.getAction().equals("getheight")) {
                if (newsMainFirstLayout != null) {
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) newsMainFirstLayout.getLayoutParams();    //获取当前控件的布局对象
                    //根据屏幕高度设置页面高度
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    int height = wm.getDefaultDisplay().getHeight();
                    // The page height is the display height minus the three bar heights held in
                    // MyApplication and another 30dp. It is stored in MyApplication.defaultHeight
                    // so that fragments created later apply it in initView.
                    rlParams.height = height - MyApplication.Cus_Bz_Height - MyApplication.tabBarHeight - MyApplication.topBarHeight - dptopx(context, 30);
                    MyApplication.defaultHeight = rlParams.height;
                    newsMainFirstLayout.setLayoutParams(rlParams);
                }
            }
        }
    }

    /**
     * Converts dp to pixels, and the added 0.5 rounds to the nearest pixel for positive values.
     * For example, 30dp at density 2.0 gives 60.5, which becomes 60.
     */
    public int dptopx(Context cxt, float dpValue) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Required by UploadDataIf; the fragment only serves as UploadToServer's callback and does
     * nothing with the reply.
     */
    @Override
    public void uploadResponse(String resultMessage, String flag) {

    }

}
