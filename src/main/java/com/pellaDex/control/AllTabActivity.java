/*
 * Builds a bottom tab bar from menu rows that the local SQLite database holds for the `formName`
 * passed in the launching intent. Each row becomes one `CommonFragment` tab, whose Bundle carries
 * that row's form parameters. Tab changes restyle every indicator with the "tab" or "tabon"
 * attributes. Tabs whose target contains "isNeedLogin" check the OaUser table before switching.
 * Lifecycle, key, back and activity-result events are forwarded to the
 * `ICallBackLifeCycleAndEvent` listeners stored in `callbackMap` under this activity, and
 * `initActivityCallbacks` must run before `currentCallbacks` is read. Scrolling `main_sv` fades
 * the status bar from transparent to opaque grey.
 */
package com.pellaDex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.MainMenu;
import com.rennonia.base.bean.User;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.ObservableScrollView;
import com.pellaDex.interfaces.ICallBackLifeCycleAndEvent;
import com.pellaDex.showtype.MapNavigationForm;
import com.pellaDex.showtype.WebForm;
import com.pellaDex.utils.ACache;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.IntentUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SerializableHashMap;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有tab
 */
public class AllTabActivity extends FragmentActivity implements
        TabHost.OnTabChangeListener,
        ObservableScrollView.ScrollViewListener {

    /**
     * Starts as an empty list, so when loading fails `addTabs` creates zero tabs and
     * `onTabChanged` returns at once.
     */
    private List<MainMenu> mainMenus = new ArrayList<MainMenu>(); // 主菜单集合数据
    /**
     * Holds the numeric index from `getCurrentTab`, not the tab tag, and is updated only in
     * `onTabChanged`.
     */
    public int currentTabId; // 当前选择的tabid
    private FragmentTabHost tabHost;  // fragment切换组件
    /**
     * First holds the intent data read in `loadMenuData`; `addTabs` then replaces it for each tab,
     * so after setup it holds the last tab's parameters.
     */
    private Map<String, Object> formParams; // 传递参数值
    private BitmapShowUtils bitmapUtils; //bitmap显示

    /**
     * A zero start means the first back press is always more than 2000 ms after it, so that press
     * only shows the exit toast.
     */
    private long lastBackPressTime = 0L; // 上一次点击后退按钮的时间
    private MyApplication app;
    /**
     * Created lazily by `initActivityCallbacks`; within this class only this activity is ever used
     * as a key.
     */
    private Map<Activity, List<ICallBackLifeCycleAndEvent>> callbackMap; // 这是实现Activity的声明周期等回调接口集合
    /**
     * Either the list already stored in `callbackMap` or a fresh list that is only stored when
     * `setOnICallBackLife` puts it back.
     */
    private List<ICallBackLifeCycleAndEvent> currentCallbacks; // 存放当前Activity所实现的回调接口

    /**
     * Indices that match both `mainMenus` positions and the tab widget's child views.
     */
    private ArrayList<Integer> loginRequiredTabs; // 需要登录的tab下标
    private AttributeBean tabAttribute; // 菜单栏未选中属性
    private AttributeBean tabOnAttribute;// 菜单栏选中属性
    private String formName = ""; // 表单名称
    private boolean initialized = true;
    ObservableScrollView scrollView;
    private ACache cache;
    /**
     * Assigned in `onCreate` and used by `onScrollChanged` to recolor the status bar.
     */
    Window window;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is cleared again in `onDestroy`, so its content lives only as long as this
        // activity.
        cache =ACache.get(this); //初始化缓存
        /** 设置显示的布局文件(activity_all_tab) */
        setContentView(R.layout.activity_all_tab);

        /** 初始化AppApplication应用 */
        initApp();
        /** 初始化View控件 */
        initViews();
        /** 拿到FragmentTabHost对象初始化 */
        setupTabHost();

        window = getWindow();
        // From Lollipop on, the layout extends under a transparent status bar whose color
        // `onScrollChanged` later sets; KitKat can only make the bar translucent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads the platform's "status_bar_height" dimension in pixels and returns 0 when the resource
     * id is not found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 生命周期回调接口
     */
    public void setOnICallBackLife(ICallBackLifeCycleAndEvent icl){
        // Makes sure the map exists and `currentCallbacks` is the stored list, then puts the list
        // back, which registers it on first use. Duplicates are not checked, so adding the same
        // listener twice makes it receive each event twice.
        initActivityCallbacks();
        currentCallbacks.add(icl);
        callbackMap.put(this, currentCallbacks);
    }

    private void loadMenuData() {
        // Any failure, such as a missing formName, is caught here and leaves mainMenus empty, so no tabs are added.
        try {
            /** 拿到从菜单栏选中传过的数据 */
            formParams = IntentUtils.getIntentData(this);

            /** 拿到mainMenus数据对象(去数据库取数据) */
            SQLite sqLite = new SQLite(this);
            formName = formParams.get("formName").toString();
            // `formName` is stored on the field before the query, so `addTabs` reads its tab-bar
            // attributes for the same form.
            mainMenus = sqLite.getMainMenuData(formName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity in the application's `DeleteActivity` collection alongside the
     * bitmap loader setup.
     */
    private void initApp() {
        /** 所有Bitmap,获取图片方式的管理工具 */
        bitmapUtils = new BitmapShowUtils(this);

        /** app属性 */
        app = (MyApplication) getApplicationContext();
        /** Activity生命周期管理和统一销毁（AppManager）  */
        app.DeleteActivity.add(this);
    }

    private void initViews() {
        // `tabHost` must be found here before `setupTabHost` runs, which is why `onCreate` calls
        // `initViews` first.
        tabHost = (FragmentTabHost) findViewById(R.id.tabHost);
        /** 添加切换事件 */
        tabHost.setOnTabChangedListener(this);

        /** 需要登录的集合(loginRequiredTabs) */
        loginRequiredTabs = new ArrayList<>();

        scrollView = (ObservableScrollView) findViewById(R.id.main_sv);

        // Scroll events of `main_sv` arrive in `onScrollChanged` below.
        scrollView.setScrollViewListener(this);
    }

    /** 拿到FragmentTabHost对象初始化 */
    private void setupTabHost() {

        /** 第一步：需要调用tabHost.setup(...)初始化 setup(FragmentActivity activity, FragmentManager manager, int I) */
        tabHost.setup(this, getSupportFragmentManager(), R.id.realTabContent);
        /** 去掉分隔线 */
        tabHost.getTabWidget().setDividerDrawable(null);

        /** 调整tabhost高度 */
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // `setup` must already have run before any `addTab` call; the menu data is loaded only
        // after that, then turned into tabs.
        tabHost.setLayoutParams(layoutParams);

        /** 第1.1步：加载本地数据库的数据 */
        loadMenuData();
        /** 第2步：FragmentTabHost获取到TabSpec对象,为FragmentTabHost对象添加Tab,添加选项卡——即是:底部菜单栏标签 */
        addTabs();

        // Posting defers the read until after layout; a direct `getHeight` call here would still
        // be 0.
        tabHost.post(new Runnable() {
            @Override
            public void run() {
                // 菜单栏高度
                MyApplication.tabBarHeight = tabHost.getHeight();
            }
        });
    }

    /** 添加标签 */
    @SuppressWarnings("rawtypes")
    @SuppressLint("ResourceType")
    private void addTabs() {
        // Both attribute beans may be null, and every later use checks them before reading colors
        // or background.
        tabAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(MyApplication.context, formName, "tabbarform", "tab");
        tabOnAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(MyApplication.context, formName, "tabbarform", "tabon");
        //系统规定一个tabhost所对应的fragment的界面数量FragmentTabHost必须依赖于Fragment
        Class[] fragmentArray = new Class[mainMenus.size()];

        // All tabs share the `CommonFragment` class; what each shows comes only from its Bundle.
        for (int i = 0; i < fragmentArray.length; i++) {
            fragmentArray[i] = new CommonFragment().getClass();
        }

        // Each tab's tag is the menu title, and `getCurrentTabFragment` later finds the fragment
        // by that same tag.
        for (int i = 0, count = fragmentArray.length; i < count; i++) {
            /** 为TabHost添加标签,添加Tab选项卡 TabSpec对象设置Tab选项卡的文本,图片，内容 titile：title 是标题，icon：是图片 */
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(mainMenus.get(i).getTitle())
                    .setIndicator(createTabView(i));
            Bundle bundle = new Bundle();
            SerializableHashMap myMap = new SerializableHashMap();

            // A new map per tab keeps each Bundle's "data" entry independent of the other tabs.
            formParams = new HashMap<String, Object>();
            formParams.put("formName", mainMenus.get(i).getFormName());
            formParams.put("showType", mainMenus.get(i).getshowType());
            formParams.put("showPage", mainMenus.get(i).getShowPage());
            formParams.put("title", mainMenus.get(i).getTitle());
            formParams.put("transferParams", mainMenus.get(i).getTransferParams());

            // A null target never requires login; any target containing the substring
            // "isNeedLogin" does.
            if (mainMenus.get(i).getTarget() != null && mainMenus.get(i).getTarget().contains("isNeedLogin")) {
                loginRequiredTabs.add(i);
            }

            myMap.setMap(formParams);
            bundle.putSerializable("data", myMap);

            /** 第3步：把FragmentTabHost和界面关联起来 FragmentTabHost 的addTab方法：addTab(TabSpec tabSpec, Class<?> clss, Bundle args) */
            tabHost.addTab(tabSpec, fragmentArray[i], bundle);
        }
        /** 设置当前选中项 */
        if (MyApplication.cacheValue != null && MyApplication.cacheValue.size() != 0) {
            // The key is looked up lowercased ("homepageindex"), and its value is parsed as an
            // int: "2" selects the third tab, and a non-numeric value throws
            // NumberFormatException. If the cache is non-empty but the key is missing, no tab is
            // selected explicitly here.
            String homeIndex = MyApplication.cacheValue.get("homePageIndex".toLowerCase());
            if (!TextUtils.isEmpty(homeIndex)) {
                tabHost.setCurrentTab(Integer.parseInt(homeIndex));
            }
        } else {
            tabHost.setCurrentTab(0);
        }

        /** 用完该属性后清除,防止被影响到后面的tab栏选中状态 */
        if (MyApplication.cacheValue != null) {
            // Removing the key means later tab bars built from this cache fall back to their own
            // default selection.
            MyApplication.cacheValue.remove("homePageIndex".toLowerCase());
        }

        /** 判断哪些Tab需要登录跳转 */
        if (loginRequiredTabs.size() > 0) {
            for (final Integer tabIndex : loginRequiredTabs) {
                // Replacing the indicator's click listener means a click no longer switches tabs
                // by itself; only the logged-in branch below calls `setCurrentTab`.
                tabHost.getTabWidget().getChildTabViewAt(tabIndex).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 读取OaUser表
                        SQLite sqLite = new SQLite(AllTabActivity.this);
                        // A user counts as logged in only when an OaUser row with state "1" exists
                        // and its userid is not "-1".
                        List<User> users = sqLite.getUserData("select * from OaUser where state = ?", new String[] {"1"});

                        if (users.isEmpty() || TextUtils.equals(users.get(0).getUserid(), "-1")) { //未登录
                            HashMap<String, Object> params = new HashMap<String, Object>();

                            // Expected form is "form,showType", optionally followed by "{^}" and
                            // transfer params. For example, "login,3{^}a=1" gives formName
                            // "login", showType "3" and transferParams "a=1". A value without a
                            // comma makes `split(",")[1]` throw ArrayIndexOutOfBoundsException.
                            String formName = MyApplication.mOaSystemSettingBean.getLoginType();

                            String[] formNameTmp = formName.split("\\{\\^\\}");
                            if (formNameTmp.length == 2) {
                                formName = formNameTmp[0];
                                params.put("transferParams", formNameTmp[1]);
                            } else {
                                formName = formNameTmp[0];
                            }
                            params.put("formName", formName.split(",")[0]);
                            params.put("showType", formName.split(",")[1]);
                            params.put("isForceLoginPage", "1");
                            IntentUtils.jumpToWhere(AllTabActivity.this, params);
                        } else {    //已登录
                            tabHost.setCurrentTab(tabIndex);
                            tabHost.getTabWidget().requestFocus(View.FOCUS_FORWARD);
                        }
                    }
                });
            }
        }
    }

    /**
     * Multiplies the value by screen density and adds 0.5 so the int cast rounds to nearest. For
     * example, 27 at density 1.5 gives 40.5 + 0.5 = 41, and at 2.0 gives 54.5, which becomes 54.
     */
    public int dptopx(Context context, float pxVal ) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxVal * scale + 0.5f);
    }

    /** 创建标签视图 */
    private View createTabView(final int position) {
        // Inflates one indicator and fills it with position's title and icon, using the unselected
        // ("tab") text color; `onTabChanged` recolors it later.
        View view = LayoutInflaterUtils.actView(this, R.layout.tabhost_tab);
        ImageView tabIV = (ImageView) view.findViewById(R.id.tabImageIV);
        // Icons are fixed at 27 by 27 in density units, converted to pixels for the layout params.
        final int tabIVWidth = dptopx(this, 27), tabIVHeight = dptopx(this, 27);
        tabIV.setLayoutParams(new LinearLayout.LayoutParams(tabIVWidth, tabIVHeight));
        tabIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        /** 得到标题 */
        TextView tabTitleTV = (TextView) view.findViewById(R.id.tabContentTV);
        // 文字颜色
        int textColor = this.getResources().getColor(R.color.black);

        /** 设置文字颜色 */
        if (tabAttribute != null && tabAttribute.getTextColor() != 0) {
            textColor = tabAttribute.getTextColor();
        }

        if (tabOnAttribute != null && tabOnAttribute.getTextSize() != 0) {
            tabOnAttribute.getTextSize();
        } else if (tabAttribute != null && tabAttribute.getTextSize() != 0) {
            tabAttribute.getTextSize();
        }

        // The "tabon" background is applied to every indicator, not only the selected one.
        // `Color.parseColor` throws IllegalArgumentException for an unparseable string.
        if (tabOnAttribute != null && !TextUtils.isEmpty(tabOnAttribute.getBackGround())) {
            view.setBackgroundColor(Color.parseColor(tabOnAttribute.getBackGround()));
        }

        tabTitleTV.setTextColor(textColor);
        tabTitleTV.setGravity(Gravity.CENTER);
        bitmapUtils.showImageLoaderBitmap(mainMenus.get(position).getIcon(), tabIV);
        // With no icon the image view is removed from layout, and the title is centered
        // horizontally instead of fully centered.
        if (TextUtils.isEmpty(mainMenus.get(position).getIcon())) {// 没有图片
            tabIV.setVisibility(View.GONE);
            tabTitleTV.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        /** 设置标题 */
        tabTitleTV.setText(mainMenus.get(position).getTitle());
        return view;
    }

    /** 当前标签changed当TabHost对象切换了Tab都会调用,回调方法 (String tabId 切换后Tab的标签的tag,即是标签的颜色改变) */
    @Override
    public void onTabChanged(String tabId) {
        // Guards against restyling when loading produced no menus.
        if (mainMenus.size() == 0) {
            return;
        }
        currentTabId = tabHost.getCurrentTab();
        /** TabWidget Tab独立类,代表一个Tab项 */
		TabWidget tabWidget = tabHost.getTabWidget();
		
		// Walks every indicator so exactly one gets the selected style and the rest get the
		// unselected one.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
            /** 得到Tab的标签布局 */
            View v = tabWidget.getChildAt(i);
            TextView tabTitleTV = (TextView) v.findViewById(R.id.tabContentTV);
            ImageView tabIV = (ImageView) v.findViewById(R.id.tabImageIV);

			if (i == currentTabId) {// 如果是当前选中的tab，字体颜色变红
                // 文字颜色
                int textColor = getResources().getColor(R.color.red);

				/** 设置文字颜色 */
				if (tabOnAttribute != null && tabOnAttribute.getTextColor() != 0) {
					textColor = tabOnAttribute.getTextColor();
				}
                tabTitleTV.setTextColor(textColor);

				// The selected icon name is derived from the normal one: "home.png" becomes
				// "home_on.png", and a name without ".png" is loaded unchanged.
				bitmapUtils.showImageLoaderBitmap(mainMenus.get(i).getIcon().replace(".png", "_on.png"), tabIV);
			} else {// 如果不是当前选中的tab，修改颜色
                // 文字颜色
                int textColor = getResources().getColor(R.color.black);

				if (tabAttribute != null && tabAttribute.getTextColor() != 0) {
					textColor = tabAttribute.getTextColor();
				}
                tabTitleTV.setTextColor(textColor);

                /** 设置图标 */
				bitmapUtils.showImageLoaderBitmap(mainMenus.get(i).getIcon(), tabIV);
			}

            // Same background rule as in `createTabView`, reapplied on every change.
            if (tabOnAttribute != null && !TextUtils.isEmpty(tabOnAttribute.getBackGround())) {
                v.setBackgroundColor(Color.parseColor(tabOnAttribute.getBackGround()));
			}
		}
		
		// The "com.redmay.dismiss" broadcast goes out whenever any tab other than the first
		// becomes current.
		if (currentTabId != 0) {
            Intent intent = new Intent("com.redmay.dismiss");
            this.sendBroadcast(intent);	
		}	
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every listener receives the key first; any `WebForm` that can still go back is collected
		// here.
		ArrayList<WebForm> wvs = new ArrayList<WebForm>();
		// `callbackMap` already exists here because `onStart` ran `initActivityCallbacks` before
		// any key can arrive.
		List<ICallBackLifeCycleAndEvent> callbacks = callbackMap.get(this);
		if (callbacks != null) {	//存在监听
			for (ICallBackLifeCycleAndEvent call : callbacks) {
				if (call != null) {
					call.onKeyDown(keyCode, event, this);	//调用
					/** 判断当前Activity的WebView是否可以回退 */
					if (call instanceof WebForm) {
						WebForm webForm = (WebForm)call;
						if (webForm.isCanGoBack()) {
							wvs.add((WebForm)call);
						}
					}
				}
			}
		}

		// Returning false leaves the key unconsumed whenever at least one `WebForm` can go back,
		// which skips the exit prompt.
		if (!wvs.isEmpty()) {	//webiew可回退，就放行
			return false;
		}

		//WebView无法回退的情况下，使用返回键，则提示是否退出
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit. For example, presses at t=0 and t=1500 exit,
			// while presses at t=0 and t=2500 just show the toast again and restart the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				this.moveTaskToBack(true);
				System.exit(0);
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    public void onBackPressed() {
    	// The default back handling runs first, then each non-null listener is told.
    	super.onBackPressed();
    	List<ICallBackLifeCycleAndEvent> callbacks = callbackMap.get(this);
		if (callbacks != null) {	//存在监听
			for (ICallBackLifeCycleAndEvent call : callbacks) {
				if (call != null) {
					call.onBackPressed();	//调用
					if (MapNavigationForm.aBoolean) {
					}
				}
			}
		}
    }
	
    @Override
    protected void onResume() {
        super.onResume();
        // The application-wide flag is true from `onStart`/`onResume` until `onPause` sets it
        // false.
        MyApplication.nowInAllTabActivity = true;
        initActivityCallbacks();
        if (currentCallbacks != null) {	//存在监听
            for (ICallBackLifeCycleAndEvent call : currentCallbacks) {
                if (call != null) {
                    call.onResume();	//调用
                    if (MapNavigationForm.aBoolean) {
                    }
                }
            }
        }
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	initActivityCallbacks();
    	MyApplication.nowInAllTabActivity = true;
    	if (currentCallbacks != null) {	//存在监听
    		for (ICallBackLifeCycleAndEvent call : currentCallbacks) {
    			if (call != null) {
    				call.onStart();	//调用
    				if (MapNavigationForm.aBoolean) {
    				}
    			}
    		}
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MyApplication.nowInAllTabActivity = false;
    	initActivityCallbacks();
    	if (currentCallbacks != null) {	//存在监听
    		for (ICallBackLifeCycleAndEvent call : currentCallbacks) {
    			if (call != null) {
    				call.onPause();	//调用
    				if (MapNavigationForm.aBoolean) {
    				}
    			}
    		}
    	}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	initActivityCallbacks();
    	if (currentCallbacks != null) {	//存在监听
    		for (ICallBackLifeCycleAndEvent call : currentCallbacks) {
    			if (call != null) {
    				// Saved state is forwarded to listeners only while
    				// `MapNavigationForm.aBoolean` is true.
    				if (MapNavigationForm.aBoolean) {
    					call.onSaveInstanceState(outState);	//调用
    				}
    			}
    		}
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	initActivityCallbacks();
    	if (currentCallbacks != null) {	//存在监听
    		for (ICallBackLifeCycleAndEvent call : currentCallbacks) {
    			if (call != null) {
    				if (MapNavigationForm.aBoolean) {
    					// As with saved state, configuration changes reach listeners only while
    					// `MapNavigationForm.aBoolean` is true.
    					call.onConfigurationChanged(newConfig);	//调用
    				}
    			}
    		}
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        Log.e("Tag","onDestroy::");
        // Clears the `ACache` obtained in `onCreate` before listeners receive `onDestroy`.
        cache.clear();
    	initActivityCallbacks();
    	if (currentCallbacks != null) {	//存在监听
    		for (ICallBackLifeCycleAndEvent call : currentCallbacks) {
    			if (call != null) {
    				call.onDestroy();	//调用				
    				if (MapNavigationForm.aBoolean) {
    				}
    			}
    		}
    	}
    }
    
    /**
	 * 用来返回前一个 activity是 显示调用结果的 返回数据 主要用于配合startActivityForResult()使用
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Forwards the result to every listener in the stored list, so results from
    	// `startActivityForResult` reach the registered forms.
    	List<ICallBackLifeCycleAndEvent> callbacks = callbackMap.get(this);
    	if (callbacks != null) {	//存在
	        for (ICallBackLifeCycleAndEvent call : callbacks) {
	        	call.onActivityResult(requestCode, resultCode, data);
	        }
    	}
        
        // The GPS-settings flag is reset once any result returns to this activity.
        if (MyApplication.isOnGPSSettingActivity) {
        	MyApplication.isOnGPSSettingActivity = false;
        }
    }
    
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// `initActivityCallbacks` runs on a new thread here. `drawDone` is set the first time
    	// focus is gained and is never reset in this class.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
		    	initActivityCallbacks();
				if (hasFocus && !MyApplication.drawDone) {
					MyApplication.drawDone = true;
				}
			}
		}).start();
    }
    
    /**
     * 初始化callbackMap
     */
    private void initActivityCallbacks() {
    	// Afterwards `callbackMap` is non-null and `currentCallbacks` is never null, though a
    	// newly created list is not yet in the map.
    	if (callbackMap == null) {
    		callbackMap = new HashMap<Activity, List<ICallBackLifeCycleAndEvent>>();
    	}
    	currentCallbacks = callbackMap.get(this);	//当前
    	if (currentCallbacks == null) {
    		currentCallbacks = new ArrayList<ICallBackLifeCycleAndEvent>();
    	}
    }

    /** 刷新调用的方法 */
    public void refresh() {
        // Relies on `getCurrentTabFragment`, which returns null if no fragment is attached under
        // the current tab's tag.
        getCurrentTabFragment().onFragmentRefresh();
    }

    public CommonFragment getCurrentTabFragment() {
        String tag = this.tabHost.getCurrentTabTag(); //获取当前的Tab标签
        return ((CommonFragment) getSupportFragmentManager().findFragmentByTag(tag)); //获取当前的Fragment并返回
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        LogUtils.logE("状态栏高度", "x:"+x+"/y:"+y+"/oldx:"+oldx+"/oldy:"+oldy);
        // The bar color can only be set from Lollipop on; KitKat keeps the translucent bar set in onCreate.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int statusH = getStatusBarHeight(MyApplication.context);
        // Alpha grows linearly over the first 120 px of scroll. For example, y=60 gives 0.5, so
        // the argb alpha is 127 on grey (105,105,105); y of 120 or more is fully opaque, and y of
        // 0 or less is fully transparent.
        if (y <= 0) {
            //根据滚动距离设置状态栏显示的透明度
            window.setStatusBarColor(Color.argb(0, 255, 255, 255));
        } else if(y>0 && y<120){
            float alpha = (float)y / 120.0f;
            window.setStatusBarColor(Color.argb((int) (255*alpha), 105, 105, 105));
        }else {
            window.setStatusBarColor(Color.argb(255, 105, 105, 105));
        }
    }

}
