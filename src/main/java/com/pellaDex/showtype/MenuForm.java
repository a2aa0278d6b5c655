/*
 * Shows a grid of menu entries read from the local database for formName, each with an icon, a
 * title and an optional count badge, and opens the entry's target when it is tapped. setForm
 * builds the grid, attaches MenuAdapeter and fills the menus list, which the adapter, onMenuClick
 * and the badge check all read by position. Icons are found by CheckImage, sized from the screen
 * size stored by initScreenSize, and otherwise loaded through bitmapShowUtils. When no attributeid
 * is set, a broadcast receiver waits for a height to give the grid and is unregistered after the
 * first matching broadcast or in onDestroy.
 */
package com.pellaDex.showtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.MainMenu;
import com.rennonia.base.bean.User;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.IntentUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuForm extends ParentForm {

	/**
	 * Replaced by loadMenus; getCount, getView, onMenuClick and CheckTispSize all index into it,
	 * so positions in the grid match positions in this list.
	 */
	private List<MainMenu> menus = new ArrayList<MainMenu>();
	private GridView menuGrid;
	private MenuAdapeter adapter;
	public int ScreenHeight = 0; // 屏幕高
	public int ScreenWidth = 0; // 屏幕宽
	private int numColumns;//列数
	private MyApplication app;
	private AttributeBean iconAttribute;//图标属性
	private AttributeBean textAttribute;//菜单文字属性
	private SetAttributeUtils setAttributeUtils;//设置属性工具类
	/**
	 * Fallback loader used by getView when CheckImage finds no bitmap.
	 */
	BitmapShowUtils bitmapShowUtils;
	/**
	 * Overwritten on every getView call with the current item's icon name minus its extension.
	 */
	String iconName;
	/**
	 * Non-null only while registered; both onReceive and onDestroy set it back to null, so it is
	 * never unregistered twice.
	 */
	private ReorganizeSizeReceiver receiver;
	private boolean autoLoad = true;
	@Override
	public View createView(Context context, Map<String, Object> params,
			LinearLayout rootLayout) {
		return super.createView(context, params, rootLayout);
	}

	@Override
	protected void setForm() {
		// Order matters: initMenuGrid creates menuGrid, initMenuAdapter then creates the adapter,
		// and loadMenus calls adapter.notifyDataSetChanged, so each step needs the one before
		// it.
		bitmapShowUtils = new BitmapShowUtils(context);
		setAttributeUtils = SetAttributeUtils.getInstance(context);
		initScreenSize();
		initMenuGrid();
		initMenuAdapter();
		loadMenus();
		matrix.addView(menuGrid);
	}

	/**
	 * 初始化布局
	 */
	private void initMenuGrid() {
		// columnCount is parsed as a number, so a value such as "4" gives four columns; an empty
		// value falls back to three.
		if(!TextUtils.isEmpty(columnCount)){
			numColumns = Integer.parseInt(columnCount);
		}else{
			numColumns = 3;//默认3列
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		menuGrid = new NoScrollGridView(context);
		menuGrid.setNumColumns(numColumns);
		menuGrid.setLayoutParams(layoutParams);
		menuGrid.setBackgroundColor(context.getResources().getColor(R.color.white));
		// Without an attribute the grid height is left to a later broadcast, and with one the
		// attribute styles the grid directly, so the receiver is registered only in the first
		// case.
		if(TextUtils.isEmpty(attributeid)){
			registerSizeReceiver();
		}else{
			AttributeBean bean = AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context);
			SetAttributeUtils.getInstance(context).setAttribute(menuGrid, null, bean);
		}
	
		// Both beans are read here for this formName and later used by styleItem and getView;
		// either may be null, and those methods then keep their defaults.
		iconAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName, "menuform", "icon");
		textAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName, "menuform","text");
	}
	
	private void registerSizeReceiver() {
		receiver = new ReorganizeSizeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// The action string must match the one checked in ReorganizeSizeReceiver.onReceive,
		// spelling included.
		intentFilter.addAction("actionReoganizeSize");
		context.registerReceiver(receiver, intentFilter);
	}

	void initScreenSize() {

		// Stores the screen size that CheckImage uses to size icons, so it must run before the
		// adapter binds any item.
		app = (MyApplication) context.getApplicationContext();
		ScreenWidth = app.getScreenSize()[0];
		ScreenHeight = app.getScreenSize()[1];
	}
	private void loadMenus() {
		menus = sqLite.getMainMenuData(formName);
		// Only the main menu gets this extra entry; it is appended last, so it sits at position
		// menus.size() - 1, the position CheckTispSize skips for the main menu.
		if(TextUtils.equals(formName, "mainmenu")){
			MainMenu updateMainMenu = new MainMenu();
			updateMainMenu.setTitle("配置更新");
			updateMainMenu.seticon("icon10_v2");
			menus.add(updateMainMenu);
		}
		// notifyDataSetChanged needs the adapter made in initMenuAdapter, which setForm runs
		// before this method.
		initTitle();
		adapter.notifyDataSetChanged();
	}

	private void initMenuAdapter(){
		adapter = new MenuAdapeter();
		menuGrid.setAdapter(adapter);
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are handled by position against menus, not through getItem, which returns
				// null.
				onMenuClick(position);

			}

		});
	}

	/**
	 * Called only when getView inflates a new item view, so the style stays with that view while
	 * it is recycled.
	 */
	private void styleItem(ImageView icon, TextView title) {	
		//设置菜单文字默认颜色为黑色
		int colorNormalText = context.getResources().getColor(R.color.black);
		float valueSize = 13.0F;
		if (textAttribute != null) {
			//设置颜色
			if(textAttribute.getTextColor() !=0)
			{
				colorNormalText = textAttribute.getTextColor();
			}
			//设置大小
			if(textAttribute.getTextSize() !=0)
			{
				valueSize = textAttribute.getTextSize();
			}
			
		}
		// getView sets the text size again on every bind, 15 unless a size is configured.
		title.setTextColor(colorNormalText);	
		
		title.setTextSize(SetAttributeUtils.sizeTransform(
				MyApp.screenWidth, MyApp.screenHeight, valueSize, MyApp.densityDPI));
		//设置图标大小
		RelativeLayout.LayoutParams iconParamsDefault = new RelativeLayout.LayoutParams(
				app.getApplicationSize(context)[0] / 8,
				app.getApplicationSize(context)[0] / 8);
		RelativeLayout.LayoutParams iconParams2 = iconParamsDefault;
		if(iconAttribute!=null){
			// The configured size replaces the default only when both width and height are set;
			// one of them alone is ignored.
			if(!TextUtils.isEmpty(iconAttribute.getWidth()) && !TextUtils.isEmpty(iconAttribute.getHeight())){
				int[] iconSize = setAttributeUtils.getWH(iconAttribute);
				int width = iconSize[0];
				int height = iconSize[1];
				iconParams2 = new RelativeLayout.LayoutParams(width, height);
			}
		}
		icon.setLayoutParams(iconParams2);
		
	}

	/**
	 * 按名称查找菜单图标并按屏幕尺寸缩放
	 * @return 缩放后的图片，找不到时为null
	 */
	public Bitmap CheckImage(String iconName, String type) {
		
		// The target height is one fifth of the shorter screen side: 1080 by 1920 gives 1080 / 5 =
		// 216 in either orientation.
		int finishImageheight = 0;
		if (ScreenWidth > ScreenHeight) { // 横屏(图片的高和宽)

			finishImageheight = ScreenHeight / 5;
		} else {
			finishImageheight = ScreenWidth / 5;
		}
		Bitmap myBitmap = null;
		Bitmap bitmap = null;
		// Lookup order is MyTools.GetRennoniaMoblie first, then the asset named iconName.type, and
		// only if both return null is anything else tried.
		myBitmap = MyTools.GetRennoniaMoblie(iconName, type);// 查找RedmanyMoblie中的图片
		if (myBitmap != null) {
			bitmap = MyTools.decodeResource(myBitmap, finishImageheight);
		} else {
			myBitmap = app.getAssetsBitmap(iconName + "." + type);
			if (myBitmap != null) {
				bitmap = MyTools.decodeResource(myBitmap, finishImageheight);
			} else if (TextUtils.isEmpty(iconName)) {
				myBitmap = app.getAssetsBitmap("bucunzai." + "png");
				bitmap = MyTools
						.decodeResource(myBitmap, finishImageheight);
			}
		}
		return bitmap;
	}


	void onMenuClick(int position) {
		MainMenu mainMenu = menus.get(position);
		// Any entry titled 配置更新 starts the database update, whether it is the one added by
		// loadMenus or a row from the database with the same title.
		if(mainMenu.getTitle().equals("配置更新")){
			TargetManager targetManager = new TargetManager();
			targetManager.judge(context, "updateDatabase:", null, null);
		}else{
			String showType = mainMenu.getshowType();//获取跳转到的表单类型
			String formName = mainMenu.getformName();
			String showPage = mainMenu.getShowPage();
			String transferParams = mainMenu.getTransferParams();
			String title = mainMenu.getTitle();
			String target = mainMenu.getTarget();
			// Sub-menus and entries with an empty target both open through jumpToWhere with the
			// same six parameters; isForceLoginPage is "0" because no login is asked for.
			if (TextUtils.equals(showType, "menuForm")) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("formName", formName);
				params.put("showType", showType);
				params.put("showPage", showPage);
				params.put("transferParams", transferParams);
				params.put("isForceLoginPage", "0");
				params.put("title", title);
				IntentUtils.jumpToWhere(context, params);
			}else{
				//自定义target不为空，使用自定义跳转,否则按原有跳转逻辑跳转
				if (TextUtils.isEmpty(target)) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("formName", formName);
					params.put("showType", showType);
					params.put("showPage", showPage);
					params.put("transferParams", transferParams);
					params.put("isForceLoginPage", "0");
					params.put("title", title);
					IntentUtils.jumpToWhere(context, params);
				}else {
					//登录认证
					if(target.contains("isNeedLogin"))
					{
						SQLite sqLite = new SQLite(context);
						List<User> temp;
						// The current user is the first OaUser row with state 1; no such row, or a
						// userid of "-1", counts as not logged in.
						temp = sqLite.getUserData("select * from OaUser where state = ?", new String[]{"1"});
						if(temp.isEmpty() || TextUtils.equals(temp.get(0).getUserid(), "-1"))
						{
							//目标formName
							String goalformName;
							HashMap<String, Object> params = new HashMap<String, Object>();
							String loginType = MyApplication.mOaSystemSettingBean.getLoginType();
							
							String[] temp2;
							
							// The login type is split on the literal {^}; for example
							// "LoginForm,freeForm{^}a=1" gives the form part "LoginForm,freeForm"
							// and the transfer parameters "a=1".
							temp2 = loginType.split("\\{\\^\\}");//取出表名
							if(temp2.length == 2){
								//取出登录表单名
								goalformName = temp2[0];
								//登录表单的参数
								params.put("transferParams", temp2[1]);
							}else{
								//取出登录表单名
								goalformName = temp2[0];
							}
							// The form part is read as name then show type, so
							// "LoginForm,freeForm" opens LoginForm with showType freeForm and
							// isForceLoginPage "1".
							temp2 = goalformName.split(",");
							//取出目标表
							String goalLoginFormName = temp2[0];
							//取出目标表单类型
							String goalShowType2 = temp2[1];
							
							params.put("formName", goalLoginFormName);
							params.put("showType", goalShowType2);
							params.put("isForceLoginPage", "1");
							IntentUtils.jumpToWhere(context, params);
						}else {
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("formName", formName);
							params.put("showType", showType);
							params.put("showPage", showPage);
							params.put("transferParams", transferParams);
							params.put("isForceLoginPage", "0");
							params.put("title", title);
							IntentUtils.jumpToWhere(context, params);
						}
					}else {
						//普通情况非登录认证
						//1.指向目标跳转
						TargetManager targetManager = new TargetManager();
						Map<String, Object> formMap = new HashMap<String, Object>();
						formMap.put("transferParams", transferParams);//传入参数
						formMap.put("SaveDatafieldsValue", sdv);//字段列表
						targetManager.judge(context, target, formMap, mSaveSubmitDataList);
					}
				}
			}	
		}

	}
	
	public class MenuAdapeter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * One holder field is shared by all getView calls and reassigned on each, so it only
		 * refers to the item being bound.
		 */
		private ViewHolder holder;

		public MenuAdapeter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			if (convertView == null) {
				// A new view is inflated, its four child views cached in a ViewHolder stored as
				// the tag, and styled once; a recycled view reuses the tag instead.
				convertView = inflater.inflate(R.layout.menu_view_items2, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.menu_view_items_image);

				holder.title = (TextView) convertView
						.findViewById(R.id.menu_view_items_text);
				holder.tipsLayout = (RelativeLayout) convertView
						.findViewById(R.id.menu_view_items_Tipslayout);
				holder.tipsText = (TextView) convertView
						.findViewById(R.id.menu_view_items_Tipstext);

				styleItem(holder.icon, holder.title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MainMenu menu = menus.get(position);
			iconName = menu.geticon();
			// Only the part before the first dot is kept: "home.png" becomes "home", and "a.b.png"
			// becomes "a".
			if (iconName.contains(".")) {
				iconName = iconName.substring(0, iconName.indexOf("."));
			}

			// Local sources are tried first; only a null result sends the name, with ".png" added
			// back, to bitmapShowUtils.
			Bitmap myBitmap = CheckImage(iconName, "png");// 先查找本地图片
			if (myBitmap != null) {
				holder.icon.setImageBitmap(myBitmap); // 填充到控件中去
			} else {
				bitmapShowUtils.showImageLoaderBitmap(iconName+".png", holder.icon);	
			}

			holder.title.setText(menu.getTitle());

			//判断各个菜单的待办数据个数
			CheckTispSize(position, holder.tipsLayout, holder.tipsText);
		
			float titleSize = (textAttribute != null && textAttribute.getTextSize() != 0)
					? textAttribute.getTextSize() : 15;
			holder.title.setTextSize(SetAttributeUtils.sizeTransform(
					MyApp.screenWidth, MyApp.screenHeight, titleSize, MyApp.densityDPI));

			return convertView;
		}

		private class ViewHolder {
			private ImageView icon;
			private TextView title;
			private RelativeLayout tipsLayout;
			private TextView tipsText;
		}
		/**
		 * 查询各个菜单的待办个数
		 * 
		 * @param position
		 *            菜单位置
		 * @param layout
		 * @param tipsTxt
		 */
		public void CheckTispSize(int position, RelativeLayout layout,
				TextView tipsTxt) {
			// Hidden first so a recycled view does not keep the previous item's badge when this
			// item has none or the check returns early.
			layout.setVisibility(View.GONE);// 默认设置为隐藏状态
			// 主菜单的最后一项不显示角标
			String menuType = app.getString("MenuType");
			// For the main menu, or when MenuType is empty, the last position is the 配置更新 entry
			// that loadMenus appends, so it gets no badge.
			if (menuType.equals("mainmenu") || menuType.equals("")) {
				if (position == menus.size() - 1) {
					return;
				}
			}
			try {
				String tableName = menus.get(position).getformName();

				String condition = "";// 当日条件
				// Only these five form names have badges: DayTip and DayTip2 count tasks and
				// tasks2 with the condition built for the current day, and every other form name
				// returns with the badge hidden.
				if (tableName.equals("Notice")) {
					tableName = "Notice";
				} else if (tableName.equals("tasks")) {
					tableName = "tasks";
				} else if (tableName.equals("DayTip")) {
					tableName = "tasks";
					condition = MyTools.GetDataConds("NowData:_cAcquisitionTime:"
							+ 0 + ":" + 0);

				} else if (tableName.equals("tasks2")) {
					tableName = "tasks2";
				} else if (tableName.equals("DayTip2")) {
					tableName = "tasks2";
					condition = MyTools.GetDataConds("NowData:_cAcquisitionTime:"
							+ 0 + ":" + 0);

				} else {
					return;
				}

				int size = 0;// 需要显示的待办数据

				SQLite db = new SQLite(context);
				// Only rows whose _formStatic is empty, "1" or "2" are read, with the day
				// condition appended for DayTip and DayTip2.
				Cursor tempCursor = db
						.GetDataFieldsValue("select * from " + tableName
								+ " where _formStatic in ('','1','2') "
								+ condition);

				if (tempCursor != null) {
					System.out.println(tableName + ">>>>>>"
							+ tempCursor.getCount());

					String[] fields = db.GetFields(
							"select * from " + tableName.trim(), null);
					// Puts the cursor before the first row so the moveToNext loop visits every
					// row.
					tempCursor.moveToPosition(-1);
					int count = 0; // 当前角标表条数
					while (tempCursor.moveToNext()) {
						for (int i = 0; i < fields.length; i++) {

							// Per row only the _id column is used; a row counts when
							// app.SaveRecord returns false for the table name joined to the id,
							// for example "tasks" and id "12" give the key "tasks12".
							if (fields[i].equals("_id")) {

								String id = tempCursor.getString(tempCursor
										.getColumnIndex(fields[i]));
								boolean flag = app.SaveRecord(tableName + id, true, "");

								if (!flag) {
									// 未保存的记录计入角标
									count++;
								}

							}

						}
					}
					String IndexType = app.getIndexType();

					// For these two index types every table except Notice counts all returned
					// rows, replacing the SaveRecord-based count.
					if ((IndexType.equals("YC_") || IndexType.equals("XY_"))
							&& !tableName.equals("Notice")) {
						count = tempCursor.getCount();
					}

					// The cursor and the database are closed before the badge is set, and count
					// alone carries the result past this point.
					tempCursor.close();
                    db.getWritableDatabase().close();
					size = count;
					if (size != 0) {
						layout.setVisibility(View.VISIBLE);
						// Counts of 1 to 99 are shown as numbers, so 7 shows "7" and 120 shows
						// "??"; a count of 0 leaves the badge hidden.
						if (size > 99) { // 如果大于99，则显示??
							tipsTxt.setText("??");
						} else {
							tipsTxt.setText(size + "");// 否则显示数字
						}
					}

				}

			} catch (Exception e) {
				// Any failure while counting returns with the badge still hidden from the start of
				// the method.
				return;
			}

		}
	}
	
	@Override
	public void onDestroy() {
		// Only unregisters when the receiver is still registered, since onReceive may already have
		// done so; unregistering twice would throw.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 动态调整模板布局高度
	 */
	class ReorganizeSizeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("actionReoganizeSize")) {
				// A missing keyData extra gives a height of 0.
				int keyValue = intent.getIntExtra("keyData", 0);
				Log.i("模板高度", "设置高度:"+intent.getIntExtra("keyData", 0));
				ViewGroup.LayoutParams layoutParams = menuGrid
				.getLayoutParams();
				layoutParams.height = keyValue;
				menuGrid.setLayoutParams(layoutParams);
				// The receiver removes itself after the first matching broadcast, so the grid
				// height is set only once.
				context.unregisterReceiver(receiver);
				receiver = null;
			}
		}
	}


}
