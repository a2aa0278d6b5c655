/*
 * Shows a group's feed of posts: setForm inflates the layout, starts a server download filtered by
 * tpCondition, sets up pull-to-refresh and adds the view to matrix. When the download callback
 * reports rows for this form's formName, they are cached in
 * MyApplication.fieldsValueForDisplayMap, turned into GroupCircleBean objects and shown through a
 * new GroupCircleAdapter, and the refresh spinner is stopped. Each download also pulls the group
 * ID out of tpCondition, which the send button later places in MyApplication.cacheValue before
 * opening the publish page. The state field of the rows decides whether the send button is
 * visible.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonia.base.bean.GroupCircleBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.adapter.GroupCircleAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 群动态界面
 */
public class GroupCricleForm extends ParentForm implements UploadDataIf {
	private UploadToServer uploader;
	private View rootView;
	private ImageView backImg;
	private TextView sendText;
	ListView listView;
	PtrFrameLayout ptrFrame;
	private GroupCircleAdapter adapter;
	/**
	 * Replaced by a new list on each non-empty download; the adapter is then rebuilt around it.
	 */
	private List<GroupCircleBean> beans = new ArrayList<GroupCircleBean>();//列表信息集合
	/**
	 * Field keys read from each downloaded row in bindGroupCircles.
	 */
	public static final String CHATHEADIMG = "headImg";// 头像
	public static final String CHATNICKNAME = "nickName";// 昵称
	public static final String CHATUSERID = "userid";//用户ID
	public static final String CHATCONTENT = "msgText";//内容
	public static final String CHATDATE = "createdate";//发的时间
	public static final String CHATSTATE="state";
	public static final String CHATIMAGE = "msgImage";//评论发的图片
	Date date = new Date();//当前系统时间
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Filled from tpCondition by extractGroupId on each download; it stays empty when no digits
	 * follow any equals sign.
	 */
	private String groupId = "";
	private TargetManager targetManager;
	/**
	 * Holds the state of the last row bound, because bindGroupCircles overwrites it for every row;
	 * initListAdapter reads it to show or hide the send button.
	 */
	private String state="";
	MyApplication app;
	@Override
	protected void setForm() {
		// initViews must run first, since the download callback and the refresh setup use
		// listView, ptrFrame and sendText.
		initViews();
		downloadGroupCircles();
		initRefreshLayout();
		matrix.addView(rootView);
		// app is assigned only here, so the back button handler relies on setForm having finished.
		app = (MyApplication) context.getApplicationContext();
	}

