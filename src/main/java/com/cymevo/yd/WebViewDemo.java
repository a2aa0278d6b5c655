/*
 * Shows a web page in a WebView under a title bar, with a bottom toolbar for navigation and a
 * popup menu of app-wide actions. onCreate registers the activity with the application, builds the
 * views, then reads the "Title" and "url" extras and loads the page; WebClient keeps followed
 * links in the same view. The showNotification flag links the exit paths to onStop: the back key
 * and the toolbar's back and exit buttons clear it before finishing, so that stop stays quiet. Any
 * other stop runs handleStop, which clears the application's close flag, finishes while an update
 * is flagged, or otherwise posts a "running" notification.
 */
package com.cymevo.yd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rennonia.base.service.VersionUpdate;
import com.rennonia.base.viewitems.ButtomToolBar;
import com.rennonia.base.viewitems.PopupMenu;
import com.rennonia.base.viewitems.SetServiceDialog;
import com.rennonia.base.viewitems.TopToolBar;

@SuppressLint("SetJavaScriptEnabled") 
public class WebViewDemo extends Activity 
{
	private WebView webView;
	private String url;
	private ButtomToolBar bottomToolBar;
	private PopupMenu popupMenu;
	private TopToolBar topToolBar;
	private MyApplication app;
	/**
	 * false marks the next onStop as a user-chosen exit; handleStop resets it to true.
	 */
	private boolean showNotification = true;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.displaywebview);
		app = (MyApplication)this.getApplicationContext();
		app.DeleteActivity.add(this);
		initViews();
		loadIntentData();
	}
	
    void initViews()
    {
		webView = (WebView)this.findViewById(R.id.webview_compontent);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Every request reports this tablet Safari user-agent instead of the WebView default.
		webView.getSettings().setUserAgentString("Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10");
		webView.setWebViewClient(new WebClient());
		webView.requestFocus();
    	topToolBar = (TopToolBar)this.findViewById(R.id.main_toptoolbar);
    	topToolBar.setText("浏览器");
    	popupMenu = new PopupMenu(this,
    			new String[]{"网络设置","帮助更新","设置IP","退出程序","重新登录","系统设置"},
    			new int[]{R.drawable.login_net_setting_menu_icon,R.drawable.login_help_menu_icon,
			R.drawable.login_ipset_menu_icon,R.drawable.login_exit_menu_icon,R.drawable.login_menu_person_opt,
			R.drawable.login_menu_setting});
    	
    	popupMenu.setOnPopupMenuListener(new PopupMenu.PopupMenuListener()
    	{
			@Override
			public void OnClick(int index) {
				popupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),bottomToolBar.getHeight());
				switch (index)
				{
					case R.drawable.login_net_setting_menu_icon:
						startActivityForResult(
								new Intent("android.settings.WIRELESS_SETTINGS"),0);
						return;
					case R.drawable.login_help_menu_icon:
						new VersionUpdate(WebViewDemo.this).WithDialog();
						return ;
					case R.drawable.login_ipset_menu_icon:
						new SetServiceDialog(WebViewDemo.this).Show();
						return;
					case R.drawable.login_exit_menu_icon://Exit
						app.MyCloseProjectDialog(WebViewDemo.this);
						return;
					// Relaunches the app's entry activity with CLEAR_TOP after closing the
					// service, then finishes this page.
					case R.drawable.login_menu_person_opt://Re-login
						app.ColseSerivce();
						Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						app.DeleteMenuIcon();
						WebViewDemo.this.finish();
						break;
					case R.drawable.login_menu_setting://System Settings;
						Intent myintent = new Intent(WebViewDemo.this, SystemSettingsActivity.class);
						startActivityForResult(myintent, 0);
						return;
				}
			}});
    	
    	bottomToolBar = (ButtomToolBar)findViewById(R.id.main_toolbar);
    	bottomToolBar.SetButtonPic(new int[]{R.drawable.controlbar_prev_page,R.drawable.controlbar_next_page,
    			R.drawable.controlbar_menu,R.drawable.controlbar_home,R.drawable.controlbar_back_btn});
    	// The ids pair with the pictures in order (previous = 0, next = 1, menu = 4, home = 2,
    	// back = 5) and are the values the toolbar switch receives.
    	bottomToolBar.SetButtonPicID(new int[]{0,1,4,2,5});
    	bottomToolBar.Show();
    	bottomToolBar.setOnButtomToolBarListener(new ButtomToolBar.ButtomToolBarListener()
    	{
			@Override
			public void OnClick(int index, View view)
			{
				switch (index)
				{
				case 0://返回
					// With no history left, the previous-page button leaves the page quietly, like
					// the back key does.
					if(webView.canGoBack()) webView.goBack();
					else {showNotification=false;WebViewDemo.this.finish();};
					break;
				case 1:
					webView.goForward();
					break;
				case 5:
					showNotification=false;
					WebViewDemo.this.finish();
					break;
				case 4:
					popupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),bottomToolBar.getHeight());
					break;
				// The home button (id 2) does nothing.
				case 2:
					break;
				}
			}});
    }

	void loadIntentData()
	{
		// Any exception, such as a missing extras bundle, is swallowed, so the page just stays
		// blank.
		try{
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString("Title");
		String myurl = bundle.getString("url"); 
		this.topToolBar.setText(title);
		url = myurl;
	
		// A missing or empty url is only logged and nothing is loaded.
		if(TextUtils.isEmpty(url))
			System.out.println("没有找到连接");
		else
		{
			System.out.println(url);
			loadPage();
		}
		}
		catch(Exception err){}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if(webView.canGoBack())
			{ 
				webView.goBack();
			}
			else
			{
				showNotification=false;
				this.finish();
			}
			// Returning true keeps the system's default back handling from running after history
			// navigation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void handleStop()
	{
		// Checks run in order: a user-chosen exit only resets the flag, a pending close clears its
		// flag, a set update flag finishes the page, and anything else posts the notification.
		if(!showNotification)
			showNotification=true;
		else if(app.IsColseProject())
			app.SetColseProject(false);
		else if(app.getString("IsUpdata").equals("YES"))
		{
			this.finish();
		}
		else
			app.showNotification(
					getString(R.string.app_name), 
					getString(R.string.app_name),
					getString(R.string.apprunning), 
					ComeBackNotification.class);
	}
	
	@Override
	protected void onStop() {
		handleStop();
		System.out.println("onStop");
		super.onStop();
	}
	
	private void loadPage() 
	{
		webView.loadUrl(this.url);
		webView.requestFocus();
	}
	
	private class WebClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String pUrl) 
		{
		 // Loading the link here and returning true keeps navigation inside this WebView instead
		 // of handing it to another app.
		 view.loadUrl(pUrl);
		 return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		   Toast.makeText(WebViewDemo.this,"正在加载",Toast.LENGTH_SHORT).show();
		   super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) 
		{
		super.onPageFinished(view, url);
		}
		/**
		 * A load error only shows a short toast, and the page is left as the WebView shows it.
		 */
		@Override public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
		{ 
			Toast.makeText(WebViewDemo.this,"加载数据出错",Toast.LENGTH_SHORT).show();
		}
  	}
}
