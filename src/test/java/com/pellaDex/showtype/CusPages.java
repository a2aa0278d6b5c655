package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.BaseActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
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
        MyApplication.cacheValue.clear(); // a new process starts with an empty cache; the test JVM keeps it
        host = new StartHost();
        uid = "" + host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", uid);
    }

    /** A plain page "name,freeForm" that shows one text, as a shop's pay or confirm page would. */
    void page(String name, String text) {
        host.sql("CREATE TABLE IF NOT EXISTS \"" + name + "\" (formName TEXT, id TEXT, modifyFields TEXT, listType TEXT,"
                + " formStatic TEXT, submitParams TEXT, currentTimeMill TEXT, note TEXT, DownloadUrl TEXT)");
        host.fullRow("OaDefineForm", "formName", name, "title", text, "id", name, "loadWay", "offLine", "Table_name", name);
        host.fullRow("OaDefineFields", "formName", name, "name", "note", "type", "text", "title", text, "showType", "freeForm",
                "androidAttribute", "size:1,0[^]title:[^]content:" + text, "isDataItem", "0", "Index_number", "1");
    }

    /** A tab bar "name,tabBarForm" with the seeded pages home and about as its tabs, as a shop configures its home. */
    void tabBar(String name) {
        String[][] tabs = {{"home", "Home", "1"}, {"about", "Mine", "2"}};
        for (String[] t : tabs) {
            host.fullRow("OaMenu", "MenuName", name, "formName", t[0], "showType", "freeForm", "title", t[1],
                    "Index_number", t[2]);
        }
    }

    /** Starts the app to its home page, then opens the shop's page and waits for a text on it. */
    Activity open(String formName, String showType, String transferParams, String shows) throws Exception {
        start();
        host.open(formName, showType, transferParams);
        return waitFor(shows);
    }

    void start() throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    /** Runs a target (an action chain such as "goto:page,showType") from the page on top, as a button would. */
    void go(String target, String transferParams) {
        Map<String, Object> params = new HashMap<>();
        params.put("transferParams", transferParams);
        new TargetManager().judge(host.top(), target, params, null);
    }

    /** Lets the app run for a while (to see that nothing more happens). */
    void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        host.runUntil(a -> System.currentTimeMillis() > end, millis + 10000);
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

    /**
     * Taps the shown text as a finger would: the touch goes to the first view under it that takes
     * clicks, or to the row of a list it is in.
     */
    void tap(Activity a, String text) {
        View v = views(a.findViewById(android.R.id.content), text).get(0);
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static List<View> views(View v, String text) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), text));
        }
        return out;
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
