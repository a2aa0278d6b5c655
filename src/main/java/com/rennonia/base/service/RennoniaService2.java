package com.rennonia.base.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.rennonia.base.features.MyTools;
import com.cymevo.yd.MyApplication;

import java.util.Calendar;
import java.util.Date;

public class RennoniaService2 extends Service {

    public void Log(String mes) {
        System.out.println(RennoniaService2.class.getSimpleName() + mes);
    }

    public RennoniaService2() {
        Log("RennoniaService2()...");
    }

    private AlarmManager alarmManager;
    private AlarmRecevier alarmReceiver;
    /**
     * This custom action must match both the receiver's IntentFilter and the alarm's broadcast
     * Intent.
     */
    private String myAlarm = "cn.diandiandidi.demo.alarmtest";
    private Context context;
    private MyApplication app;
    private Date createTime;

    @Override
    public void onCreate() {
        Log("onCreate()...");
        System.out.println("打开服务.........................");

        context = getApplicationContext();
        app = (MyApplication) context.getApplicationContext();

        app.SaveRecord("服务2onCreate", false, "serviceBehaviour");

        alarmReceiver = new AlarmRecevier();
        context.registerReceiver(alarmReceiver, new IntentFilter(myAlarm));

        createTime = Calendar.getInstance().getTime();

        // 进行闹铃注册
        Intent intent = new Intent(myAlarm);
        // Request code 0 with the same Intent yields the same PendingIntent each time, so
        // setRepeating replaces any earlier alarm instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                0);
        long firstime = SystemClock.elapsedRealtime();
        firstime += 1000;// 1秒后第一次执行
        // 必须是这个，不能是系统时间System.currentTimeMillis()
        alarmManager = (AlarmManager) context
                .getSystemService(ALARM_SERVICE);
        // 循环闹钟设置为30秒
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 30 * 1000,
                sender);
    }

    /**
     * The base onStartCommand calls this, so it runs after the onStartCommand record.
     */
    @Override
    public void onStart(Intent paramIntent, int startId) {
        app.SaveRecord("服务2onStart", false, "serviceBehaviour");
        super.onStart(paramIntent, startId);
        Log("onStart()...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app.SaveRecord("服务2onDestroy", false, "serviceBehaviour");
        Log("onDestroy()...");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log("IBinder()...");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        app.SaveRecord("服务2onStartCommand", false, "serviceBehaviour");
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Fires every 30 seconds, including while the device sleeps, because the alarm uses a wakeup
     * clock.
     */
    public class AlarmRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the check below executes.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    RennoniaService2.class.getName());
            wakeLock.acquire();
            app.SaveRecord("服务2 AlarmReceiver: onReceive()", false, "recodeAlarm");

            System.out.println(MyTools.isServiceRunning(RennoniaService2.this.context, "com.rennonia.base.service.RennoniaService"));
            try {
                // The check matches the service by its class-name string, so renaming
                // RennoniaService breaks it silently. Any exception from the check or the start is
                // swallowed.
                if (!MyTools.isServiceRunning(RennoniaService2.this.context, "com.rennonia.base.service.RennoniaService")) {
                    // 如果服务被kill掉，自动启动service
                    startService(new Intent(
                            "com.rennonia.base.serviceyd.RennoniaService"));
                }
            } catch (Exception e) {
            }
        }

    }

}
