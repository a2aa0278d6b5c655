// Stand-in for the app's payment service (Alipay and WeChat Pay). No payment SDK or server is
// reached and no money moves: every payment answers unpaid, through the callers' fail path
// (ICallBack.onFail(PAYFINISH)). Only a test's own call to setTestPaid(true) makes it answer
// paid (onSuccess(PAYFINISH)), as a finished payment would.
package com.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cymevo.yd.MyApplication;
import com.pellaDex.interfaces.ICallBack;

import java.util.Map;

/**
 * Payment entry of the "alipay:" and "wxpay:" actions. The answer goes to the action's callback
 * on the main thread: for Alipay the "iCallback" entry of the map passed in, for WeChat Pay the
 * "iCallback" entry of MyApplication.WXtempVariable, which a finished WeChat payment clears.
 */
public class PayBiz {

	private static PayBiz instance;
	private static boolean testPaid;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private PayBiz() {
	}

	public static synchronized PayBiz getInstance() {
		if (instance == null) {
			instance = new PayBiz();
		}
		return instance;
	}

	/** Test hook: whether payments answer paid (false, unpaid, by default). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public void aliPay(Context context, String orderInfo, Map<String, Object> params) {
		Object callback = params == null ? null : params.get("iCallback");
		answer(callback instanceof ICallBack ? (ICallBack) callback : null, false);
	}

	public void wxPay(Context context, String orderInfo) {
		Object callback = MyApplication.WXtempVariable.get("iCallback");
		answer(callback instanceof ICallBack ? (ICallBack) callback : null, true);
	}

	private void answer(final ICallBack callback, final boolean clearWxState) {
		final boolean paid = testPaid;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					if (clearWxState) {
						MyApplication.WXtempVariable.clear();
					}
					if (callback != null) {
						callback.onSuccess(ICallBack.TYPE.PAYFINISH);
					}
				} else if (callback != null) {
					callback.onFail(ICallBack.TYPE.PAYFINISH);
				}
			}
		});
	}
}
