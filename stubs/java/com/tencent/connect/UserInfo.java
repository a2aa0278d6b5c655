// Stand-in for the QQ open SDK's user-info request. No Tencent server is reached:
// getUserInfo reports onError unless the token is signed in and a test has set the user
// info (a JSONObject such as {"nickname":..., "figureurl_qq_2":...}) with setTestUserInfo.
// Callbacks are posted to the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private static JSONObject testUserInfo;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Test hook: the user info getUserInfo reports (null = an error). */
    public static void setTestUserInfo(JSONObject info) {
        testUserInfo = info;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject info = token != null && token.isSessionValid() ? testUserInfo : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onError(new UiError(-1, "user info not available", "no signed-in QQ account"));
                } else {
                    listener.onComplete(info);
                }
            }
        });
    }
}
