package com.cymevo.yd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.CbmCategory;
import com.rennonia.base.bean.Image;
import com.rennonia.base.bean.MainMenu;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.location.BaiduLocationV7_0;
import com.rennonia.base.service.BasicDataServices;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.service.VersionUpdate;
import com.rennonia.base.viewitems.ButtomToolBar;
import com.rennonia.base.viewitems.PopupMenu;
import com.rennonia.base.viewitems.SetServiceDialog;
import com.rennonia.base.viewitems.TopToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainMenuAct extends Activity {
	private String mainMenuTitle = "主菜单";
	public int ScreenWidth, ScreenHeight;
	private TopToolBar topToolBar;
    private ButtomToolBar bottomToolBar;
	private PopupMenu popupMenu;
    private GridView menuGrid;
    private MenuAdapeter adapter;
    private List<MainMenu> menus = new ArrayList<MainMenu>();
    private String pendingTitle = "",pendingSubtitle = "";
    private MyApplication app;
    Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("来隐藏到这个....");

	        app.showNotification(getString(R.string.app_name),getString(R.string.app_name),getString(R.string.apprunning),
	                ComeBackNotification.class);
	        finish();
		}
    };







    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainmenuact);

		initLocationAndScreen();
		initViews();
		refreshMenu();

        if (app.getNnotification()) {
        }
        saveCurrentUser();

        MyApplication.context = this;
    }

    private void saveCurrentUser(){
        String compan = app.getString("CompanyId");
        String i_user = app.getString("UserName");
        String ofpassword = app.getString("ofpassword");
        SQLite sqlite = new SQLite(MainMenuAct.this);
        String sql="select * from OaUser where state = ?";
        String data = sqlite.getUser(sql, new String[]{"1"});
        System.out.println("data========" + data);
        if (data.equals("")) {
            sqlite.Delete("delete from OaUser  where state="+1);
            sqlite.addSQL("insert into OaUser (CompanyId,user,password,state)values(?,?,?,?)",
                    new Object[] { compan,i_user,ofpassword,"1"});
            System.out.println("用户已经添加到数据表");
        } else {
            String[] user = data.split(",");
            if (user[0].equals(i_user)) {
            } else {
                sqlite.Delete("delete from OaUser  where state="+1);
                sqlite.addSQL("insert into OaUser (CompanyId,user,password,state)values(?,?,?,?)",
                        new Object[] { compan,i_user,ofpassword,"1"});
                System.out.println("用户已经添加到数据表");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    void initLocationAndScreen() {

        BaiduLocationV7_0 baidu	= new BaiduLocationV7_0(this,"2");
        baidu.star();
        baidu.addEventListener(new BaiduLocationV7_0.BackDataV7_0() {
			@Override
			public void backlocation(String location,HashMap<String, String> AddrStr) {
				String [] str = location.split(",");
				app.setAddress(str[2]);
				app.setLatitude(str[1]);
				app.setLongitude(location);
				baidu.stop();
			}
		});

        app = (MyApplication) getApplicationContext();
        app.DeleteActivity.add(this);
		WindowManager wm = getWindowManager();
    	ScreenWidth = wm.getDefaultDisplay().getWidth();
    	ScreenHeight = wm.getDefaultDisplay().getHeight();
    	
    	
	}
	
	void initViews() {
        topToolBar = (TopToolBar) findViewById(R.id.main_toptoolbar);
        topToolBar.setText(mainMenuTitle);

        menuGrid = (GridView) findViewById(R.id.main_MemuPage);
        adapter = new MenuAdapeter();
        menuGrid.setAdapter(adapter);

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
                openMenuItem(position);
            }
        });

        popupMenu = new PopupMenu(this,
                new String[] { "网络设置", "帮助更新", "设置IP", "系统设置", "重新登录",
                        "个人中心", "退出程序", "修改密码" }, new int[] {
                R.drawable.login_net_setting_menu_icon,
                R.drawable.login_help_menu_icon,
                R.drawable.login_ipset_menu_icon,
                R.drawable.login_menu_setting,
                R.drawable.login_menu_person_opt,
                R.drawable.menu_addbookmark,
                R.drawable.login_exit_menu_icon,
                R.drawable.login_menu_refresh

        });
        popupMenu.setOnPopupMenuListener(new PopupMenu.PopupMenuListener() {

            @Override
            public void OnClick(int ResID) {
                popupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),
                        bottomToolBar.getHeight());
                switch (ResID) {
                    case R.drawable.login_exit_menu_icon:
                        app.putString("Hide", "0");
                        MyCloseProjectDialog(MainMenuAct.this);
                        break;
                    case R.drawable.login_help_menu_icon:
                        showNotification = false;
                        VersionUpdate update = new VersionUpdate(MainMenuAct.this);
                        update.WithDialog();
                        break;
                    case R.drawable.login_ipset_menu_icon:

                        new SetServiceDialog(MainMenuAct.this).Show();

                        break;
                    case R.drawable.login_menu_setting:
                        Intent sysIntent = new Intent(MainMenuAct.this,SystemSettingsActivity.class);
                        startActivity(sysIntent);

                        showNotification = false;
                        finish();
                        break;
                    case R.drawable.login_menu_person_opt:
                        app.ColseSerivce();
                        Intent relogin = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        relogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(relogin);
                        app.DeleteMenuIcon();
                        showNotification = false;
                        finish();
                        break;
					case R.drawable.menu_addbookmark:
						Intent intentPerson = new Intent(MainMenuAct.this,PersonCenteredActivity.class);
						startActivity(intentPerson);
						showNotification = false;
					break;
                    case R.drawable.login_menu_refresh:
						Intent intentPassword = new Intent(MainMenuAct.this,ModifypasswordActivity.class);
						startActivity(intentPassword);
						showNotification = false;
					break;
                    case R.drawable.login_net_setting_menu_icon:
                        showNotification = false;
                        startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                        break;
                }
            }
        });
        bottomToolBar = (ButtomToolBar) findViewById(R.id.main_toolbar);
        bottomToolBar.SetButtonPic(new int[] {
                R.drawable.controlbar_nor,
                R.drawable.controlbar_nor,
                R.drawable.controlbar_menu,
                R.drawable.controlbar_nor,
                R.drawable.controlbar_back_btn });

        // 4 opens the popup menu, 5 goes back / hides the app
        bottomToolBar.SetButtonPicID(new int[] { -1, -1,
                4, -1, 5 });
        bottomToolBar.Show();
        bottomToolBar.setOnButtomToolBarListener(new ButtomToolBar.ButtomToolBarListener() {
            @Override
            public void OnClick(int btn, View view) {
                switch (btn) {
                    case 4:
                        popupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),
                                bottomToolBar.getHeight());
                        break;
                    case 5:
                        app.putString("Hide", "1");
                        String MenuType = app.getString("MenuType");
                        System.out.println(">>>>>>>>>>>>>>>>>>>>>>" + MenuType + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                        if (MenuType.equals("") || MenuType.equals("mainmenu")) {



                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(i);

                        } else {
                            GoToNextMenu("", "", true);
                        }
                        break;
                }
            }
        });
    }

    void loadMenuIcons(){
    	if (app.getUserID() == null || app.getUserID().equals("DemoUser20111129")) {
    		app.DeleteActivity();
    		System.exit(0);
		}
    	boolean bl = app.HasMenuIcon();
        System.out.println("MyApp.HasMenuIcon()>>"+bl);
        System.out.println("MyApp.HasMenuIcon()>>"+app.GetNow_DbName());


        SQLite DB = new SQLite(MainMenuAct.this);
        List<MainMenu> filldatas  = DB.getMenuScrollData( "select * from OaMenu", null);
        for (MainMenu menu : filldatas) {
            loadMenuIcon(menu.geticon());
        }
        loadMenuIcon("set");
    }

	private Bitmap loadMenuIcon(String menuicon) {
		SQLite DB = new SQLite(MainMenuAct.this);
		try {
      	if (app.GetMenuIcon(menuicon) == null) {

            System.out.println(menuicon+">>>>>>>>>>>>>>BItMap>>>>>>>>>>>>>>null");
	        List<Image> lstimage  = DB.getIamgeScrollData( "select * from OaImage where Picname=?", new String[]{menuicon});
	        Bitmap bmp=null;
	        if (lstimage.size()!=0) {
	        	bmp = CheckImage(menuicon, lstimage.get(0).getImageType());
			}
	        if(bmp == null) {bmp = CheckImage(menuicon, "png");}
	        if (bmp != null) {
	        	 app.SetMenuIcon(menuicon, bmp);
	        	 lstimage.clear();
                 return bmp;
            }
	        else{
	        	loadMenuIcon(menuicon);
	        }
   		}
    	} catch (Exception e) {

    	}
		return null;
	}
	
    public Bitmap CheckImage(String PicName,String type){
		int minStatus = 5;
		int IconWH = ScreenWidth>ScreenHeight?ScreenHeight/minStatus:ScreenWidth/minStatus;
		Bitmap orgF = null,zoomF = null;
		orgF = MyTools.GetRennoniaMoblie(PicName,type);
		if (orgF == null) {
			orgF = app.getAssetsBitmap(PicName+"."+type);
			if (orgF == null) {
				 zoomF = MyTools.decodeResource(app.getAssetsBitmap("bucunzai.png"), IconWH);
			}
			else{
				zoomF = MyTools.decodeResource(orgF, IconWH);
			}
		}
		else{
			 zoomF = MyTools.decodeResource(orgF, IconWH);
		}
	return zoomF;
	}
    
	void refreshMenu(){
		loadMenuIcons();

		String MenuType = app.getString("MenuType");
		String MenuSubTitle = app.getString("MenuSubTitle");
		if (TextUtils.isEmpty(MenuType)) {
            MenuType = "mainmenu";
            MenuSubTitle = app.getString("AppName");
        }
        topToolBar.setText(MenuSubTitle);

        SQLite DB = new SQLite(this);
        menus = DB.getMenuScrollData( "select * from OaMenu where MenuName = ?", new String[] { MenuType } );

        if(MenuType.equals("mainmenu")){
        	MainMenu Oromenu = new MainMenu();
    		Oromenu.setTitle("设置");
    		Oromenu.seticon("set");
    		menus.add(Oromenu);
        }
        adapter.notifyDataSetChanged();
	}
	

	public List<CbmCategory> getCategoryData(String layer) {
		SQLite DB = new SQLite(this);
		List<CbmCategory> filldatas = new ArrayList<CbmCategory>();
		filldatas = DB.getBmaCategoryData("select * from bma_categories where _layer = ?", new String[]{layer});
		return filldatas;
	}
	
	class MenuViewHolder {
		private ImageView iconView;
		private TextView titleView;
		private RelativeLayout tipsLayout;
		private TextView tipsText;
	}

	public class MenuAdapeter extends BaseAdapter {
		private LayoutInflater inflater = null;
	    private MenuViewHolder holder;
		public MenuAdapeter() {
			inflater = LayoutInflater.from(MainMenuAct.this); 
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
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.menu_view_items2, null);
				holder = new MenuViewHolder();
				holder.iconView = (ImageView) view.findViewById(R.id.menu_view_items_image);
				holder.titleView = (TextView) view.findViewById(R.id.menu_view_items_text);
				holder.tipsLayout = (RelativeLayout) view.findViewById(R.id.menu_view_items_Tipslayout);
				holder.tipsText = (TextView) view.findViewById(R.id.menu_view_items_Tipstext);
				view.setTag(holder);
			}else {
				holder = (MenuViewHolder) view.getTag();
			}

			MainMenu menu = menus.get(position);
	        if(app.GetMenuIcon(menu.geticon()) != null){
	        	holder.iconView.setImageBitmap(app.GetMenuIcon(menu.geticon()));
			}
            else{
            	holder.iconView.setImageBitmap(loadMenuIcon(menu.geticon()));
			}

            holder.titleView.setText(menu.getTitle());
            CheckTispSize(position,holder.tipsLayout, holder.tipsText);
			return view;
		}

		public void CheckTispSize(final int posotion,final RelativeLayout tipslayout,final TextView tipstext){

				tipslayout.setVisibility(View.GONE);
				String MenuType = app.getString("MenuType");
				// the last item of the main menu is the settings entry and has no tips
				if(MenuType.equals("mainmenu") || MenuType.equals("")){
		          	if (posotion == menus.size() - 1) {
		          		return;
		          	}
				}
				try {


									String formname = menus.get(posotion).getformName();
									String contions = "";
									if (formname.equals("Notice")) {

									}
									else if (formname.equals("tasks")) {
										formname = "tasks";
									}
									else if (formname.equals("DayTip")) {
										formname = "tasks";
										contions = MyTools.GetDataConds("NowData:_cAcquisitionTime:0:0");
									}
									else if (formname.equals("tasks2")) {
										formname = "tasks2";
									}
									else if (formname.equals("DayTip2")) {
										formname = "tasks2";
										contions = MyTools.GetDataConds("NowData:_cAcquisitionTime:0:0") ;
									}
									else {
										return;
									}

									SQLite DB = new SQLite(MainMenuAct.this);
									String datasql = "select * from "+ formname + " where _formStatic in ('','1','2') "+ contions;
									Cursor cursor = DB.GetDataFieldsValue(datasql);
									if (cursor != null) {
										System.out.println(formname+">>>>>>"+cursor.getCount());
										String[] vals = DB.GetFields("select * from "+ formname.trim(), null);
										int unreadcount = 0;
										cursor.moveToPosition(-1);

										while (cursor.moveToNext()) {
											for (int j = 0; j < vals.length; j++) {
												if (vals[j].equals("_id")) {
													String nSN = cursor.getString(cursor.getColumnIndex(vals[j]));
													boolean bl = app.SaveRecord(formname + nSN, true,"");
													if (!bl) {
														unreadcount += 1;
													}
												}
											}
										}

										String key = app.getIndexType();
										if ((key.equals("YC_") || key.equals("XY_")) && !formname.equals("Notice")) {
											unreadcount = cursor.getCount();
										}
										cursor.close();
										DB.getWritableDatabase().close();

										if (unreadcount != 0) {
											tipslayout.setVisibility(View.VISIBLE);
											if (unreadcount > 99) {
												tipstext.setText("??");
											}
											else {
												tipstext.setText(unreadcount+"");
											}
										}
									}

				}catch (Exception e) {

			}

		}
  }
	 
	void openMenuItem(int position) {
		MainMenu menu  = menus.get(position);
		if(menu.getTitle().equals("设置")){
			Intent intent = new Intent(this,SystemSettingsActivity.class);
			showNotification = false;
	        startActivityForResult(intent, 0);
		} else{
            String shType = menu.getshowType();
            String formname = menu.getformName();
            String title = menu.getTitle();
            if(shType.equals("menuForm")){
                GoToNextMenu(formname, title, false);
            } else if(shType.equals("setUpdata")){
                StarUpdataALL();
            } else if(shType.equals("setHelp")){
    			Intent intent = new Intent(this,HelpActivity.class);
    			Bundle bunde = new Bundle();
    			bunde.putString("Title", title);
    			intent.putExtras(bunde);
    			showNotification = false;
    	        startActivityForResult(intent, 0);
            } else if(shType.equals("webForm")){
                Intent intent = new Intent(this,WebViewDemo.class);
                Bundle bunde = new Bundle();
                bunde.putString("Title", title);
                bunde.putString("url", "http://oa.example:8524/"+formname);
                intent.putExtras(bunde);
    			showNotification = false;
    	        startActivityForResult(intent, 0);
            } else {
            	GoToDisplayForm(menu);
            }
	    }
	}
	
	public void GoToDisplayForm(MainMenu menu){
        String shType = menu.getshowType();
        String formname = menu.getformName();
        String title = menu.getTitle();
        String menucond = menu.getMenuConds();
        Bundle bunde = new Bundle();
        bunde.putString("Title", title);
        if (formname.equals("tasks")) {
            bunde.putString("formName", "tasks");
        } else if (formname.equals("DayTip")) {
            bunde.putString("formName", "tasks");
            menucond += " " + MyTools.GetDataConds("NowData:_cAcquisitionTime:0:0");
        } else if (formname.equals("tasks2")) {
            bunde.putString("formName", "tasks2");
        } else if (formname.equals("DayTip2")) {
            bunde.putString("formName", "tasks2");
            menucond += " " + MyTools.GetDataConds("NowData:_cAcquisitionTime:0:0");
        } else if (formname.equals("history")) {
            bunde.putString("formName", "ALLEvents");

        } else if (formname.equals("history2")) {
            bunde.putString("formName", "ALLEvents2");
        }
        else {
            bunde.putString("formName", formname);
        }
        bunde.putString("showType", shType);
        bunde.putString("MenuConds", menucond);
        bunde.putString("Conditions", "");
        bunde.putBoolean("OnlyCloseThisPage", false);
        bunde.putString("Number", "");
        Intent intent = new Intent();
        if (menu.getshowType().equals("newForm")) {
            intent.setClass(MainMenuAct.this, DisplayFormNewActivity.class);
        }
        if (menu.getshowType().equals("MDnewForm") || menu.getshowType().equals("measureForm")) {
            intent.setClass(MainMenuAct.this, DisplayFormNewActivity.class);
        }
        if (menu.getshowType().equals("searchForm")) {
            intent.setClass(MainMenuAct.this, DisplayFormSearchActivity.class);
        }
        if (menu.getshowType().equals("listForm")
                || menu.getshowType().equals("listModifyForm")) {
            intent.setClass(MainMenuAct.this, DisplayFormListActivity.class);
        }
        if (menu.getshowType().equals("MDlistForm")
                || menu.getshowType().equals("MDlistModifyForm")) {
            intent.setClass(MainMenuAct.this, DisplayFormListActivity.class);
        }
        if (menu.getshowType().equals("mapForm")
                || menu.getshowType().equals("traceForm")) {
            intent.setClass(MainMenuAct.this, DisplayFormMapListActivity.class);
        }
        intent.putExtras(bunde);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        showNotification = false;
        MyApplication.MDnewFormDeep = 1;
        finish();
	}
	
	public void GoToNextMenu(String formname,String topMenuTitle,boolean IsBack){
        String strCascadePlaceValue = app.getString("MenuType");
		if (IsBack) {
            SQLite DB = new SQLite(this);
            String result = DB.getMenuType("select * from OaMenu where formName = ?", new String[] { strCascadePlaceValue},
                    "MenuName");
            if (result.equals("") || result.equals("mainmenu")) {
                app.putString("MenuType", "");
            } else {
                String tt =  DB.getMenuType("select * from OaMenu where formName = ?", new String[] { result },
                        "title");
                app.putString("MenuType", result);
                app.putString("MenuSubTitle",tt);
            }
		}
        else {
            app.putString("MenuType", formname);
            app.putString("MenuSubTitle",topMenuTitle);
        }
	    	refreshMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String MenuType;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			popupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),
					bottomToolBar.getHeight());
			break;
		case KeyEvent.KEYCODE_BACK:
			MenuType = app.getString("MenuType");
        	System.out.println(">>>>>>>>>>>>>>>>>>>>>>"+MenuType+"<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			if (MenuType.equals("") || MenuType.equals("mainmenu")) {
				app.putString("Hide", "1");
				Intent i = new Intent(Intent.ACTION_MAIN);
    			i.addCategory(Intent.CATEGORY_HOME);
    			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			startActivity(i);
            } else {
                GoToNextMenu("", "", true);
            }
			break;
		}
		return false;
	}

	boolean showNotification = true;


	private void handleBackground() {
		if (!showNotification) {
			showNotification = true;
		}else {
				System.out.println("------------1------------");
				if (app.IsColseProject()) {
					app.SetColseProject(false);
				}else{
					System.out.println("------------2------------");
					if(app.getString("IsUpdata").equals("YES")){
						finish();
					}else{
						System.out.println("------------3------------");
						app.showNotification(getString(R.string.app_name), getString(R.string.app_name), getString(R.string.apprunning),
								ComeBackNotification.class);	
					}
				}
		}
	}
    @Override
    protected void onStop() {
		handleBackground();
        System.out.println("onStop");
        super.onStop();
    }

	public void StarUpdataALL() {
        BasicDataServices bds = BasicDataServices.getInstance();
        bds.init(MainMenuAct.this,false);
        bds.setOnUpdateListener(new BasicDataServices.UpdateListener() {
            @Override
            public void OnComeBack(String arg0) {
            }

        });
        bds.ParserInNetWork(true,4,6);
    }
		
	public void MyCloseProjectDialog(final Context con) {

        LayoutInflater inflater = LayoutInflater.from( con);
        View textEntryView = inflater.inflate(R.layout.myview_alertdialog_twobutton, null);
        final Dialog normalDialog = new Dialog(con,R.style.dialog);
        normalDialog.setContentView(textEntryView);
        normalDialog.show();
		Button OkBut = (Button) textEntryView.findViewById(R.id.okbut);
		Button CalBut = (Button) textEntryView.findViewById(R.id.cancelbut);
		OkBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				normalDialog.cancel();
				String MenuType = app.getString("MenuType");
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>"
						+ MenuType + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				System.exit(0);
			}
		});

		CalBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				normalDialog.cancel();
			}
		});
	}
		
	


}
