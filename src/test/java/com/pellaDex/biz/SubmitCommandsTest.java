package com.pellaDex.biz;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sending form data: submit and silenceSubmit through the queue of records waiting
 * to be sent (DB4), the commands that fill and empty that queue, and the manual offline store (DB3).
 * What is sent is read back from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitCommandsTest {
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

    private ActionPage visit(String target) {
        return new ActionPage(host, "visit").input("guest", "Ann", "true").input("city", "Paris", "")
                .button("Send", target);
    }

    /** Rows of a local database as "col=value" lists (nulls left out), in the order of the query. */
    private List<List<String>> rows(String db, String sql) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<List<String>> out = new ArrayList<>();
        try (Cursor c = d.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                List<String> r = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (c.getString(i) != null) r.add(c.getColumnName(i) + "=" + c.getString(i));
                }
                out.add(r);
            }
        } finally {
            d.close();
        }
        return out;
    }

    /** Waits for the app's message dialog with this text and presses its button. */
    private void confirmDialog(String message) throws InterruptedException {
        try {
            host.runUntil(a -> ActionPage.dialogTexts().contains(message), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("no dialog \"" + message + "\"; last: " + ActionPage.dialogTexts());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    private Store.Table sent(String form) throws Exception {
        Store.Table t = host.server.store.select(form, "");
        return t == null ? new Store.Table() : t;
    }

    @Test
    public void submitSendsTheRecordAndTheChainGoesOnAfterTheUserConfirms() throws Exception {
        Activity page = visit("submit:visit,newForm[^]toast:sent").open();

        host.click(page, "Send");
        confirmDialog("提交成功");

        host.runUntil(a -> "sent".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Store.Table t = sent("visit");
        assertEquals(1, t.rows.size());
        assertEquals("Ann", t.get(0, "guest"));
        assertEquals("Paris", t.get(0, "city"));
        // the sent record leaves the queue
        host.runUntil(a -> rows(app.Get_DbName4(), "select * from visit").isEmpty(), 5000);
    }

    @Test
    public void silenceSubmitSendsWithoutADialogAndTheChainGoesOn() throws Exception {
        Activity page = visit("silenceSubmit:visit,newForm[^]toast:sent").open();

        host.click(page, "Send");

        host.runUntil(a -> "sent".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Ann", sent("visit").get(0, "guest"));
        assertTrue(ActionPage.dialogTexts().isEmpty());
    }

    @Test
    public void aSubmitWhoseQueuedRecordsCannotBeReadClosesItsDialogAndEndsTheChain() throws Exception {
        Activity page = visit("submit:visit,freeForm[^]toast:sent").open();

        host.click(page, "Send");

        host.runUntil(a -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("visit").rows.size());
    }

    @Test
    public void anEmptyRequiredFieldStopsTheSubmitBeforeAnythingIsQueuedOrSent() throws Exception {
        Activity page = new ActionPage(host, "visit").input("guest", "", "true").input("city", "Paris", "")
                .button("Send", "submit:visit,newForm[^]toast:sent").open();

        host.click(page, "Send");

        host.runUntil(a -> ActionPage.dialogTexts().contains("guest不能为空！\n"), 5000);
        assertEquals(0, sent("visit").rows.size());
        assertEquals(0, rows(app.Get_DbName4(), "select * from visit").size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMasterRecordGoesFirstAndItsQueuedDetailRowsFollowWithTheServersId() throws Exception {
        new ActionPage(host, "orderItem").input("product", "", "").input("orderId", "", "").create();
        Activity page = new ActionPage(host, "orders").input("buyer", "Bob", "")
                .button("Order", "silenceSubmit:orders|orderItem|orderId,newForm,id=-77[^]toast:ordered").open();
        // two detail rows a detail page queued for the order with the local id -77
        host.sqlIn(app.Get_DbName4(), "insert into orderItem (id, product, orderId) values ('-1', 'tea', '-77')");
        host.sqlIn(app.Get_DbName4(), "insert into orderItem (id, product, orderId) values ('-2', 'cake', '-77')");
        host.server.store.save("orders", java.util.Collections.singletonMap("buyer", "earlier"));

        host.click(page, "Order");

        host.runUntil(a -> "ordered".equals(ShadowToast.getTextOfLatestToast()), 10000);
        host.runUntil(a -> rows(app.Get_DbName4(), "select * from orderItem").isEmpty(), 5000);
        Store.Table orders = host.server.store.select("orders", "buyer = 'Bob'");
        assertEquals(1, orders.rows.size());
        String serverId = orders.get(0, "id");
        assertEquals("2", serverId);
        Store.Table items = host.server.store.select("orderItem", "");
        assertEquals(2, items.rows.size());
        assertEquals(serverId, items.get(0, "orderId"));
        assertEquals(serverId, items.get(1, "orderId"));
        assertEquals(0, rows(app.Get_DbName4(), "select * from orders").size());
    }

    @Test
    public void everyQueuedMasterRecordLeavesTheQueueOnceSent() throws Exception {
        new ActionPage(host, "orderItem").input("product", "", "").input("orderId", "", "").create();
        Activity page = new ActionPage(host, "orders").input("buyer", "Bob", "")
                .button("Order", "silenceSubmit:orders|orderItem|orderId,newForm,id=-77[^]toast:ordered").open();
        host.sqlIn(app.Get_DbName4(), "insert into orders (id, buyer) values ('-76', 'Ann')");

        host.click(page, "Order");

        host.runUntil(a -> "ordered".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(2, host.server.store.select("orders", "").rows.size());
        host.runUntil(a -> rows(app.Get_DbName4(), "select * from orders").isEmpty(), 5000);
    }

    @Test
    public void saveWaitForSubmitDataQueuesTheRecordForALaterSubmit() throws Exception {
        Activity page = visit("saveWaitForSubmitData:visit,newForm[^]toast:kept").open();

        host.click(page, "Send");

        host.runUntil(a -> "kept".equals(ShadowToast.getTextOfLatestToast()), 5000);
        List<List<String>> queued = rows(app.Get_DbName4(), "select id, guest, city from visit");
        assertEquals(1, queued.size());
        assertTrue(queued.toString(), queued.get(0).get(0).startsWith("id=-"));
        assertEquals(java.util.Arrays.asList("guest=Ann", "city=Paris"), queued.get(0).subList(1, 3));
        assertEquals(0, sent("visit").rows.size());
    }

    @Test
    public void modifyWaitForSubmitDataUpdatesTheQueuedRecordAndTheChainGoesOnAfterTheUserConfirms() throws Exception {
        Activity page = visit("modifyWaitForSubmitData:visit,listModifyForm,id=-5[^]toast:changed").open();
        host.sqlIn(app.Get_DbName4(), "insert into visit (id, guest, city) values ('-5', 'Old', 'Rome')");

        host.click(page, "Send");
        confirmDialog("修改成功");

        host.runUntil(a -> "changed".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(java.util.Collections.singletonList(java.util.Arrays.asList("id=-5", "guest=Ann", "city=Paris")),
                rows(app.Get_DbName4(), "select id, guest, city from visit"));
    }

    @Test
    public void modifyWaitForSubmitDataKeepsTheQueuedRecordWhenARequiredFieldIsEmpty() throws Exception {
        Activity page = visit("modifyWaitForSubmitData:visit,listModifyForm,id=-5[^]toast:changed").open();
        host.sqlIn(app.Get_DbName4(), "insert into visit (id, guest, city) values ('-5', 'Old', 'Rome')");
        ((android.widget.EditText) StartHost.find(page.findViewById(android.R.id.content), "Ann")).setText("");

        host.click(page, "Send");

        host.runUntil(a -> ActionPage.dialogTexts().toString().contains("操作失败"), 10000); // over "guest不能为空！"
        assertEquals(java.util.Collections.singletonList(java.util.Arrays.asList("id=-5", "guest=Old", "city=Rome")),
                rows(app.Get_DbName4(), "select id, guest, city from visit"));
    }

    @Test
    public void clearWaitForSubmitDataEmptiesTheQueueButKeepsTheDefinitions() throws Exception {
        Activity page = visit("clearWaitForSubmitData:[^]toast:cleared").open();
        host.sqlIn(app.Get_DbName4(), "insert into visit (id, guest) values ('-5', 'Old')");

        host.click(page, "Send");

        host.runUntil(a -> "cleared".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, rows(app.Get_DbName4(), "select * from visit").size());
        assertTrue(rows(app.Get_DbName4(), "select * from OaDefineFields where formName = 'visit'").size() > 0);
    }

    @Test
    public void saveManualOfflineDataKeepsTheRecordOnTheDeviceAndSendManualOfflineDataSendsIt() throws Exception {
        Activity page = new ActionPage(host, "trip").input("place", "Oslo", "")
                .button("Keep", "saveManualOfflineData:trip,newForm,id=-9[^]toast:kept")
                .button("Upload", "sendManualOfflineData:trip,newForm[^]toast:uploaded").open();

        host.click(page, "Keep");
        confirmDialog("保存成功");
        host.runUntil(a -> "kept".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(java.util.Collections.singletonList(java.util.Arrays.asList("id=-9", "place=Oslo")),
                rows(app.Get_DbName3(), "select id, place from trip"));
        assertEquals(0, sent("trip").rows.size());

        Thread.sleep(1000); // the page takes one tap a second
        host.click(page, "Upload");
        confirmDialog("提交成功");

        host.runUntil(a -> "uploaded".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("Oslo", sent("trip").get(0, "place"));
        host.runUntil(a -> rows(app.Get_DbName3(), "select * from trip").isEmpty(), 5000);
    }
}
