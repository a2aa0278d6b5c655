/*
 * Restarts the app from its own launch activity, using the context that the singleton kept from
 * its first getInstance call.
 */
package com.pellaDex.biz;

import android.content.Context;
import android.content.Intent;

import com.cymevo.yd.MyApplication;

public class ProgressBiz {

    private static ProgressBiz instance;

    private Context context;
    private MyApplication application;

    private ProgressBiz(Context context){
        this.context = context;
        this.application = (MyApplication) context.getApplicationContext();
    }

    public static ProgressBiz getInstance(Context context){
        if(instance == null){
            synchronized (LogoutBiz.class){
                if(instance == null){
                    instance = new ProgressBiz(context);
                }
            }
        }
        return instance;
    }

    /**
     * 重启程序
     */
    public void restartProgress(){
        Intent intent =context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing instance of the launch
        // activity in its task before that activity is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
