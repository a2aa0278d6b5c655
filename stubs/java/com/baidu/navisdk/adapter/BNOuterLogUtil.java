// Stand-in for the Baidu navigation SDK's log switch (no engine, nothing to log).
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

    private static boolean logOn;

    private BNOuterLogUtil() {
    }

    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }
}
