package com.pellaDex.biz;

import android.app.Activity;
import android.app.Dialog;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A page the tests define for the action commands, as a shipped configuration would: an offline
 * freeForm whose fields are buttons (label -> target, the command chain a tap runs) and editable
 * texts (the values a submit sends). The definition and the form's data table go into the main
 * database, its alternate (DB2, the one in use after a configuration update) and, as shipped, into
 * the queue of records waiting to be sent (DB4) and the manual offline store (DB3).
 */
class ActionPage {
    private final StartHost host;
    final String form;
    private final List<Object[]> fields = new ArrayList<>();
    private final StringBuilder columns = new StringBuilder();
    private String formTransferParams = "";

    ActionPage(StartHost host, String form) {
        this.host = host;
        this.form = form;
    }

    /** A button showing label whose tap runs target, with the field's transferParams. */
    ActionPage button(String label, String target, String transferParams) {
        return field(label + "Btn", "button", label, "size:1,0[^]content:" + label, target, transferParams, "", "0");
    }

    ActionPage button(String label, String target) {
        return button(label, target, "");
    }

    /** An input for column name, holding value; isNull "true" makes it required. */
    ActionPage input(String name, String value, String isNull) {
        return field(name, "text", name, "size:1,0[^]isEdit:1[^]content:" + value, "", "", isNull, "1");
    }

    /** A read-only text showing the column name of the form's record. */
    ActionPage text(String name) {
        return field(name, "text", name, "size:1,0[^]title:", "", "", "", "1");
    }

    private ActionPage field(String name, String type, String title, String attribute, String target,
                             String transferParams, String isNull, String isDataItem) {
        fields.add(new Object[]{form, name, type, title, "freeForm", isNull, attribute, target, isDataItem,
                transferParams, "" + (fields.size() + 1)});
        columns.append(",\"").append(name).append("\" TEXT");
        return this;
    }

    /** Writes the definition and makes the form's (empty) data table in each database. */
    ActionPage create() throws Exception {
        MyApplication app = (MyApplication) host.app;
        for (String db : new String[]{app.Get_DbName1(), app.Get_DbName2(), app.Get_DbName4(), app.Get_DbName3()}) {
            create(db);
        }
        return this;
    }

    /** Defines the page, starts the app to its home page and opens the page from there. */
    Activity open() throws Exception {
        create();
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        return host.open(form, "freeForm", null);
    }

    /** The texts of the dialog shown last (none: empty). */
    static java.util.List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<String>() : StartHost.texts(d.getWindow().getDecorView());
    }

    private void create(String db) throws Exception {
        host.sqlIn(db, "insert into OaDefineForm (formName, title, listFields, sortFields, modifyFields, searchFields, "
                + "submitUrl, dataRefreshInterval, id, TLB, BLB, transferParams, loadWay, target, Table_name, xcolumn, "
                + "ycolumn, dataCounts, columnCount, rowCount, isScroll, isShowAll, isHasTopOrBottomEvent) values "
                + "(?, ?, '', '', '', '', '', '', ?, '', '', ?, 'offLine', '', ?, '', '', '', '', '', '', '', '')",
                form, form, "" + (90 + (form.hashCode() & 0xfff)), formTransferParams, form);
        for (Object[] f : fields) {
            host.sqlIn(db, "insert into OaDefineFields (formName, name, type, title, showType, _IsNull, androidAttribute, "
                    + "target, isDataItem, transferParams, Index_number, showState, dataReplacer, dataSource, "
                    + "fieldTransform, DownloadUrl, attributeId, iosAttribute, windowsAttribute, wapAttribute, "
                    + "listAttributeId, ValidateExpreesion, ValidateErrorMessage, ValificationExpression, showPage) "
                    + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '', '', '', '', '', '', '', '', '', '', '', '', '', '')", f);
        }
        host.sqlIn(db, "CREATE TABLE \"" + form + "\" (\"formName\" TEXT,\"id\" TEXT,\"modifyFields\" TEXT,"
                + "\"listType\" TEXT,\"formStatic\" TEXT,\"submitParams\" TEXT,\"currentTimeMill\" TEXT,"
                + "DownloadUrl TEXT" + columns + ")");
    }
}
