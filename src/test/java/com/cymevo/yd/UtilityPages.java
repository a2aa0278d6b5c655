package com.cymevo.yd;

import android.app.Activity;

import com.pellaDex.control.BaseActivity;

/**
 * What the utility-screen tests share: a page of the app's configuration whose fields are buttons
 * (label -> the action chain a tap runs) or other field types, opened from the home page as a goto:
 * target opens it.
 */
class UtilityPages {
    private final StartHost host;
    private final String form;
    private int fields;

    UtilityPages(StartHost host, String form) {
        this.host = host;
        this.form = form;
        host.sql("CREATE TABLE \"" + form + "\" (formName TEXT, id TEXT, modifyFields TEXT, listType TEXT,"
                + " formStatic TEXT, submitParams TEXT, currentTimeMill TEXT, DownloadUrl TEXT)");
        host.fullRow("OaDefineForm", "formName", form, "title", form, "id", "" + (700 + (form.hashCode() & 0xff)),
                "loadWay", "offLine", "Table_name", form);
    }

    /** A button showing label whose tap runs target. */
    UtilityPages button(String label, String target) {
        return field(label + "Btn", "button", label, "size:1,0[^]content:" + label, target);
    }

    /** A field of the given type (the column name) with its attributes. */
    UtilityPages field(String name, String type, String title, String attribute, String target) {
        host.sql("ALTER TABLE \"" + form + "\" ADD COLUMN \"" + name + "\" TEXT");
        host.fullRow("OaDefineFields", "formName", form, "name", name, "type", type, "title", title,
                "showType", "freeForm", "androidAttribute", attribute, "target", target,
                "isDataItem", "0", "Index_number", "" + (++fields));
        return this;
    }

    /** Starts the app to its home page and opens the page from there. */
    Activity open() throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        return host.open(form, "freeForm", null);
    }
}
