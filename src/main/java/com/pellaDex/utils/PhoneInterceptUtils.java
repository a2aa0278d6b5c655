package com.pellaDex.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

/**
 * 来电拦截页面的电话操作,以及防止重复点击
 */
public class PhoneInterceptUtils {

    /** 通话结束的广播(PhoneSKActivity 收到后关闭) */
    public static final String ACTION_END_CALL = "com.likebamboo.phoneshow.ACTION_END_CALL";
    /** 两次点击的最小间隔(毫秒) */
    private static final long CLICK_INTERVAL = 1000;
    private static long lastClickTime = 0;

    /**
     * 防止重复点击:距上次被放行的点击已过 CLICK_INTERVAL 时返回 true(可以执行),否则返回 false
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= CLICK_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** 联系人中该号码的名字,没有时为空串 */
    public static String getPhoneName(String number, Context context) {
        if (number == null || number.length() == 0) {
            return "";
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return name == null ? "" : name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /** 挂断来电 */
    public static void endCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                telecom.endCall();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** 接听来电 */
    public static void answerRingingCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                telecom.acceptRingingCall();
            } else {
                // 模拟耳机按键接听
                Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON);
                down.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                context.sendOrderedBroadcast(down, "android.permission.CALL_PRIVILEGED");
                Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON);
                up.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                context.sendOrderedBroadcast(up, "android.permission.CALL_PRIVILEGED");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** 通知来电页面通话已结束 */
    public static void sendEndCallBroadCast(Context context) {
        context.sendBroadcast(new Intent(ACTION_END_CALL));
    }
}
