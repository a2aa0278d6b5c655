/*
 * Completes WeChat sign-in with two background HTTPS requests and reports the outcome by
 * broadcast. The SDK delivers the result to onResp, which swaps the authorisation code from a
 * successful SendAuth response for openid and access_token. These come back to the main-thread
 * handler as what 1, and the handler then starts the user-info request, whose nickname, unionid
 * and head image URL return as what 2. A refused authorisation, a null reply, an I/O or protocol
 * error and a missing JSON field each end as what 3. Both what 2 and what 3 broadcast only within
 * this app and then finish the activity.
 */
package com.cymevo.yd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cymevo.yd.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Read from the application context in onCreate, so MyApplication must be this app's
	 * Application class for the cast to work.
	 */
	public MyApplication myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取application
		myapp = (MyApplication) getApplicationContext();
		// 注册微信登录返回的结果，获取中间的code
		myapp.wxApi.handleIntent(getIntent(), this);

	}

	@Override
	public void onReq(BaseReq req) {
		// No request type has a case, so every incoming request is ignored.
		switch (req.getType()) {

		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Response types other than COMMAND_SENDAUTH fall through without finishing the activity.
		switch (resp.getType()) {
		case ConstantsAPI.COMMAND_SENDAUTH:// 微信登录授权
			// Only errCode 0 continues. Any other code, such as a cancel or a denial, closes this
			// activity and, via thrid_logout, the waiting sign-in page.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) { // 说明登录成功
				// The cast relies on the type check of the enclosing case.
				SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
				String code = sendAuthResp.code;
				// 参数code是调用登陆接口后的返回值，用于获取最重要的access_token以及openid

				requestAccessToken(code);
			} else {
				handler.sendEmptyMessage(3);
			}
			break;
		}
	}

	// 链式请求获取accesstoken
	private void requestAccessToken(final String code) {
		// Android forbids network calls on the main thread, so the request runs here and hands its
		// result back through handler.
		new Thread() {
			public void run() {
				// 请求URL
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET"
						+ "&code=" + code + "&grant_type=authorization_code";
				JSONObject jsonObj;
				try {
					jsonObj = JsonUtils.initSSLWithHttpClinet(url);
					// A reply without openid or access_token makes getString throw JSONException,
					// which is caught and closes this activity and, via thrid_logout, the waiting sign-in page.
					if (null != jsonObj) {
						// 再次通过获取到的access token请求微信服务器，获取微信用户的基本信息
						String openid = jsonObj.getString("openid").toString().trim();
						String access_token = jsonObj.getString("access_token").toString().trim();
						
						Message msg = new Message();
						msg.what = 1;
						msg.getData().putString("openid", openid);
						msg.getData().putString("access_token", access_token);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			};
		}.start();
	}

	/**
	 * This Handler is created when the activity is, so handleMessage runs on that thread. what 1
	 * carries the token that starts the user-info request; what 2 carries the profile fields, which
	 * go to the waiting sign-in page (OtherLoginActivity) as the broadcast wx_login.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// msg.what selects one branch; what 1 runs on the main thread but only starts another
			// worker thread.
			if (msg.what == 1) {
				String openid = msg.getData().getString("openid");
				String access_token = msg.getData().getString("access_token");
				fetchUserInfo(openid,access_token);
			}
			if (msg.what == 2) {
				String nickname = msg.getData().getString("nickname");
				String unionId = msg.getData().getString("unionid");
				String headicon = msg.getData().getString("headicon");
				Intent intent = new Intent("wx_login");
				// setPackage limits delivery to receivers inside this app.
				intent.setPackage(getPackageName());
				intent.putExtra("nickname", nickname);
				intent.putExtra("unionid", unionId);
				intent.putExtra("headicon", headicon);
				sendBroadcast(intent);
				finish();
			}
			if (msg.what == 3) {
				Intent intent = new Intent("thrid_logout");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
			}
			
        }
	};

	private void fetchUserInfo(final String openid,final String access_token) {
		new Thread() {
			public void run() {
				// 请求URL
				String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
						+ access_token + "&openid=" + openid;

				JSONObject jsonObj;
				try {
					jsonObj = JsonUtils.initSSLWithHttpClinet(url);
					// As in the token step, a null result from JsonUtils closes the flow through
					// what 3.
					if (jsonObj == null) {
						handler.sendEmptyMessage(3);
						return;
					}
					// A missing nickname, unionid or headimgurl field makes getString throw
					// JSONException, which ends in what 3.
					String nickname = jsonObj.getString("nickname");

					String unionId = jsonObj
							.getString("unionid");
					String headicon = jsonObj.getString("headimgurl");
					headicon = TextUtils.isEmpty(headicon) ? "" : headicon;
					Message msg = new Message();
					msg.what = 2;
					msg.getData().putString("nickname", nickname);
					msg.getData().putString("unionid", unionId);
					msg.getData().putString("headicon", headicon);
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					handler.sendEmptyMessage(3);

					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

}
