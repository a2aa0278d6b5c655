package com.rennonia.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cymevo.yd.MyApplication;

public class RennoniaService extends Service {
    /**
     * Prefixes the class simple name with no separator.
     */
    public void Log(String mes) {
        System.out.println(RennoniaService.class.getSimpleName() + mes);
    }

    public RennoniaService() {
        Log("RennoniaService()...");
    }

    private MyApplication app;

    @Override
    public void onCreate() {
        app = (MyApplication) this.getApplicationContext();
        app.SaveRecord("服务1onCreate", false, "serviceBehaviour");
        Log("onCreate()...");
        System.out.println("打开服务.........................");
        // Both helpers are created here because onDestroy calls into each of them unconditionally.
        updateData = new AutUpdateData(this);
        serviceManager = new AutoServiceManager(this);
    }

    @Override
    public void onStart(Intent paramIntent, int startId) {
        app.SaveRecord("服务1onStart", false, "serviceBehaviour");
        super.onStart(paramIntent, startId);
        Log("onStart()...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app.SaveRecord("服务1onDestroy", false, "serviceBehaviour");
        updateData.DestroyAutUpdateData();
        serviceManager.stopAlarmManager();
        Log("onDestroy()...");
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        app.SaveRecord("服务1onBind", false, "serviceBehaviour");
        Log("IBinder()...");
        return null;
    }

    /**
     * Static, so one value is shared by all instances and outlives any single service.
     */
    public static AutoSubmitLocation mAutoSubmitLocation;

    private AutUpdateData updateData;
    private AutoServiceManager serviceManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        app.SaveRecord("服务1onStartCommand", false, "serviceBehaviour");
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }

}
