package com.rennonia.base.features;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具:存储卡路径、时间、图片读取与缩放、文件读取、服务状态
 */
public class MyTools {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** 存储卡根路径,未挂载时为null */
    public static String GetSdcardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /** 确保存储卡上的 redyd 目录存在 */
    public static void bIfExistRingtoneFolder() {
        String sdcard = GetSdcardPath();
        if (sdcard != null) {
            File dir = new File(sdcard + "/redyd");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /** 当前日期时间 yyyy-MM-dd HH:mm:ss */
    public static String GetNowTime() {
        return getNowTime(DATE_TIME);
    }

    /** withTime 为 true 时含时间,否则只有日期 */
    public static String GetNowTime(boolean withTime) {
        return getNowTime(withTime ? DATE_TIME : DATE);
    }

    /** 用于文件名的时间 yyyyMMddHHmmss */
    public static String GetNowTime2() {
        return getNowTime("yyyyMMddHHmmss");
    }

    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 日期条件:"NowData:字段:向前天数:向后天数" 得到 " and 字段 >= '开始日 00:00:00' and 字段 <= '结束日 23:59:59'"
     * (以今天为准),格式不符时为空串
     */
    public static String GetDataConds(String conds) {
        if (conds == null) {
            return "";
        }
        String[] parts = conds.split(":");
        if (parts.length != 4 || !parts[0].equals("NowData")) {
            return "";
        }
        try {
            int before = Integer.parseInt(parts[2].trim());
            int after = Integer.parseInt(parts[3].trim());
            SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.getDefault());
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_MONTH, -before);
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, after);
            return " and " + parts[1] + " >= '" + format.format(start.getTime()) + " 00:00:00' and "
                    + parts[1] + " <= '" + format.format(end.getTime()) + " 23:59:59'";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 服务器的日期时间(如 2011/11/29 9:05:01)统一为 yyyy-MM-dd HH:mm:ss(无时间时为 yyyy-MM-dd),其它值原样返回
     */
    public static String ChangDateTime(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = Pattern.compile("(\\d{4})/(\\d{1,2})/(\\d{1,2})(?: (\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?").matcher(value.trim());
        if (!m.matches()) {
            return value;
        }
        String date = String.format(Locale.US, "%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        if (m.group(4) == null) {
            return date;
        }
        int seconds = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
        return date + String.format(Locale.US, " %02d:%02d:%02d", Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), seconds);
    }

    /** 读取图片文件,不存在时为null */
    public static Bitmap GetRennoniaMoblie(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** 存储卡 redyd 目录下已下载的图片 name.type */
    public static Bitmap GetRennoniaMoblie(String name, String type) {
        String sdcard = GetSdcardPath();
        if (sdcard == null) {
            return null;
        }
        return GetRennoniaMoblie(sdcard + "/redyd/" + name + "." + type);
    }

    /** 按宽度等比缩放 */
    public static Bitmap ResizeBitmap(Bitmap bitmap, int newWidth) {
        if (bitmap == null || bitmap.getWidth() == 0 || newWidth <= 0) {
            return bitmap;
        }
        int newHeight = Math.max(1, bitmap.getHeight() * newWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** 缩放为 size x size 的图标 */
    public static Bitmap decodeResource(Bitmap bitmap, int size) {
        return decodeResource(bitmap, size, size);
    }

    /** 缩放为 width x height */
    public static Bitmap decodeResource(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 读取整个文件,不存在或出错时为null */
    public static byte[] GetFileData(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 服务 className 是否在运行 */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
