/*
 * Shows a paged news list for one classification id, passed in the fragment arguments under
 * "oClassifyID". onCreateView looks up the views and starts the first download of up to pageSize
 * rows. Its callback turns each returned record into a NewsBean, fills newsList, builds the
 * adapter and sizes the content area. Reaching the list end calls loadMoreNews after a 3-second
 * delay, which appends the next page to the same newsList and refreshes the adapter.
 * NewsInfoAdapter reads newsList directly and picks one of four row layouts from each bean's news
 * type.
 */
package com.pellaDex.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.NewsBean;
import com.jalroLia.WaterView.SwipeRefreshView;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.adapter.MultiAutoImageAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsInfoFra extends Fragment{

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is non-null
     * when helpers and views are built.
     */
    Context context;
    /**
     * Shared by both download callbacks and the adapter: the first load replaces its contents and
     * each later page appends to it.
     */
    List<NewsBean> newsList = new ArrayList<NewsBean>();

    private String classifyId = "";

    private TargetManager targetManager;
    private SwipeRefreshView swipeRefresh;
    private ListView listView;
    private NewsInfoAdapter adapter;
    protected DownloadFromServerThird mDownloadFromServerThird;
    private BitmapShowUtils bitmapUtils;

    //新字段为了上拉加载
    private int startIndex = 1; // 起始位置
    private RelativeLayout tipsLayout;
    /**
     * Number of the next page to fetch. It starts at 2 because loadNews already fetches page 1,
     * and it rises only when a load-more returns rows. startIndex is recomputed from it before
     * each load-more.
     */
    private int pageNumber = 2; // 当前页码
    /**
     * Rows per request, for the first load and for every later page.
     */
    private int pageSize = 10; // 分页加载字段
    private RelativeLayout contentLayout;
    private String extraText = "";  // 额外字段

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aa_view, container, false);
        targetManager = new TargetManager();
        // Relies on context, which onAttach has already set.
        bitmapUtils = new BitmapShowUtils(context);

        // getArguments() must hold the "oClassifyID" entry; if no arguments were set, this call
        // throws NullPointerException.
        classifyId = getArguments().getString("oClassifyID");
        // findViews must run before loadNews, because the download callback uses tipsLayout,
        // swipeRefresh, listView and contentLayout.
        findViews(view);
        loadNews();

        return view;
    }


    /**
     * 加载资讯内容
     */
    private void loadNews() {

        // Each load creates a new downloader with its own callback and replaces the field; the
        // callback acts only on the "Medical_newsInfo" tag.
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

            @Override
            public void downloadResponse(List<SaveDatafieldsValue> response,
                                         String tag) {
                if(tag.equals("Medical_newsInfo")){
                    if(response !=null && response.size()>0)
                    {
                       // Clearing first makes this callback replace any rows already present
                       // rather than add to them; on an empty response the list is left as it was.
                       if(newsList.size()>0) newsList.clear();

                        //遍历返回的数据
                        for (int i = 0; i < response.size(); i++) {

                            NewsBean bean = new NewsBean();

                            //获得标题
                            String title = response.get(i).GetFieldValue("title");
                            //获得添加时间
                            String addTime = response.get(i).GetFieldValue("addTime");
                            //获得新闻内容
                            String message = response.get(i).GetFieldValue("message");
                            //获得Id
                            String id = response.get(i).GetFieldValue("Id");
                            //获得图片1
                            String img1 = response.get(i).GetFieldValue("img1");
                            //获得图片2
                            String img2 = response.get(i).GetFieldValue("img2");
                            //获得图片3
                            String img3 = response.get(i).GetFieldValue("img3");
                            //获得视频地址
                            String videoUrl = response.get(i).GetFieldValue("videourl");
                            //获得阅读次数
                            String visitCount = response.get(i).GetFieldValue("visitCount");
                            //获得点赞次数
                            String praiseCount = response.get(i).GetFieldValue("praiseCount");
                            //获得分类ID
                            String classifyID = response.get(i).GetFieldValue("ClassifyID");
                            //获得显示类型
                            String viewType = response.get(i).GetFieldValue("viewType");

                            bean.setId(id);
                            bean.setTitle(title);
                            bean.setCreatedate(addTime);
                            bean.setNewsType(viewType);


                            // Only non-empty image fields are kept, in img1, img2, img3 order, so
                            // listPic holds zero to three entries; the adapter uses its size and
                            // its first entry.
                            List<String> listPic = new ArrayList<>();
                            if(!TextUtils.isEmpty(img1))listPic.add(img1);
                            if(!TextUtils.isEmpty(img2))listPic.add(img2);
                            if(!TextUtils.isEmpty(img3))listPic.add(img3);
                            bean.setNewsImg(listPic);

                            newsList.add(bean);
                }}
                    // Runs for every response with the matching tag, empty or not: with no rows,
                    // the tips layout is shown in place of the list.
                    if(newsList.size() ==0){
                       tipsLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                    }else{
                       tipsLayout.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                    }
        // A new adapter is set after each first-load response. loadMoreNews later calls
        // notifyDataSetChanged on this instance, so it needs this callback to have run first.
        adapter = new NewsInfoAdapter();
        listView.setAdapter(adapter);

                    //获取总高度

                  RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) contentLayout.getLayoutParams(); //取控件contentLayout当前的布局参数
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    // The height is the display height minus MyApplication.Cus_Bz_Height and
                    // tabBarHeight, a tenth of screenHeight, and 30 dp. For example, with display
                    // height and screenHeight 1920, both bar heights 0 and density 3.0: 1920 - 192
                    // - 90 = 1638 px.
                    linearParams.height = display.getHeight()-MyApplication.Cus_Bz_Height- MyApplication.tabBarHeight-MyApplication.screenHeight/10-dptopx(context, 30);// 控件的高度
                    contentLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件contentLayout
        }
            }

			});


        // 调用方法加载网络数据
        C.key.condition = "ClassifyID ="+ classifyId +" order by Id desc";
        // C.key.condition is a shared static field, set just above and passed here as the filter:
        // rows with this classifyId, highest Id first. Start "1" and pageSize ask for the first 10
        // rows.
        mDownloadFromServerThird.downloadStart("Medical_newsInfo",C.key.condition, "", "1", String.valueOf(pageSize), "", "Medical_newsInfo");
        }


    //dp转px
    public int dptopx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 30 dp at density 2.75 gives
        // 82.5 + 0.5 = 83.0, so 83 px; at density 1.5 it gives 45.5, which truncates to 45.
        return  (int)(dpValue * scale + 0.5f);
    }

    private void loadMoreNews() {
        // With pageNumber 2 and pageSize 10 this gives (2 - 1) * 10 + 1 = 11, the 1-based position
        // of the first row not yet loaded.
        startIndex = (pageNumber-1)* pageSize + 1;

        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

            @Override
            public void downloadResponse(List<SaveDatafieldsValue> response,
                                         String tag) {
                if(tag.equals("Medical_newsInfo")){
                    if(response !=null && response.size()>0)
                    {
                        // pageNumber grows only when rows arrive, so an empty page leaves the next
                        // startIndex unchanged.
                        pageNumber ++;
                        //遍历返回的数据
                        for (int i = 0; i < response.size(); i++) {
                            NewsBean bean = new NewsBean();

                            //获得标题
                            String title = response.get(i).GetFieldValue("title");
                            //获得添加时间
                            String addTime = response.get(i).GetFieldValue("addTime");
                            //获得新闻内容
                            String message = response.get(i).GetFieldValue("message");
                            //获得Id
                            String id = response.get(i).GetFieldValue("Id");
                            //获得图片1
                            String img1 = response.get(i).GetFieldValue("img1");
                            //获得图片2
                            String img2 = response.get(i).GetFieldValue("img2");
                            //获得图片3
                            String img3 = response.get(i).GetFieldValue("img3");
                            //获得视频地址
                            String videoUrl = response.get(i).GetFieldValue("videourl");
                            //获得阅读次数
                            String visitCount = response.get(i).GetFieldValue("visitCount");
                            //获得点赞次数
                            String praiseCount = response.get(i).GetFieldValue("praiseCount");
                            //获得分类ID
                            String classifyID = response.get(i).GetFieldValue("ClassifyID");
                            //获得显示类型
                            String viewType = response.get(i).GetFieldValue("viewType");

                            bean.setId(id);
                            bean.setTitle(title);
                            bean.setCreatedate(addTime);
                            bean.setNewsType(viewType);

                            List<String> listPic = new ArrayList<>();
                            if(!TextUtils.isEmpty(img1))listPic.add(img1);
                            if(!TextUtils.isEmpty(img2))listPic.add(img2);
                            if(!TextUtils.isEmpty(img3))listPic.add(img3);
                            bean.setNewsImg(listPic);

                            newsList.add(bean);
                        }
                        // The loading state is ended in both branches, whether or not rows came
                        // back.
                        swipeRefresh.setLoading(false);
                        // Uses the adapter that loadNews's callback created; the new rows appear
                        // once it is notified.
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
                        swipeRefresh.setLoading(false);//fasle 是加载完成，true是加载中
                    }
                }
            }

        });

        // 调用方法加载网络数据
        C.key.condition = "ClassifyID ="+ classifyId +" order by Id desc";
        // A request is sent only when newsList holds exactly the rows of every earlier full page.
        // After a first load of 10, 10 + 1 == 11 and page 2 is fetched. After a first load of 7, 8
        // != 11, so the end-of-list toast shows and nothing is requested. A short page therefore
        // stops further requests.
        if (newsList.size() + 1 == startIndex) {

            mDownloadFromServerThird.downloadStart("Medical_newsInfo", C.key.condition, "", String.valueOf(startIndex),String.valueOf(pageSize), "", "Medical_newsInfo");

        } else {
            Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
            swipeRefresh.setLoading(false);//fasle 是加载完成，true是加载中
        }


    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Saved for the adapter, the downloads, the toasts and the dp conversion, all of which run
        // after attach.
        this.context = activity;
    }

    private void findViews(View view) {
        contentLayout = (RelativeLayout) view.findViewById(R.id.myview);
        tipsLayout = (RelativeLayout) view.findViewById(R.id.rl_tips);
        swipeRefresh = (SwipeRefreshView) view.findViewById(R.id.srl);
        listView = (ListView) view.findViewById(R.id.lv);
        //设置点击item点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every row sends the same fixed transferParams entry and goto command to
                // TargetManager.judge.
                Map<String, Object> dataParams = new HashMap<>();
                dataParams.put("transferParams", "Medical_WebView:$webUrl-->http%3A//news.39.net/xinzhi/160423/4749098.html");
                targetManager.judge(context, "goto:Medical_WebView,webForm", dataParams, null);
            }
        });

        // 设置刷新进度条的背景色
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置刷新进度条的渐变颜色
        // 颜色资源
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // 设置listView的条目数量
        swipeRefresh.setItemCount(10);
        // A MeasureSpec of 0 means UNSPECIFIED mode with size 0, so the view is measured at the
        // size it asks for before layout.
        swipeRefresh.measure(0, 0);
        // Pulling down fetches no data; it only stops the refresh spinner after a delay.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 模拟3秒钟后刷新完成
                scheduleRefreshStop();
            }
        });
        // Load-more waits 3 seconds, then runs loadMoreNews.
        swipeRefresh.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // 3秒钟后加载更多
                scheduleLoadMore();
            }
        });
    }



    /**
     * The Handler binds to the calling thread's looper, so loadMoreNews runs on that thread 3000
     * ms later; each trigger posts a separate call.
     */
    private void scheduleLoadMore() {
        // 3000毫秒后加载更多数据
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 加载更多数据
                loadMoreNews();
            }
        }, 3000);
    }


    /**
     * isRefreshing is checked first, so nothing is changed if refreshing has already ended.
     */
    private void scheduleRefreshStop() {
        // 模拟3000毫秒后更改刷新状态
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 改变刷新状态为“未刷新”状态
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, 3000);
    }

    /**
     * Reads newsList directly, so changes to the list appear only after notifyDataSetChanged or a
     * new adapter.
     */
    public class NewsInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHold holder = null;
            // Child views are looked up and cached in a ViewHold tag only for newly inflated rows;
            // recycled rows reuse the tag.
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.medical_newslist, null);
                holder = new ViewHold();

                //布局1
                holder.llView1 = (LinearLayout) convertView.findViewById(R.id.ll_view1);
                //布局2
                holder.rlView2 = (RelativeLayout) convertView.findViewById(R.id.rl_view2);
                //布局3
                holder.rlView3 = (RelativeLayout) convertView.findViewById(R.id.rl_view3);
                //布局4
                holder.rlView4 = (RelativeLayout) convertView.findViewById(R.id.rl_view4);

                //标题1(多图)
                holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
                //标题2(单图)
                holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                //标题4(左图)
                holder.tv_title4 = (TextView) convertView.findViewById(R.id.tv_title4);

                //多图
                holder.gridImg = (NoScrollGridView) convertView.findViewById(R.id.gridImg);
                //单图右侧
                holder.right_Img = (ImageView) convertView.findViewById(R.id.right_Img);
                //单图左侧
                holder.left_Img = (ImageView) convertView.findViewById(R.id.left_Img);
                //视频图片
                holder.video_Img = (ImageView) convertView.findViewById(R.id.video_Img);

                convertView.setTag(holder);

            } else {
                holder = (ViewHold) convertView.getTag();


            }

            final NewsBean newsBean = (NewsBean) getItem(position);

            // A switch on a String throws NullPointerException if getNewsType() returns null. Each
            // of "1" to "4" shows one of the four blocks and hides the other three; any other
            // value changes nothing, so a recycled row keeps whatever it showed last.
            switch (newsBean.getNewsType()){
                case "1"://图文-右边有图

                    /**
                     * ||-----|内容|-----| |||
                     */

                    //布局1
                    holder.llView1.setVisibility(View.GONE);
                    //布局2
                    holder.rlView2.setVisibility(View.VISIBLE);
                    //布局3
                    holder.rlView3.setVisibility(View.GONE);
                    //布局4
                    holder.rlView4.setVisibility(View.GONE);

                    //标题
                    if(!TextUtils.isEmpty(newsBean.getTitle())){
                        holder.tv_title2.setText(newsBean.getTitle());
                    }else{
                        // The empty text clears any title left from a recycled row.
                        holder.tv_title2.setText("");
                    }

                    //右边图片
                    if(newsBean.getNewsImg()!=null && newsBean.getNewsImg().size()>0){

                        bitmapUtils.showImageLoaderBitmap(newsBean.getNewsImg().get(0),holder.right_Img);

                    }else{
                        // Clearing the drawable keeps a recycled row from showing an earlier row's
                        // image.
                        holder.right_Img.setImageDrawable(null);
                    }

                    break;
                case "2"://图文-多图

                    /**
                     * 多图
                     */

                    //布局1
                    holder.llView1.setVisibility(View.VISIBLE);
                    //布局2
                    holder.rlView2.setVisibility(View.GONE);
                    //布局3
                    holder.rlView3.setVisibility(View.GONE);
                    //布局4
                    holder.rlView4.setVisibility(View.GONE);

                    //图片个数
                    if(newsBean.getNewsImg()!=null && newsBean.getNewsImg().size()>0){

                        // Two or four images use two columns, with 0 as the adapter's third
                        // argument; any other count uses three columns and 1. Beans built here
                        // hold at most three images, so a single image also gets three columns.
                        if(newsBean.getNewsImg().size()==2||newsBean.getNewsImg().size()==4){
                            holder.gridImg.setNumColumns(2);
                            MultiAutoImageAdapter adapter = new MultiAutoImageAdapter(context,newsBean.getNewsImg(),0);
                            holder.gridImg.setAdapter(adapter);
                        }else{
                            holder.gridImg.setNumColumns(3);
                            MultiAutoImageAdapter adapter = new MultiAutoImageAdapter(context,newsBean.getNewsImg(),1);
                            holder.gridImg.setAdapter(adapter);
                        }

                    }else{
                        // A null adapter empties the grid of a recycled row.
                        holder.gridImg.setAdapter(null);
                    }

                    //标题
                    if(!TextUtils.isEmpty(newsBean.getTitle())){
                        holder.tv_title1.setText(newsBean.getTitle());
                    }else{
                        holder.tv_title1.setText("");
                    }

                    // Set again on every bind, so the listener captures this row's final newsBean
                    // rather than one from an earlier use of the recycled view.
                    holder.gridImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                            Intent intent = new Intent(context, DragPhotoActivity.class);
                            Bundle bundle = new Bundle();
                            // The list is copied into a new ArrayList because putStringArrayList
                            // takes an ArrayList; "pos" is the tapped index within the grid.
                            bundle.putStringArrayList("pic",new ArrayList<String>(newsBean.getNewsImg()));
                            bundle.putInt("pos",i);
                            intent.putExtras(bundle);
                            context.startActivity(intent);

                        }
                    });


                    break;
                case "3"://视频

                    /**
                     * 视频 图片--》视频
                     */


                    //布局1
                    holder.llView1.setVisibility(View.GONE);
                    //布局2
                    holder.rlView2.setVisibility(View.GONE);
                    //布局3
                    holder.rlView3.setVisibility(View.VISIBLE);
                    //布局4
                    holder.rlView4.setVisibility(View.GONE);

                    if(newsBean.getNewsImg()!=null && newsBean.getNewsImg().size()>0){

                        bitmapUtils.showImageLoaderBitmap(newsBean.getNewsImg().get(0),holder.video_Img);

                        // Width fills the parent and height is a quarter of
                        // MyApplication.screenHeight, for example 1920 / 4 = 480 px; this is set
                        // only when an image exists.
                        holder.video_Img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.screenHeight/4));
                    }else{
                        holder.video_Img.setImageDrawable(null);
                    }

                    break;
                case "4"://左图右边标题

                    /**
                     *  图片   ||内容
                     */


                    //布局1
                    holder.llView1.setVisibility(View.GONE);
                    //布局2
                    holder.rlView2.setVisibility(View.GONE);
                    //布局3
                    holder.rlView3.setVisibility(View.GONE);
                    //布局4
                    holder.rlView4.setVisibility(View.VISIBLE);

                    //标题
                    if(!TextUtils.isEmpty(newsBean.getTitle())){
                        holder.tv_title4.setText(newsBean.getTitle());
                    }else{
                        holder.tv_title4.setText("");
                    }

                    //左边图片
                    if(newsBean.getNewsImg()!=null && newsBean.getNewsImg().size()>0){

                        bitmapUtils.showImageLoaderBitmap(newsBean.getNewsImg().get(0),holder.left_Img);
                    }else{
                        holder.left_Img.setImageDrawable(null);
                    }

                    break;
                default:
                    break;
            }


            return convertView;
        }

        /**
         * getView can reach the private fields here, because Java allows access between nested
         * classes of one top-level class.
         */
        public class ViewHold {

            //布局1
            private LinearLayout llView1;
            //布局2
            private RelativeLayout rlView2;
            //布局3
            private RelativeLayout rlView3;
            //布局4
            private RelativeLayout rlView4;

            //标题1(多图)
            public TextView tv_title1;
            //标题2(单图)
            public TextView tv_title2;
            //标题4(左图)
            public TextView tv_title4;

            //多图
            private NoScrollGridView gridImg;
            //单图右侧
            public ImageView right_Img;
            //单图左侧
            public ImageView left_Img;
            //视频图片
            public ImageView video_Img;


        }
    }
}
