/*
 * Handles WeChat SDK callbacks for login and share through myapp.wxApi, which must already hold an
 * API instance because this class never creates one. On login success, one worker thread trades
 * the authorization code for an openid and access token, and handler then starts a second thread
 * that fetches the profile. Results cross back to the main thread as messages what=1 and what=2.
 * The last step broadcasts wx_login with nickname, unionid and headicon, while every error path
 * broadcasts thrid_logout. Responses of any other type are handled as shares, and share success
 * runs and clears the stored iCallback.
 */
package com.cymevo.housecenter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pellaDex.interfaces.ICallBack;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.wxapi.JsonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Decription: 微信关联管理
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/*当前的myapplication*/
	public MyApplication myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires MyApplication as the Application class; handleIntent routes the result to onReq
		// or onResp.
		myapp = (MyApplication) getApplicationContext();
		myapp.wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		// Login is recognized only by the SENDAUTH type; all other responses fall to the share
		// branch.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				String code = ((SendAuth.Resp) resp).code;
				// The token exchange runs on its own thread, so the toast and finish() below do
				// not wait for it.
				requestAccessToken(code);
			}
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "登陆失败";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "登陆取消";
				break;
			case BaseResp.ErrCode.ERR_OK: {
				result = "登陆成功";
				break;
			}
			default:
				result = "恐怕只有上帝才知道发生了神马";
				break;
			}
			// Denied, cancelled and unknown login codes all broadcast thrid_logout, matching the
			// failure path of the worker threads.
			if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
				Intent intent = new Intent("thrid_logout");
				intent.setPackage(getPackageName());
				this.sendBroadcast(intent);
			}
		} else {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "分享失败";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "分享取消";
				break;
			case BaseResp.ErrCode.ERR_OK: {
				// Reads the callback from the static shared map and then clears the map, so each
				// stored callback runs once.
				ICallBack mICallback = (ICallBack) MyApplication.WXtempVariable.get("iCallback");
				mICallback.onSuccess(ICallBack.TYPE.PAYFINISH);
				MyApplication.WXtempVariable.clear();
				result = "分享成功";
				break;
			}
			default:
				result = "恐怕只有上帝才知道发生了神马";
				break;
			}
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Finishes even while the login threads are still running; their outcome arrives later as
		// a broadcast.
		finish();
	}

	// 请求获取Token接口
	private void requestAccessToken(final String code) {
		new Thread() {
			public void run() {
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
						+ myapp.mOaSystemSettingBean.getWX_APP_ID() + "&secret="
						+ myapp.mOaSystemSettingBean.getWX_APP_SECRET() + "&code=" + code
						+ "&grant_type=authorization_code";

				JSONObject json = null;
				try {
					// A null reply, a missing openid or access_token key, or a protocol or IO
					// error each lead to sendLoginFailed.
					json = JsonUtils.initSSLWithHttpClinet(url);
					if (json != null) {
						String openid = json.getString("openid").toString()
								.trim();
						String accesstoken = json.getString("access_token")
								.toString().trim();

						Message msg = new Message();
						msg.what = 1;
						msg.getData().putString("openid", openid);
						msg.getData().putString("access_token", accesstoken);
						// Posted to the main-thread handler as what=1, which starts
						// requestUserInfo there.
						handler.sendMessage(msg);
					} else {
						sendLoginFailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendLoginFailed();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendLoginFailed();
				} catch (IOException e) {
					e.printStackTrace();
					sendLoginFailed();
				}
			}
		}.start();
	}

	/**
	 * Created in a field initializer on the main thread, so both message steps run on the main
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String openid = msg.getData().getString("openid");
				String accessToken = msg.getData().getString("access_token");
				requestUserInfo(openid, accessToken);

			}
			if (msg.what == 2) {
				String nickname = msg.getData().getString("nickname");
				String unionid = msg.getData().getString("unionid");
				String headicon = msg.getData().getString("headicon");
				// The broadcast is restricted to this app's own package.
				Intent intent = new Intent("wx_login");
				intent.setPackage(getPackageName());
				intent.putExtra("nickname", nickname);
				intent.putExtra("unionid", unionid);
				intent.putExtra("headicon", headicon);
				WXEntryActivity.this.sendBroadcast(intent);
				WXEntryActivity.this.finish();
			}

		}

	};

	private void requestUserInfo(final String openid, final String accessToken) {
		new Thread() {
			@Override
			public void run() {
				JSONObject json;
				String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
						+ accessToken + "&openid=" + openid;
				try {
					json = JsonUtils.initSSLWithHttpClinet(url);
					if (json == null) {
						sendLoginFailed();
						return;
					}
					String nickname = json.getString("nickname");
					// Missing nickname, unionid or headimgurl makes getString throw, which is
					// reported as a failed login.
					String unionid = json.getString("unionid");
					String headicon = json.getString("headimgurl");

					Message msg = new Message();
					msg.what = 2;
					msg.getData().putString("nickname", nickname);
					msg.getData().putString("unionid", unionid);
					if (TextUtils.isEmpty(headicon)) {
						headicon="";
					}
					msg.getData().putString("headicon",headicon);

					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendLoginFailed();
				} catch (IOException e) {
					e.printStackTrace();
					sendLoginFailed();
				} catch (JSONException e) {
					e.printStackTrace();
					sendLoginFailed();
				}

			}
		}.start();
	}

	/**
	 * The single failure signal used by both worker threads.
	 */
	private void sendLoginFailed() {
		Intent intent = new Intent("thrid_logout");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

}
