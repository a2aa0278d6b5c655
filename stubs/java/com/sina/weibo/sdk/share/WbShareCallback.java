// Stand-in for the Weibo SDK 4.x share-result callback interface.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
