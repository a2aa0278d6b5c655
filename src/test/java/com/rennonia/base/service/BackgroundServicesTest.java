package com.rennonia.base.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.rennonia.base.features.CrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Background jobs: the keep-alive daemon the launcher starts
 * (DaemonService with PlayMusicService, ScheduleService, CheckTopTask, KeepAliveActivity), the sync
 * service started after the login (RennoniaService with AutoServiceManager and AutUpdateData) and the
 * crash handler MyApplication installs. The test plays the
 * system: it creates the services the app asked to start, and lets alarms fire as the clock runs.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private StartHost host;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        app = (MyApplication) host.app;
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void launch() throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    /** Creates and starts each service the app asked for since the last call, as the system does. */
    private List<Service> startRequestedServices() throws Exception {
        List<Service> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName component = next.getComponent();
            if (component == null) {
                ResolveInfo answer = app.getPackageManager().resolveService(next, 0);
                assertNotNull("no service of the manifest answers " + next, answer);
                component = new ComponentName(answer.serviceInfo.packageName, answer.serviceInfo.name);
            }
            Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
            started.add(Robolectric.buildService(cls, next).create().startCommand(0, 1).get());
        }
        return started;
    }

    private static <T> T only(Class<T> cls, List<Service> services) {
        T found = null;
        for (Service s : services) {
            if (cls.isInstance(s)) {
                assertNull("started twice: " + cls.getSimpleName(), found);
                found = cls.cast(s);
            }
        }
        assertNotNull(cls.getSimpleName() + " not started", found);
        return found;
    }

    private static String record(String tag) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "redyd/" + tag + ".txt");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The rows of a form the server received (null: none yet). */
    private backend.Store.Table sent(String form) {
        try {
            return host.server.store.select(form, "");
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    private String lastExecuteTime(String service) {
        try (android.database.Cursor c = new SQLite(app).getReadableDatabase()
                .rawQuery("select lastExecuteTime from OaService where name = ?", new String[]{service})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private void runFor(Duration time) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    // ---- keep-alive daemon ----

    @Test
    public void theKeepAliveDaemonPlaysTheSilentTrackOnRepeatAndSchedulesItsRestart() throws Exception {
        host.settings("isKeepAlive", "1");
        launch();

        List<Service> started = startRequestedServices();
        only(DaemonService.class, started);
        only(PlayMusicService.class, started);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "redyd/silence60.mp3").length() > 0);
        runFor(Duration.ofSeconds(2));
        assertTrue(record("musicServiceBehaviour").contains("播放完毕,再次播放"));

        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(ScheduleService.class.getName(), jobs.get(0).getService().getClassName());
        // the system runs the job after it killed the process: the daemon comes back
        ScheduleService job = Robolectric.buildService(ScheduleService.class).create().get();
        job.onStartJob(null);
        only(DaemonService.class, startRequestedServices());
    }

    @Test
    public void withoutKeepAliveTheDaemonStopsAndCancelsItsRestart() throws Exception {
        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(
                new JobInfo.Builder(DaemonService.JOB_ID, new ComponentName(app, ScheduleService.class))
                        .setPeriodic(DaemonService.JOB_PERIOD_MILLIS).build());
        launch();

        DaemonService daemon = only(DaemonService.class, startRequestedServices());

        assertTrue(shadowOf(daemon).isStoppedBySelf());
        assertEquals(Collections.emptyList(), startRequestedServices());
        assertTrue(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
    }

    @Test
    public void theScreenGoingOffBringsUpTheOnePixelPageUntilItComesOn() throws Exception {
        host.settings("isKeepAlive", "1");
        launch();
        startRequestedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepAliveActivity.class.getName(), started.getComponent().getClassName());
        KeepAliveActivity pixel = Robolectric.buildActivity(KeepAliveActivity.class, started).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pixel.isFinishing());
    }

    @Test
    public void theForegroundCheckRelaunchesThePageOnlyWhenTheAppIsBehindOthers() throws Exception {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        CheckTopTask check = new CheckTopTask(app);

        check.run();
        assertNull(shadowOf(app).getNextStartedActivity());

        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        check.run();
        assertEquals(KeepAliveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- sync service after the login ----

    @Test
    public void afterTheLoginTheSyncServiceSendsEachConfiguredServiceOnItsAlarm() throws Exception {
        host.row("OaService", "name", "beat", "submitUrl", "submitData.aspx", "dataRefreshInterval", "30",
                "submitData", "formName=deviceBeat&showType=newForm&state=on", "lastExecuteTime", "");
        launch();

        only(RennoniaService.class, startRequestedServices());
        runFor(Duration.ofSeconds(31));
        host.runUntil(a -> sent("deviceBeat") != null, 10000);

        assertEquals("on", sent("deviceBeat").get(0, "state"));
        host.runUntil(a -> !lastExecuteTime("beat").isEmpty(), 5000);
    }

    @Test
    public void theSyncServiceReplaysTheOfflineQueueAMinuteOn() throws Exception {
        host.settings("autoSubmitOffLineData", "1");
        host.sqlIn(app.Get_DbName_3(), "insert into offlineSaveData (address, aspx, params, saveTime) values (?, ?, ?, ?)",
                "http://127.0.0.1:" + host.server.dataPort() + "/", "submitData.aspx",
                "formName=medicalCheck&showType=newForm&heartRate=70&submitTime=1", "1");
        launch();
        only(RennoniaService.class, startRequestedServices());

        runFor(Duration.ofSeconds(61));
        host.runUntil(a -> sent("medicalCheck") != null, 10000);

        assertEquals("70", sent("medicalCheck").get(0, "heartRate"));
        host.runUntil(a -> new SQLite(app, app.Get_DbName_3()).getAutoSubmitOfflineSaveData().isEmpty(), 5000);
    }

    @Test
    public void theSecondServiceChecksOnTheSyncServiceAtEachWakeUpAlarm() throws Exception {
        launch();
        Robolectric.buildService(RennoniaService2.class).create().startCommand(0, 1);

        runFor(Duration.ofSeconds(31));

        assertTrue(record("serviceBehaviour").contains("服务2onStartCommand"));
        assertTrue(record("recodeAlarm").contains("服务2 AlarmReceiver: onReceive()"));
    }

    // ---- crash log ----

    @Test
    public void anUncaughtExceptionIsLoggedAndHandedToTheRuntime() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        java.lang.reflect.Field next = CrashHandler.class.getDeclaredField("defaultHandler");
        next.setAccessible(true);
        Object beforeNext = next.get(CrashHandler.getInstance());
        final List<Throwable> runtime = new ArrayList<>();
        try {
            // the process starts with the runtime's handler in place, as on a device
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> runtime.add(e));
            app.onCreate();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            });
            worker.start();
            worker.join();

            assertEquals("worker failed", runtime.get(0).getMessage());
            assertTrue(record("报错文档").contains("worker failed"));
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        } finally {
            next.set(CrashHandler.getInstance(), beforeNext);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
