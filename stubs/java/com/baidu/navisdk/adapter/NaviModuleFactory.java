// Stand-in for the Baidu navigation SDK's module factory. There is no navigation engine, so no
// guide module is available (getNaviCommonModule gives null).
package com.baidu.navisdk.adapter;

import android.app.Activity;

public class NaviModuleFactory {

    private static final NaviModuleFactory INSTANCE = new NaviModuleFactory();

    private NaviModuleFactory() {
    }

    public static NaviModuleFactory getNaviModuleManager() {
        return INSTANCE;
    }

    public BaiduNaviCommonModule getNaviCommonModule(int moduleType, Activity activity, int businessType,
                                                     BNRouteGuideManager.OnNavigationListener listener) {
        return null;
    }
}
