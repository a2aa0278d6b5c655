package com.cymevo.yd;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.WBLogin.AccessTokenKeeper;
import com.WBLogin.User;
import com.WBLogin.UsersAPI;
import com.loopj.android.http.RequestParams;
import com.pellaDex.biz.LoginBiz;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.CountDownButtonUtils;
import com.pellaDex.utils.SMSUtils;
import com.pellaDex.utils.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 第三方帐号登录界面
 */
public class OtherLoginActivity extends Activity implements ICallBack,
		UploadDataIf {
	private String loginType = "";
	private UserInfo userInfo;
	private QqLoginListener qqListener;
	private Tencent tencent;
	public MyApplication myapp;
	private UploadToServer uploadToServer;
	private String qqOpenId = "";
	private String wbUid = "";
	private String wxUnionId = "";
	private String userId = "";
	private TextView getCodeView;
	private String verifyCode;
	private String verifyPhone;

	private CountDownButtonUtils countDown;
	private boolean finishOnDismiss = true;
	private SMSUtils smsUtils;

	private IWXAPI wxApi;
	private WXLoginBroadcastReceiver wxReceiver;

	private SsoHandler ssoHandler;
	private Oauth2AccessToken accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.height = 1;
		lp.width = 1;
		window.setAttributes(lp);
		smsUtils = new SMSUtils(this);
		uploadToServer = new UploadToServer(this, this);
		myapp = (MyApplication) getApplicationContext();
		registerWxReceiver();
		loginType = getIntent().getStringExtra("type");
		if (loginType.equals("qq")) {
			qqListener = new QqLoginListener();
			if (tencent == null) {
				tencent = Tencent.createInstance(
						MyApplication.mOaSystemSettingBean.getQQ_APP_ID(),
						getApplicationContext());
			}
			if (tencent != null)
				startQqLogin();
			else {
				Toast.makeText(this, "QQ初始化失败", Toast.LENGTH_LONG).show();
				finish();
			}

		} else if (loginType.equals("wb")) {
			startWbLogin();
		} else if (loginType.equals("wx")) {
			startWxLogin();
		}

	}

	/**
	 * 注册微信登录广播
	 */
	private void registerWxReceiver() {
		wxReceiver = new WXLoginBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("wx_login");
		filter.addAction("thrid_logout");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxReceiver, filter);
		}
	}

	/**
	 * 微信登录接收器
	 */
	public class WXLoginBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("wx_login")) {
				wxUnionId = intent.getStringExtra("unionid");
				loading(intent.getStringExtra("nickname"),
						intent.getStringExtra("headicon"), "");
			}
			if(action.equals("thrid_logout")){
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(wxReceiver);
		super.onDestroy();
	}

	/**
	 * 微信登录，未安装微信时提示并结束
	 */
	private void startWxLogin() {
		getAppPackageName();
		// 通过WXAPIFactory工厂获取IWXApI的示例
		wxApi = WXAPIFactory
				.createWXAPI(this, MyApplication.mOaSystemSettingBean.getWX_APP_ID(),
						false);
		// 将该app注册到微信
		wxApi.registerApp(MyApplication.mOaSystemSettingBean.getWX_APP_ID());
		MyApplication.wxApi = wxApi;
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "您未安装微信", Toast.LENGTH_LONG).show();
			finish();
		} else {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			wxApi.sendReq(req);
		}
	}

	/**
	 * 获取包名
	 * 
	 * @return 包名，出错时为null
	 */
	private String getAppPackageName() {
		String packageName = null;
		String versionName = null;
		int versionCode = 0;
		try {
			packageName = getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					packageName, 0);
			versionName = packageInfo.versionName;
			versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			packageName = null;
		}
		return packageName;
	}

	private void startWbLogin() {
		// 创建微博实例
		WbSdk.install(
				this,
				new AuthInfo(this, MyApplication.mOaSystemSettingBean.getWB_APP_KEY(),
						MyApplication.mOaSystemSettingBean.getWB_REDIRECT_URL(),
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
		ssoHandler = new SsoHandler(OtherLoginActivity.this);
		// 执行SSO授权，相当于网页授权
		ssoHandler.authorize(new WbLoginListener());

		// 从本地读取用户信息
		accessToken = AccessTokenKeeper.readAccessToken(this);
		if (accessToken.isSessionValid()) {
		}
	}

	/**
	 * QQ登录
	 */
	private void startQqLogin() {

		tencent.login(this, "all", qqListener);
	}

	@Override
	public void onSuccess(TYPE type) {

	}

	@Override
	public void onFail(TYPE type) {

	}

	@Override
	public void uploadResponse(String response, String action) {
		if ("login".equals(action)) {
			if (response.indexOf("请填写手机") != -1) { // 不存在手机号字段
				userId = MyApplication.cacheValue.get("userid");
				showDiaLog();
			} else { // 手机号字段存在
				LoginBiz logginBiz = new LoginBiz(this);
				logginBiz.OtherLogin(
						OtherLoginActivity.this,
						!TextUtils.isEmpty(qqOpenId) ? qqOpenId
								: (!TextUtils.isEmpty(wbUid) ? wbUid
										: wxUnionId));
			}
		}
		if(response.startsWith("success") && "addPhone".equals(action)){
			final LoginBiz logginBiz = new LoginBiz(this);
			logginBiz.OtherLogin(
					OtherLoginActivity.this,
					!TextUtils.isEmpty(qqOpenId) ? qqOpenId
							: (!TextUtils.isEmpty(wbUid) ? wbUid
									: wxUnionId));
		}
	}

	// 手机号弹出框
	public void showDiaLog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		View viewDialog = LayoutInflater.from(this).inflate(
				R.layout.jalrolia_dialog_addphone, null);
		final EditText edtPhone = (EditText) viewDialog
				.findViewById(R.id.edt_phone);
		final EditText edtCode = (EditText) viewDialog
				.findViewById(R.id.edt_code);
		TextView okView = (TextView) viewDialog.findViewById(R.id.tv_ok);
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(edtPhone.getText().toString())) {
					Toast.makeText(OtherLoginActivity.this, "请填写手机号",
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(verifyCode)
						&& TextUtils.equals(edtCode.getText().toString(),
								verifyCode)
						&& TextUtils.equals(edtPhone.getText().toString(), verifyPhone)) {
					String[] holderName = { "Mobile" };
					String[] infoValue = { edtPhone.getText().toString() };
					List<String> holderNames = Arrays.asList(holderName);
					List<String> infoValues = Arrays.asList(infoValue);
					uploadToServer.uploadStart("User", "Id", userId,
							"listModifyForm", holderNames, infoValues,
							"addPhone", "...", 0);
				} else {
					Toast.makeText(OtherLoginActivity.this, "验证码错误",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// 获取验证码
		getCodeView = (TextView) viewDialog.findViewById(R.id.tv_getcode);
		getCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(edtPhone.getText().toString())) { // 判断电话号码是否为空
					ToastUtils.shortShow(OtherLoginActivity.this, "手机号为空");
				} else if (edtPhone.getText().toString().length() != 11) { // 判断电话号码长度是否为11位
					ToastUtils.shortShow(OtherLoginActivity.this, "请正确输入手机号码");
				} else {
					startCountDown();
					verifyPhone = edtPhone.getText().toString();
					sendSmsCode(edtPhone.getText().toString());
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(viewDialog);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (finishOnDismiss) {
					finish();
				}
			}
		});
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param mobile 手机号
	 */
	private void sendSmsCode(String mobile) {
		String template = MyApplication.mOaSystemSettingBean.getCrSMScontent();
		String zttemplate = MyApplication.mOaSystemSettingBean.getZtSMScontent();
		if (TextUtils.isEmpty(template)) {
			if (!TextUtils.isEmpty(zttemplate)) {
				template = zttemplate;
			} else {
				template = "";
			}
		}
		String content = smsUtils.getContent("", template,
				"您的手机验证码是@vcode@，请妥善保管，切勿外泄。", null);
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("mobile", mobile);
		smsUtils.sendSMS(params);
	}

	/**
	 * 开始倒计时
	 */
	private void startCountDown() {
		countDown = new CountDownButtonUtils(getCodeView, "获取验证码", 60, 1);
		verifyCode = countDown.createRandomVcode(); // 生成随机数字验证码
		countDown.start();
	}

	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$");
		return p.matcher(mobiles).matches();
	}

	private void handleQqToken(Object response) {
		JSONObject jo = (JSONObject) response;
		try {
			String openID = jo.getString("openid");
			String accessToken = jo.getString("access_token");
			String expires = jo.getString("expires_in");
			qqOpenId = openID;
			tencent.setOpenId(openID);
			tencent.setAccessToken(accessToken, expires);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class QqLoginListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			handleQqToken(response);
			fetchQqUserInfo();
		}

		@Override
		public void onError(UiError uiError) {
			Toast.makeText(OtherLoginActivity.this, "登陆失败，请稍后再试",
					Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onCancel() {
			Toast.makeText(OtherLoginActivity.this, "登陆已取消",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void fetchQqUserInfo() {
		// 必须在设置openid和access_token之后
		QQToken token = tencent.getQQToken();
		userInfo = new UserInfo(OtherLoginActivity.this, token);
		userInfo.getUserInfo(new IUiListener() {
			@Override
			public void onComplete(Object result) {
				JSONObject json = (JSONObject) result;
				try {
					String name = json.getString("nickname");
					String img = json.getString("figureurl_qq_2");
					loading(name, img, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(UiError uiError) {
			}

			@Override
			public void onCancel() {
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (loginType.equals("qq")) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqListener);
		} else if (loginType.equals("wb")) {
			// SSO 授权回调
			if (resultCode == RESULT_OK) {
				if (ssoHandler != null) {
					ssoHandler
							.authorizeCallBack(requestCode, resultCode, data);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else if (loginType.equals("wx")) {

		}
	}

	// 第三方登录数据上传
	public void loading(String nickName, String headImg, String mobile) {
		String[] holderName = { "qqID", "wbID", "wxID", "nickName", "headImg",
				"Mobile" };
		String[] infoValue = { qqOpenId, wbUid, wxUnionId, nickName, headImg,
				mobile };
		List<String> holderNames = Arrays.asList(holderName);
		List<String> infoValues = Arrays.asList(infoValue);
		uploadToServer.uploadStart("loginMiddleTable", "Id", "", "newForm",
				holderNames, infoValues, "login", "数据提交中", 0);
	}

	// 微博登录监听
	private class WbLoginListener implements WbAuthListener {
		@Override
		public void onSuccess(final Oauth2AccessToken token) {
			OtherLoginActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					accessToken = token;
					if (accessToken.isSessionValid()) {
						// 保存 Token 到 SharedPreferences
						AccessTokenKeeper.writeAccessToken(
								OtherLoginActivity.this, accessToken);
						Toast.makeText(OtherLoginActivity.this, "授权成功",
								Toast.LENGTH_LONG).show();

						new Thread(new Runnable() {
							@Override
							public void run() {
								new UsersAPI(OtherLoginActivity.this,
										MyApplication.mOaSystemSettingBean
												.getWB_APP_KEY(), accessToken).show(
										Long.parseLong(accessToken.getUid()),
										weiboListener);
							}
						}).start();

					} else {
						// 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
						String code = accessToken.getBundle().getString("code");
						String message = "授权失败";
						if (!TextUtils.isEmpty(code)) {
							message = message + "\nObtained the code: " + code;
						}
						Toast.makeText(OtherLoginActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		@Override
		public void cancel() {
			Toast.makeText(OtherLoginActivity.this, "登陆取消", Toast.LENGTH_LONG)
					.show();
			finish();
		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
			Toast.makeText(OtherLoginActivity.this, errorMessage.getErrorMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	private RequestListener weiboListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				User user = User.parse(response);
				if (user != null) {
					String name = user.screen_name;
					String uid = user.idstr;
					String headImg = user.profile_image_url;
					wbUid = uid;
					loading(name, headImg, "");
				}

			}
		}

		@Override
		public void onWeiboException(WeiboException e) {

		}
	};
}
