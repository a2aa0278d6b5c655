// Stand-in for the iFlytek MSC speech SDK's dictation dialog. Nothing is drawn and no
// microphone is opened: show() reports the result chunks a test set with
// SpeechRecognizer.setTestResults (the last one flagged isLast), or else a SpeechError.
// Callbacks are posted to the main thread.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {

    private final Map<String, String> params = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        final String[] chunks = SpeechRecognizer.takeTestResults();
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (chunks == null || chunks.length == 0) {
                    l.onError(SpeechRecognizer.noEngine());
                    return;
                }
                for (int i = 0; i < chunks.length; i++) {
                    l.onResult(new RecognizerResult(chunks[i]), i == chunks.length - 1);
                }
            }
        });
    }
}
