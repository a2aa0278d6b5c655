// Stand-in for the Weibo SDK 4.x entry point. No Weibo client or server is reached; it keeps
// the registered AuthInfo and the account a test may set (setTestAccessToken). With no such
// account, sign-in (SsoHandler) reports cancel and share (WbShareHandler) reports failure.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WbSdk {

    private static AuthInfo authInfo;
    private static Oauth2AccessToken testAccessToken;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    /** Test hook: the signed-in account sign-in reports (null = no account). */
    public static void setTestAccessToken(Oauth2AccessToken token) {
        testAccessToken = token;
    }

    public static Oauth2AccessToken getTestAccessToken() {
        return testAccessToken;
    }
}
