/*
 * Receives WeChat payment results. onCreate creates a WeChat API from the configured app id, saves
 * it in the shared myapp.wxApi, and handles the launching intent. onNewIntent handles later
 * intents the same way. onResp maps errCode three ways: success invokes and clears the stored
 * iCallback, cancel shows its own toast, and every other code shows a failure toast. The activity
 * always finishes afterwards.
 */
package com.cymevo.housecenter.wxapi;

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

public class WXPayEntryActivity extends Activity implements
		UploadDataIf, IWXAPIEventHandler {
	private UploadToServer uploader;
	public MyApplication myapp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp = (MyApplication) getApplicationContext();
		uploader = new UploadToServer(this, this);

		// Replaces whatever API instance myapp.wxApi held before; WXEntryActivity only reads this
		// field.
		myapp.wxApi = WXAPIFactory.createWXAPI(this, myapp.mOaSystemSettingBean.getWX_APP_ID());
		myapp.wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent() return the newest intent when the activity is reused rather than
		// recreated.
		setIntent(intent);
		myapp.wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ToastUtils.shortShow(this, "支付成功");
			ICallBack mICallback = (ICallBack) MyApplication.WXtempVariable.get("iCallback");
			// The callback may be absent; the map is cleared either way.
			if (mICallback != null) {
				mICallback.onSuccess(ICallBack.TYPE.PAYFINISH);
			}
			MyApplication.WXtempVariable.clear();

			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();

			break;

		default:
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			break;
		}
		finish();
	}

	@Override
	public void uploadResponse(String Url, String result) {
	}
}
