// Stand-in for the Weibo SDK 4.x single-sign-on handler. No Weibo client or web page is opened:
// authorize() reports cancel() unless a test has set an account with WbSdk.setTestAccessToken,
// in which case it reports onSuccess with that token. Callbacks are posted to the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final Oauth2AccessToken token = WbSdk.getTestAccessToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    listener.cancel();
                } else {
                    listener.onSuccess(token);
                }
            }
        });
    }

    /** No Weibo screen is ever started here, so there is no result to handle. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
