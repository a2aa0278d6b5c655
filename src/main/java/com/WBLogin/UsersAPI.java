// Stand-in for the Weibo open API's users/show request (the SDK's network layer is not present:
// the Weibo 4.x stand-ins reach no Weibo server). show() answers through the listener on the
// main thread: onWeiboException unless a test has set an answer with setTestResponse, in which
// case onComplete gets that JSON text.
package com.WBLogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Reads a Weibo user's profile (users/show) for the signed-in token.
 */
public class UsersAPI {

	private static String testResponse;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/** Test hook: the users/show JSON answer (null = no Weibo server answers). */
	public static void setTestResponse(String response) {
		testResponse = response;
	}

	public void show(long uid, final RequestListener listener) {
		final String response = testResponse;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response == null) {
					listener.onWeiboException(new WeiboException("users/show: no Weibo server"));
				} else {
					listener.onComplete(response);
				}
			}
		});
	}
}