	/**
	 * 通过findViewById初始化View上的资源
	 */
	private void initViews() {
		uploader = new UploadToServer(context, this);
		rootView = LayoutInflaterUtils.actView(context, R.layout.groupcircle_view);
		listView = (ListView) rootView.findViewById(R.id.listView);
		ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.mPtrframe);
		backImg = (ImageView) rootView.findViewById(R.id.backImg);
		sendText = (TextView) rootView.findViewById(R.id.tv_send);
		backImg.setOnClickListener(this);
		sendText.setOnClickListener(this);
	}

	private void initRefreshLayout() {
		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
		header.setPadding(PtrLocalDisplay.dp2px(20), PtrLocalDisplay.dp2px(20), 0, 0);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The reload starts 2000 ms after the pull; the spinner keeps turning until
				// downloadResponse calls refreshComplete.
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {//刷新
						downloadGroupCircles();
					}
				}, 2000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The pull may begin only when the library reports that the list content can be
				// pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	/**
	 * 从服务器下载群动态数据
	 */
	private void downloadGroupCircles() {
		//从服务器端下载最新 的数据
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> cur,
										 String formName) {
				if (formName.equals(GroupCricleForm.this.formName)) {// 保证所要下载的数据表名相同，响应后才刷新页面
					if (cur.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						String key = formName + showType;// 数据保存的key
						// 将下载的数据放在全局的Map集合里 去
						MyApplication.fieldsValueForDisplayMap.put(key,
								(ArrayList<SaveDatafieldsValue>) cur);
						bindGroupCircles(cur);
					} else {
						// With an empty result the list is hidden, while the old beans and adapter
						// are left as they were.
						listView.setVisibility(View.GONE);
					}
					// Runs for empty and non-empty results alike, so a pull-to-refresh ends once a
					// matching response arrives; a response for another form name leaves the
					// spinner running.
					ptrFrame.refreshComplete();
				}
			}
		});
		mDownloadFromServerThird.downloadStart(formName, tpCondition, "", "", "", "", formName, Const.INPROGRESS);

		extractGroupId(tpCondition);
	}

	/* 从条件中提取群ID（第一个“=”后的数字） */
	private void extractGroupId(String space) {
		// The number after the first "=" is the group ID, so "groupid=12 and t=3" gives "12".
		Pattern pt = Pattern.compile("=\\s*'?(\\d+)");
		Matcher mc = pt.matcher(space);
		groupId = mc.find() ? mc.group(1) : "";
	}

	private void bindGroupCircles(List<SaveDatafieldsValue> cur) {
		// A new list is built rather than the old one cleared; initListAdapter then hands it to a
		// new adapter.
		beans = new ArrayList<GroupCircleBean>();
		for (SaveDatafieldsValue bean : cur) {
			String userId = bean.GetFieldValue(CHATUSERID);
			String headImg = bean.GetFieldValue(CHATHEADIMG);
			String nickName = bean.GetFieldValue(CHATNICKNAME);
			String content = bean.GetFieldValue(CHATCONTENT);
			String image = bean.GetFieldValue(CHATIMAGE);
			String createDate = bean.GetFieldValue(CHATDATE);
			state = bean.GetFieldValue(CHATSTATE);
			GroupCircleBean groupcircleBean = new GroupCircleBean();
			groupcircleBean.setMsgText(content);
			groupcircleBean.setHeadImage(headImg);
			groupcircleBean.setNickname(nickName);
			groupcircleBean.setUserid(userId);
			groupcircleBean.setCreatedate(createDate);

			String[] list;
			List<String> imageList = new ArrayList<>();
			// split never returns null, and a field without commas, even an empty one, gives a
			// one-element array, so every bean receives an image list; "a.jpg,b.jpg" gives two
			// entries.
			list = image.split(",");
			if (list != null && list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					imageList.add(list[i]);
				}
				groupcircleBean.setImageList(imageList);
			}
			beans.add(groupcircleBean);
		}
		initListAdapter();
	}

	/**
	 * 绑定列表适配器并设置滚动监听
	 */
	private void initListAdapter() {
		// A new adapter is created on each download instead of updating the previous one.
		adapter = new GroupCircleAdapter(context,beans);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 当前页面的第一个item在整个adapter中的位置
				int firstVisibleItemTem = view.getFirstVisiblePosition();
				// 当前页面的第一个item在其子VIEW中的位置（即第一个view）
				View viewTem = view.getChildAt(firstVisibleItem);
				int top = (viewTem == null) ? -1 : viewTem.getTop();
				// Pull-to-refresh is enabled only when the list shows position 0 and that row's
				// top edge is exactly 0, so a partly scrolled first row blocks the pull; a missing
				// child counts as top -1.
				if (firstVisibleItem == 0 && top == 0) {
					ptrFrame.setEnabled(true);
				} else {
					ptrFrame.setEnabled(false);
				}
			}
		});
		// 根据state判断是否显示发布按钮
		if (!TextUtils.isEmpty(state)) {
			// The button is shown when state is 0 and hidden for any other state.
			if (state.equals("0")) {
				// state为0时显示发布按钮
				sendText.setVisibility(View.VISIBLE);
			} else {
				sendText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 响应点击组件后的操作
		switch (v.getId()) {
			case R.id.backImg:
				((Activity) context).finish();
				// After finishing the activity, the last entry of app.DeleteActivity is removed.
				app.DeleteActivity.remove(app.DeleteActivity.size()-1);
				break;

			case R.id.tv_send:
				HashMap<String ,Object> customVars = new HashMap<>();
				targetManager =new TargetManager();
				// The group ID reaches the publish page through the shared
				// MyApplication.cacheValue map under the key groupid, since customVars is passed
				// empty.
				MyApplication.cacheValue.put("groupid",groupId);
				targetManager.judge(context, "goto:TopicPublishPage,freeForm",customVars, null);

				break;
		}
	}

	@Override
	public void uploadResponse(String response, String tag) {
		if (response.startsWith("success")) {
		}
	}
}
