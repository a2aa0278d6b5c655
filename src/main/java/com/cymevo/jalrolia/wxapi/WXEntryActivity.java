/*
 * Handles WeChat SDK callbacks for login authorization and sharing, and turns a granted login into
 * two HTTPS requests on worker threads. onCreate hands the launching intent to the static
 * MyApplication.wxApi, which must already be set, and the SDK then calls onResp. The auth code
 * starts requestAccessToken, whose thread posts openid and access_token to messageHandler on the
 * main thread. The handler launches requestUserInfo, whose result returns through the same handler
 * and is broadcast as wx_login. Any failed step instead broadcasts thrid_logout through
 * notifyLoginFailed.
 */
package com.cymevo.jalrolia.wxapi;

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
 * 微信返回结果处理
 * */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public MyApplication myapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myapp = (MyApplication) getApplicationContext();
        // Routes the WeChat result in the launching intent to onReq or onResp on this activity.
        // The static handle is created elsewhere, for example in WXPayEntryActivity.onCreate, so
        // it must exist before this activity starts.
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are received, but no type triggers any action.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:

                break;
            default:
                break;
        }

    }

    @Override
    public void onResp(BaseResp resp)// 应用发往微信的请求的结果回调到onResp方法中
    {
        // Toast text; every branch of the switches below assigns it.
        String result = "";
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//微信登陆回调
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast is valid because this branch only sees auth responses. The token
                // request runs on its own thread and returns immediately, so the toast and finish
                // below happen before it finishes.
                String code = ((SendAuth.Resp) resp).code;
                requestAccessToken(code);
            }

            // Chooses the toast text: denied, cancelled, success, or a catch-all message for any
            // other code.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "登陆失败";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "登陆取消";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result = "登陆成功";
                    break;
                default:
                    result = "恐怕只有上帝才知道发生了神马";
                    break;
            }

            // Each auth outcome except success, including a user cancel, signals listeners that
            // the third-party login ended.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent("thrid_logout");
                sendBroadcast(intent);
            }
        } else {
            // Responses of any other type are handled as share results.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享失败";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "分享取消";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // On a successful share, the callback stored under iCallback in WXtempVariable
                    // receives PAYFINISH. The shared map is then cleared.
                    ICallBack iCallback = (ICallBack)MyApplication.WXtempVariable.get("iCallback");
                    iCallback.onSuccess(ICallBack.TYPE.PAYFINISH);
                    MyApplication.WXtempVariable.clear();
                    result = "分享成功";
                    break;
                default:
                    result = "恐怕只有上帝才知道发生了神马";
                    break;
            }
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // The activity finishes here even while a started token thread is still running; that
        // thread later posts to messageHandler.
        WXEntryActivity.this.finish();
    }

    /**
     * First login step: trades the auth code for openid and access_token on a new thread, because
     * Android forbids network calls on the main thread.
     */
    private void requestAccessToken(final String code) {//获取微信Acess_token
        new Thread() {
            @Override
            public void run() {
                // Builds the token URL from the app id and app secret in the settings bean plus
                // the code, with grant_type fixed to authorization_code.
                final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + MyApplication.mOaSystemSettingBean.getWX_APP_ID()
                        + "&secret=" + MyApplication.mOaSystemSettingBean.getWX_APP_SECRET() + "&code=" + code + "&grant_type=authorization_code";
                try {
                    // A null reply and each caught exception lead to the same thrid_logout
                    // broadcast.
                    JSONObject json = JsonUtils.initSSLWithHttpClinet(url);
                    if (null != json) {
                        // getString throws JSONException if the key is missing, so a reply lacking
                        // openid or access_token goes to the failure path. Both values are
                        // trimmed.
                        String openid = json.getString("openid").toString().trim();
                        String access_token = json.getString("access_token").toString().trim();
                        // 发送消息给handler
                        Message msg = new Message();
                        // what = 1 sends this to the access-token branch of messageHandler. The
                        // Bundle from getData carries both strings to the main thread.
                        msg.what = 1;
                        msg.getData().putString("openid", openid);
                        msg.getData().putString("access_token", access_token);
                        messageHandler.sendMessage(msg);
                    } else {
                        notifyLoginFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyLoginFailed();
                } catch (ClientProtocolException e) {
                    // 异常处理
                    e.printStackTrace();
                    notifyLoginFailed();
                } catch (IOException e) {
                    // IO错误等
                    e.printStackTrace();
                    notifyLoginFailed();
                }

            }

        }.start();
    }

    /**
     * Failure broadcast shared by both network steps; it has no extras.
     */
    private void notifyLoginFailed() {
        sendBroadcast(new Intent("thrid_logout"));
    }

    /**
     * Built with the no-argument Handler constructor while the activity's fields are initialized
     * on the main thread, so it is bound to the main looper. handleMessage runs there, and the
     * worker threads only post to it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starts the second step with the credentials from the first.
            if (msg.what == 1) {//微信获取acess_token的回调
                final String openid = msg.getData().getString("openid");
                final String access_token = msg.getData().getString("access_token");
                requestUserInfo(openid, access_token);
            }
            if (msg.what == 2) {//微信获取用户信息的回调，最后回调，以广播发送微信用户信息
                final String nickname = msg.getData().getString("nickname");
                final String unionid = msg.getData().getString("unionid");
                final String headicon = msg.getData().getString("headicon");
                // unionid是微信用户的唯一识别号(如果有的话)，所以通过此ID标识用户
                Intent intent = new Intent("wx_login");
                // setPackage restricts the wx_login broadcast to receivers in this app's package.
                intent.setPackage(getPackageName());
                intent.putExtra("nickname", nickname);
                intent.putExtra("unionid", unionid);
                intent.putExtra("headicon", headicon);
                sendBroadcast(intent);
                WXEntryActivity.this.finish();

            }
        }

    };


    /**
     * Second login step: loads the profile for openid using access_token, on a new thread.
     */
    private void requestUserInfo(final String openid, final String access_token) {//获取微信信息

        new Thread() {
            @Override
            public void run() {
                final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
                try {
                    JSONObject userInfo = JsonUtils.initSSLWithHttpClinet(url);
                    // Stops after the failure broadcast, so no message reaches the handler.
                    if (null == userInfo) {
                        notifyLoginFailed();
                        return;
                    }
		    /*
			nickname--微信昵称
			unionid--微信唯一标记，暨其他第三方登陆的唯一标记(若有)
			headimgurl--设置头像
		     */
                    final String nickname = userInfo.getString("nickname");
                    // getString throws when unionid is absent, so that profile ends in a failed
                    // login and not in a broadcast with no id.
                    final String unionid = userInfo.getString("unionid");
                    String headicon = userInfo.getString("headimgurl");
                    // 发送消息给handler
                    Message msg = new Message();
                    msg.what = 2;
                    msg.getData().putString("nickname", nickname);
                    msg.getData().putString("unionid", unionid);
                    // Null or empty avatar URLs become "", so the headicon extra always holds a
                    // string.
                    msg.getData().putString("headicon", TextUtils.isEmpty(headicon) ? "" : headicon);
                    messageHandler.sendMessage(msg);
                } catch (ClientProtocolException e) {
                    //异常处理
                    e.printStackTrace();
                    notifyLoginFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyLoginFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyLoginFailed();
                }
            }

        }.start();
    }


}
