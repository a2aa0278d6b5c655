package com.pellaDex.biz;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.Zxing.Demo.camera.CameraManager;
import com.WBLogin.UsersAPI;
import com.cymevo.yd.CaptureActivity;
import com.cymevo.yd.MapNavigationActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.OtherLoginActivity;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rennonia.base.features.device.XmppConnectionManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.XmppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device and outside-app commands: deviceCommand into the device managers, launchAPP,
 * tcode with the scanner camera stand-in, mapnavigation, and qqlogin/wblogin/wxlogin on the sign-in
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndAppCommandsTest {
    private StartHost host;
    private MyApplication app;
    private XmppServer xmpp;
    private File mapApp;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        app = (MyApplication) host.app;
    }

    @After
    public void tearDown() throws Exception {
        Tencent.setTestAccount(null, null, null);
        UserInfo.setTestUserInfo(null);
        WbSdk.setTestAccessToken(null);
        UsersAPI.setTestResponse(null);
        if (xmpp != null) {
            XmppConnectionManager manager = new XmppConnectionManager(app);
            manager.disconnect();
            manager.setXmppTcpConnectionInstance(null);
            xmpp.stop();
        }
        if (mapApp != null) mapApp.delete();
        host.close();
    }

    @Test
    public void deviceCommandRunsTheDeviceManagersMethodHereTheChatLogin() throws Exception {
        xmpp = new XmppServer().start(0).addUser("1_youke_android", "123");
        host.settings("openfirePort", "" + xmpp.port());
        Activity page = new ActionPage(host, "dev").button("Chat on", "deviceCommand:XmppConnectionManager$login$[{}]").open();

        host.click(page, "Chat on");

        XmppConnectionManager manager = new XmppConnectionManager(app);
        host.runUntil(a -> manager.getXmppTcpConnectionInstance() != null
                && manager.getXmppTcpConnectionInstance().isAuthenticated(), 10000);
        assertEquals("1_youke_android@127.0.0.1", manager.getXmppTcpConnectionInstance().getUser().asEntityBareJidString());
    }

    @Test
    public void launchAPPStartsTheInstalledAppAndTheChainGoesOn() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.notes";
        shadowOf(app.getPackageManager()).installPackage(other);
        ComponentName main = new ComponentName("org.example.notes", "org.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        Activity page = new ActionPage(host, "dev").button("Notes", "launchAPP:android_org.example.notes[^]toast:started").open();

        host.click(page, "Notes");
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);

        assertEquals(main, host.implicit.get(0).getComponent());
        assertEquals("started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchAPPOfAnAppNotInstalledSaysSo() throws Exception {
        Activity page = new ActionPage(host, "dev").button("Notes", "launchAPP:android_org.example.notes").open();

        host.click(page, "Notes");

        assertEquals("您还未安装对应的APP", ShadowToast.getTextOfLatestToast());
        assertTrue(host.implicit.isEmpty());
    }

    @Test
    public void tcodeScansACodeAndRunsTheTargetItHolds() throws Exception {
        Activity page = new ActionPage(host, "dev").button("Scan", "tcode:").open();

        host.click(page, "Scan");
        Activity scanner = host.runUntil(a -> a instanceof CaptureActivity, 5000);
        // the display makes the preview's surface
        android.view.SurfaceView preview = (android.view.SurfaceView) scanner.findViewById(R.id.preview_view);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        BitMatrix code = new QRCodeWriter().encode("[target]goto:about,freeForm", BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) frame[y * 240 + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        CameraManager.setTestFrame(frame, 240, 240);

        host.runUntil(a -> "about,freeForm".equals(StartHost.page(a)) && !StartHost.texts(a).isEmpty(), 10000);
    }

    @Test
    public void mapnavigationRoutesToTheDestinationInAnInstalledMapApp() throws Exception {
        mapApp = new File("/data/data/com.autonavi.minimap");
        mapApp.mkdirs();
        Activity page = new ActionPage(host, "dev").button("Route", "mapnavigation:[^]globalVariable:tomove=Xidan").open();

        host.click(page, "Route");
        Activity chooser = host.runUntil(a -> a instanceof MapNavigationActivity, 5000);
        chooser.findViewById(R.id.bt1).performClick();
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);

        assertEquals("androidamap://route?sourceApplication=softname&sname=&dname=Xidan&dev=0&m=0&t=1",
                host.implicit.get(0).getDataString());
    }

    @Test
    public void qqloginSignsInAReturningQQUserAndOpensTheHomePage() throws Exception {
        long id = host.server.store.addUser("1", "QQOPEN1", "123");
        Tencent.setTestAccount("QQOPEN1", "qq-token", "7776000");
        UserInfo.setTestUserInfo(new JSONObject().put("nickname", "Qi").put("figureurl_qq_2", "qi.png"));
        Activity page = new ActionPage(host, "signin").button("QQ", "qqlogin:").open();

        host.click(page, "QQ");

        host.runUntil(a -> page.isFinishing() && "home,freeForm".equals(StartHost.page(a)), 10000);
        assertEquals("QQOPEN1", app.getString("UserName"));
        assertEquals("" + id, app.getString("UserID"));
        assertEquals("Qi", host.server.store.select("loginMiddleTable", "").get(0, "nickName"));
    }

    @Test
    public void qqloginWithoutAQQAccountLeavesTheUserAsHeWas() throws Exception {
        Activity page = new ActionPage(host, "signin").button("QQ", "qqlogin:").open();

        host.click(page, "QQ");

        host.runUntil(a -> "登陆已取消".equals(ShadowToast.getTextOfLatestToast()), 5000);
        host.runUntil(a -> a == page, 5000);
        assertEquals("youke", app.getString("UserName"));
    }

    @Test
    public void wbloginSignsInAReturningWeiboUserAndOpensTheHomePage() throws Exception {
        host.server.store.addUser("1", "4242", "123");
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("wb-token");
        token.setUid("4242");
        token.setExpiresTime(System.currentTimeMillis() + 3600000);
        WbSdk.setTestAccessToken(token);
        UsersAPI.setTestResponse("{\"idstr\":\"4242\",\"screen_name\":\"Wei\",\"profile_image_url\":\"wei.png\"}");
        Activity page = new ActionPage(host, "signin").button("Weibo", "wblogin:").open();

        host.click(page, "Weibo");

        host.runUntil(a -> page.isFinishing() && "home,freeForm".equals(StartHost.page(a)), 10000);
        assertEquals("4242", app.getString("UserName"));
    }

    @Test
    public void wxloginWithoutWechatSaysSo() throws Exception {
        Activity page = new ActionPage(host, "signin").button("WeChat", "wxlogin:").open();

        host.click(page, "WeChat");

        host.runUntil(a -> "您未安装微信".equals(ShadowToast.getTextOfLatestToast()), 5000);
        host.runUntil(a -> a == page, 5000);
        assertTrue(host.stack.stream().noneMatch(a -> a instanceof OtherLoginActivity));
    }
}
