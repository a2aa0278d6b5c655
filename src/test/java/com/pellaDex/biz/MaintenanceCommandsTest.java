package com.pellaDex.biz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.rennonia.base.service.VersionUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Maintenance commands: checkUpdate against the replacement server's updateAPK.aspx
 * and updateDatabase, the full configuration sync from the server followed by a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceCommandsTest {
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

    @Test
    public void checkUpdateSaysSoWhenTheServerOffersNothingNewer() throws Exception {
        Activity page = new ActionPage(host, "settings").button("Update", "checkUpdate:").open();

        host.click(page, "Update");

        host.runUntil(a -> "您已安装最新版本,不需要更新".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void checkUpdateDownloadsANewerVersionTheUserAcceptsAndHandsItToTheInstaller() throws Exception {
        byte[] apk = "the version 3 package".getBytes("UTF-8");
        host.server.store.publishApk("yd_3.apk", apk);
        // the new package is signed as the installed one (the package parser's reading of the file)
        Signature key = new Signature("0123456789abcdef");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{key};
        File download = new File(Environment.getExternalStorageDirectory(), VersionUpdate.UPDATE_SAVENAME);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(download.getAbsolutePath(), archive);
        Activity page = new ActionPage(host, "settings").button("Update", "checkUpdate:").open();

        host.click(page, "Update");
        // version 3 is odd: an update the user may take or leave
        host.runUntil(a -> ActionPage.dialogTexts().contains("OK"), 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        host.runUntil(a -> !host.implicit.isEmpty(), 10000);
        Intent install = host.implicit.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.cymevo.yd.provider", install.getData().getAuthority());
        assertArrayEquals(apk, Files.readAllBytes(download.toPath()));
    }

    private static Map<String, String> attrs(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * The server's configuration: the settings (a form like any other), a top bar, a news page with
     * its row, a menu and a replacer.
     */
    private void serverConfiguration() throws Exception {
        Map<String, String> text = attrs("type", "text", "showType", "freeForm", "isDataItem", "1");
        host.server.store.defineForm("OaSystemSetting", attrs("title", "Settings", "loadWay", "offLine"), Arrays.asList(
                attrs("name", "keyStr", "type", "text"), attrs("name", "valueStr", "type", "text"),
                attrs("name", "roleId", "type", "text")));
        String[] settings = {"companyId", "1", "serverAddress", "127.0.0.1", "dataPort", "" + host.server.dataPort(),
                "documentPort", "" + host.server.documentPort(), "updateApkPort", "" + host.server.updatePort(),
                "loginType", "login,loginForm", "homePage", "news,freeForm{^}news:1=1", "topBarForm", "bar,freeForm,0",
                "theme", "blue", "isForceLogin", "0"};
        for (int i = 0; i < settings.length; i += 2) {
            host.server.store.save("OaSystemSetting", attrs("keyStr", settings[i], "valueStr", settings[i + 1]));
        }
        Map<String, String> barText = new LinkedHashMap<>(text);
        barText.putAll(attrs("name", "caption", "title", "Caption", "androidAttribute", "size:1,0[^]title:[^]content:Synced app"));
        host.server.store.defineForm("bar", attrs("title", "", "loadWay", "offLine"), Collections.singletonList(barText));
        Map<String, String> headline = new LinkedHashMap<>(text);
        headline.putAll(attrs("name", "headline", "title", "Headline", "androidAttribute", "size:1,0[^]title:"));
        host.server.store.defineForm("news", attrs("title", "News", "loadWay", "offLine"), Collections.singletonList(headline));
        host.server.store.save("news", attrs("headline", "Rain tomorrow"));
        host.server.store.addMenuItem("mainTabs", "News", attrs("formName", "news", "showType", "freeForm"));
        host.server.store.addReplacer("weather", "", "1", "sunny", "");
    }

    /** Confirms updateDatabase on a page and runs until the app has started again on the server's home page. */
    private void updateAndRestart() throws Exception {
        Activity page = new ActionPage(host, "settings").button("Modules", "updateDatabase:").open();

        host.click(page, "Modules");
        host.runUntil(a -> ActionPage.dialogTexts().contains("您是否确定需要更新模块"), 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        host.runUntil(a -> "news,freeForm".equals(StartHost.page(a)) && StartHost.texts(a).contains("Rain tomorrow"), 30000);
        assertTrue(StartHost.texts(host.top()).contains("Synced app"));
    }

    @Test
    public void updateDatabaseSyncsTheServersConfigurationIntoTheOtherDatabaseAndRestartsOnIt() throws Exception {
        serverConfiguration();
        // an earlier update left the app on the second database (pointed at this server too), so
        // this one fills the first
        host.sqlIn(app.Get_DbName2(), "update OaSystemSetting set valueStr = ? where keyStr = 'dataPort'",
                "" + host.server.dataPort());
        app.putString(app.getIndexType() + "Now_DbName", app.Get_DbName2());

        // the app starts again, on the synced database, to the server's home page
        updateAndRestart();
        assertEquals(app.Get_DbName1(), app.GetNow_DbName());
        assertEquals(Arrays.asList("News"), host.column(app.Get_DbName1(), "select title from OaMenu where MenuName = 'mainTabs'"));
        assertEquals(Arrays.asList("sunny"), host.column(app.Get_DbName1(), "select AfterVolue from OaReplacer where name = 'weather'"));
        // the other database and the queue of records waiting to be sent get the new forms, without rows
        for (String db : new String[]{app.Get_DbName2(), app.Get_DbName4()}) {
            assertTrue(db, host.column(db, "select formName from OaDefineForm").contains("news"));
            assertEquals(db, 0, host.column(db, "select headline from news").size());
        }
    }

    @Test
    public void aFirstUpdateDatabaseAfterInstallingRestartsOnTheSyncedSecondDatabase() throws Exception {
        serverConfiguration();
        // fresh from the install the app runs on the first database, so this update fills the second

        updateAndRestart();
        assertEquals(app.Get_DbName2(), app.GetNow_DbName());
        for (String db : new String[]{app.Get_DbName1(), app.Get_DbName4()}) {
            assertTrue(db, host.column(db, "select formName from OaDefineForm").contains("news"));
            assertEquals(db, 0, host.column(db, "select headline from news").size());
        }
    }
}
