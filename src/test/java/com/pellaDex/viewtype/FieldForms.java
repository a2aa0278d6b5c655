package com.pellaDex.viewtype;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;

/**
 * What the viewtype tests share: a page of fields that the test defines as a shipped
 * configuration would (OaDefineForm and OaDefineFields rows, and the form's data table, in the
 * main database and in the waiting-submit database _4_red_sir.db, where submit: saves a record
 * before it sends it), opened from the started app's home page.
 */
public abstract class FieldForms {
    private static final String[] FIELD_COLUMNS = {"showState", "dataReplacer", "dataSource", "fieldTransform",
            "DownloadUrl", "_IsNull", "attributeId", "androidAttribute", "iosAttribute", "windowsAttribute",
            "wapAttribute", "listAttributeId", "target", "isDataItem", "transferParams", "ValidateExpreesion",
            "ValidateErrorMessage", "ValificationExpression", "showPage"};
    private static final String DB4 = "_4_red_sir.db";

    protected StartHost host;
    private final Map<String, List<String>> columns = new LinkedHashMap<>();
    private final List<Object[]> records = new ArrayList<>();
    private final Map<String, String> loadWays = new LinkedHashMap<>();

    @Before
    public void startHost() throws Exception {
        host = new StartHost();
    }

    @After
    public void closeHost() throws Exception {
        host.close();
    }

    /** A field of form (name, type, title, then column/value pairs of OaDefineFields; isDataItem 1 unless given). */
    protected void field(String form, String name, String type, String title, String... columnValues) throws Exception {
        Map<String, String> row = new LinkedHashMap<>();
        for (String c : FIELD_COLUMNS) row.put(c, "");
        row.put("isDataItem", "1");
        for (int i = 0; i < columnValues.length; i += 2) row.put(columnValues[i], columnValues[i + 1]);
        List<String> names = columns.computeIfAbsent(form, k -> new ArrayList<>());
        names.add(name);
        row.put("formName", form);
        row.put("name", name);
        row.put("type", type);
        row.put("title", title);
        row.put("showType", "");
        row.put("Index_number", "" + names.size());
        String sql = "insert into OaDefineFields (" + String.join(",", row.keySet()) + ") values ("
                + String.join(",", java.util.Collections.nCopies(row.size(), "?")) + ")";
        host.sql(sql, row.values().toArray());
        host.sqlIn(DB4, sql, row.values().toArray());
    }

    /** The form's OaDefineForm.loadWay ("onLine": its record comes from the server); offLine unless set. */
    protected void loadWay(String form, String loadWay) {
        loadWays.put(form, loadWay);
    }

    /** A row of form's local data table (column, value, ...), written when the page opens. */
    protected void record(String form, String... columnValues) {
        records.add(new Object[]{form, columnValues});
    }

    protected BaseActivity open(String form, String showType) throws Exception {
        return open(form, showType, null);
    }

    /** Writes the forms of the fields defined so far, starts the app and opens form's page. */
    protected BaseActivity open(String form, String showType, String transferParams) throws Exception {
        start();
        return (BaseActivity) host.open(form, showType, transferParams);
    }

    /** Writes the forms of the fields defined so far and starts the app to its home page. */
    protected void start() throws Exception {
        for (Map.Entry<String, List<String>> e : columns.entrySet()) {
            String name = e.getKey();
            String def = "insert into OaDefineForm (formName, title, id, loadWay, Table_name, listFields, sortFields,"
                    + " modifyFields, searchFields, submitUrl, dataRefreshInterval, TLB, BLB, transferParams, target,"
                    + " xcolumn, ycolumn, dataCounts, columnCount, rowCount, isScroll, isShowAll, isHasTopOrBottomEvent)"
                    + " values (?, ?, ?, ?, ?, '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '')";
            Object[] args = {name, name, "" + (100 + new ArrayList<>(columns.keySet()).indexOf(name)),
                    loadWays.getOrDefault(name, "offLine"), name};
            StringBuilder table = new StringBuilder("create table \"" + name + "\" (\"formName\" TEXT,\"id\" TEXT,"
                    + "\"modifyFields\" TEXT,\"listType\" TEXT,\"formStatic\" TEXT,\"submitParams\" TEXT,\"currentTimeMill\" TEXT");
            for (String c : e.getValue()) table.append(",\"").append(c).append("\" TEXT");
            table.append(",DownloadUrl TEXT)");
            host.sql(def, args).sql(table.toString());
            host.sqlIn(DB4, def, args).sqlIn(DB4, table.toString());
        }
        columns.clear();
        for (Object[] r : records) {
            String[] cv = (String[]) r[1];
            List<String> cols = new ArrayList<>();
            List<String> vals = new ArrayList<>();
            for (int i = 0; i < cv.length; i += 2) {
                cols.add("\"" + cv[i] + "\"");
                vals.add(cv[i + 1]);
            }
            host.sql("insert into \"" + r[0] + "\" (" + String.join(",", cols) + ") values ("
                    + String.join(",", java.util.Collections.nCopies(cols.size(), "?")) + ")", vals.toArray());
        }
        records.clear();
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    /** Taps the new form's submit button and runs until the server holds one more record of the form; returns it. */
    protected Map<String, String> submit(Activity page, String form) throws Exception {
        host.runUntil(a -> StartHost.texts(a).contains("提交"), 5000);
        int before = rows(form);
        host.click(page, "提交");
        host.runUntil(a -> rows(form) > before, 20000);
        Store.Table t = host.server.store.select(form, "");
        Map<String, String> row = new LinkedHashMap<>();
        for (String c : t.cols) row.put(c, t.get(t.rows.size() - 1, c));
        return row;
    }

    /** Taps submit, and checks that the form's check shows this message and nothing reaches the server. */
    protected void assertRefused(Activity page, String form, String message) throws Exception {
        host.runUntil(a -> StartHost.texts(a).contains("提交"), 5000);
        host.click(page, "提交");
        host.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        android.widget.TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(message.trim(), shown.getText().toString().trim());
        host.runUntil(a -> true, 1000);
        assertEquals(0, rows(form));
    }

    protected int rows(String form) {
        try {
            Store.Table t = host.server.store.select(form, "");
            return t == null ? 0 : t.rows.size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the shown text as a finger would: the nearest clickable view holding it takes the tap. */
    protected static void tap(Activity a, String text) {
        for (android.widget.TextView t : all(a, android.widget.TextView.class)) {
            if (!text.contentEquals(t.getText())) continue;
            View v = t;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            return;
        }
        throw new AssertionError("no \"" + text + "\" on " + StartHost.describe(a));
    }

    /** Lets the main looper run the app's delayed work for this long. */
    protected static void settle(long millis) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The first view of this class in the page (depth first), or null. */
    protected static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All shown views of this class in the page, top to bottom. */
    protected static <T extends View> List<T> all(Activity a, Class<T> cls) {
        return all(a.findViewById(android.R.id.content), cls);
    }

    protected static <T extends View> List<T> all(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(root, cls, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    protected static <T extends View> T first(Activity a, Class<T> cls) {
        return first(a.findViewById(android.R.id.content), cls);
    }
}
