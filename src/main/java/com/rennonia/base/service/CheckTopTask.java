/*
 * Checks whether this app's process is in the foreground and launches KeepAliveActivity when it is
 * not. The check runs each time the task runs, and the static launcher can also be called directly
 * without creating a task.
 */
package com.rennonia.base.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

class CheckTopTask implements Runnable {
    private Context context;

    CheckTopTask(Context context) {
        this.context = context;
    }

    static void startKeepAliveActivity(Context context) {
        try {
            Intent intent = new Intent(context, KeepAliveActivity.class);
            // NEW_TASK lets the launch work from a non-Activity context such as a service.
            // SINGLE_TOP stops a second copy from stacking when the activity is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("CheckTopTask", "e:", e);
        }
    }

    @Override
    public void run() {
        boolean isForeground = isAppForeground(context);
        Log.d("CheckTopTask", "foreground:" + isForeground);
        if (!isForeground) {
            startKeepAliveActivity(context);
        }
    }

    /**
     * Lower importance values mean more important, so only foreground-level importance counts. A
     * null process list, a pid missing from that list, or any exception all give false, and run
     * then launches the activity.
     */
    private boolean isAppForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == myPid) {
                        return process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CheckTopTask", "e:", e);
        }
        return false;
    }
}
