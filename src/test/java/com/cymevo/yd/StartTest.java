package com.cymevo.yd;

import android.app.Activity;

import com.pellaDex.control.AllTabActivity;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.control.DevelopOperationActivity;
import com.pellaDex.control.IntroduceActivity;
import com.rennonia.base.service.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start from the launcher: which page opens for which settings and server reply. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String OFFLINE = "您正处于离线状态，请检查网络。";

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

    private BaseActivity startAndOpen() throws Exception {
        host.launch();
        return host.runUntilOpen(BaseActivity.class);
    }

    @Test
    public void guestStartLogsInAsGuestAndOpensTheHomePageWithItsFields() throws Exception {
        BaseActivity page = startAndOpen();

        assertEquals("home,freeForm", StartHost.page(page));
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "yd", "Welcome to yd", "This page is built from OaDefineFields", "Open About")));
        assertEquals("youke", app.getString("UserName"));
        assertFalse(OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forcedLoginWithASavedUserLogsInSilentlyAndOpensHome() throws Exception {
        long id = host.server.store.addUser("1", "tom", "secret");
        host.settings("isForceLogin", "1").savedUser("1", "tom", "secret", "" + id);

        BaseActivity page = startAndOpen();

        assertEquals("home,freeForm", StartHost.page(page));
        assertEquals("tom", app.getString("UserName"));
        assertEquals("" + id, app.getString("UserID"));
    }

    @Test
    public void forcedLoginWithoutASavedUserOpensTheLoginPage() throws Exception {
        host.settings("isForceLogin", "1");

        BaseActivity page = startAndOpen();

        assertEquals("login,loginForm", StartHost.page(page));
        assertTrue(StartHost.texts(page).contains("Login"));
        assertFalse("no top bar on a forced login page", StartHost.texts(page).contains("yd"));
    }

    @Test
    public void aRefusedSavedUserFallsBackToTheGuestAndHomeOpens() throws Exception {
        host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "wrong", "7");

        BaseActivity page = startAndOpen();

        assertEquals("home,freeForm", StartHost.page(page));
        assertEquals("youke", app.getString("UserName"));
        assertTrue("the refused user is forgotten", new SQLite(app)
                .getUserData("select * from OaUser where state = ?", new String[]{"1"}).isEmpty());
    }

    @Test
    public void aRefusedForcedLoginOpensTheLoginPage() throws Exception {
        host.settings("isForceLogin", "1").savedUser("1", "tom", "wrong", "7");

        assertEquals("login,loginForm", StartHost.page(startAndOpen()));
    }

    @Test
    public void anUnreachableServerStillOpensHomeOfflineForAGuest() throws Exception {
        host.settings("dataPort", "" + closedPort());

        BaseActivity page = startAndOpen();

        assertEquals("home,freeForm", StartHost.page(page));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerOpensTheLoginPageWhenLoginIsForcedAndOfflineLoginIsNot() throws Exception {
        host.settings("dataPort", "" + closedPort(), "isForceLogin", "1").savedUser("1", "tom", "secret", "7");

        assertEquals("login,loginForm", StartHost.page(startAndOpen()));
    }

    @Test
    public void theIntroPageComesFirstOnceForAVersion() throws Exception {
        host.settings("hasIntroducePage", "1");
        host.launch();
        host.click(host.runUntil(a -> a instanceof IntroduceActivity, 20000), "立即进入");
        assertEquals("home,freeForm", StartHost.page(host.runUntilOpen(BaseActivity.class)));

        // the same version starts again: straight to home
        host.launch();
        host.runUntil(a -> !(a instanceof startActivity), 20000);
        assertTrue(StartHost.describe(host.top()), host.top() instanceof BaseActivity);
    }

    @Test
    public void anEmptyLoginTypeOpensTheDevelopPage() throws Exception {
        host.settings("loginType", "");
        host.launch();

        host.runUntil(a -> a instanceof DevelopOperationActivity, 20000);
    }

    @Test
    public void aTabBarHomeHasOneTabPerMenuRow() throws Exception {
        host.settings("homePage", "mainTabs,tabBarForm");
        host.launch();

        AllTabActivity page = host.runUntilOpen(AllTabActivity.class);
        assertEquals(Arrays.asList("Home", "About"), StartHost.texts(page.findViewById(R.id.tabHost)));
        assertTrue(StartHost.texts(page).contains("Welcome to yd"));
    }

    @Test
    public void aTabBarPageWithoutAFormNameOpensWithNoTabs() throws Exception {
        startAndOpen();
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("showType", "tabBarForm");
        com.pellaDex.utils.IntentUtils.jumpToWhere(host.top(), params);

        AllTabActivity page = (AllTabActivity) host.runUntil(a -> a instanceof AllTabActivity, 20000);
        assertEquals(0, ((android.widget.TabHost) page.findViewById(R.id.tabHost)).getTabWidget().getChildCount());
    }

    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
