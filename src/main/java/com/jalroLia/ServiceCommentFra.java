/*
 * Fragment that downloads the comments for one shop, sorts them into all, good, middle, bad and
 * with-image lists, and shows one list at a time in a pull-to-refresh recycler view. onCreateView
 * reads the shopID argument and, when it is non-empty, starts the download. The download callback
 * rebuilds the five lists and calls showViews, which sets up the list, the empty tip and the five
 * count labels. Clicking a tab recolours the tab labels and hands the matching list to the same
 * adapter. Taps inside a row either open a detail screen or send a praise. Both paths later add to
 * the praise count of a row found by position in whatever list the adapter holds when the result
 * arrives.
 */
package com.jalroLia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.recyclerView.BaseLoadMoreView;
import com.jalroLia.recyclerView.DemoLoadMoreView;
import com.jalroLia.recyclerView.PullToRefreshRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for clicks on the five tab headers, for the adapter's row callbacks and for upload
 * replies. context must be set by onAttach before onCreateView, since onCreateView uses it to
 * build the uploader and to reach the application.
 */
public class ServiceCommentFra extends Fragment implements View.OnClickListener, CommentAdapter.OnRecyclerViewListener,UploadDataIf {
	private Context context;
	private RelativeLayout rlAll;
	private TextView tvAllCount;
	private TextView tvAll;
	private RelativeLayout rlGood;
	private TextView tvGoodsCount;
	private TextView tvGoods;
	private RelativeLayout rlMid;
	private TextView tvMidCount;
	private TextView tvMid;
	private RelativeLayout rlBad;
	private TextView tvBadCount;
	protected DownloadFromServerThird mDownloadFromServerThird;
	private TextView tvBad;
	private RelativeLayout rlImage;
	private TextView tvImageCount;
	private TextView tvImage;
	private LinearLayout commentContainer;
	private TextView tvTips;
	private PullToRefreshRecyclerView recyclerView;
	private CommentAdapter adapter;
	/**
	 * Shop whose comments are loaded, taken from the shopID argument; an empty or null value skips
	 * the download and shows the tip instead.
	 */
	private String shopId = "";
	/**
	 * Every downloaded comment in server order. The four lists below are filtered views built in
	 * the same pass, and one bean can sit in several of them; for example, a level 5 comment with
	 * images is in all, good and image.
	 */
	private List<ServiceCommentBean> allComments=new ArrayList<ServiceCommentBean>();
	private List<ServiceCommentBean> goodComments=new ArrayList<ServiceCommentBean>();
	private List<ServiceCommentBean> midComments=new ArrayList<ServiceCommentBean>();
	private List<ServiceCommentBean> badComments=new ArrayList<ServiceCommentBean>();
	private List<ServiceCommentBean> imageComments=new ArrayList<ServiceCommentBean>();
	/**
	 * Stays true unless the isShop argument is exactly "0".
	 */
	private boolean isShop=true;
	/**
	 * Application object, read for the current user ID; "-1" is treated as not logged in.
	 */
	MyApplication app;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for the fragment's lifetime; every view and network helper below is built from it.
		this.context=context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout=inflater.inflate(R.layout.jalrolia_comment_view, container, false);
		// Needs onAttach to have run first, as context is read here.
		app=(MyApplication)context.getApplicationContext();
		// The uploader reports back through uploadResponse, because this fragment is passed as its
		// callback.
		uploader=new UploadToServer(context, this);
		targetManager=new TargetManager();
		rlAll = (RelativeLayout)layout.findViewById(R.id.rl_all);
		tvAllCount = (TextView)layout.findViewById(R.id.tv_allCount);
		tvAll = (TextView)layout.findViewById(R.id.tv_all);
		rlGood = (RelativeLayout)layout.findViewById(R.id.rl_good);
		tvGoodsCount = (TextView)layout.findViewById(R.id.tv_goodsCount);
		tvGoods = (TextView)layout.findViewById(R.id.tv_goods);
		rlMid = (RelativeLayout)layout.findViewById(R.id.rl_mid);
		tvMidCount = (TextView)layout.findViewById(R.id.tv_midCount);
		tvMid = (TextView)layout.findViewById(R.id.tv_mid);
		rlBad = (RelativeLayout)layout.findViewById(R.id.rl_bad);
		tvBadCount = (TextView)layout.findViewById(R.id.tv_badCount);
		tvBad = (TextView)layout.findViewById(R.id.tv_bad);
		rlImage = (RelativeLayout)layout.findViewById(R.id.rl_image);
		tvImageCount = (TextView)layout.findViewById(R.id.tv_imageCount);
		tvImage = (TextView)layout.findViewById(R.id.tv_image);
		rlAll.setOnClickListener(this);
		rlBad.setOnClickListener(this);
		rlGood.setOnClickListener(this);
		rlImage.setOnClickListener(this);
		rlMid.setOnClickListener(this);
		tvTips=(TextView)layout.findViewById(R.id.tv_tips);
		recyclerView=(PullToRefreshRecyclerView)layout.findViewById(R.id.ptrrv);
		commentContainer=(LinearLayout)layout.findViewById(R.id.myview);
		// getArguments must return a bundle here, since the next line reads from it directly.
		Bundle bundle=getArguments();
		shopId=bundle.getString("shopID");
		// With no shop ID there is nothing to ask for, so only the tip is shown and the list is
		// never set up.
		if(TextUtils.isEmpty(shopId)){
			tvTips.setVisibility(View.VISIBLE);
		}else{
			tvTips.setVisibility(View.GONE);
			loadComments();
		}
		
