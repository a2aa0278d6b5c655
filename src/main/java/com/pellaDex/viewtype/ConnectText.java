/*
 * Shows a single TextView with the connection state of the first Bluetooth device stored through
 * SQLite. createView builds the view at a scaled base size of 16, registers it with setView and
 * initListener, and only then calls showConnectStatus, which needs statusText to exist.
 * showConnectStatus is private and is called only from createView, so the status is read once,
 * when the view is created.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;

import java.util.Map;

public class ConnectText extends ParentView {
    TextView statusText;
    MyApplication application;

    @Override
    public View createView(Context context, DefineFields definefields, RelativeLayout layout, Map<String, Object> map) {
        init(context, layout, definefields, map);
        application = (MyApplication) context.getApplicationContext();
        statusText = new TextView(context);
        statusText.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth, application.screenHeight, 16, application.densityDPI));
        setView(statusText, this);
        initListener(statusText);
        showConnectStatus();
        return statusText;
    }

    @Override
    public void setChildViewAttribute() {
    }

    // 读取第一个蓝牙设备的连接状态并显示
    private void showConnectStatus() {
        String devStatus;
        try {
            // A status of "1" on the first record shows the connected label; any other value shows
            // the not-connected label.
            if (new SQLite(context).getBleDeviceData().get(0).getDeviceConnectStatus().equals("1")) {
                devStatus = "已连接";
            } else {
                devStatus = "未连接";
            }
        } catch (Exception e) {
            e.printStackTrace();
            devStatus = "未连接";
        }

        statusText.setText(devStatus);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onResetValue(Map<String, Object> map) {
        super.onResetValue(map);
    }

}
