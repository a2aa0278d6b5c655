// Stand-in for the Baidu navigation SDK's settings (kept in memory; there is no engine).
package com.baidu.navisdk.adapter;

import android.os.Bundle;

public class BNaviSettingManager {

    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int realRoadCondition;
    private static Bundle sdkParams = new Bundle();

    private BNaviSettingManager() {
    }

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
    }

    public static void setNaviSdkParam(Bundle params) {
        sdkParams = params;
    }
}
