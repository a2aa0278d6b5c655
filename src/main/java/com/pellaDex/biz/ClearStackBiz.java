/*
 * Finishes activities held in the application's DeleteActivity list, which the code treats as a
 * stack with the newest at the end. A command is parsed after a 500 ms delay on the UI thread of
 * the newest activity. A bare command closes every entry between the bottom and the top, and a
 * number closes that many entries starting just below the top. Both methods keep index 0 and the
 * last entry.
 */
package com.pellaDex.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pellaDex.utils.LogUtils;
import com.cymevo.yd.MyApplication;

public class ClearStackBiz {
    private static ClearStackBiz instance;

    private Context context;
    private MyApplication application;

    private ClearStackBiz(Context context) {
        this.context = context;
        this.application = (MyApplication) context.getApplicationContext();
    }

    /**
     * Keeps the context of the first call; later calls return the same object and their context is
     * ignored.
     */
    public static ClearStackBiz getInstance(Context context) {
        if (instance == null) {
            synchronized (ClearStackBiz.class) {
                if (instance == null) {
                    instance = new ClearStackBiz(context);
                }
            }
        }
        return instance;
    }

    /**
     * 用于清栈、清栈回跳
     *
     * @param command clearStacks、clearStacks:5
     */
    public void clearStacks(final String command) {
        // Needs a non-empty DeleteActivity; the Handler created inside run is bound to that
        // activity's main looper.
        application.DeleteActivity.get(application.DeleteActivity.size() - 1).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // "clearStacks:5" becomes "5" and closes five activities; "clearStacks"
                        // becomes empty and closes all middle entries.
                        String number = command.replace("clearStacks", "").replace(":", "");
                        if (TextUtils.isEmpty(number)) {
                            closeAllButTop();
                        } else {
                            closeStack(Integer.parseInt(number));
                        }
                    }
                }, 500);
            }
        });
    }

    private void closeStack(int number) {
        // Walks down from the entry below the top and stops at index 1; removing entry i while
        // walking down keeps the lower indices valid. With size 6 and number 2, indices 4 and 3
        // are finished.
        for (int i = application.DeleteActivity.size() - 2; i > 0; i--) {
            if (number == 0) {
                break;
            } else {
                Activity activity = application.DeleteActivity.get(i);
                activity.finish();
                application.DeleteActivity.remove(activity);
                number--;
            }
        }
    }

    /**
     * 清栈回栈，最底栈不能回退
     */
    private void closeAllButTop() {
        LogUtils.logI("ClearStackBiz", "清栈前" + application.DeleteActivity.size());
        // Null entries are only removed, and finish is skipped for activities already finishing.
        // With size 4, indices 2 and 1 go, leaving two entries.
        for (int v = application.DeleteActivity.size() - 2; v > 0; v--) {
            if (application.DeleteActivity.get(v) == null) {
                application.DeleteActivity.remove(application.DeleteActivity.get(v));
            } else {
                if (!application.DeleteActivity.get(v).isFinishing()) {
                    application.DeleteActivity.get(v).finish();
                }
                application.DeleteActivity.remove(application.DeleteActivity.get(v));
            }
        }
        LogUtils.logI("ClearStackBiz", "清栈后" + application.DeleteActivity.size());
    }

}
