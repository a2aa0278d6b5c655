// Stand-in for the iFlytek Sunflower usage-statistics collector: nothing is recorded or sent.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

    private FlowerCollector() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
