/*
 * Offers two buttons that hand a driving route to the stored destination to one of two external
 * map apps. onCreate reads the destination from the application's cacheValue under "tomove",
 * falling back to an empty string, and then binds the buttons. Each click builds a route intent
 * with the destination inserted into its URI. It starts that intent only if isPackageInstalled
 * finds the app's data directory, and otherwise shows a toast.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellaDex.utils.ToastUtils;

import java.io.File;
import java.net.URISyntaxException;

public class MapNavigationActivity extends Activity {
    private TextView amapButton, baiduButton;
    String destination;
    private MyApplication application;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_mapnavigation);
        application = (MyApplication) ((MyApplication) this.getApplicationContext()).getApplicationContext();
        // An absent "tomove" entry leaves destination empty, so the route URIs are still built,
        // but with no destination name.
        if (application.cacheValue.get("tomove") != null) {
            destination = application.cacheValue.get("tomove");
        } else {
            destination = "";
        }
        amapButton = (TextView) findViewById(R.id.bt1);
        baiduButton = (TextView) findViewById(R.id.bt2);
        bindClickListeners();
    }

    private void bindClickListeners() {
        amapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = null;
                try {
                    // Intent.getIntent parses the URI string. A malformed string throws
                    // URISyntaxException, which is only printed, so the click then does nothing.
                    intent = Intent.getIntent("androidamap://route?sourceApplication=softname&sname=&dname=" + destination + "&dev=0&m=0&t=1");
                    if (isPackageInstalled("com.autonavi.minimap")) {
                        startActivity(intent);
                    } else {
                        ToastUtils.shortShow(getApplicationContext(), "没有安装高德地图客户端");
                    }

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        baiduButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                try {
                    intent = Intent.getIntent("intent://map/direction?origin=Mall&destination=" + destination + "&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    if (isPackageInstalled("com.baidu.BaiduMap")) {
                        startActivity(intent);
                    } else {
                        ToastUtils.shortShow(getApplicationContext(), "没有安装百度地图客户端");
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Treats an app as installed when a directory named after its package exists under
     * /data/data/; for example, package "x.y" checks /data/data/x.y.
     */
    private boolean isPackageInstalled(String packagename) {
        String filePath = "/data/data/" + packagename;
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }
}
