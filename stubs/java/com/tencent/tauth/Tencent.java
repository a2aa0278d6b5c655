// Stand-in for the QQ open SDK's Tencent entry point (QQ sign-in and share). No QQ client or
// Tencent server is reached. With no account set, login() reports onCancel and shareToQQ()
// reports onError. A test may set a signed-in account with setTestAccount; login() then
// reports onComplete with a JSONObject holding openid, access_token and expires_in, and
// shareToQQ() reports onComplete. Callbacks are posted to the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int ERROR_NO_CLIENT = -1;

    private static String testOpenId;
    private static String testAccessToken;
    private static String testExpiresIn;

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    /** Test hook: the account a login reports (a null openId = no account). */
    public static void setTestAccount(String openId, String accessToken, String expiresIn) {
        testOpenId = openId;
        testAccessToken = accessToken;
        testExpiresIn = expiresIn;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (testOpenId == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
            return 0;
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", testOpenId);
            response.put("access_token", testAccessToken);
            response.put("expires_in", testExpiresIn);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (testOpenId == null) {
                    listener.onError(new UiError(ERROR_NO_CLIENT, "QQ not available", "no signed-in QQ account"));
                } else {
                    listener.onComplete(new JSONObject());
                }
            }
        });
    }

    /** No QQ screen is ever started here, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
