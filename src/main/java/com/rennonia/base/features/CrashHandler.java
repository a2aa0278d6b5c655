/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it gathers the
 * app version and Build fields into a shared Properties object, writes them with the stack trace
 * to a private crash-<millis>.cr file, records the message through the application object, then
 * passes each pending .cr file to uploadReport and deletes it. init must run first: it sets the
 * context and application that the crash path uses, and it saves the previous default handler so
 * the crash can be handed on to it.
 */
package com.rennonia.base.features;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.cymevo.yd.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    public static final boolean DEBUG = true;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private Context context;
    /**
     * Shared across crashes. Keys accumulate, and STACK_TRACE and the version entries are
     * overwritten by each new report.
     */
    private Properties reportInfo = new Properties();
    private MyApplication app;
    private CrashHandler() {
    }


    public static CrashHandler getInstance() {
        if (instance == null) { instance = new CrashHandler(); }
        return instance;
    }


    public void init(Context ctx) {
        this.context = ctx;
        // Throws ClassCastException unless the application object is a MyApplication.
        app = (MyApplication) context.getApplicationContext();
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // handleCrash returns true on every path, so the fallback runs only when there was no
        // previous handler. It waits 3 seconds, then kills the process and exits with status 10.
        if (handleCrash(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private boolean handleCrash(final Throwable ex) {

        if (null == ex) { return true; }

        String crashError = ex.getLocalizedMessage();
        collectCrashDeviceInfo(context);
        saveCrashReport(ex);
        app.SaveRecord(crashError, false, "报错文档");
        sendPendingReports(context);

        return true;
    }

    public void sendPreviousReportsToServer() {
        sendPendingReports(context);
    }


    private void sendPendingReports(Context context) {
        String[] fileNames = listCrashFiles(context);
        if (fileNames != null && fileNames.length > 0) {
            // Sorted by name. crash-<millis> names with the same digit count sort oldest first, so
            // crash-1000.cr comes before crash-2000.cr.
            Set<String> set = new TreeSet<String>();
            set.addAll(Arrays.asList(fileNames));
            for (String fileName : set) {
                File cr = new File(context.getFilesDir(), fileName);
                uploadReport(cr);
                // Each file is deleted once uploadReport returns, so it is passed on at most once.
                cr.delete();
            }
        }
    }


    private void uploadReport(File file) {

    }

    private String[] listCrashFiles(Context context) {
        return context.getFilesDir().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) { return name.endsWith(".cr"); }
        });
    }

    private String saveCrashReport(Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        Throwable throwable = ex.getCause();
        while (throwable != null) {
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }
        String result = stringWriter.toString();
        printWriter.close();
        reportInfo.put("STACK_TRACE", result);
        String filename = null;
        try {
            // The millisecond timestamp keeps names distinct between crashes, and the .cr ending
            // lets listCrashFiles find the file.
            filename = "crash-" + System.currentTimeMillis() + ".cr";
            FileOutputStream trace = context.openFileOutput(filename, Context.MODE_PRIVATE);
            reportInfo.store(trace, "");
            trace.flush();
            trace.close();
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing report file...", e);
            // Returns null when writing fails; the report then lives only in reportInfo.
            filename = null;
        }
        return filename;
    }

    public void collectCrashDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as "not set" because Properties rejects null
                // values.
                reportInfo.put("versionName", pi.versionName == null ? "not set" : pi.versionName);
                reportInfo.put("versionCode", String.valueOf(pi.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while collect package info", e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Build's fields are static, so get(null) reads them. A field that fails is logged
                // and skipped without stopping the loop.
                reportInfo.put(field.getName(), String.valueOf(field.get(null)));
                if (DEBUG) {
                    Log.d(TAG, field.getName() + " : " + field.get(null));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while collect crash info", e);
            }
        }
    }

}
