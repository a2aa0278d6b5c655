// Stand-in for the Weibo SDK 4.x share handler. No Weibo client is opened: shareMessage reports
// the outcome to the activity, if it is a WbShareCallback, on the main thread: failure when no
// account is signed in, success when a test has set one with WbSdk.setTestAccessToken. No
// result intent is ever produced, so doResultIntent has nothing to report.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;
    private boolean registered;
    private int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!(activity instanceof WbShareCallback)) {
            return;
        }
        final WbShareCallback callback = (WbShareCallback) activity;
        final boolean signedIn = registered && WbSdk.getTestAccessToken() != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    callback.onWbShareSuccess();
                } else {
                    callback.onWbShareFail();
                }
            }
        });
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
