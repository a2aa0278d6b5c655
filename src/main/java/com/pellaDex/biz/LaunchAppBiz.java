package com.pellaDex.biz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Desc: 启动App的Biz
 */
public class LaunchAppBiz {

    private Context context;
    /**
     * Singleton that keeps the Context from the first getInstance call.
     */
    private static LaunchAppBiz instance;

    private LaunchAppBiz(Context context){
        this.context = context;
    }

    public static LaunchAppBiz getInstance(Context context){
        if (instance == null){
            synchronized (LaunchAppBiz.class){
                if (instance == null){
                    instance = new LaunchAppBiz(context);
                }
            }
        }
        return instance;
    }

    /**
     * 启动APP
     * @param str 请求数据
     */
    public void launchApp(String str) {
        // Strips "launchApp:android_" in any case, as TargetManager matches the command, and keeps
        // the text before the first comma, e.g. "launchAPP:android_a.b.c,x" gives "a.b.c".
        launchPackage(str.replaceFirst("(?i)launchApp:android_", "").split(",")[0]);
    }

    /**
     * 启动指定包名程序
     * @param packageName 包名
     */
    private void launchPackage(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Returns null when the package is not installed or has no launcher activity. That case
        // shows a toast instead.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context.getApplicationContext(), "您还未安装对应的APP", Toast.LENGTH_LONG).show();
        }
    }

}
