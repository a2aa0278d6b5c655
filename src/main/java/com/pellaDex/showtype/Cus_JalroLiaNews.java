/*
 * Shows news items fetched from the server under the call name GetShopInfo in a pull-to-refresh
 * recycler view. loadNews parses each returned row into a NewsBean and appends it to newsList,
 * then calls showViews, which sets up the refresh view, load-more footer and adapter around that
 * same list. Pull-down refresh and load-more both post delayed messages to refreshHandler, which
 * ends the loading indicators two seconds later.
 */
package com.pellaDex.showtype;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalroLia.NewsBean;
import com.jalroLia.NewsInfoAdapter;
import com.jalroLia.recyclerView.BaseLoadMoreView;
import com.jalroLia.recyclerView.DemoLoadMoreView;
import com.jalroLia.recyclerView.PullToRefreshRecyclerView;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 资讯界面
 */

public class Cus_JalroLiaNews extends ParentForm implements NewsInfoAdapter.OnRecyclerViewListener {

    private View contentView;
    private TextView emptyText;//空视图的提示文字
    private PullToRefreshRecyclerView pullRefreshView;
    /**
     * Shared by loadNews, which appends to it, and NewsInfoAdapter, which is handed this same list
     * in showViews.
     */
    private List<NewsBean> newsList = new ArrayList<>();
    private NewsInfoAdapter newsAdapter;
    private String filter = "";
    private TargetManager targetManager;

    @Override
    protected void setForm() {
        targetManager = new TargetManager();
        // initViews inflates contentView before it is added to matrix; the list data arrives later
        // through the download callback.
        initViews();
        matrix.addView(contentView);
    }

    //加载视图的方法
    private void initViews() {
        contentView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_mycomment);
        emptyText = (TextView) contentView.findViewById(R.id.tv_tips);
        emptyText.setText("没发现任何资讯噢~");
        pullRefreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.ptrrv);

        //初始化数据
        loadNews();
    }

    @Override
    public void onItemClick(int position) {
    }


    private void loadNews() {
        // 网络获取基础数据
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

            @Override
            public void downloadResponse(List<SaveDatafieldsValue> msaveData,
                                         String callstr) {
                // Only the GetShopInfo response is handled; a null list skips showViews entirely,
                // while an empty list still reaches it and shows the empty text.
                if (callstr.equals("GetShopInfo")) {
                    if (msaveData != null) {
                        for (int i = 0; i < msaveData.size(); i++) {
                            NewsBean newsBean = new NewsBean();
                            String shopName = msaveData.get(i).GetFieldValue("shopName");//商家名称
                            String createDate = msaveData.get(i).GetFieldValue("createdate");//创建时间
                            String newsType = msaveData.get(i).GetFieldValue("newsType");//资讯类型
                            String id = msaveData.get(i).GetFieldValue("Id");//数据ID
                            String newsUrl = msaveData.get(i).GetFieldValue("newsUrl");//资讯链接
                            String seeCount = msaveData.get(i).GetFieldValue("seeCount");//浏览次数
                            String newsImg = msaveData.get(i).GetFieldValue("newsImg");//资讯图片
                            String shopImg = msaveData.get(i).GetFieldValue("shopImg");//商家图片
                            String contents = msaveData.get(i).GetFieldValue("Contents");//资讯内容

                            newsBean.setShopName(shopName);
                            newsBean.setShopImg(shopImg);
                            newsBean.setContents(contents);
                            newsBean.setCreatedate(createDate);
                            newsBean.setNewsType(newsType);
                            newsBean.setId(id);
                            newsBean.setNewsUrl(newsUrl);
                            newsBean.setSeeCount(seeCount);

                            List<String> imgList = new ArrayList<>();
                            // newsImg is a comma-separated list, for example "a.jpg,b.jpg" gives
                            // two entries; when it is empty the bean's image list is never set.
                            if (!TextUtils.isEmpty(newsImg)) {
                                String[] imgs = newsImg.split(",");
                                for (int j = 0; j < imgs.length; j++) {
                                    imgList.add(imgs[j]);
                                }
                                newsBean.setNewsImg(imgList);
                            }

                            newsList.add(newsBean);
                        }
                        showViews();
                    }
                }
            }
        });
        mDownloadFromServerThird.downloadStart("GetShopInfo", "", "GetShopInfo");
    }

    /**
     * Sets up the whole list view on each call; it runs once per handled GetShopInfo response.
     */
    public void showViews() {
        pullRefreshView.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(context, pullRefreshView.getRecyclerView());
        loadMoreView.setLoadmoreString("加载中");
        loadMoreView.setLoadMorePadding(100);

        pullRefreshView.setLayoutManager(new LinearLayoutManager(context));
        pullRefreshView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                // what 1 stands for load more; the message waits 2000 ms before refreshHandler
                // ends the footer.
                refreshHandler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        pullRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // what 0 stands for pull-down refresh, also delayed 2000 ms.
                refreshHandler.sendEmptyMessageDelayed(0, 2000);
            }
        });
        pullRefreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        pullRefreshView.setEmptyView(View.inflate(context, R.layout.empty_view, null));
        pullRefreshView.setLoadMoreFooter(loadMoreView);
        pullRefreshView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
            @Override
            public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
                Log.i("onDrawLoadMore", "draw load more");
                return false;
            }
        });

        newsAdapter = new NewsInfoAdapter(this.newsList, context);
        newsAdapter.setOnRecyclerViewListener(this);
        pullRefreshView.setAdapter(newsAdapter);
        // With no items the recycler view is hidden and emptyText shown instead; otherwise the
        // reverse.
        if(newsList.size() == 0){
            emptyText.setVisibility(View.VISIBLE);
            pullRefreshView.setVisibility(View.GONE);
        }else{
            emptyText.setVisibility(View.GONE);
            pullRefreshView.setVisibility(View.VISIBLE);
        }
        pullRefreshView.onFinishLoading(true, false);
    }

    //数据 刷新
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 stops the refresh spinner; what 1 redraws the adapter from newsList and calls
            // onFinishLoading twice, first with false, then with true. Neither branch requests new
            // data, so the list keeps what loadNews added.
            if (msg.what == 0) {
                pullRefreshView.setOnRefreshComplete();
                pullRefreshView.onFinishLoading(true, false);
            } else if (msg.what == 1) {
                newsAdapter.notifyDataSetChanged();
                pullRefreshView.onFinishLoading(false, false);
                pullRefreshView.onFinishLoading(true, false);
            }
        }
    };
}
