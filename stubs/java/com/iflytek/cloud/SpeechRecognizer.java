// Stand-in for the iFlytek MSC speech SDK's dictation engine. No microphone is opened and no
// speech service is reached: listening reports a SpeechError unless a test has set result
// chunks with setTestResults (each chunk is the service's JSON text; the last one is flagged
// isLast). Callbacks are posted to the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static String[] testResults;

    private final Map<String, String> params = new HashMap<>();

    private SpeechRecognizer() {
    }

    /** Test hook: the result chunks the next listening session reports (null = an error). */
    public static void setTestResults(String... chunks) {
        testResults = chunks;
    }

    /** Takes the chunks set by a test, or null; they are used once. */
    public static String[] takeTestResults() {
        String[] r = testResults;
        testResults = null;
        return r;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechError.ERROR_NO_ENGINE);
                }
            });
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(final RecognizerListener listener) {
        final String[] chunks = takeTestResults();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (chunks == null || chunks.length == 0) {
                    listener.onError(noEngine());
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                for (int i = 0; i < chunks.length; i++) {
                    listener.onResult(new RecognizerResult(chunks[i]), i == chunks.length - 1);
                }
            }
        });
        return 0;
    }

    public static SpeechError noEngine() {
        return new SpeechError(SpeechError.ERROR_NO_ENGINE, "speech service not available");
    }
}
