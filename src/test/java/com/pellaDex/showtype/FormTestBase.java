package com.pellaDex.showtype;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The started app and the page definitions the form tests write, as a shipped configuration would. */
abstract class FormTestBase {
    protected StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Starts the app to its home page. */
    protected void start() throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    /** A form's local data table, laid out as the configuration sync makes it. */
    protected void table(String name, String... fields) {
        StringBuilder sql = new StringBuilder("create table \"" + name + "\" (formName TEXT, id TEXT, modifyFields TEXT,"
                + " listType TEXT, formStatic TEXT, submitParams TEXT, currentTimeMill TEXT");
        for (String f : fields) sql.append(", \"").append(f).append("\" TEXT");
        host.sql(sql.append(", DownloadUrl TEXT)").toString());
    }

    /** An OaDefineForm row (column, value, ...); unnamed columns ''. */
    protected void form(String name, String... columnValues) {
        String[] cv = new String[columnValues.length + 4];
        cv[0] = "formName";
        cv[1] = name;
        cv[2] = "Table_name";
        cv[3] = name;
        System.arraycopy(columnValues, 0, cv, 4, columnValues.length);
        host.fullRow("OaDefineForm", cv);
    }

    /** An OaDefineFields row: one control of a form. */
    protected void field(String form, String name, String type, String title, String showType, String attribute,
                         String target, String index) {
        host.fullRow("OaDefineFields", "formName", form, "name", name, "type", type, "title", title,
                "showType", showType, "androidAttribute", attribute, "target", target, "Index_number", index);
    }

    /**
     * The write-wait store (DB4) as the configuration sync leaves it: a copy of the main database
     * with the rows of the form tables deleted.
     */
    protected void cloneMainAsDb4() throws Exception {
        MyApplication app = (MyApplication) host.app;
        File main = app.getDatabasePath(app.Get_DbName1());
        File db4 = new File(main.getParentFile(), app.Get_DbName4());
        Files.copy(main.toPath(), db4.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(db4.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) {
                String table = c.getString(0);
                if (!table.startsWith("Oa") && !table.equals("android_metadata")) db.execSQL("delete from \"" + table + "\"");
            }
        } finally {
            db.close();
        }
    }

    /** Types into the shown input with this hint, as a user would. */
    protected static void type(Activity a, String hint, String text) {
        input(a, hint).setText(text);
    }

    /** The shown input with this hint. */
    protected static EditText input(Activity a, String hint) {
        EditText input = input(a.findViewById(android.R.id.content), hint);
        if (input == null) throw new AssertionError("no input \"" + hint + "\" on " + StartHost.describe(a));
        return input;
    }

    private static EditText input(View v, String hint) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof EditText && hint.contentEquals(((EditText) v).getHint() == null ? "" : ((EditText) v).getHint())) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = input(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens a page as a goto: target does and runs until it shows this text. */
    protected Activity open(String formName, String showType, String transferParams, String text) throws Exception {
        host.open(formName, showType, transferParams);
        return showing(text);
    }

    /** Runs until the top activity shows this text. */
    protected Activity showing(String text) throws InterruptedException {
        return host.runUntil(a -> StartHost.texts(a).contains(text), 20000);
    }

    /** Taps the row (the nearest clickable view) that shows this text, as a user would. */
    protected static void clickRow(Activity a, String text) {
        View v = find(a.findViewById(android.R.id.content), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + StartHost.describe(a));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    protected static View find(View v, String text) {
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

    /** The first shown view of this class on the page. */
    protected static View find(Activity a, Class<?> cls) {
        return find(a.findViewById(android.R.id.content), cls);
    }

    private static View find(View v, Class<?> cls) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs until the top activity shows this page. */
    protected Activity until(String page) throws InterruptedException {
        return host.runUntil(a -> page.equals(StartHost.page(a)) && !StartHost.texts(a).isEmpty(), 20000);
    }
}
