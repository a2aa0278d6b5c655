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
    private static final String[] FORM_COLS = {"formName", "title", "listFields", "sortFields", "modifyFields",
            "searchFields", "submitUrl", "dataRefreshInterval", "id", "TLB", "BLB", "transferParams", "loadWay",
            "target", "Table_name", "xcolumn", "ycolumn", "dataCounts", "columnCount", "rowCount", "isScroll",
            "isShowAll", "isHasTopOrBottomEvent"};
    private static final String[] FIELD_COLS = {"formName", "name", "type", "title", "showType", "showState",
            "dataReplacer", "dataSource", "fieldTransform", "DownloadUrl", "_IsNull", "attributeId",
            "androidAttribute", "iosAttribute", "windowsAttribute", "wapAttribute", "listAttributeId", "target",
            "isDataItem", "transferParams", "ValidateExpreesion", "ValidateErrorMessage", "ValificationExpression",
            "Index_number", "showPage"};

    private Pages() {
    }

    /** An OaDefineForm row: name, loadWay, listFields, then more column/value pairs. */
    static void form(StartHost host, String name, String loadWay, String listFields, String... more) {
        host.row("OaDefineForm", filled(FORM_COLS, more, "formName", name, "Table_name", name, "id", name,
                "loadWay", loadWay, "listFields", listFields));
    }

    /** An OaDefineFields row: form, name, type, showType, Index_number, then more column/value pairs. */
    static void field(StartHost host, String form, String name, String type, String showType, int index, String... more) {
        host.row("OaDefineFields", filled(FIELD_COLS, more, "formName", form, "name", name, "type", type,
                "title", name, "showType", showType, "Index_number", "" + index, "isDataItem", "0"));
    }

    /** A local data table of a form, with the columns the configuration sync makes and these fields. */
    static void table(StartHost host, String name, String... fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE \"" + name + "\" (formName TEXT, id TEXT, modifyFields TEXT, "
                + "listType TEXT, formStatic TEXT, submitParams TEXT, currentTimeMill TEXT, DownloadUrl TEXT");
        for (String f : fields) sql.append(", \"").append(f).append("\" TEXT");
        host.sql(sql.append(")").toString());
    }

    /** A row of a form on the replacement server (column, value, ...); returns its id. */
    static long save(StartHost host, String form, String... columnValues) throws Exception {
        java.util.Map<String, String> row = new java.util.LinkedHashMap<>();
        for (int i = 0; i < columnValues.length; i += 2) row.put(columnValues[i], columnValues[i + 1]);
        return host.server.store.save(form, row);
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

    private static String[] filled(String[] cols, String[] more, String... given) {
        String[] out = new String[cols.length * 2];
        for (int i = 0; i < cols.length; i++) {
            out[2 * i] = cols[i];
            out[2 * i + 1] = value(cols[i], more, value(cols[i], given, ""));
        }
        return out;
    }

    private static String value(String col, String[] pairs, String dflt) {
        for (int i = 0; i + 1 < pairs.length; i += 2) if (pairs[i].equals(col)) return pairs[i + 1];
        return dflt;
    }
}
