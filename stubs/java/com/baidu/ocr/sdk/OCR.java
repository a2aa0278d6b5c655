// Stand-in for the Baidu OCR SDK's OCR client. No OCR cloud service is reached: every request
// answers with an OCRError unless a test has set an access token or a recognition result
// through the static setters below. Answers are posted to the main thread, after the call returns.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

public class OCR {

    public static final int ERROR_SERVICE_UNAVAILABLE = 1;
    public static final int ERROR_NO_RESULT = 2;

    private static final OCR INSTANCE = new OCR();
    private static AccessToken testAccessToken;
    private static OcrResponseResult testResult;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static OCR getInstance() {
        return INSTANCE;
    }

    /** Test hook: the token that initAccessTokenWithAkSk reports (null = the service fails). */
    public static void setTestAccessToken(AccessToken token) {
        testAccessToken = token;
    }

    /** Test hook: the result the next matching recognize call reports (null = it fails). */
    public static void setTestResult(OcrResponseResult result) {
        testResult = result;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context,
                                        String ak, String sk) {
        if (testAccessToken != null) {
            deliver(listener, testAccessToken);
        } else {
            fail(listener, new OCRError(ERROR_SERVICE_UNAVAILABLE, "OCR service not available"));
        }
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        recognize(IDCardResult.class, listener);
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        recognize(BankCardResult.class, listener);
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(OcrResponseResult.class, listener);
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(OcrResponseResult.class, listener);
    }

    private <T extends OcrResponseResult> void recognize(Class<T> type, OnResultListener<T> listener) {
        OcrResponseResult result = testResult;
        if (result != null && type.isInstance(result)) {
            testResult = null;
            deliver(listener, type.cast(result));
        } else {
            fail(listener, new OCRError(ERROR_NO_RESULT, "OCR service not available, nothing recognized"));
        }
    }

    private <T> void deliver(final OnResultListener<T> listener, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private void fail(final OnResultListener<?> listener, final OCRError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
