/*
 * Receives WeChat payment results. onCreate builds a new SDK handle from the configured app id,
 * stores it in the static MyApplication.wxApi that WXEntryActivity also reads, and passes the
 * launching intent to it. onNewIntent does the same for intents that reach an instance already
 * running. The SDK then calls onResp, which shows a toast, runs and clears any stored payment
 * callback on success, and finishes the activity.
 */
package com.cymevo.cloudmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements UploadDataIf,IWXAPIEventHandler {

	private UploadToServer uploader;
	public MyApplication myapp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myapp = (MyApplication) getApplicationContext();
        uploader = new UploadToServer(this, this);
        MyApplication.wxApi = WXAPIFactory.createWXAPI(this, MyApplication.mOaSystemSettingBean.getWX_APP_ID());
        
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first, so later getIntent calls return this newer intent and not the
		// launching one.
		setIntent(intent);
        MyApplication.wxApi.handleIntent(intent, this);
	}

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The response type is not checked, so any result routed here is read as a payment result.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.shortShow(this, "支付成功");
                ICallBack iCallback = (ICallBack) MyApplication.WXtempVariable.get("iCallback");
                if (iCallback != null) {
                    iCallback.onSuccess(ICallBack.TYPE.PAYFINISH);
                }
                // The map is cleared whether or not a callback was stored.
                MyApplication.WXtempVariable.clear();

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
                break;
        }
        // Finishes for every error code.
        WXPayEntryActivity.this.finish();
    }

    @Override
	public void uploadResponse(String result, String errmsg) {
	}

}
