/*
 * Receives WeChat OpenSDK callbacks for login and sharing, and turns a successful login into a
 * user profile broadcast. onCreate hands the launching intent to the shared API object, which
 * calls back into onResp. An authorization code then goes to requestAccessToken on a worker
 * thread, whose openid and token return through messageHandler to the main thread, which starts
 * requestUserInfo on a second thread. Its nickname, unionid and avatar URL come back through the
 * same handler and are broadcast as "wx_login", while each caught failure broadcasts
 * "thrid_logout" instead.
 */
package com.cymevo.asjy.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created during construction on the main thread, so it is bound to the main looper and both
     * worker threads use it to run the next step there; what 1 carries the openid and token pair,
     * what 2 the finished profile.
     */
    private Handler messageHandler = new Handler() {

        /**
         * Called when a new message is received.
         */
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1)
            {
                String _openid = msg.getData().getString("openid");
                String _access_token = msg.getData().getString("access_token");
                // Starts the second network call from the main thread; by now the activity may
                // already be finishing, since onResp calls finish right after starting the token
                // request.
                requestUserInfo(_openid, _access_token);
            }
            if(msg.what == 2){
                String _nickname = msg.getData().getString("nickname");
                String _unionid = msg.getData().getString("unionid");
                String _headicon = msg.getData().getString("headicon");
                Intent intent = new Intent("wx_login");
                // Restricting the broadcast to this app's own package keeps the profile extras
                // from reaching other apps.
                intent.setPackage(getPackageName());
                intent.putExtra("nickname", _nickname);
                intent.putExtra("unionid", _unionid);
                intent.putExtra("headicon", _headicon);
                sendBroadcast(intent);
                finish();
            }
        }
    };
    /**
     * Application object whose wxApi and settings bean this activity reads.
     */
    public MyApplication myapp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myapp = (MyApplication) getApplicationContext();
        // Precondition: myapp.wxApi must already hold an API instance; WXPayEntryActivity.onCreate
        // in this document assigns one. handleIntent dispatches the intent to onReq or onResp on
        // this object.
        myapp.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are accepted but ignored; both branches do nothing.
        switch(baseReq.getType()) {


            case ConstantsAPI.COMMAND_SENDAUTH:
                break;

            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        // Any response whose type is not SENDAUTH takes the share branch below.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
        {
            //登录返回码
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast holds only because the type was checked as SENDAUTH above; code is the
                // one-time authorization code to exchange for a token.
                SendAuth.Resp resq = (SendAuth.Resp) resp;
                String code = resq.code;
                requestAccessToken(code);
            }
            // Only picks the toast text; for ERR_OK the success text is shown before the token
            // exchange has finished.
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
            //登录未成功时发送广播通知
            if(BaseResp.ErrCode.ERR_OK !=	resp.errCode) {
                // Any non-OK code, for example a user cancel, notifies listeners so they can reset
                // login state.
                Intent intent = new Intent("thrid_logout");
                sendBroadcast(intent);
            }

        }
        else
        {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享失败";
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "分享取消";
                    break;

                case BaseResp.ErrCode.ERR_OK:
                    // Expects a caller to have stored an ICallBack under "iCallback" before
                    // starting the share; the map is cleared afterwards so that callback fires
                    // once.
                    ICallBack iCallback =  (ICallBack) MyApplication.WXtempVariable.get("iCallback");
                    iCallback.onSuccess(ICallBack.TYPE.PAYFINISH);
                    MyApplication.WXtempVariable.clear();
                    result = "分享成功";
                    break;

                default:
                    result = "恐怕只有上帝才知道发生了神马";
                    break;
            }

        }
        // The toast and finish run for every response; a token thread started above keeps running
        // and reports through messageHandler after this.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * 通过接口获取access token
     * @param code
     */
    private void requestAccessToken(String code) {
        new Thread() {

            @Override
            public void run() {
                // Token exchange URL built from the app id and secret in the settings bean plus
                // the code; grant_type must be authorization_code for this exchange.
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + myapp.mOaSystemSettingBean.getWX_APP_ID() + "&secret=" +
                        myapp.mOaSystemSettingBean.getWX_APP_SECRET() + "&code=" + code + "&grant_type=authorization_code";
                try {
                    //访问接口
                    JSONObject rets = JsonUtils.initSSLWithHttpClinet(url);
                    if(null != rets){
                        // getString throws JSONException when a key is absent, as in an error
                        // reply, which lands in the catch below and broadcasts logout.
                        String _openid = rets.getString("openid").toString().trim();
                        String _access_token = rets.getString("access_token").toString().trim();
                        // getData lazily creates the Bundle, so the puts need no setup.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.getData().putString("openid", _openid);
                        msg.getData().putString("access_token", _access_token);
                        messageHandler.sendMessage(msg);
                    } else {
                        // Every caught failure sends the same logout broadcast, so listeners
                        // handle one signal whatever went wrong.
                        sendBroadcast(new Intent("thrid_logout"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent("thrid_logout"));
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent("thrid_logout"));
                } catch (IOException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent("thrid_logout"));
                }
            }
        }.start();
    }

    /**
     * 请求用户信息
     * @param openid
     * @param access_token
     */
    private void requestUserInfo(final String openid, final String access_token) {
        new Thread() {

            @Override
            public void run() {
                // Profile URL keyed by the token and openid obtained in the previous step.
                String url = "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + access_token + "&openid=" + openid;

                try {
                    JSONObject obj = JsonUtils.initSSLWithHttpClinet(url);
                    if (null == obj) {
                        sendBroadcast(new Intent("thrid_logout"));
                        return;
                    }
                    // A missing nickname, unionid or headimgurl throws JSONException, so a reply
                    // without unionid also ends in logout.
                    String _nickname = obj.getString("nickname");
                    String _unionid = obj.getString("unionid");
                    String _headicon = obj.getString("headimgurl");
                    Message msg = new Message();
                    msg.what = 2;
                    msg.getData().putString("nickname", _nickname);
                    msg.getData().putString("unionid", _unionid);
                    msg.getData().putString("headicon", TextUtils.isEmpty(_headicon)?"":_headicon);
                    // Hands the profile back to the main thread, where case 2 broadcasts it and
                    // finishes.
                    messageHandler.sendMessage(msg);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent("thrid_logout"));
                } catch (IOException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent("thrid_logout"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent("thrid_logout"));
                }
            }
        }.start();
    }

}
