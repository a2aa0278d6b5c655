// Stand-in for the QQ open SDK's result callback interface (sign-in, share, user info).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
