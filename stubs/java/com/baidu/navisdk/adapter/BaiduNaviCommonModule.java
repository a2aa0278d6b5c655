// Stand-in for the Baidu navigation SDK's common guide module interface. The stand-in
// NaviModuleFactory never supplies one.
package com.baidu.navisdk.adapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public interface BaiduNaviCommonModule {

    void onCreate();

    View getView();

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    void onBackPressed(boolean showDialog);

    void onConfigurationChanged(Configuration newConfig);

    void setModuleParams(int key, Bundle params);
}
