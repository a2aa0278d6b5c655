/*
 * Builds a two-pane category browser, with a menu list and a content list that stay in step.
 * setForm wires the search, voice, message and next buttons to TargetManager routes, then requests
 * this form's data. The reply is cached in MyApplication.fieldsValueForDisplayMap and passed to
 * analyseOnlineData. That method builds three lists: menuList (a leading hot entry plus each
 * top-level row), homeList (one group of rows per menu entry) and showTitle (menu index to content
 * position). It then attaches the adapters and the click and scroll listeners that read those
 * lists. Subclasses can override the protected hooks.
 */
package com.pellaDex.showtype;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalroLia.HomeAdapter;
import com.jalroLia.MenuAdapter;
import com.jalroLia.classifyBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainClassifyForm extends ParentForm {
	protected ListView lv_menu;//菜单
	protected TextView tv_title;//标题
	protected ListView lv_home;//主页内容
	protected RelativeLayout rl_gonext;//跳转
	protected View rootView;//根布局
	protected MenuAdapter menuAdapter;//菜单适配器
	protected HomeAdapter homeAdapter;//内容适配器
	/**
	 * Index into menuList and showTitle. Menu clicks and scrolling update it, and rl_gonext reads
	 * it to pick the parent id.
	 */
	protected int currentItem;//当前选中的菜单项
	protected static final String CLASSIFYMID = "Id";//keyID
	protected static final String CLASSIFYIMAGE = "icon";//图标字段
	protected static final String CLASSIFYTITLE = "title";//标题字段
	protected static final String CLASSIFYTID = "tClassifyID";//小分类ID
	protected static final String CLASSIFYID = "oClassifyID";//分类ID
	protected static final String CLASSIFYSIGNHOT = "sign_hot";//热点标签
	protected List<classifyBean> menuList = new ArrayList<classifyBean>();//菜单集合
	protected List<List<classifyBean>> homeList=new ArrayList<List<classifyBean>>();//内容集合
	/**
	 * For each menu entry, the content-list position to jump to. sectionCount rises by one per
	 * menu entry, so entry n maps to n: the hot entry to 0, the first category to 1, and so on.
	 */
	protected List<Integer> showTitle = new ArrayList<Integer>();//需要显示标题的项
	protected ImageView msgBtn;//消息
	private LinearLayout voiceView;//语音识别view
	private TextView selectText;
	private TargetManager targetManager;
	protected RelativeLayout topView;
	@Override
	protected void setForm() {
		// Created before initView because every click listener set there calls it.
		targetManager = new TargetManager();
		initView();//初始化界面
		downloadClassifyData();//请求数据
		matrix.addView(rootView);//添加界面
	}
	//初始化界面并初始化点击事件
	protected void initView(){
		rootView = LayoutInflaterUtils.actView(context, R.layout.main_classify);
		lv_menu = (ListView) rootView.findViewById(R.id.lv_menu);
		tv_title = (TextView) rootView.findViewById(R.id.tv_titile);
		lv_home = (ListView) rootView.findViewById(R.id.lv_home);
		rl_gonext = (RelativeLayout) rootView.findViewById(R.id.rl_gonext);
		msgBtn = (ImageView) rootView.findViewById(R.id.iv_msg_view);
		voiceView=(LinearLayout)rootView.findViewById(R.id.voice_view);
		selectText=(TextView)rootView.findViewById(R.id.tv_select);
		topView=(RelativeLayout)rootView.findViewById(R.id.rl_topView);
		selectText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				targetManager.judge(context, "goto:selectPage_main,copForm", hashMap,null);
			}
		});
		voiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				targetManager.judge(context, "goto:VoiceSelectPage,VoiceRecognitionForm", hashMap,null);
			}
		});
		msgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String,Object> hashMap = new HashMap<String, Object>();
				// transferParams carries a filter on the current user's id, and judge receives the
				// route string with its isNeedLogin prefix as written.
				hashMap.put("transferParams", "messageListPage:a.uId="+MyApp.getUserID());
				targetManager.judge(context, "isNeedLogin:1[^]goto:Chat_mainPage,copForm", hashMap,null);
			}
		});
		rl_gonext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> hashMap = new HashMap<String, Object>();
				// Needs menuList to be filled, which happens only after the server reply has been
				// analysed.
				hashMap.put("transferParams", "ServiceScreenPage:s.parentId="+menuList.get(currentItem).getClassifyID());
				targetManager.judge(context, "goto:Jalrolia_SelectPage,copForm", hashMap,null);
			}
		});
	}
	//向服务器请求数据 初始化数据集
	@SuppressWarnings("serial")
	private void downloadClassifyData() {
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> result, String flag) {
				// Only replies tagged with this form's name are handled. An empty result leaves
				// the lists, adapters and listeners unset.
				if(flag.equals(formName)){
					if (result.size() > 0) {
						String key = formName+showType;
						// The cache key joins formName and showType. The cast assumes the result
						// list is an ArrayList.
						MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>)result);
						analyseOnlineData(result);
					}
				}
			}
			
		});
		// formName is passed both as the form to load and as the flag the callback checks.
		mDownloadFromServerThird.downloadStart(formName, tpCondition, tpOther, "", "", "", formName, Const.INPROGRESS);
	}
	//解析网络接口数据
	protected void analyseOnlineData(List<SaveDatafieldsValue> result) {
		// Runs before the loop so the hot entry becomes menu index 0 with content position 0.
		addHotBean();
		List<classifyBean> list=new ArrayList<classifyBean>();
		for (SaveDatafieldsValue sdfv : result) {
			String id = sdfv.GetFieldValue(CLASSIFYMID);
			String classifyImage = sdfv.GetFieldValue(CLASSIFYIMAGE);
			String classifyTitle = sdfv.GetFieldValue(CLASSIFYTITLE);
			String classifyID = sdfv.GetFieldValue(CLASSIFYID);
			String tClassifyID = sdfv.GetFieldValue(CLASSIFYTID);
			String signHot = sdfv.GetFieldValue(CLASSIFYSIGNHOT);
			// 填入bean
			classifyBean bean = new classifyBean();
			bean.setClassifyImage(classifyImage);
			bean.setClassifyTitle(classifyTitle);
			bean.setClassifyID(classifyID);
			bean.settClassifyID(tClassifyID);
			bean.setId(id);
			//解析获得热点列表
			addHotList(list,bean,signHot);
			if (TextUtils.isEmpty(tClassifyID)) {//分类
				menuList.add(bean);//加入菜单集合
				//记录大分类位置
				showTitle.add(sectionCount);
				sectionCount++;
			}
		}
		// The hot group goes in first, so content group 0 pairs with the hot menu entry.
		addHotlistToHomeList(list);//将首页内容集合插入该list
		// Second pass: for each menu entry, collect every row with a non-empty tClassifyID whose
		// classifyID matches the entry's. For example, with rows A (top-level, id 5), B (child of
		// 5) and C (child of 5), the group for A is [B, C].
		for (int i = 0; i< menuList.size(); i++) {
			List<classifyBean> listBean = new ArrayList<classifyBean>();
			// 对每一个类别，再次遍历所有数据 如果有小分类，则提取并生成内容列表的数据
			for (SaveDatafieldsValue sdfv : result) {
				String id = sdfv.GetFieldValue(CLASSIFYMID);
				String classifyImage = sdfv.GetFieldValue(CLASSIFYIMAGE);
				String classifyTitle = sdfv.GetFieldValue(CLASSIFYTITLE);
				String classifyID = sdfv.GetFieldValue(CLASSIFYID);
				String tClassifyID = sdfv.GetFieldValue(CLASSIFYTID);				
				classifyBean bean = new classifyBean();
				bean.setClassifyImage(classifyImage);
				bean.setClassifyTitle(classifyTitle);
				bean.setClassifyID(classifyID);
				bean.settClassifyID(tClassifyID);
				bean.setId(id);
				//添加小分类
				if (!TextUtils.isEmpty(tClassifyID) && classifyID.equals(menuList.get(i).getClassifyID())) {
					bean.settClassifyID(tClassifyID);
					listBean.add(bean);
				}
			}
			//当前界面是动态分类配置界面时
			if(this instanceof ClassifyDynamicCollectionForm){
				//不需要移除内容集合第一项
				homeList.add(listBean);
			}else{
				// Index 0 is the hot entry, whose group already came from the hot list, so the
				// group built here is dropped. This keeps homeList aligned with menuList.
				if(i!=0){
					homeList.add(listBean);
				}	
			}
		}
		// Adapters and listeners are attached only once the lists are complete. Both adapters
		// share menuList, and another reply would append to the same lists.
		initAdapters();
		initEvents();
	}
	protected void addHotlistToHomeList(List<classifyBean> list) {
		homeList.add(list);
	}
	//判断是否为热点
	protected void addHotList(List<classifyBean> list,classifyBean bean,String signHot) {
		if(TextUtilsOA.equalsIgnoreCase(signHot,"1")){
			list.add(bean);
		}
	}
	//初始化界面时在菜单添加热点项
	protected void addHotBean() {
		classifyBean heat = new classifyBean();
		heat.setClassifyTitle("热门");
		menuList.add(heat);
		showTitle.add(sectionCount);
		sectionCount++;
	}
	/**
	 * The next content position to record in showTitle. addHotBean and each top-level row in the
	 * first loop advance it by one.
	 */
	int sectionCount = 0;
	//初始化菜单和内容适配器
	protected void initAdapters() {
		menuAdapter = new MenuAdapter(context,menuList);
		lv_menu.setAdapter(menuAdapter);
		homeAdapter = new HomeAdapter(context, menuList, homeList);
		lv_home.setAdapter(homeAdapter);
	}
	//初始化事件
	protected void initEvents() {
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentItem = position;
				menuAdapter.setSelectItem(position);//点击时选择该项
				menuAdapter.notifyDataSetInvalidated();//更新adapter
				tv_title.setText(menuList.get(position).getClassifyTitle());//填入标题
				// Jumps the content list to the position recorded for this menu entry.
				lv_home.setSelection(showTitle.get(position));//选择对应内容项
				// Selecting position 0 hides topView. Other positions leave it as it is here, and
				// the scroll listener shows it again.
				if(position==0){
					topView.setVisibility(View.GONE);
				}
			}
		});
		
		lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scroll callbacks are ignored while the list is idle, so only touch and fling
				// scrolling move the menu selection.
				if(scrollState!=AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// Maps the top visible content row back to a menu index. A row that is not a
					// recorded section start gives -1, and the selection stays.
					int checkItem =showTitle.indexOf(firstVisibleItem);
					//checkItem为-1时不更新选中项
					if(currentItem!=checkItem&&checkItem>=0){
						currentItem =checkItem;
						tv_title.setText(menuList.get(currentItem).getClassifyTitle());
						menuAdapter.setSelectItem(currentItem);
						menuAdapter.notifyDataSetInvalidated();
						lv_menu.setSelection(currentItem);
					}
					// topView is hidden while the hot entry is selected and shown for any other
					// entry.
					if(currentItem==0){
						topView.setVisibility(View.GONE);
					}else{
						topView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
}
