/*
 * Hosts a WebView page whose address comes from transferParams. parseUrl takes the "OTHER//"
 * entry, strips the "webUrl-->" prefix and converts encoded characters back through TextUtilsOA.
 * setForm inflates the layout, applies WebSettings, loads the page and runs the otherSetting hook
 * before adding the view to matrix. Links with a fixed set of app schemes go to the system as
 * ACTION_VIEW intents, and other links load in the same WebView. onKeyDown steps back in web
 * history when this form is the current tab, recording in canGoBack whether it did.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.AllTabActivity;
import com.pellaDex.control.CommonFragment;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

/**
 *
 * 网页页面
 */
public class WebForm extends ParentForm implements UploadDataIf{

	protected View rootView;
	protected TargetManager targetManager;
	MyApplication application;
	protected WebView mWv;
	protected  String url;


	/**
	 * True only when the last key press was consumed by going back in web history.
	 */
	private boolean canGoBack;

	public boolean isCanGoBack() {
		return canGoBack;
	}

	public void setCanGoBack(boolean canGoBack) {
		this.canGoBack = canGoBack;
	}

	@Override
	protected void setForm() {
		targetManager = new TargetManager();
		application = (MyApplication) context.getApplicationContext();
		// Upload replies arrive through uploadResponse, which is empty here.
		uts=new UploadToServer(context, this);
		rootView = LayoutInflaterUtils.actView(context, R.layout.activity_webfrom);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);
		mWv=(WebView)rootView.findViewById(R.id.wv);
		// parseUrl runs again inside loadWebPage, and each call with empty transferParams shows
		// the toast.
		parseUrl();/* 获取第一个url*/

		// Settings go in before loadWebPage loads the first page, so JavaScript is already on
		// for it.
		initWebSettings();
		loadWebPage();
		// The hook runs after the first load has started, so subclass settings here do not apply
		// before that request.
		otherSetting();
		matrix.addView(rootView);

	}



	/**
	 * 不包含按钮参数
	 */
	private void loadWebPage() {
		parseUrl();/*传参 url*/
		// The client is set after the first loadUrl, so it governs navigations from that page
		// onward.
		mWv.loadUrl(url);
		mWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false lets the WebView handle the load itself.
				if (url == null){ return false;}

				try {
					// If no app handles the scheme, startActivity throws; the catch returns true,
					// so the link is dropped rather than loaded as a web page.
					if (url.startsWith("weixin://") //微信
							|| url.startsWith("alipays://") //支付宝
							|| url.startsWith("mailto:") //邮件
							|| url.startsWith("tel:")//电话
							|| url.startsWith("dianping://")//大众点评
							) {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						context.startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return true;
				}
				// Any other link is loaded in this WebView and the default handling is skipped.
				view.loadUrl(url);
				return true;
			}
		});

	}

	/**
	 * Empty hook for subclasses, called after the first load in setForm.
	 */
	protected void otherSetting(){

	}


	private void initWebSettings() {
		WebSettings ws=mWv.getSettings();
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		// Wide viewport together with overview mode fits the page to the screen width.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);


		ws.setDisplayZoomControls(true); //设置是否显示缩放按钮
		// 启用Javascript
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);

		// With built-in zoom and zoom support both off, the page cannot be zoomed.
		ws.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
		ws.setSupportZoom(false); //设置不支持缩放
	}
	
	@Override
	public void uploadResponse(String result, String tag) {
		
	}

	/** 从传参中解析url */
	private void parseUrl() {
        
        if(!TextUtils.isEmpty(transferParams)){
            url = (String) AnalyzeTransferParamsUtils
                    .getFormNameOrIdAndCondition(context, transferParams).get("OTHER//");
            // For example, "webUrl-->page" becomes "page" before characters are decoded.
            url = url.replace("webUrl-->", "");
            url= TextUtilsOA.shiftCharacterURLCodeToRealSymbol(url);
        }else{
            Toast.makeText(context,"传参为空为空",Toast.LENGTH_SHORT).show();
        }
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is detached from the layout before destroy is called on it.
		matrix.removeView(mWv);
		mWv.destroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {

		// Every failed check sets canGoBack to false. History is used only when this activity is
		// an AllTabActivity and this form's fragment is the current tab.
		if (activity==context){
			if (activity instanceof AllTabActivity){

				CommonFragment currentTabFragment =((AllTabActivity) activity).getCurrentTabFragment();
				CommonFragment maiCommonFragment = (CommonFragment) mMap.get("fragment");
				if (maiCommonFragment==currentTabFragment){
					//普通网页
					if (keyCode == KeyEvent.KEYCODE_BACK && mWv.canGoBack()) {  //表示按返回键 时的操作
						mWv.goBack();   //后退
						setCanGoBack(true);
					} else{
						setCanGoBack(false);
					}
				}else{
					setCanGoBack(false);
				}
			}else{
				setCanGoBack(false);
			}
		}else{
			setCanGoBack(false);
		}
		// The event always goes on to the parent, whatever happened above, and callers can read
		// isCanGoBack to see whether the WebView used it.
		return super.onKeyDown(keyCode, event, activity);
	}

}
