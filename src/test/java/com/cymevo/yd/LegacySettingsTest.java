package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pellaDex.control.BaseActivity;
import com.rennonia.base.service.VersionUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older settings screens: the version index of index.xml, the
 * configuration sync of the settings page, the version check, the server address dialog, the
 * person center and the password change (UpdatePwd.aspx, replies 1, 2 and 3).
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySettingsTest {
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

    /** Presses the menu key and taps an entry of the menu that pops up. */
    private void menu(Activity a, String entry) throws Exception {
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
        host.runUntil(x -> StartHost.texts(popup).contains(entry), 5000);
        host.clickItem(popup, entry);
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The server address dialog's input. */
    private static EditText addressInput() {
        return (EditText) ((ViewGroup) dialog().findViewById(R.id.bodyVG)).getChildAt(0);
    }

    @Test
    public void theIndexListsTheVersionsOfTheShippedIndexAndAChoiceKeepsItsServerAndAccount() throws Exception {
        Activity home = started();
        home.startActivity(new Intent(home, IndexActivity.class));
        Activity index = host.runUntil(a -> a instanceof IndexActivity && StartHost.texts(a).contains("服务"), 10000);
        assertEquals(Arrays.asList("示例科技手机软件演示版本索引", "办公", "服务"), StartHost.texts(index));

        host.clickItem(index, "办公");
        host.runUntil(a -> StartHost.texts(a).contains("销售管理"), 5000);
        host.clickItem(index, "销售管理");

        assertEquals("http://127.0.0.1:8028/", app.getString("XS_ServiceAddress"));
        assertEquals("销售管理", app.getString("AppName"));
        assertEquals("youke", app.getString("XS_mUserName"));
        assertEquals("123", app.getString("XS_mPassWord"));
        assertEquals("", app.getString("OA_ServiceAddress"));
    }

    @Test
    public void anIndexFileOnTheStorageCardTakesThePlaceOfTheShippedOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "redyd/index.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<DataList name=\"x\"><Demonstrate name=\"本地\">"
                + "<Demo Name=\"仓库\" IndexType=\"CK_\" Q_Address=\"http://127.0.0.1:1/\" Icon=\"\" UserName=\"u\" PassWord=\"p\"/>"
                + "</Demonstrate></DataList>").getBytes(StandardCharsets.UTF_8));
        Activity home = started();
        home.startActivity(new Intent(home, IndexActivity.class));

        Activity index = host.runUntil(a -> a instanceof IndexActivity && StartHost.texts(a).contains("本地"), 10000);
        assertFalse(StartHost.texts(index).contains("办公"));
    }

    @Test
    public void theSettingsPageSyncsTheConfigurationAndTheMainMenuShowsTheServersMenu() throws Exception {
        host.server.store.addMenuItem("mainmenu", "Server news", map("formName", "news", "showType", "listForm", "icon", "news"));
        host.server.store.defineForm("news", map("title", "News", "listFields", "title"),
                Collections.singletonList(map("name", "title", "type", "text", "title", "Title", "showType", "listForm")));
        MainMenuAct menu = mainMenu();
        assertFalse(StartHost.texts(menu).contains("Server news"));

        host.clickItem(menu, "设置");
        Activity settings = host.runUntil(a -> a instanceof SystemSettingsActivity && StartHost.texts(a).contains("全部更新"), 10000);
        host.clickItem(settings, "全部更新");
        host.click(dialog(), "OK");
        host.runUntil(a -> !app.GetNow_DbName().equals(app.Get_DbName1()), 30000);
        assertEquals(app.Get_DbName2(), app.GetNow_DbName());

        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity again = host.runUntil(a -> a instanceof MainMenuAct && a != menu && !StartHost.texts(a).isEmpty(), 10000);
        assertTrue(StartHost.texts(again).toString(), StartHost.texts(again).contains("Server news"));
    }

    @Test
    public void theVersionCheckOffersANewerVersionAndRefusesADownloadOfAnotherSigner() throws Exception {
        host.server.store.publishApk("yd_3.apk", "not an apk".getBytes(StandardCharsets.UTF_8));
        MainMenuAct menu = mainMenu();

        menu(menu, "帮助更新");
        host.runUntil(a -> ShadowDialog.getLatestDialog() != null && StartHost.texts(dialog()).contains("Cancel"), 10000);
        host.click(dialog(), "OK");

        host.runUntil(a -> StartHost.texts(dialog()).contains("下载apk文件出错！！"), 10000);
        // the download came (the whole file) but no installer is started for it
        assertEquals(10, new File(Environment.getExternalStorageDirectory(), VersionUpdate.UPDATE_SAVENAME).length());
        assertTrue(host.implicit.toString(), host.implicit.isEmpty());
    }

    @Test
    public void theVersionCheckSaysSoWhenNoNewerVersionIsThere() throws Exception {
        MainMenuAct menu = mainMenu();

        menu(menu, "帮助更新");

        host.runUntil(a -> "您已安装最新版本,不需要更新".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void theServerAddressDialogOpensWithAnExampleHostAndSavesATypedOneButNoEmptyOne() throws Exception {
        MainMenuAct menu = mainMenu();
        String address = app.getString("ServiceAddress");

        menu(menu, "设置IP");

        List<String> texts = StartHost.texts(dialog());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("设置服务器地址", "server.example")));
        host.click(dialog(), "Cancelbut");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        menu(menu, "设置IP");
        addressInput().setText("");
        host.click(dialog(), "Okbut");
        assertEquals("IP不能设置为空", ShadowToast.getTextOfLatestToast());
        assertEquals(address, app.getString("ServiceAddress"));

        menu(menu, "设置IP");
        addressInput().setText("office.example");
        host.click(dialog(), "Okbut");
        assertEquals("http://office.example:8028/", app.getString("ServiceAddress"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePersonCenterShowsTheSignedInUser() throws Exception {
        MainMenuAct menu = mainMenu();

        menu(menu, "个人中心");

        Activity person = host.runUntil(a -> a instanceof PersonCenteredActivity, 10000);
        assertEquals("youke", ((EditText) person.findViewById(R.id.user)).getText().toString());
        assertEquals("登录", ((EditText) person.findViewById(R.id.state)).getText().toString());
    }

    /** The main menu of a user signed in at the start (forced login, saved on the device). */
    private MainMenuAct mainMenuOf(String user, String password) throws Exception {
        long id = host.server.store.addUser("1", user, password);
        host.settings("isForceLogin", "1").savedUser("1", user, password, "" + id);
        return mainMenu();
    }

    private ModifypasswordActivity changePassword(MainMenuAct menu, String old, String neu, String confirm) throws Exception {
        menu(menu, "修改密码");
        ModifypasswordActivity page = (ModifypasswordActivity) host.runUntil(a -> a instanceof ModifypasswordActivity, 10000);
        ((EditText) page.findViewById(R.id.oldpassword)).setText(old);
        ((EditText) page.findViewById(R.id.newpassword)).setText(neu);
        ((EditText) page.findViewById(R.id.newpassword1)).setText(confirm);
        host.click(page, "Modify");
        return page;
    }

    @Test
    public void thePasswordChangesOnTheServer() throws Exception {
        changePassword(mainMenuOf("tom", "123"), "123", "456", "456");

        host.runUntil(a -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNotNull(host.server.store.login("", "tom", "456"));
        assertNull(host.server.store.login("", "tom", "123"));
    }

    @Test
    public void aWrongOldPasswordAndAnEmptyNewOneAreRefusedByTheServer() throws Exception {
        ModifypasswordActivity page = changePassword(mainMenuOf("tom", "123"), "999", "456", "456");
        host.runUntil(a -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);

        ((EditText) page.findViewById(R.id.oldpassword)).setText("123");
        ((EditText) page.findViewById(R.id.newpassword)).setText("");
        ((EditText) page.findViewById(R.id.newpassword1)).setText("");
        host.click(page, "Modify");
        host.runUntil(a -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()), 10000);

        assertNotNull(host.server.store.login("", "tom", "123"));
    }

    @Test
    public void aConfirmationThatDiffersSendsNothing() throws Exception {
        changePassword(mainMenuOf("tom", "123"), "123", "456", "457");

        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        host.runUntil(a -> true, 500);
        assertNotNull(host.server.store.login("", "tom", "123"));
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
