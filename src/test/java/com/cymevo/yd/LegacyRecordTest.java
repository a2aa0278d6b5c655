package com.cymevo.yd;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pellaDex.control.BaseActivity;
import com.rennonia.base.service.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
 * The older record screens: a master record with its detail rows,
 * edited and sent back; the master-detail new-record page with a select from a replacer; the
 * auto-open screen; the push-message page and the notification that brings the app back.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyRecordTest {
    private StartHost host;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        app = (MyApplication) host.app;
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Activity started() throws Exception {
        host.launch();
        return host.runUntilOpen(BaseActivity.class);
    }

    private MainMenuAct mainMenu() throws Exception {
        Activity home = started();
        home.startActivity(new Intent(home, MainMenuAct.class));
        return host.runUntilOpen(MainMenuAct.class);
    }

    /** The extras a menu or button puts for the older form pages. */
    private static Intent formIntent(Context from, Class<?> page, String title, String formName, String showType) {
        Bundle b = new Bundle();
        b.putString("Title", title);
        b.putString("formName", formName);
        b.putString("showType", showType);
        b.putString("MenuConds", "");
        b.putString("Conditions", "");
        b.putBoolean("OnlyCloseThisPage", false);
        b.putString("Number", "");
        return new Intent(from, page).putExtras(b);
    }

    private Activity toButtons(Activity page) throws Exception {
        ListView list = page.findViewById(R.id.mydisplayform_list);
        list.setSelection(list.getCount() - 1);
        return host.runUntil(a -> StartHost.texts(a).contains("提交"), 5000);
    }

    @Test
    public void aMasterRecordShowsItsDetailRowsAndItsChangeGoesToTheServer() throws Exception {
        LegacyForms.define(host, "orders", "Orders", "customer", "");
        host.sql("update OaDefineForm set modifyFields = 'customer' where formName = 'orders'");
        LegacyForms.field(host, "orders", "customer", "text", "Customer", "MDlistModifyForm,listForm", "");
        LegacyForms.table(host, "orders", "customer");
        LegacyForms.define(host, "orderItem", "Items", "product,qty", "");
        LegacyForms.field(host, "orderItem", "product", "text", "Product", "listForm", "");
        LegacyForms.field(host, "orderItem", "qty", "text", "Qty", "listForm", "");
        LegacyForms.field(host, "orderItem", "orderId", "text", "Order", "listForm", "");
        LegacyForms.table(host, "orderItem", "product", "qty", "orderId");
        host.sql("insert into orders (_id,_listType,_customer) values ('7','','ACME')");
        host.sql("insert into orderItem (_id,_listType,_product,_qty,_orderId) values ('1','','Bolt','10','7')");
        host.sql("insert into orderItem (_id,_listType,_product,_qty,_orderId) values ('2','','Nut','20','7')");
        host.sql("insert into orderItem (_id,_listType,_product,_qty,_orderId) values ('3','','Other','5','8')");
        LegacyForms.menu(host, "mainmenu", "orders,orderItem,orderId", "MDlistModifyForm", "Orders");

        host.clickItem(mainMenu(), "Orders");
        Activity list = host.runUntil(a -> a instanceof DisplayFormListActivity && StartHost.texts(a).contains("ACME\n"), 10000);
        host.clickItem(list, "ACME\n");
        Activity record = host.runUntil(a -> a instanceof DispalyMDFormContextActivity && StartHost.texts(a).contains("Nut"), 10000);

        List<String> texts = StartHost.texts(record);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Customer:", "ACME", "Product", "Qty", "Bolt", "10", "Nut", "20")));
        assertFalse(texts.contains("Other"));
        ((EditText) record.getWindow().getDecorView().findViewWithTag("customer")).setText("ACME Ltd");
        host.click(toButtons(record), "提交");
        host.runUntil(a -> ShadowDialog.getLatestDialog() != null
                && StartHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"), 10000);
        Store.Table t = host.server.store.select("orders", "id=7");
        assertEquals("ACME Ltd", t.get(0, "customer"));
    }

    @Test
    public void theMasterDetailNewPageSendsTheStoredValueOfTheChosenOption() throws Exception {
        LegacyForms.define(host, "member", "Members", "name", "");
        LegacyForms.field(host, "member", "name", "text", "Name", "newForm", "");
        LegacyForms.field(host, "member", "level", "select", "Level", "newForm", "");
        host.sql("update OaDefineFields set dataSource = 'level' where name = 'level'");
        LegacyForms.table(host, "member", "name", "level");
        host.row("OaReplacer", "name", "level", "ClassName", "", "BeforeVolue", "1", "AfterVolue", "Gold", "ClassNum", "");
        host.row("OaReplacer", "name", "level", "ClassName", "", "BeforeVolue", "2", "AfterVolue", "Silver", "ClassNum", "");
        Activity home = started();

        home.startActivity(formIntent(home, DisplayMDFormNewActivity.class, "New member", "member", "newForm"));
        Activity form = host.runUntil(a -> a instanceof DisplayMDFormNewActivity && StartHost.texts(a).contains("Gold"), 10000);
        ((EditText) form.getWindow().getDecorView().findViewWithTag("name")).setText("Ann");
        Spinner level = ((Spinner) ((ListView) form.findViewById(R.id.mydisplayform_list)).getChildAt(3));
        level.setSelection(1);
        host.click(toButtons(form), "提交");

        host.runUntil(a -> ShadowDialog.getLatestDialog() != null
                && StartHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"), 10000);
        Store.Table t = host.server.store.select("member", "name='Ann'");
        assertEquals("2", t.get(0, "level"));
    }

    @Test
    public void onTheMasterDetailNewPageAChangedRegionReloadsItsTownsThoughASelectByFieldNameComesLast() throws Exception {
        LegacyForms.define(host, "member", "Members", "region", "");
        for (String f : new String[] {"region", "town", "kind"}) LegacyForms.field(host, "member", f, "select", f, "newForm", "");
        host.sql("update OaDefineFields set dataSource = name || 's' where name in ('region','town')");
        LegacyForms.table(host, "member", "region", "town", "kind");
        host.row("OaReplacer", "name", "regions", "BeforeVolue", "1", "AfterVolue", "North");
        host.row("OaReplacer", "name", "regions", "BeforeVolue", "2", "AfterVolue", "South");
        host.row("OaReplacer", "name", "towns", "ClassName", "regions", "BeforeVolue", "o", "AfterVolue", "Oslo", "ClassNum", "1");
        host.row("OaReplacer", "name", "towns", "ClassName", "regions", "BeforeVolue", "r", "AfterVolue", "Rome", "ClassNum", "2");
        host.row("OaReplacer", "name", "kind", "BeforeVolue", "u", "AfterVolue", "Urgent", "FormName", "member");
        Activity home = started();

        home.startActivity(formIntent(home, DisplayMDFormNewActivity.class, "New member", "member", "newForm"));
        Activity form = host.runUntil(a -> a instanceof DisplayMDFormNewActivity && StartHost.texts(a).contains("Oslo"), 10000);
        ((Spinner) StartHost.find(form.findViewById(android.R.id.content), "North").getParent()).setSelection(1);

        host.runUntil(a -> StartHost.texts(form).contains("Rome"), 5000);
    }

    @Test
    public void theAutoOpenScreenOpensTheFirstRecordOrElseANewNotice() throws Exception {
        LegacyForms.define(host, "notice", "Notices", "title", "");
        LegacyForms.field(host, "notice", "title", "text", "Title", "listForm,newForm", "");
        LegacyForms.table(host, "notice", "title");
        host.sql("insert into notice (_id,_listType,_title) values ('1','','First news')");
        Activity home = started();
        // the screen waits two seconds on the main thread for its page's loading task: that task
        // runs on a background thread here, as on a device
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        home.startActivity(formIntent(home, TriggerAnExcuse.class, "", "notice", "listForm"));
        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && !StartHost.texts(a).isEmpty(), 10000);
        assertEquals(Arrays.asList("Notices", "Title:", "First news"), StartHost.texts(record));

        host.sql("delete from notice");
        record.startActivity(formIntent(record, TriggerAnExcuse.class, "", "notice", "newForm"));
        host.runUntil(a -> a instanceof DisplayFormNewActivity && StartHost.texts(a).contains("Title:"), 10000);
    }

    @Test
    public void aPushedMessageIsShownAndItsCommandsRefreshAndDeleteLocalData() throws Exception {
        LegacyForms.define(host, "notice", "Notices", "title", "");
        LegacyForms.field(host, "notice", "title", "text", "Title", "listForm", "");
        LegacyForms.table(host, "notice", "title");
        LegacyForms.table(host, "memo", "text");
        host.sql("insert into memo (_id,_text) values ('1','keep')");
        host.sql("insert into memo (_id,_text) values ('2','drop')");
        host.server.store.save("notice", row("title", "Pushed news"));
        Activity home = started();

        // what XmppConnectionManager.manager keeps and puts for a message from the admin
        String message = "Meeting moved[@refreshData@notice@deleteFormData@memo@_id='2'";
        MyApplication.message = message;
        app.putString("Detailcontent", "Meeting moved");
        Bundle b = new Bundle();
        b.putString("Titel", "系统推送消息");
        b.putString("content", message);
        home.startActivity(new Intent(home, DispalydetailFrom.class).putExtras(b));

        Activity page = host.runUntil(a -> a instanceof DispalydetailFrom, 10000);
        assertTrue(StartHost.texts(page).containsAll(Arrays.asList("系统推送消息", "系统消息:", "          Meeting moved")));
        host.runUntil(a -> rows("select _title from notice").contains("Pushed news"), 10000);
        assertEquals(Arrays.asList("keep"), rows("select _text from memo"));
        host.click(page, "关闭");
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingAnOlderScreenPostsANotificationThatBringsTheUserBack() throws Exception {
        MainMenuAct menu = mainMenu();
        String user = app.getUserID();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new Instrumentation().callActivityOnStop(menu); // the home key
        assertEquals(1, shadowOf(nm).getActiveNotifications().length);
        Notification n = shadowOf(nm).getActiveNotifications()[0].getNotification();
        app.setUserID("");
        n.contentIntent.send();

        host.runUntil(a -> shadowOf(nm).getActiveNotifications().length == 0, 10000);
        assertEquals(user, app.getUserID());
    }

    private List<String> rows(String sql) {
        List<String> out = new java.util.ArrayList<>();
        android.database.Cursor c = new SQLite(app).getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        return out;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
