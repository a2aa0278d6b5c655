/*
 * Shows toasts either through an instance holding a Context or through static methods that take
 * one. The debug variants show a toast only when isPrintf is true. Before showing, they prefix the
 * package name when the object is an Exception or its text contains "Exception".
 */
package com.pellaDex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述:统一Toast封装
 */

public class ToastUtils {
    private Context context;
    /**
     * Gates the four debug methods; the regular show methods ignore it.
     */
    private static boolean isPrintf = false;

    public ToastUtils(Context context) {
        this.context = context;
    }

    private void showToast(Object object, int length) {
        // object.toString() throws NullPointerException when object is null.
        Toast.makeText(context, object.toString(), length).show();
    }

    private void showToastForDebug(Object object, int length) {
        // For example, an IOException becomes "错误来源:" + package name + a newline + the exception
        // text.
        if (object instanceof Exception || object.toString().contains("Exception")) {
            object = "错误来源:" + context.getPackageName() + "\n" + object;
        } else {
            object = object.toString();
        }
        Toast.makeText(context, object.toString(), length).show();
    }

    private static void showToast(Context context, Object object, int length) {
        Toast.makeText(context, object.toString(), length).show();
    }

    private static void showToastForDebug(Context context, Object object, int length) {
        if (object instanceof Exception || object.toString().contains("Exception")) {
            object = "错误来源:" + context.getPackageName() + "\n" + object;
        } else {
            object = object.toString();
        }
        Toast.makeText(context, object.toString(), length).show();
    }

    public void shortShow(Object object) {
        showToast(object, Toast.LENGTH_SHORT);
    }

    public void longShow(Object object) {
        showToast(object, Toast.LENGTH_LONG);
    }

    public static void shortShow(Context context, Object object) {
        showToast(context, object, Toast.LENGTH_SHORT);
    }

    public static void longShow(Context context, Object object) {
        showToast(context, object, Toast.LENGTH_LONG);
    }

    /**
     * 只用于Debug，不会显示给用户
     *
     * @param object
     */
    public void shortShowDebug(Object object) {
        if (isPrintf) {
            showToastForDebug(object, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 只用于Debug，不会显示给用户
     *
     * @param object
     */
    public void longShowDebug(Object object) {
        if (isPrintf) {
            showToastForDebug(object, Toast.LENGTH_LONG);
        }
    }

    /**
     * 只用于Debug，不会显示给用户
     *
     * @param context
     * @param object
     */
    public static void shortShowDebug(Context context, Object object) {
        if (isPrintf) {
            showToastForDebug(context, object, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 只用于Debug，不会显示给用户
     *
     * @param context
     * @param object
     */
    public static void longShowDebug(Context context, Object object) {
        if (isPrintf) {
            showToastForDebug(context, object, Toast.LENGTH_LONG);
        }
    }
}
