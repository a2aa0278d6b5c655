package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the Cus* shop tests share: a started app with the user tom logged in (uid), the shop's
 * pages opened from the home page, and looks at the server's rows.
 */
class CusPages {
    final StartHost host;
    final String uid;

    CusPages() throws Exception {
        host = new StartHost();
        uid = "" + host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", uid);
    }

    static Map<String, String> row(String... columnValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < columnValues.length; i += 2) m.put(columnValues[i], columnValues[i + 1]);
        return m;
    }

    /** A plain page "name,freeForm" that shows one text, as a shop's pay or confirm page would. */
    void page(String name, String text) {
        host.sql("CREATE TABLE IF NOT EXISTS \"" + name + "\" (formName TEXT, id TEXT, modifyFields TEXT, listType TEXT,"
                + " formStatic TEXT, submitParams TEXT, currentTimeMill TEXT, note TEXT, DownloadUrl TEXT)");
        host.row("OaDefineForm", "formName", name, "title", text, "id", name, "loadWay", "offLine", "Table_name", name);
        host.row("OaDefineFields", "formName", name, "name", "note", "type", "text", "title", text, "showType", "freeForm",
                "androidAttribute", "size:1,0[^]title:[^]content:" + text, "isDataItem", "0", "Index_number", "1");
    }

    /** Starts the app to its home page, then opens the shop's page and waits for a text on it. */
    Activity open(String formName, String showType, String transferParams, String shows) throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        host.open(formName, showType, transferParams);
        return waitFor(shows);
    }

    Activity waitFor(String text) throws InterruptedException {
        return host.runUntil(a -> StartHost.texts(a).contains(text), 10000);
    }

    Activity waitForPage(String page) throws InterruptedException {
        return host.runUntil(a -> page.equals(StartHost.page(a)), 10000);
    }

    /** The value of a column of a server row. */
    String server(String form, long id, String column) throws Exception {
        return host.server.store.select(form, "id=" + id).get(0, column);
    }

    /** The shown views with this id, in the order they are drawn. */
    static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    static View view(Activity a, int id, int index) {
        return views(a.findViewById(android.R.id.content), id).get(index);
    }

    /** Taps the positive button of the dialog shown last (a platform or a support one). */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** The last shown view with this id (a page's own view after its list rows' ones). */
    static View last(Activity a, int id) {
        List<View> all = views(a.findViewById(android.R.id.content), id);
        return all.get(all.size() - 1);
    }
}
