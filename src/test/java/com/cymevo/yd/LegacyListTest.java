package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older list screens of com.cymevo.yd: the main menu opens a list of a form's
 * local rows, the list takes the server's rows (getFormData.aspx), a row opens its record, and a
 * new record goes to the server (submitData.aspx).
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyListTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        // the form "notice" as the legacy configuration ships it: title in the list, body only
        // in the record, a local table whose columns are "_" + the field names
        LegacyForms.define(host, "notice", "Notices", "title", "title");
        LegacyForms.field(host, "notice", "title", "text", "Title", "listForm,newForm", "true");
        LegacyForms.field(host, "notice", "body", "multitext", "Body", "newForm,listForm", "");
        LegacyForms.table(host, "notice", "title", "body");
        LegacyForms.menu(host, "mainmenu", "notice", "listForm", "Notices");
        LegacyForms.menu(host, "mainmenu", "notice", "newForm", "New notice");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Starts the app, then the main menu as the older screens open it. */
    private MainMenuAct mainMenu() throws Exception {
        host.launch();
        Activity home = host.runUntilOpen(BaseActivity.class);
        home.startActivity(new Intent(home, MainMenuAct.class));
        return host.runUntilOpen(MainMenuAct.class);
    }

    private Activity openList() throws Exception {
        host.clickItem(mainMenu(), "Notices");
        return host.runUntil(a -> a instanceof DisplayFormListActivity && StartHost.texts(a).contains("未读 "), 10000);
    }

    @Test
    public void mainMenuOpensTheListOfLocalRowsAndARowOpensItsRecord() throws Exception {
        host.sql("insert into notice (_id,_listType,_formStatic,_title,_body) values ('1','','','Hello','World')");
        host.sql("insert into notice (_id,_listType,_formStatic,_title,_body) values ('2','otherForm','','Hidden','')");

        Activity list = openList();
        assertEquals(Arrays.asList("Notices", "Hello\n", "未读 "), StartHost.texts(list));

        host.clickItem(list, "Hello\n");
        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && !StartHost.texts(a).isEmpty(), 10000);
        assertEquals(Arrays.asList("Notices", "Title:", "Hello", "Body:", "World"), StartHost.texts(record));
    }

    @Test
    public void aRecordShowsOnlyTheReplacedNamesOfAFieldHoldingSeveralIds() throws Exception {
        LegacyForms.field(host, "notice", "readers", "text", "Readers", "listForm", "");
        host.sql("update OaDefineFields set dataReplacer = 'people' where name = 'readers'");
        host.sql("alter table notice add column _readers TEXT");
        host.row("OaReplacer", "name", "people", "ClassName", "", "BeforeVolue", "10", "AfterVolue", "Ann", "ClassNum", "");
        host.row("OaReplacer", "name", "people", "ClassName", "", "BeforeVolue", "20", "AfterVolue", "Bob", "ClassNum", "");
        host.sql("insert into notice (_id,_listType,_formStatic,_title,_readers) values ('1','','','Hello','10,20')");

        host.clickItem(openList(), "Hello\n");

        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && !StartHost.texts(a).isEmpty(), 10000);
        assertEquals(Arrays.asList("Notices", "Title:", "Hello", "Readers:", "Ann,Bob"), StartHost.texts(record));
    }

    @Test
    public void aRecordShowsADownloadButtonForEachAttachedFile() throws Exception {
        LegacyForms.field(host, "notice", "files", "file", "Files", "listForm", "");
        host.sql("alter table notice add column _files TEXT");
        host.sql("insert into notice (_id,_listType,_formStatic,_title,_files) values ('1','','','Hello','a.doc,b.doc')");

        host.clickItem(openList(), "Hello\n");

        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && !StartHost.texts(a).isEmpty(), 10000);
        assertEquals(Arrays.asList("Notices", "Title:", "Hello", "Files:", "a.doc", "b.doc"), StartHost.texts(record));
    }

    @Test
    public void aChangedRegionReloadsItsTownsThoughASelectByFieldNameComesLast() throws Exception {
        for (String f : new String[] {"region", "town", "kind"}) {
            LegacyForms.field(host, "notice", f, "select", f, "listModifyForm", "");
            host.sql("alter table notice add column _" + f + " TEXT");
        }
        host.sql("update OaDefineFields set dataSource = name || 's' where name in ('region','town')");
        host.sql("update OaDefineForm set modifyFields = 'region,town,kind' where formName = 'notice'");
        host.row("OaReplacer", "name", "regions", "BeforeVolue", "1", "AfterVolue", "North");
        host.row("OaReplacer", "name", "regions", "BeforeVolue", "2", "AfterVolue", "South");
        host.row("OaReplacer", "name", "towns", "ClassName", "regions", "BeforeVolue", "o", "AfterVolue", "Oslo", "ClassNum", "1");
        host.row("OaReplacer", "name", "towns", "ClassName", "regions", "BeforeVolue", "r", "AfterVolue", "Rome", "ClassNum", "2");
        host.row("OaReplacer", "name", "kind", "BeforeVolue", "u", "AfterVolue", "Urgent", "Id", "1", "FormName", "notice");
        host.sql("insert into notice (_id,_listType,_formStatic,_title,_region,_town,_kind) values ('1','','','Hello','','','')");
        LegacyForms.menu(host, "mainmenu", "notice", "listModifyForm", "Edit notices");
        host.clickItem(mainMenu(), "Edit notices");
        host.clickItem(host.runUntil(a -> a instanceof DisplayFormListActivity && StartHost.texts(a).contains("Hello\n"), 10000), "Hello\n");
        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && StartHost.texts(a).contains("Oslo"), 10000);

        ((Spinner) StartHost.find(record.findViewById(android.R.id.content), "North").getParent()).setSelection(1);

        host.runUntil(a -> StartHost.texts(record).contains("Rome"), 5000);
    }

    @Test
    public void aSubmenuOpensInPlaceAndBackReturnsToTheMainMenu() throws Exception {
        LegacyForms.menu(host, "mainmenu", "office", "menuForm", "Office");
        LegacyForms.menu(host, "office", "notice", "listForm", "Office notices");
        MainMenuAct menu = mainMenu();

        host.clickItem(menu, "Office");
        host.runUntil(a -> StartHost.texts(a).contains("Office notices"), 5000);
        assertEquals(Arrays.asList("Office", "Office notices"), StartHost.texts(menu));

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.runUntil(a -> StartHost.texts(a).contains("New notice"), 5000);
        assertFalse(StartHost.texts(menu).contains("Office notices"));
    }

    @Test
    public void refreshReplacesTheLocalRowsByTheServersRows() throws Exception {
        host.sql("insert into notice (_id,_listType,_formStatic,_title) values ('1','','','Old')");
        host.server.store.save("notice", row("title", "From the server", "body", "Read me"));
        Activity list = openList();

        menu(list, "刷新");

        host.runUntil(a -> StartHost.texts(a).contains("From the server\n"), 10000);
        assertFalse(StartHost.texts(list).contains("Old\n"));
        host.clickItem(list, "From the server\n");
        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && !StartHost.texts(a).isEmpty(), 10000);
        assertTrue(StartHost.texts(record).contains("Read me"));
    }

    @Test
    public void aNewRecordIsSubmittedToTheServer() throws Exception {
        host.clickItem(mainMenu(), "New notice");
        Activity form = host.runUntil(a -> a instanceof DisplayFormNewActivity && StartHost.texts(a).contains("Body:"), 10000);
        ((EditText) form.getWindow().getDecorView().findViewWithTag("title")).setText("Meeting");
        ((EditText) form.getWindow().getDecorView().findViewWithTag("body")).setText("At ten");
        toButtons(form);

        host.click(form, "提交");
        host.runUntil(a -> ShadowDialog.getLatestDialog() != null && StartHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"), 10000);

        Store.Table t = host.server.store.select("notice", "title='Meeting'");
        assertEquals(1, t.rows.size());
        assertEquals("At ten", t.get(0, "body"));
        assertEquals(((MyApplication) host.app).getUserID(), t.get(0, "UserId"));
        // the dialog's OK goes back to the main menu
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        host.runUntil(a -> a instanceof MainMenuAct && !a.isFinishing(), 10000);
    }

    @Test
    public void aSingleChoiceOfANewRecordIsTappedAndSubmitted() throws Exception {
        LegacyForms.field(host, "notice", "mood", "checkbox_s", "Mood", "newForm", "");
        host.sql("update OaDefineFields set dataSource = 'moods' where name = 'mood'");
        host.sql("alter table notice add column _mood TEXT");
        host.row("OaReplacer", "name", "moods", "ClassName", "", "BeforeVolue", "g", "AfterVolue", "Good", "ClassNum", "");
        host.row("OaReplacer", "name", "moods", "ClassName", "", "BeforeVolue", "b", "AfterVolue", "Bad", "ClassNum", "");
        host.clickItem(mainMenu(), "New notice");
        Activity form = host.runUntil(a -> a instanceof DisplayFormNewActivity && StartHost.texts(a).contains("Body:"), 10000);
        ((EditText) form.getWindow().getDecorView().findViewWithTag("title")).setText("Meeting");
        toButtons(form);

        ((View) StartHost.find(form.findViewById(android.R.id.content), "Bad").getParent()).performClick();
        host.click(form, "提交");
        host.runUntil(a -> ShadowDialog.getLatestDialog() != null && StartHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"), 10000);

        assertEquals("b", host.server.store.select("notice", "title='Meeting'").get(0, "mood"));
    }

    @Test
    public void aRequiredFieldLeftEmptyIsNamedAndNothingIsSent() throws Exception {
        host.clickItem(mainMenu(), "New notice");
        Activity form = toButtons(host.runUntil(a -> a instanceof DisplayFormNewActivity && StartHost.texts(a).contains("Body:"), 10000));

        host.click(form, "提交");

        List<String> dialog = StartHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.contains("Title不能为空！\n"));
        host.runUntil(a -> true, 1000);
        assertEquals(null, host.server.store.select("notice", ""));
    }

    /** Scrolls a record page down to its buttons. */
    private Activity toButtons(Activity form) throws Exception {
        ListView list = form.findViewById(R.id.mydisplayform_list);
        list.setSelection(list.getCount() - 1);
        return host.runUntil(a -> StartHost.texts(a).contains("提交"), 5000);
    }

    /** Presses the menu key and taps an entry of the menu that pops up. */
    private void menu(Activity a, String entry) throws Exception {
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
        host.runUntil(x -> StartHost.texts(popup).contains(entry), 5000);
        host.clickItem(popup, entry);
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
