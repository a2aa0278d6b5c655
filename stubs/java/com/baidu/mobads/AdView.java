// Stand-in for the Baidu Mobads SDK's banner AdView: no ad network is reached and no ad is
// ever shown. The view stays empty; once a listener is set, it is told (on the main thread)
// that the ad failed to load.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public static final String NO_AD = "no ad: the ad network is not available";

    private final String appId;
    private AdViewListener listener;

    public AdView(Context context, String appId) {
        super(context);
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setListener(AdViewListener l) {
        listener = l;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NO_AD);
                }
            }
        });
    }
}
