package com.pellaDex.showtype;

import android.app.Activity;
import android.app.Dialog;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pages of one record: FreeForm and its kin, NewForm, ContextForm, ContextModifyForm. */
@RunWith(RobolectricTestRunner.class)
public class RecordFormsTest extends FormTestBase {

    private void itemForm(String loadWay) {
        form("item", "title", "Item", "loadWay", loadWay);
        field("item", "name", "text", "Name", "", "size:1,0", "", "1");
        field("item", "price", "text", "Price", "", "size:1,0", "", "2");
        field("item", "more", "button", "More", "", "size:1,0[^]content:More", "goto:about,freeForm", "3");
    }

    @Test
    public void freeFormShowsTheLocalRecordItsConditionPicksAndAnswersItsButton() throws Exception {
        table("item", "name", "price", "more");
        host.sql("insert into item (id, name, price) values ('1', 'Pen', '3'), ('2', 'Lamp', '40')");
        itemForm("offLine");
        start();

        Activity page = host.open("item", "freeForm", "item:id = '2'");
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.contains("Lamp") && texts.contains("40"));
        assertFalse(texts.contains("Pen"));

        host.click(page, "More");
        until("about,freeForm");
    }

    @Test
    public void freeFormOnLineShowsTheServerRecordItsConditionPicks() throws Exception {
        host.serverRow("item", "name", "Pen", "price", "3");
        host.serverRow("item", "name", "Lamp", "price", "40");
        table("item", "name", "price", "more");
        itemForm("onLine");
        start();

        List<String> texts = StartHost.texts(open("item", "freeForm", "item:id = 2", "Lamp"));
        assertTrue(texts.toString(), texts.contains("Lamp") && texts.contains("40"));
        assertFalse(texts.contains("Pen"));
    }

    @Test
    public void freeFormWithNoRecordForItsConditionShowsItsFieldsEmpty() throws Exception {
        table("item", "name", "price", "more");
        host.sql("insert into item (id, name, price) values ('1', 'Pen', '3')");
        itemForm("offLine");
        start();

        List<String> texts = StartHost.texts(host.open("item", "freeForm", "item:id = '9'"));
        assertTrue(texts.toString(), texts.contains("Name: ") && texts.contains("More"));
        assertFalse(texts.contains("Pen"));
    }

    @Test
    public void navigationFormIsTheTopBarOfEveryPageAndAnswersItsButton() throws Exception {
        host.settings("topBarForm", "bar,navigationForm,1");
        form("bar");
        field("bar", "shop", "text", "Shop", "navigationForm", "size:1,0[^]title:[^]content:Corner shop", "", "1");
        field("bar", "aboutBtn", "button", "Info", "navigationForm", "size:1,0[^]content:Info", "goto:about,freeForm", "2");
        start();

        Activity home = host.top();
        assertTrue(StartHost.texts(home).toString(), StartHost.texts(home).contains("Corner shop"));
        host.click(home, "Info");
        assertTrue(StartHost.texts(until("about,freeForm")).contains("Corner shop"));
    }

    @Test
    public void tabBarFormIsTheBottomBarOfEveryPageAndAnswersItsButtons() throws Exception {
        host.settings("bottomBarForm", "tabs,tabBarForm");
        form("tabs");
        field("tabs", "homeBtn", "button", "Home", "tabBarForm", "size:1/2,0[^]content:Start", "goto:home,freeForm", "1");
        field("tabs", "aboutBtn", "button", "About", "tabBarForm", "size:1/2,0[^]content:Info", "goto:about,freeForm", "2");
        start();

        Activity home = host.top();
        assertTrue(StartHost.texts(home).toString(), StartHost.texts(home).containsAll(Arrays.asList("Start", "Info")));
        host.click(home, "Info");
        assertTrue(StartHost.texts(until("about,freeForm")).containsAll(Arrays.asList("Start", "Info")));
    }

    @Test
    public void loginFormShowsTheSavedUserAndLogsInWithTheCorrectedPassword() throws Exception {
        LoginForm.loginInfoList = null; // a new process: the form loads the saved user once
        long id = host.server.store.addUser("1", "tom", "secret");
        host.settings("isForceLogin", "1").savedUser("1", "tom", "wrong", "" + id);
        host.launch();
        Activity login = until("login,loginForm");
        assertTrue(StartHost.texts(login).toString(), StartHost.texts(login).contains("tom"));

        type(login, "Password", "secret");
        host.click(login, "Login");
        until("home,freeForm");
        assertEquals("tom", ((MyApplication) host.app).getString("UserName"));
    }

    @Test
    public void loginFormWithNoSavedUserLeavesUserAndPasswordEmpty() throws Exception {
        LoginForm.loginInfoList = null;
        host.settings("isForceLogin", "1");
        host.launch();
        Activity login = until("login,loginForm");

        assertEquals("", input(login, "User name").getText().toString());
        assertEquals("", input(login, "Password").getText().toString());
    }

    private void bookingForm() throws Exception {
        table("booking", "customer", "nights");
        table("bookingLine", "bookingId", "room");
        form("booking", "title", "Booking");
        form("bookingLine", "title", "Rooms", "listFields", "room");
        field("booking", "customer", "text", "Customer", "", "size:1,0[^]isEdit:1[^]hintContent:Customer", "", "1");
        host.sql("update OaDefineFields set _IsNull = 'true' where name = 'customer'");
        field("booking", "nights", "text", "Nights", "", "size:1,0[^]isEdit:1[^]hintContent:Nights", "", "2");
        field("bookingLine", "room", "text", "Room", "", "size:1,0", "", "1");
        field("bookingLine", "bookingId", "text", "Booking", "", "size:1,0", "", "2");
        cloneMainAsDb4();
    }

    @Test
    public void newFormSubmitsTheTypedRecordAndShowsATabPerDetailForm() throws Exception {
        bookingForm();
        start();

        Activity page = open("booking|bookingLine|bookingId", "newForm", null, "提交");
        assertTrue(StartHost.texts(page).toString(), StartHost.texts(page).contains("Rooms"));
        type(page, "Customer", "Ann");
        type(page, "Nights", "3");
        host.click(page, "提交");

        host.runUntil(a -> rows("booking") > 0, 20000);
        Store.Table t = host.server.store.select("booking", "");
        assertEquals("Ann", t.get(0, "customer"));
        assertEquals("3", t.get(0, "nights"));
    }

    @Test
    public void detailRowsAddedFromTheAddBarAreSentLinkedToTheirMastersServerId() throws Exception {
        bookingForm();
        host.sql("update OaDefineFields set androidAttribute = 'size:1,0[^]isEdit:1[^]hintContent:Room' where name = 'room'");
        start();

        Activity page = open("booking|bookingLine|bookingId", "newForm", null, "点击新增数据");
        for (String room : new String[]{"Room 12", "Room 14"}) {
            host.click(page, "Rooms");
            host.click(page, "点击新增数据");
            until("bookingLine,detailNewForm");
            Activity detail = showing("提交");
            type(detail, "Room", room);
            host.click(detail, "提交");
            host.runUntil(a -> savedDialog() != null, 10000);
            host.click(savedDialog().getWindow().getDecorView(), "OK");
            host.runUntil(a -> a == page, 10000);
        }
        assertEquals(Arrays.asList("Room 12", "Room 14"), host.column(((MyApplication) host.app).Get_DbName4(), "select room from bookingLine order by room"));

        type(page, "Customer", "Ann");
        type(page, "Nights", "3");
        host.click(page, "提交");

        host.runUntil(a -> rows("bookingLine") == 2, 20000);
        String bookingId = host.server.store.select("booking", "").get(0, "id");
        Store.Table lines = host.server.store.select("bookingLine", "");
        assertEquals(bookingId, lines.get(0, "bookingId"));
        assertEquals(bookingId, lines.get(1, "bookingId"));
    }

    /** The shown dialog that reports a row kept in the write-wait store. */
    private static Dialog savedDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && StartHost.texts(d.getWindow().getDecorView()).contains("操作成功")).findFirst().orElse(null);
    }

    @Test
    public void newFormRefusesToSubmitWithoutARequiredValue() throws Exception {
        bookingForm();
        start();

        Activity page = open("booking", "newForm", null, "提交");
        type(page, "Nights", "3");
        host.click(page, "提交");
        host.runUntil(a -> ShadowDialog.getLatestDialog() != null, 5000);

        assertTrue(texts(ShadowDialog.getLatestDialog()).toString(), texts(ShadowDialog.getLatestDialog()).contains("Customer不能为空！\n"));
        assertEquals(0, rows("booking"));
    }

    @Test
    public void newFormBk2ShowsOnlyItsInputsAndClosesWithItsBottomButton() throws Exception {
        bookingForm();
        field("booking", "help", "button", "Help", "", "size:1,0[^]content:Help", "toast:help", "3");
        start();

        Activity page = open("booking", "newForm_BK2", null, "关闭");
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.contains("Customer:") && texts.contains("Nights:"));
        assertFalse(texts.contains("Help"));
        host.click(page, "关闭");
        until("home,freeForm");
    }

    /** Form "task" listed on a listForm page, a row's note shown only while its state is 1. */
    private void taskList(String... columnValues) {
        table("task", "title", "note", "state");
        host.sql("insert into task (id, title, note, state) values ('1', 'Buy milk', 'two litres', '1'),"
                + " ('2', 'Call Ann', 'about Friday', '2'), ('3', 'Fix bike', 'front tyre', '')");
        String[] cv = Arrays.copyOf(new String[]{"listFields", "title", "loadWay", "offLine"}, 4 + columnValues.length);
        System.arraycopy(columnValues, 0, cv, 4, columnValues.length);
        form("task", cv);
        field("task", "title", "text", "Title", "", "size:1,0[^]title:", "", "1");
        field("task", "note", "text", "Note", "", "size:1,0[^]isEdit:1[^]hintContent:Note", "", "2");
    }

    @Test
    public void contextFormShowsAStateBoundFieldForItsStateOrARecordWithoutState() throws Exception {
        taskList();
        host.sql("update OaDefineFields set showState = '1' where name = 'note'");
        start();
        Activity list = open("task", "listForm", null, "Call Ann");

        clickRow(list, "Call Ann");
        Activity record = until("task,contextForm");
        assertFalse(StartHost.texts(record).toString(), StartHost.texts(record).contains("about Friday"));
        record.finish();
        host.runUntil(a -> a == list, 5000);

        clickRow(list, "Fix bike");
        assertTrue(StartHost.texts(until("task,contextForm")).contains("front tyre"));
    }

    @Test
    public void contextModifyFormOpensTheRowTheListHandsOnForEditing() throws Exception {
        taskList("target", "goto:task,contextModifyForm", "transferParams", "task:id = '{id}'");
        start();

        clickRow(open("task", "listForm", null, "Call Ann"), "Call Ann");
        Activity record = until("task,contextModifyForm");
        assertEquals("about Friday", input(record, "Note").getText().toString());
        assertFalse(StartHost.texts(record).contains("Buy milk"));
    }

    @Test
    public void contextModifyFormWithoutARowLeavesItsFieldsEmpty() throws Exception {
        taskList();
        start();

        Activity record = host.open("task", "contextModifyForm", null);
        assertEquals("", input(record, "Note").getText().toString());
    }

    private int rows(String form) {
        try {
            Store.Table t = host.server.store.select(form, "");
            return t == null ? 0 : t.rows.size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> texts(android.app.Dialog d) {
        return StartHost.texts(d.getWindow().getDecorView());
    }
}
