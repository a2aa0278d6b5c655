package com.pellaDex.showtype;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.utils.IntentUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * What the Cus* page tests write before a start, as a shipped configuration and the server would
 * hold it: form definitions with their text fields and local tables, server rows, a signed-in user.
 */
final class CusPageSetup {
    private CusPageSetup() {
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A user who logged in before: the app logs in silently as this user at the start. */
    static String signedIn(StartHost host) throws Exception {
        String id = "" + host.server.store.addUser("1", "tom", "secret");
        host.settings("isForceLogin", "1").savedUser("1", "tom", "secret", id);
        return id;
    }

    /**
     * A form as the configuration sync leaves it: its OaDefineForm row (listFields = the fields),
     * a text control per field (label shown) for this showType, and its local table.
     */
    static void form(StartHost host, String form, String loadWay, String showType, String... fields) {
        host.fullRow("OaDefineForm", "formName", form, "loadWay", loadWay, "listFields", String.join(",", fields));
        StringBuilder cols = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            host.fullRow("OaDefineFields", "formName", form, "name", fields[i], "type", "text", "title", fields[i],
                    "showType", showType, "androidAttribute", "size:1,0", "Index_number", "" + (i + 1));
            cols.append(", \"").append(fields[i]).append("\" TEXT");
        }
        host.sql("create table if not exists \"" + form + "\" (formName TEXT, id TEXT, modifyFields TEXT, listType TEXT, "
                + "formStatic TEXT, submitParams TEXT, currentTimeMill TEXT" + cols + ", DownloadUrl TEXT)");
    }

    /** Starts the app to its home page. */
    static void start(StartHost host) throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    /** Opens a page as a goto: target does, and runs until it is on top and passes the check. */
    static Activity open(StartHost host, String form, String showType, String transferParams,
                         Predicate<Activity> ready) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("formName", form);
        params.put("showType", showType);
        if (transferParams != null) params.put("transferParams", transferParams);
        IntentUtils.jumpToWhere(host.top(), params);
        String page = form + "," + showType;
        return host.runUntil(a -> page.equals(StartHost.page(a)) && ready.test(a), 20000);
    }

    static Activity openShowing(StartHost host, String form, String showType, String transferParams,
                                String text) throws Exception {
        return open(host, form, showType, transferParams, a -> StartHost.texts(a).contains(text));
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T find(Activity a, Class<T> cls) {
        return find(a.findViewById(android.R.id.content), cls);
    }

    /** Lets the app run this long (for replies that show nothing to wait for). */
    static void idle(StartHost host, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        host.runUntil(a -> System.currentTimeMillis() > end, ms + 10000);
    }
}
