package com.pellaDex.showtype;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cymevo.yd.StartHost;

/**
 * Page definitions the form tests write into the main database, as a shipped configuration would:
 * every column a reader takes is given ('' where a page leaves it out, as in the seed).
 */
final class Pages {
    private Pages() {
    }

    /** An OaDefineForm row: name, loadWay, listFields, then more column/value pairs. */
    static void form(StartHost host, String name, String loadWay, String listFields, String... more) {
        host.fullRow("OaDefineForm", join(more, "formName", name, "Table_name", name, "id", name,
                "loadWay", loadWay, "listFields", listFields));
    }

    /** An OaDefineFields row: form, name, type, showType, Index_number, then more column/value pairs. */
    static void field(StartHost host, String form, String name, String type, String showType, int index, String... more) {
        host.fullRow("OaDefineFields", join(more, "formName", form, "name", name, "type", type,
                "title", name, "showType", showType, "Index_number", "" + index, "isDataItem", "0"));
    }

    /** A local data table of a form, with the columns the configuration sync makes and these fields. */
    static void table(StartHost host, String name, String... fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE \"" + name + "\" (formName TEXT, id TEXT, modifyFields TEXT, "
                + "listType TEXT, formStatic TEXT, submitParams TEXT, currentTimeMill TEXT, DownloadUrl TEXT");
        for (String f : fields) sql.append(", \"").append(f).append("\" TEXT");
        host.sql(sql.append(")").toString());
    }

    /** Starts the app to home, then opens a compound page holding the form in its fixed-height middle. */
    static Activity openInMiddle(StartHost host, String form, String showType, String transferParams) throws Exception {
        host.row("OaCopModel", "id", "1", "compoundName", form + "Page", "copFormName", form, "showType", showType,
                "attributeId", "", "align", "middle", "title", "", "Index_number", "1", "showPage", "");
        host.launch();
        host.runUntilOpen(com.pellaDex.control.BaseActivity.class);
        return host.open(form + "Page", "copForm", transferParams);
    }

    /** The first view of this class on the page, or null. */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of every row of a list, those scrolled out of sight too, as its adapter draws them. */
    static java.util.List<String> rowTexts(AdapterView<?> list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(StartHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Taps the row of a list or grid that shows this text, as a user would. */
    static void clickRow(Activity a, String text) {
        View v = find(a.findViewById(android.R.id.content), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + StartHost.describe(a));
        View row = v;
        for (ViewParent p = v.getParent(); p instanceof View; row = (View) p, p = p.getParent()) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" is in no list");
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The given pairs, then those of more (a later value wins). */
    private static String[] join(String[] more, String... given) {
        String[] out = java.util.Arrays.copyOf(given, given.length + more.length);
        System.arraycopy(more, 0, out, given.length, more.length);
        return out;
    }
}
