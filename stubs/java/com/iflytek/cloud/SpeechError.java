// Stand-in for the iFlytek MSC speech SDK's error type.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** The speech service is not available (no engine in this build). */
    public static final int ERROR_NO_ENGINE = 1;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    /** The description, followed by the error code when {@code withCode} is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + errorCode + ")" : getMessage();
    }
}
