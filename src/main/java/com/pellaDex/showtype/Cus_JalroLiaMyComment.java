/*
 * Lists the comments the current user has posted and lets the user open a comment's details or
 * praise it. initViews starts one "CommentPrimary" download filtered on the user's id. Its
 * response fills comments, and then showViews builds the list and chooses between showing the list
 * or a tips text. Clicks arrive in onViewClick. Opening details uses startActivityForResult with
 * request code 1 and returns in onActivityResult. A praise is uploaded and answered in
 * uploadResponse. Both paths change one comment's praise count in the adapter's list and redraw
 * it. A user id of "-1" sends either click to the login check.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.jalroLia.CommentAdapter;
import com.jalroLia.CommentDetailsActivity;
import com.jalroLia.ServiceCommentBean;
import com.jalroLia.recyclerView.BaseLoadMoreView;
import com.jalroLia.recyclerView.DemoLoadMoreView;
import com.jalroLia.recyclerView.PullToRefreshRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Cus_JalroLiaMyComment extends ParentForm implements CommentAdapter.OnRecyclerViewListener, UploadDataIf {

    private View rootView;            /*表单的根视图*/

    private PullToRefreshRecyclerView pullRefreshView;

    private TargetManager targetManager;
    private UploadToServer uploader;

    private CommentAdapter adapter;

    /**
     * Shown in place of the list when the download returns no comments.
     */
    private TextView tipsView;

    /**
     * Filled only by loadComments, which appends without clearing, so it holds the rows of the
     * single download started from initViews.
     */
    private List<ServiceCommentBean> comments = new ArrayList<>();/*用于存储回复评论内容*/

    @Override
    protected void setForm() {
        // Replies to uploads started here come back to this form's uploadResponse; only the praise
        // click uploads.
        uploader = new UploadToServer(context,this);
        targetManager = new TargetManager();
        initViews();
        // rootView is inflated in initViews, so that call must come first.
        matrix.addView(rootView);
    }

    /*加载表单定义 */
    private void initViews(){
        rootView = LayoutInflaterUtils.actView(context,R.layout.jalrolia_mycomment);

        tipsView = (TextView) rootView.findViewById(R.id.tv_tips);

        pullRefreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.ptrrv);

        loadComments();
    }

    /**
     * Downloads the user's comments with the condition "CommentUserID =<user id>", which is first
     * written to the shared C.key.condition and then passed to downloadStart.
     */
    private void loadComments() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsValuesList, String downloadType) {
                // A null result skips showViews, so the list widget is never configured.
                if (downloadType.equals("CommentPrimary") && datafieldsValuesList!=null) {
                    for (int i=0; i<datafieldsValuesList.size(); i++){
                        ServiceCommentBean bean = new ServiceCommentBean();
                        String comment = datafieldsValuesList.get(i).GetFieldValue("CommentContent");
                        String commentImage = datafieldsValuesList.get(i).GetFieldValue("CommentImage");
                        String commentTime = datafieldsValuesList.get(i).GetFieldValue("CommentTIme");
                        String Id = datafieldsValuesList.get(i).GetFieldValue("Id");
                        String commentCount = datafieldsValuesList.get(i).GetFieldValue("commentCount");
                        String commentLevel = datafieldsValuesList.get(i).GetFieldValue("commentLevel");
                        String commentUserName = datafieldsValuesList.get(i).GetFieldValue("CommentUserName");
                        String commentHeadImg = datafieldsValuesList.get(i).GetFieldValue("CommentHeadImg");
                        String praiseCount = datafieldsValuesList.get(i).GetFieldValue("praiseCount");

                        bean.setCommentContent(comment);
                        bean.setCommentTIme(commentTime);
                        bean.setId(Id);
                        bean.setCommentCount(commentCount);
                        bean.setCommentLevel(commentLevel);
                        bean.setCommentUserName(commentUserName);
                        bean.setCommentHeadImg(commentHeadImg);
                        bean.setPraiseCount(praiseCount);

                        List<String> commenImageList = new ArrayList<>();
                        if (!TextUtils.isEmpty(commentImage)){
                            // CommentImage holds comma-separated entries, e.g. "a.jpg,b.jpg"
                            // becomes a list of two; an empty value leaves the bean's image list
                            // unset.
                            String[] split = commentImage.split(",");
                            for (int j=0; j<split.length; j++){
                                commenImageList.add(split[j]);
                            }
                            bean.setCommentImage(commenImageList);
                        }
                        comments.add(bean);
                    }
                    // Called once after every row is added, so the adapter starts with the full
                    // result.
                    showViews();
                }
            }
        });
        C.key.condition = "CommentUserID ="+MyApp.getUserID();
        mDownloadFromServerThird.downloadStart("CommentPrimary", C.key.condition, "CommentPrimary");
    }

    /**
     * Configures the list widget and an adapter over comments; it runs after the download so the
     * visibility check below sees the result.
     */
    public void showViews(){
        pullRefreshView.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(context, pullRefreshView.getRecyclerView());
        loadMoreView.setLoadmoreString("加载中");
        loadMoreView.setLoadMorePadding(100);


        pullRefreshView.setLayoutManager(new LinearLayoutManager(context));
        pullRefreshView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {

            @Override
            public void onLoadMoreItems() {
                // Neither paging nor refresh downloads again; each only posts a message that the
                // handler processes 2000 ms later.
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



        adapter = new CommentAdapter(comments,context);
        adapter.setOnRecyclerViewListener(this);
        pullRefreshView.setAdapter(adapter);

        // With no comments the tips text replaces the list; otherwise the list is shown and the
        // tips text hidden.
        if (comments.size()==0){
            tipsView.setVisibility(View.VISIBLE);
            pullRefreshView.setVisibility(View.GONE);
        }else {
            tipsView.setVisibility(View.GONE);
            pullRefreshView.setVisibility(View.VISIBLE);
        }
        pullRefreshView.onFinishLoading(true, false);
    }

    /**
     * Message 0 ends a pull-to-refresh; message 1 ends a load-more by redrawing the adapter and
     * resetting the footer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0) {
                pullRefreshView.setOnRefreshComplete();
                pullRefreshView.onFinishLoading(true, false);
            }else if(msg.what==1) {
                /*上拉加载并去掉底部加载框*/
                adapter.notifyDataSetChanged();
                pullRefreshView.onFinishLoading(false, false);
                pullRefreshView.onFinishLoading(true, false);
            }

        };
    };

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onViewClick(View view) {
        Intent intent = null;
        switch (view.getId()){
            //跳转到评论详情界面
            case R.id.rl_go_comment:
                // A user id of "-1" means not logged in, so the target manager handles
                // "isNeedLogin:1" instead of opening details.
                if(MyApp.getUserID().equals("-1")){
                    HashMap<String, Object>myMap = new HashMap<String, Object>();/*准备自定义参数*/
                    targetManager.judge(context, "isNeedLogin:1", myMap, null);
                }else {
                    intent = new Intent();
                    intent.setClass(context, CommentDetailsActivity.class);
                    // The tag holds the row position as text, e.g. "3". The bean at that position
                    // is sent as JSON, and request code 1 is the one onActivityResult matches.
                    intent.putExtra("position",view.getTag().toString());
                    Type type = new TypeToken<ServiceCommentBean>(){}.getType();
                    Gson gson=new Gson();
                    intent.putExtra("bean", gson.toJson(adapter.getList().get(Integer.parseInt(view.getTag().toString())),type));
                    ((Activity) context).startActivityForResult(intent,1);
                }
                break;
            case R.id.rl_praise:/*点赞 */
                if(MyApp.getUserID().equals("-1")){
                    HashMap<String, Object>myMap = new HashMap<String, Object>();/*准备自定义参数*/
                    targetManager.judge(context, "isNeedLogin:1", myMap, null);
                }else {/*如果用户id为-1表示未登录 */
                    // The praise view's tag is "<comment id>;<position>", e.g. "57;3" gives
                    // CommentID 57 and row 3; the row is kept in praisePosition for
                    // uploadResponse.
                    final String[] tagStr = view.getTag().toString().split(";");
                    praisePosition = tagStr[1];
                    String[] fields = {"CommentID", "uId"};
                    /*提交相应字段*/
                    String[] values = {tagStr[0], MyApp.getUserID()};

                    List<String> fieldList = Arrays.asList(fields);
                    List<String> valuesList = Arrays.asList(values);

                    // The "praise" tag lets uploadResponse know that this upload should raise a
                    // praise count.
                    uploader.uploadStart("PraiseMidForm", "Id", "", "newForm", fieldList, valuesList, "praise", "数据提交中", Const.ONLY_ONE_TIME);
                }
                break;
        }
    }

    /**
     * Row of the last praise click, kept as text until the upload reply arrives; a second click
     * before then overwrites it.
     */
    private String praisePosition = "";

    /**
     * Handles the details screen's result. "count" is the number of praises added there, and
     * "position" is the row. With count "2" and a row showing "5", the row then shows "7". A count
     * of "0" changes nothing. Both extras must be numeric text, or parseInt throws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String addedCount = data.getStringExtra("count");
                    if (Integer.parseInt(addedCount) != 0){
                        String position = data.getStringExtra("position");
                        int countRaw = Integer.parseInt(adapter.getList().get(Integer.parseInt(position)).getPraiseCount());
                        int count = Integer.parseInt(addedCount)+countRaw;

                        List<ServiceCommentBean> list=adapter.getList();
                        list.get(Integer.parseInt(position)).setPraiseCount(""+count);
                        // setList receives the same list that getList returned, after the one bean
                        // was changed, and then the adapter redraws.
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();

                        pullRefreshView.onFinishLoading(true, false);
                    }
                }
                break;
        }
    }

    /**
     * A reply starting with "success" and tagged "praise" raises the clicked row's count by one,
     * e.g. "5" to "6". Any reply not starting with "success" shows the "已点赞" toast, whatever its
     * tag.
     */
    @Override
    public void uploadResponse(String recordID, String savetag) {
        if (recordID.startsWith("success")) {
            if("praise".equals(savetag)){
                /*点赞后将点赞数回显在点赞的view上*/
                ServiceCommentBean bean = adapter.getList().get(Integer.parseInt(praisePosition));
                int countRaw = Integer.parseInt(bean.getPraiseCount());
                int count = countRaw+1;

                List<ServiceCommentBean> list=adapter.getList();
                list.get(Integer.parseInt(praisePosition)).setPraiseCount(""+count);
                adapter.setList(list);
                adapter.notifyDataSetChanged();

                pullRefreshView.onFinishLoading(true, false);
            }
            if ("getCommentCount".equals(savetag)){
            }
        } else {
            Toast.makeText(context,"已点赞",Toast.LENGTH_LONG).show();
        }
    }

}