		// The isEmpty check guards against a missing key before equals is called on the value.
		if(!TextUtils.isEmpty(bundle.getString("isShop"))&&bundle.getString("isShop").equals("0")){
			isShop=false;
		}
		return layout;
	}

	/**
	 * Asks the server for the rows matching this shop and, on reply, rebuilds all five lists and
	 * redraws them through showViews.
	 */
	private void loadComments() {
		mDownloadFromServerThird=new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> reValues,
					String from) {
				// Only the reply tagged "CommentPrimary", the same name passed to downloadStart
				// below, is handled; a null value list leaves the current lists and views
				// untouched.
				if(from.equals("CommentPrimary")){
					if(reValues!=null){
						// Clearing first means a repeated reply replaces the lists rather than
						// appending duplicates.
						allComments.clear();
						badComments.clear();
						imageComments.clear();
						midComments.clear();
						goodComments.clear();
						for(int i=0;i<reValues.size();i++){
							ServiceCommentBean bean=new ServiceCommentBean();
							// Field names must match the server's spelling exactly, including the
							// mixed case of CommentTIme and CommentUserName.
							String CommentContent=reValues.get(i).GetFieldValue("CommentContent");
							String CommentImage=reValues.get(i).GetFieldValue("CommentImage");
							String CommentTIme=reValues.get(i).GetFieldValue("CommentTIme");
							String Id=reValues.get(i).GetFieldValue("Id");
							String commentCount=reValues.get(i).GetFieldValue("commentCount");
							String commentLevel=reValues.get(i).GetFieldValue("commentLevel");
							String commentUserName=reValues.get(i).GetFieldValue("CommentUserName");
							String commentHeadImg=reValues.get(i).GetFieldValue("CommentHeadImg");
							String praiseCount=reValues.get(i).GetFieldValue("praiseCount");
							bean.setCommentContent(CommentContent);
							bean.setCommentTIme(CommentTIme);
							bean.setId(Id);
							bean.setCommentCount(commentCount);
							bean.setCommentLevel(commentLevel);
							bean.setCommentUserName(commentUserName);
							bean.setCommentHeadImg(commentHeadImg);
							bean.setPraiseCount(praiseCount);
							List<String> temps=new ArrayList<String>();
							// A comma separated value becomes one entry per image, so
							// "a.jpg,b.jpg" gives two. An empty value leaves the bean's image list
							// unset, and the null check below then keeps it out of the image list.
							if(!TextUtils.isEmpty(CommentImage)){
								String [] imagesStrings=CommentImage.split(",");
								for(int m=0;m<imagesStrings.length;m++){
									temps.add(imagesStrings[m]);
								}
								bean.setCommentImage(temps);
							}
							if(bean.getCommentImage()!=null&&bean.getCommentImage().size()>0){
								imageComments.add(bean);
							}
							// commentLevel must parse as a number, otherwise parseDouble throws.
							// Values above 3 are good, exactly 3 is middle and below 3 is bad, so
							// "4.5" goes to good, "3.0" to middle and "2" to bad.
							if(Double.parseDouble(bean.getCommentLevel())>3){
								goodComments.add(bean);
							}
							if(Double.parseDouble(bean.getCommentLevel())==3){
								midComments.add(bean);
							}
							if(Double.parseDouble(bean.getCommentLevel())<3){
								badComments.add(bean);
							}
							allComments.add(bean);
						}
						// Called once per reply, after every row is sorted, so the counts shown
						// match the finished lists.
						showViews();
					}
				}
			}
		});
		// The filter is written into C.key.condition and passed on in the same call; for shop ID
		// 42 it reads "CommentShop=42".
		C.key.condition="CommentShop="+shopId;
		mDownloadFromServerThird.downloadStart("CommentPrimary", C.key.condition, "CommentPrimary");
	}
	/**
	 * Builds the recycler view setup from scratch on each call, including a new adapter bound to
	 * allComments, then fills in the five count labels.
	 */
	public void showViews(){
		recyclerView.setSwipeEnable(true);
		DemoLoadMoreView demoLoadMoreView = new DemoLoadMoreView(context, recyclerView.getRecyclerView());
		demoLoadMoreView.setLoadmoreString("加载中");
		demoLoadMoreView.setLoadMorePadding(100);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		// Neither the load-more nor the refresh callback fetches data; each only posts a message
		// that ends the loading state two seconds later through uiHandler.
		recyclerView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
			@Override
			public void onLoadMoreItems() {
				uiHandler.sendEmptyMessageDelayed(1, 2000);
			}
		});
		recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				uiHandler.sendEmptyMessageDelayed(0, 2000);
			}
		});
		recyclerView.getRecyclerView().addItemDecoration(
				new DividerItemDecoration(context,
						DividerItemDecoration.VERTICAL));
		recyclerView.setEmptyView(View.inflate(context,R.layout.empty_view, null));
		recyclerView.setLoadMoreFooter(demoLoadMoreView);
		recyclerView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
			@Override
			public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
				Log.i("onDrawLoadMore","draw load more");
				return false;
			}
		});

		adapter=new CommentAdapter(allComments,context);
		adapter.setOnRecyclerViewListener(this);
		recyclerView.setAdapter(adapter);
		// The tip replaces the list when there is nothing to show.
		if(allComments.size()==0){
			tvTips.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}else{
			tvTips.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
		adjustListHeight();
		recyclerView.onFinishLoading(true, false);
		// Concatenating with "" passes a string; setText(int) would treat the number as a resource
		// ID.
		tvMidCount.setText(""+midComments.size());
		tvImageCount.setText(""+imageComments.size());
		tvGoodsCount.setText(""+goodComments.size());
		tvAllCount.setText(""+allComments.size());
		tvBadCount.setText(""+badComments.size());
	}

	// Sizes the list container to the screen height minus a fixed 420px for the header area
	private void adjustListHeight() {
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) commentContainer.getLayoutParams();
		params.height=((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// For example, a 1920px tall display leaves 1500px for the comments.
		params.height=params.height-420;
		commentContainer.setLayoutParams(params);
	}
	/**
	 * Created with the fragment, so it handles messages on the thread that constructed it. Message
	 * 0 ends a pull-to-refresh and message 1 ends a load-more, each two seconds after the gesture.
	 */
	private Handler uiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==0) {
				recyclerView.setOnRefreshComplete();
				recyclerView.onFinishLoading(true, false);
			}else if(msg.what==1){
				// Only redraws the rows the adapter already holds; no new comments are fetched.
				adapter.notifyDataSetChanged();
				recyclerView.onFinishLoading(false, false);
				recyclerView.onFinishLoading(true, false);
			}
		};
	};
	/**
	 * Each tab turns its own label and count red and the other four black, then either shows the
	 * tip for an empty list or hands that list to the shared adapter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_all:
			tvAllCount.setTextColor(getResources().getColor(R.color.red));
			tvAll.setTextColor(getResources().getColor(R.color.red));
			tvBad.setTextColor(getResources().getColor(R.color.black));
			tvBadCount.setTextColor(getResources().getColor(R.color.black));
			tvGoods.setTextColor(getResources().getColor(R.color.black));
			tvGoodsCount.setTextColor(getResources().getColor(R.color.black));
			tvImage.setTextColor(getResources().getColor(R.color.black));
			tvImageCount.setTextColor(getResources().getColor(R.color.black));
			tvMid.setTextColor(getResources().getColor(R.color.black));
			tvMidCount.setTextColor(getResources().getColor(R.color.black));
			// When the chosen list is empty, the adapter keeps its previous list, hidden behind
			// the tip.
			if(allComments.size()==0){
				tvTips.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				tvTips.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adapter.setList(allComments);
				adapter.notifyDataSetChanged();
				recyclerView.onFinishLoading(true, false);
			}
			break;
		case R.id.rl_good:
			tvAllCount.setTextColor(getResources().getColor(R.color.black));
			tvAll.setTextColor(getResources().getColor(R.color.black));
			tvBad.setTextColor(getResources().getColor(R.color.black));
			tvBadCount.setTextColor(getResources().getColor(R.color.black));
			tvGoods.setTextColor(getResources().getColor(R.color.red));
			tvGoodsCount.setTextColor(getResources().getColor(R.color.red));
			tvImage.setTextColor(getResources().getColor(R.color.black));
			tvImageCount.setTextColor(getResources().getColor(R.color.black));
			tvMid.setTextColor(getResources().getColor(R.color.black));
			tvMidCount.setTextColor(getResources().getColor(R.color.black));
			if(goodComments.size()==0){
				tvTips.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				tvTips.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adapter.setList(goodComments);
				adapter.notifyDataSetChanged();
				recyclerView.onFinishLoading(true, false);
			}
			break;
		case R.id.rl_mid:
			tvAllCount.setTextColor(getResources().getColor(R.color.black));
			tvAll.setTextColor(getResources().getColor(R.color.black));
			tvBad.setTextColor(getResources().getColor(R.color.black));
			tvBadCount.setTextColor(getResources().getColor(R.color.black));
			tvGoods.setTextColor(getResources().getColor(R.color.black));
			tvGoodsCount.setTextColor(getResources().getColor(R.color.black));
			tvImage.setTextColor(getResources().getColor(R.color.black));
			tvImageCount.setTextColor(getResources().getColor(R.color.black));
			tvMid.setTextColor(getResources().getColor(R.color.red));
			tvMidCount.setTextColor(getResources().getColor(R.color.red));
			if(midComments.size()==0){
				tvTips.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				tvTips.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adapter.setList(midComments);
				adapter.notifyDataSetChanged();
				recyclerView.onFinishLoading(true, false);
			}
			break;
		case R.id.rl_bad:
			tvAllCount.setTextColor(getResources().getColor(R.color.black));
			tvAll.setTextColor(getResources().getColor(R.color.black));
			tvBad.setTextColor(getResources().getColor(R.color.red));
			tvBadCount.setTextColor(getResources().getColor(R.color.red));
			tvGoods.setTextColor(getResources().getColor(R.color.black));
			tvGoodsCount.setTextColor(getResources().getColor(R.color.black));
			tvImage.setTextColor(getResources().getColor(R.color.black));
			tvImageCount.setTextColor(getResources().getColor(R.color.black));
			tvMid.setTextColor(getResources().getColor(R.color.black));
			tvMidCount.setTextColor(getResources().getColor(R.color.black));
			if(badComments.size()==0){
				tvTips.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				tvTips.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adapter.setList(badComments);
				adapter.notifyDataSetChanged();
				recyclerView.onFinishLoading(true, false);
			}
			break;
		case R.id.rl_image:
			tvAllCount.setTextColor(getResources().getColor(R.color.black));
			tvAll.setTextColor(getResources().getColor(R.color.black));
			tvBad.setTextColor(getResources().getColor(R.color.black));
			tvBadCount.setTextColor(getResources().getColor(R.color.black));
			tvGoods.setTextColor(getResources().getColor(R.color.black));
			tvGoodsCount.setTextColor(getResources().getColor(R.color.black));
			tvImage.setTextColor(getResources().getColor(R.color.red));
			tvImageCount.setTextColor(getResources().getColor(R.color.red));
			tvMid.setTextColor(getResources().getColor(R.color.black));
			tvMidCount.setTextColor(getResources().getColor(R.color.black));
			if(imageComments.size()==0){
				tvTips.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				tvTips.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adapter.setList(imageComments);
				adapter.notifyDataSetChanged();
				recyclerView.onFinishLoading(true, false);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(int position) {

	}
	/**
	 * Returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onItemLongClick(int position) {
		return false;
	}
	/**
	 * Handles taps on the comment and praise areas inside a row; the view's tag carries the row
	 * data.
	 */
	@Override
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.rl_go_comment:
			// A user ID of "-1" means no one is logged in, so the tap goes to TargetManager with
			// "isNeedLogin:1" instead of acting.
			if(app.getUserID().equals("-1")){
				HashMap<String,Object> m=new HashMap<String, Object>();
				targetManager.judge(context, "isNeedLogin:1", m, null);

			}else{
				Intent intent=new Intent();
				intent.setClass(context, CommentDetailsActivity.class);
				// The tag here is the row position as text; it indexes adapter.getList(), the list
				// of the tab currently shown.
				intent.putExtra("position", view.getTag().toString());
				Type type = new TypeToken<ServiceCommentBean>() {}.getType();
				Gson gson = new Gson();
				// The bean at that position is sent as JSON so the detail screen can rebuild it;
				// request code 1 brings the result back to onActivityResult.
				String jsonString = gson.toJson(adapter.getList().get(Integer.parseInt(view.getTag().toString())),type);
				intent.putExtra("bean", jsonString);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.rl_praise:
			if(app.getUserID().equals("-1")){
				HashMap<String,Object> m=new HashMap<String, Object>();
				targetManager.judge(context, "isNeedLogin:1", m, null);
			}else{
				// tag format: "<commentId>;<position>"
				String temp=view.getTag().toString();
				String []tempsStrings=temp.split(";");
				// Remembered for uploadResponse, which receives only the reply text. For example,
				// tag "12;3" sends comment ID 12 and later updates row 3.
				praisePosition=tempsStrings[1];
				String []keys={"CommentID","uId"};
				String []values={tempsStrings[0],app.getUserID()};
				List<String> _key= Arrays.asList(keys);
				List<String> _values= Arrays.asList(values);
				// The reply comes back through uploadResponse with the interface name "praise".
				uploader.uploadStart("PraiseMidForm", "Id","", "newForm", _key, _values, "praise", "数据提交中", 0);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the detail screen started from onViewClick; it returns how many
		// praises were added there and the row position.
		switch (requestCode) {
		case 1:
			if(resultCode==Activity.RESULT_OK){
				String count=data.getStringExtra("count");
				// count must be a numeric string; zero means nothing changed there, so the list is
				// left alone.
				if(Integer.parseInt(count)!=0){
					String postion=data.getStringExtra("position");
					// For example, a stored praise count of "7" and a returned count of "2" give
					// "9".
					int praiseNum=Integer.parseInt(adapter.getList().get(Integer.parseInt(postion)).getPraiseCount());
					praiseNum+=Integer.parseInt(count);
					List<ServiceCommentBean> temp=adapter.getList();
					temp.get(Integer.parseInt(postion)).setPraiseCount(""+(praiseNum));
					adapter.setList(temp);
					adapter.notifyDataSetChanged();
					recyclerView.onFinishLoading(true, false);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Built in onCreateView along with targetManager, so onViewClick relies on the view having
	 * been created.
	 */
	private UploadToServer uploader;
	/**
	 * Index into the adapter's current list of the last row praised, shared between onViewClick
	 * and uploadResponse.
	 */
	private String praisePosition="";
	private TargetManager targetManager;
	@Override
	public void uploadResponse(String result, String interFaceName) {
		// Only replies starting with "success" change data. A "praise" success adds one to the
		// stored count, so "7" becomes "8".
		if(result.startsWith("success")){
			if("praise".equals(interFaceName)){
				int count=Integer.parseInt(adapter.getList().get(Integer.parseInt(praisePosition)).getPraiseCount())+1;
				List<ServiceCommentBean> temp=adapter.getList();
				temp.get(Integer.parseInt(praisePosition)).setPraiseCount(""+(count));
				adapter.setList(temp);
				adapter.notifyDataSetChanged();
				recyclerView.onFinishLoading(true, false);
						
			}
			if("getCommentCount".equals(interFaceName)){

			}
		}else{
			// Any reply not starting with "success" ends up here, whatever the interface name.
			Toast.makeText(context, "已点赞", Toast.LENGTH_LONG).show();
		}
	}
}
