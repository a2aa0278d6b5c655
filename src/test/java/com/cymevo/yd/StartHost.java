package com.cymevo.yd;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellaDex.utils.IntentUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start under Robolectric, shared by StartExample and StartTest: the
 * replacement backend, the settings pointing at it, the device's data folder, the permissions a
 * user grants, the launcher intent, and what the system does while the app runs (the main looper,
 * starting the activities the app asks for, handing their results back to the caller).
 */
public class StartHost {
    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE"};

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer server;
    /** Activities started so far, the last one on top; finished ones are taken off. */
    public final List<Activity> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Every activity started, to end them in close() as the system ends a closed app's. */
    private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Intents the app started for another app of the device (implicit, or naming its activity), not answered. */
    public final List<Intent> implicit = new ArrayList<>();
    private final Path dataFolder = Paths.get("/data/data/" + app.getPackageName() + "/databases");
    private final File dbFile;
    /** Held from start to close: the device's data folder is one path for all test JVMs on a machine. */
    private final FileChannel folderLock;

    /**
     * Singletons that keep the context (and so the application) of their first call. A device
     * starts a new process for each start; Robolectric keeps static fields from one test to the
     * next, so a start drops them.
     */
    private static final String[] SINGLETONS = {"com.pellaDex.biz.ClearStackBiz", "com.pellaDex.biz.LogoutBiz",
            "com.pellaDex.biz.ProgressBiz", "com.pellaDex.biz.LaunchAppBiz", "com.pellaDex.biz.UpdateDataBaseBiz",
            "com.pellaDex.utils.SetAttributeUtils", "com.rennonia.base.features.device.XmppConnectionManager",
            "com.rennonia.base.features.device.OfflineDataManager", "com.Zxing.Demo.camera.CameraManager",
            "com.rennonia.base.features.device.BleBizManager_BluetoothBP",
            "com.rennonia.base.features.device.BleBizManager_F1",
            "com.rennonia.base.features.device.BleBizManager_Universal",
            "com.rennonia.base.features.device.BleBizManager_CareINJ",
            "com.rennonia.base.features.device.BleConnectionManager",
            "com.rennonia.base.features.device.RedPacketManager"};

