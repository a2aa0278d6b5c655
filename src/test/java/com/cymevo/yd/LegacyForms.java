package com.cymevo.yd;

/**
 * Writes the rows of an older form's configuration into the main database, as a shipped
 * configuration would (OaDefineForm, OaDefineFields, OaMenu and the form's local table, whose
 * columns are "_" + the field names after the fixed _formName, _id, _modifyFields, _listType and
 * _formStatic). Columns a row leaves out are '' as in the bundled rows.
 */
final class LegacyForms {
    private LegacyForms() {
    }

    static void define(StartHost host, String form, String title, String listFields, String searchFields) {
        host.row("OaDefineForm", "formName", form, "title", title, "listFields", listFields, "sortFields", "",
                "modifyFields", "", "searchFields", searchFields, "submitUrl", "", "dataRefreshInterval", "",
                "id", "", "TLB", "", "BLB", "", "transferParams", "", "loadWay", "", "target", "", "Table_name", form);
    }

    static void field(StartHost host, String form, String name, String type, String title, String showType, String isNull) {
        host.row("OaDefineFields", "formName", form, "name", name, "type", type, "title", title, "showType", showType,
                "showState", "", "dataReplacer", "", "dataSource", "", "fieldTransform", "", "DownloadUrl", "",
                "_IsNull", isNull, "attributeId", "", "androidAttribute", "", "listAttributeId", "", "target", "",
                "isDataItem", "", "transferParams", "", "ValidateExpreesion", "", "ValidateErrorMessage", "", "showPage", "");
    }

    static void table(StartHost host, String form, String... fields) {
        StringBuilder cols = new StringBuilder("_formName TEXT,_id TEXT,_modifyFields TEXT,_listType TEXT,_formStatic TEXT");
        for (int i = 0; i < fields.length; i++) {
            if (i == fields.length - 1) cols.append(",_DownloadUrl TEXT");
            cols.append(",_").append(fields[i]).append(" TEXT");
        }
        host.sql("create table \"" + form + "\" (" + cols + ")");
    }

    static void menu(StartHost host, String menuName, String form, String showType, String title) {
        host.row("OaMenu", "MenuName", menuName, "formName", form, "showType", showType, "MenuConds", "",
                "icon", form, "title", title);
    }
}
