package com.pellaDex.biz;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.rennonia.base.features.device.OfflineDataManager;
import com.rennonia.base.service.BasicDataServices;
import com.rennonia.base.service.StratBasicDataServices;
import com.rennonia.base.service.UpdateOneFormDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keeping the device in step with the server outside page loads: the queue of
 * automatic posts that could not be sent (OfflineDataManager), the start-up configuration sync
 * (StratBasicDataServices) and the refresh of a form's rows and of the data replacers that the
 * answer to a write asks for (UpdateOneFormDefine, UpdateReplacer).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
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

    private static Map<String, String> attrs(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private Activity home() throws Exception {
        host.launch();
        return host.runUntilOpen(BaseActivity.class);
    }

    /** The address of a port where no server listens (the server is down). */
    private static String downAddress() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + free.getLocalPort() + "/";
        }
    }

    @Test
    public void theOfflineQueueSendsItsOldestPostOnEachReplayAndKeepsWhatCouldNotBeSent() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/";
        home();
        OfflineDataManager queue = OfflineDataManager.getInstance(app);
        // two measurements whose automatic posts found the server down, a second apart
        queue.saveAutoSubmitOfflineData(address, "submitData.aspx", "formName=pulse&rate=71");
        String firstSaved = host.column(app.Get_DbName_3(), "select saveTime from offlineSaveData").get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        queue.saveAutoSubmitOfflineData(address, "submitData.aspx", "formName=pulse&rate=74");

        queue.submitOffLineSaveData();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.column(app.Get_DbName_3(), "select params from offlineSaveData").size());

        BackendServer back = new BackendServer().start(port, 0, 0);
        try {
            queue.submitOffLineSaveData();
            host.runUntil(a -> host.column(app.Get_DbName_3(), "select params from offlineSaveData").size() == 1, 10000);
            Store.Table sent = back.store.select("pulse", "");
            assertEquals(1, sent.rows.size());
            assertEquals("71", sent.get(0, "rate"));
            assertEquals(firstSaved, sent.get(0, "submitTime"));

            queue.submitOffLineSaveData();
            host.runUntil(a -> host.column(app.Get_DbName_3(), "select params from offlineSaveData").isEmpty(), 10000);
            assertEquals("74", back.store.select("pulse", "").get(1, "rate"));
        } finally {
            back.stop();
        }
    }

    @Test
    public void theStartUpSyncFillsTheOtherDatabaseAndTheBackupAndNamesTheOneToRunOn() throws Exception {
        Map<String, String> headline = attrs("name", "headline", "type", "text", "title", "Headline",
                "showType", "freeForm", "isDataItem", "1");
        host.server.store.defineForm("news", attrs("title", "News", "loadWay", "offLine"), Collections.singletonList(headline));
        host.server.store.save("news", attrs("headline", "Rain tomorrow"));
        host.server.store.addMenuItem("mainTabs", "News", attrs("formName", "news", "showType", "freeForm"));
        host.server.store.addReplacer("weather", "", "1", "sunny", "");
        Activity home = home();

        StratBasicDataServices sync = StratBasicDataServices.getInstance();
        sync.init(home, true);
        String[] filled = {null};
        sync.setOnUpdateListener(name -> filled[0] = name);
        sync.ParserInNetWork(true, 0, 1, 2, 3, 4, 5, 6);

        host.runUntil(a -> filled[0] != null, 30000);
        // fresh from the install the app runs on the first database: the sync fills the second
        assertEquals(app.Get_DbName2(), filled[0]);
        assertEquals(Arrays.asList("News"), host.column(filled[0], "select title from OaMenu where MenuName = 'mainTabs'"));
        assertEquals(Arrays.asList("sunny"), host.column(filled[0], "select AfterVolue from OaReplacer where name = 'weather'"));
        assertEquals(Arrays.asList("Rain tomorrow"), host.column(filled[0], "select headline from news"));
        assertTrue(host.column(app.Get_DbName3(), "select formName from OaDefineForm").contains("news"));
        assertTrue(host.column(app.Get_DbName1(), "select formName from OaDefineForm where formName = 'news'").isEmpty());
    }

    @Test
    public void aWriteWhoseAnswerAsksForARefreshFetchesThatFormsRowsAndTheDataReplacers() throws Exception {
        host.server.store.save("news", attrs("headline", "Rain tomorrow"));
        host.server.store.addReplacer("weather", "", "1", "sunny", "");
        host.server.store.defineNotice("visit", "[[@refreshData@news@refreshReplacer@");
        new ActionPage(host, "news").text("headline").create();
        Activity page = new ActionPage(host, "visit").input("guest", "Ann", "")
                .button("Send", "submit:visit,newForm").open();

        host.click(page, "Send");

        host.runUntil(a -> host.column(app.Get_DbName1(), "select headline from news").contains("Rain tomorrow")
                && host.column(app.Get_DbName1(), "select AfterVolue from OaReplacer where name = 'weather'").contains("sunny"), 15000);
        assertEquals("Ann", host.server.store.select("visit", "").get(0, "guest"));
    }

    @Test
    public void anUpdateOfTwoFormsReportsOnceWhenBothFormsRowsAreStored() throws Exception {
        host.server.store.save("news", attrs("headline", "Rain tomorrow"));
        host.server.store.save("sport", attrs("headline", "Cup final"));
        new ActionPage(host, "news").text("headline").create();
        new ActionPage(host, "sport").text("headline").create();
        Activity home = home();
        List<String> reports = new ArrayList<>();

        new UpdateOneFormDefine(home, new String[]{"news", "sport"}, "Update").GetDataStart(false, refresh ->
                reports.add(refresh + " " + host.column(app.GetNow_DbName(), "select headline from news")
                        + host.column(app.GetNow_DbName(), "select headline from sport")));

        host.runUntil(a -> reports.stream().anyMatch(r -> r.startsWith("SHOW")), 15000);
        assertEquals(Arrays.asList("SHOW [Rain tomorrow][Cup final]"), reports);
    }

    @Test
    public void anUpdateWhoseRequestFailsClosesItsDialogAndReportsNothingToShow() throws Exception {
        Activity home = home();
        app.putString("ServiceAddress", downAddress());
        List<String> reports = new ArrayList<>();

        new UpdateOneFormDefine(home, new String[]{"news"}, "Update").GetDataStart(true, reports::add);

        host.runUntil(a -> !reports.isEmpty(), 15000);
        assertEquals(Arrays.asList("NO_SHOW"), reports);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDataRecordNamingItsFormByFormNameIsStoredInThatFormsTable() throws Exception {
        host.server.store.defineForm("news", attrs("title", "News", "loadWay", "offLine"), Collections.singletonList(
                attrs("name", "headline", "type", "text", "title", "Headline", "showType", "freeForm", "isDataItem", "1")));
        Activity home = home();
        StratBasicDataServices sync = StratBasicDataServices.getInstance();
        sync.init(home, true);
        List<String> filled = new ArrayList<>();
        sync.setOnUpdateListener(filled::add);
        sync.ParserInNetWork(true, StratBasicDataServices.GET_DEFINE_DATA);
        host.runUntil(a -> filled.size() == 1, 30000);

        sync.init(home, false);
        HashMap<Integer, String> local = new HashMap<>();
        local.put(StratBasicDataServices.GET_DATA_DATA,
                "<formData formName=\"news\" id=\"7\"><field name=\"headline\" value=\"Rain tomorrow\"/></formData>");
        sync.ParserInLocal(false, local);

        host.runUntil(a -> filled.size() == 2, 15000);
        assertEquals(Arrays.asList("Rain tomorrow"), host.column(filled.get(0), "select headline from news"));
    }

    @Test
    public void aFullSyncWhoseButtonAndServiceDownloadsFailCountsThemEmptyAndFinishes() throws Exception {
        Activity home = home();
        app.putString("ServiceAddress", downAddress());
        BasicDataServices sync = BasicDataServices.getInstance();
        sync.init(home, true);
        String[] filled = {null};
        sync.setOnUpdateListener(name -> filled[0] = name);

        sync.ParserInNetWork(true, BasicDataServices.GET_BUTTON_DATA, BasicDataServices.GET_AUTSERVICE_DATA);

        host.runUntil(a -> filled[0] != null, 15000);
        assertEquals(app.Get_DbName2(), filled[0]);
    }

    @Test
    public void aFullSyncStoresTheFatherDataSourceOfAStatusFieldsReplacer() throws Exception {
        host.server.store.defineForm("task", attrs("title", "Task"), Collections.singletonList(attrs("name", "status",
                "type", "text", "title", "Status", "datasource", "1#Open", "fatherDataSource", "stage")));
        Activity home = home();
        BasicDataServices sync = BasicDataServices.getInstance();
        sync.init(home, true);
        String[] filled = {null};
        sync.setOnUpdateListener(name -> filled[0] = name);

        sync.ParserInNetWork(true, BasicDataServices.GET_DEFINE_DATA);

        host.runUntil(a -> filled[0] != null, 15000);
        assertEquals(Arrays.asList("stage"), host.column(filled[0], "select ClassName from OaReplacer where name = 'status'"));
    }

    @Test
    public void aFullSyncWithoutADialogStartedAgainAfterAFailedDownloadRequestsAndFinishes() throws Exception {
        host.server.store.addReplacer("weather", "", "1", "sunny", "");
        Activity home = home();
        String address = app.getString("ServiceAddress");
        app.putString("ServiceAddress", downAddress());
        BasicDataServices sync = BasicDataServices.getInstance();
        sync.init(home, true);
        sync.ParserInNetWork(false, BasicDataServices.GET_REPLACER_DATA);
        host.runUntil(a -> "网络异常,请稍后重新下载!".equals(ShadowToast.getTextOfLatestToast()), 15000);

        app.putString("ServiceAddress", address);
        sync.init(home, true);
        String[] filled = {null};
        sync.setOnUpdateListener(name -> filled[0] = name);
        sync.ParserInNetWork(false, BasicDataServices.GET_REPLACER_DATA);

        host.runUntil(a -> filled[0] != null, 15000);
        assertEquals(Arrays.asList("sunny"), host.column(filled[0], "select AfterVolue from OaReplacer where name = 'weather'"));
    }

    @Test
    public void aFullSyncCancelledWhileStoringStoresNoMoreAndDoesNotFinish() throws Exception {
        host.server.store.addMenuItem("mainTabs", "News", attrs("formName", "news", "showType", "freeForm"));
        host.server.store.addReplacer("weather", "", "1", "sunny", "");
        Activity home = home();
        BasicDataServices sync = BasicDataServices.getInstance();
        sync.init(home, true);
        String[] filled = {null};
        sync.setOnUpdateListener(name -> filled[0] = name);
        // the storing runs in the background: the user cancels while it is under way
        List<Runnable> storing = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(storing::add);
        sync.ParserInNetWork(true, 0, 1, 2, 3, 4, 5, 6);
        host.runUntil(a -> !storing.isEmpty(), 30000);

        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(new Handler(Looper.getMainLooper())::post);
        storing.forEach(Runnable::run);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(filled[0]);
    }

    @Test
    public void aLocalStoreAfterACancelledOneStoresTheGivenData() throws Exception {
        Activity home = home();
        HashMap<Integer, String> local = new HashMap<>();
        local.put(BasicDataServices.GET_REPLACER_DATA, "<dataReplacer name=\"weather\" ClassName=\"\">1#sunny</dataReplacer>");
        List<Runnable> storing = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(storing::add);
        BasicDataServices.getInstance().init(home, true);
        BasicDataServices.getInstance().ParserInLocal(true, local);
        host.runUntil(a -> !storing.isEmpty(), 15000);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(new Handler(Looper.getMainLooper())::post);
        storing.forEach(Runnable::run);

        BasicDataServices sync = BasicDataServices.getInstance();
        sync.init(home, true);
        String[] filled = {null};
        sync.setOnUpdateListener(name -> filled[0] = name);
        sync.ParserInLocal(false, local);

        host.runUntil(a -> filled[0] != null, 15000);
        assertEquals(Arrays.asList("sunny"), host.column(filled[0], "select AfterVolue from OaReplacer where name = 'weather'"));
    }
}