    /** Starts the server (with the guest youke/123) and seeds the main database with its address. */
    public StartHost() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // and the file provider's paths, found from the (per-test) storage folders on first use
        java.lang.reflect.Field paths = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // and the time of the last tap let through (a tap within a second of it is dropped)
        java.lang.reflect.Field lastClick = Class.forName("com.pellaDex.utils.PhoneInterceptUtils").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // sounds the app plays (the scanner's beep ...) play as a device would: one second each
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // Robolectric loads the server's classes anew: register H2's driver as loaded here too
        Class.forName("org.h2.Driver");
        Files.createDirectories(dataFolder.getParent());
        folderLock = FileChannel.open(dataFolder.getParent().resolve("host.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        folderLock.lock();
        // AsyncTask work runs on the main looper when it is idle (one order a device may take): a
        // form's loading task and the main thread share the form's database helper (ParentForm.sqLite),
        // which closes its database after each query, so run side by side they race
        ShadowPausedAsyncTask.overrideExecutor(new Handler(Looper.getMainLooper())::post);
        server = new BackendServer().start(0, 0, 0);
        server.store.addUser("", "youke", "123");
        // the launcher copies its databases into the device's data folder, which on a device is
        // the app's database folder
        File dbDir = app.getDatabasePath("x").getParentFile();
        dbDir.mkdirs();
        if (Files.isDirectory(dataFolder, LinkOption.NOFOLLOW_LINKS)) {
            // a folder the launcher made in a run that lost its link
            try (Stream<Path> files = Files.list(dataFolder)) {
                for (Path f : (Iterable<Path>) files::iterator) Files.delete(f);
            }
        }
        Files.deleteIfExists(dataFolder);
        Files.createSymbolicLink(dataFolder, dbDir.toPath());
        // the device's storage card is mounted: photos are kept on it (not in the working directory)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the raw copy the launcher would make, pointed at this server
        dbFile = new File(dbDir, ((MyApplication) app).Get_DbName1());
        try (InputStream in = app.getResources().openRawResource(R.raw._1_red_sir);
             FileOutputStream out = new FileOutputStream(dbFile)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        settings("serverAddress", "127.0.0.1", "dataPort", "" + server.dataPort(),
                "documentPort", "" + server.documentPort(), "updateApkPort", "" + server.updatePort());
    }

    /** Sets OaSystemSetting values (key, value, key, value ...) before the launch. */
    public StartHost settings(String... keyValues) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                ContentValues v = new ContentValues();
                v.put("valueStr", keyValues[i + 1]);
                db.update("OaSystemSetting", v, "keyStr = ?", new String[]{keyValues[i]});
            }
        } finally {
            db.close();
        }
        return this;
    }

    /** A user saved on the device by an earlier login (table OaUser, state 1). */
    public StartHost savedUser(String companyId, String user, String password, String userId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL("insert into OaUser (CompanyId, user, password, state, userid) values (?, ?, ?, '1', ?)",
                    new Object[]{companyId, user, password, userId});
        } finally {
            db.close();
        }
        return this;
    }

    /** Grants the permissions as the user would, and opens the launcher's activity. */
    public Activity launch() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher, -1);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Lets the app run (main looper, clock, network) until the top activity passes the check. */
    public Activity runUntil(Predicate<Activity> check, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            step();
            if (top() != null && check.test(top())) return top();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out; on top: " + describe(top()));
    }

    /** Runs until an activity of this class is on top and has built its page. */
    public <T extends Activity> T runUntilOpen(Class<T> cls) throws InterruptedException {
        return cls.cast(runUntil(a -> cls.isInstance(a) && !texts(a).isEmpty(), 20000));
    }

    /** Starts what the app asked the system to start, and hands finished activities' results back. */
    private void step() {
        ShadowActivity.IntentForResult next;
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            if (next.intent.getComponent() == null
                    || !app.getPackageName().equals(next.intent.getComponent().getPackageName())) {
                // an implicit intent (gallery, camera, dialer) or another app's activity: no app of
                // the device answers it here; a test may answer it with shadowOf(top()).receiveResult(...)
                implicit.add(next.intent);
                continue;
            }
            open(next.intent, next.requestCode);
        }
        for (int i = stack.size() - 1; i > 0; i--) {
            Activity a = stack.get(i);
            if (a.isFinishing()) {
                stack.remove(i);
                int requestCode = requestCodes.remove(i);
                if (requestCode >= 0) {
                    shadowOf(stack.get(i - 1)).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
                            shadowOf(a).getResultIntent());
                }
            }
        }
    }

    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(Robolectric.buildActivity(cls, intent).setup());
            stack.add(started.get(started.size() - 1).get());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** "formName,showType" of the page an activity shows, from the map IntentUtils hands over. */
    public static String page(Activity a) {
        if (a.getIntent().getSerializableExtra("data") == null) return "";
        Map<String, Object> data = IntentUtils.getIntentData(a);
        return data.get("formName") + "," + data.get("showType");
    }

    /** The texts of the page's shown text views (buttons and inputs too), top to bottom. */
    public static List<String> texts(Activity a) {
        return texts(a.findViewById(android.R.id.content));
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the shown view with this text, as a user would. */
    public void click(Activity a, String text) {
        View v = find(a.findViewById(android.R.id.content), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + describe(a));
        v.performClick();
    }

    /** Taps the shown view with this text inside root (a dialog's window, say). */
    public void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        v.performClick();
    }

    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String describe(Activity a) {
        return a == null ? "nothing" : a.getClass().getName() + " [" + page(a) + "] " + texts(a);
    }

    /** Adds a row to a table of the main database (column, value, ...), as a shipped configuration would. */
    public StartHost row(String table, String... columnValues) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < columnValues.length; i += 2) v.put(columnValues[i], columnValues[i + 1]);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.insertOrThrow(table, null, v);
        } finally {
            db.close();
        }
        return this;
    }

    /** Adds a row as row() does, with '' in each column it does not name (the readers getString every column). */
    public StartHost fullRow(String table, String... columnValues) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try (android.database.Cursor c = db.rawQuery("select * from \"" + table + "\" limit 0", null)) {
            ContentValues v = new ContentValues();
            for (String col : c.getColumnNames()) v.put(col, "");
            for (int i = 0; i < columnValues.length; i += 2) v.put(columnValues[i], columnValues[i + 1]);
            db.insertOrThrow(table, null, v);
        } finally {
            db.close();
        }
        return this;
    }

    /** Runs SQL on the main database (a form's data table, say), with its arguments as parameters. */
    public StartHost sql(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
        return this;
    }

    /** Opens a page from the top activity as a goto: target does, and runs until it shows. */
    public Activity open(String formName, String showType, String transferParams) throws InterruptedException {
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("formName", formName);
        params.put("showType", showType);
        if (transferParams != null) params.put("transferParams", transferParams);
        IntentUtils.jumpToWhere(top(), params);
        String want = formName + "," + showType;
        return runUntil(a -> want.equals(page(a)) && !texts(a).isEmpty(), 20000);
    }

    /**
     * Runs SQL on another of the app's databases ("_4_red_sir.db", "backstage_areas.db" ...), with
     * its arguments as parameters; before the launch, the file is first placed from res/raw as the
     * launcher would (it then leaves it as it is).
     */
    public StartHost sqlIn(String dbName, String sql, Object... args) throws Exception {
        File file = new File(dbFile.getParentFile(), dbName);
        if (!file.exists()) {
            int raw = app.getResources().getIdentifier(dbName.replaceFirst("\\.db$", ""), "raw", app.getPackageName());
            try (InputStream in = app.getResources().openRawResource(raw)) {
                Files.copy(in, file.toPath());
            }
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
        return this;
    }

    /** The first column of the rows a query of one of the app's databases returns. */
    public List<String> column(String dbName, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(dbName).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> out = new ArrayList<>();
        try (android.database.Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        } finally {
            db.close();
        }
        return out;
    }

    /** Saves a row of a form on the replacement server (column, value, ...); returns its id. */
    public long serverRow(String form, String... columnValues) throws java.sql.SQLException {
        Map<String, String> row = new java.util.LinkedHashMap<>();
        for (int i = 0; i < columnValues.length; i += 2) row.put(columnValues[i], columnValues[i + 1]);
        return server.store.save(form, row);
    }

    /** Taps the row of a list or grid that shows this text, as a user would (an item click). */
    public void clickItem(Activity a, String text) {
        clickItem(a.findViewById(android.R.id.content), text);
    }

    /** As clickItem(activity, text), for a list inside a dialog's or popup's view. */
    public void clickItem(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            if (!(v.getParent() instanceof View)) throw new AssertionError("\"" + text + "\" is in no list");
            v = (View) v.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    /** Runs an action chain (e.g. "goto:page,showType") from the top activity, as a tapped link does. */
    public void judge(String target, String transferParams) {
        Map<String, Object> params = new java.util.HashMap<>();
        if (transferParams != null) params.put("transferParams", transferParams);
        new com.pellaDex.biz.TargetManager().judge(top(), target, params, null);
    }

    /** Ends the activities still alive (a page's timers stop on its onDestroy), then the server. */
    public void close() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) started.get(i).destroy();
        }
        server.stop();
        Files.deleteIfExists(dataFolder);
        folderLock.close();
    }
}
