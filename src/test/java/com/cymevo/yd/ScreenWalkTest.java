package com.cymevo.yd;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.pellaDex.control.AllTabActivity;
import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The screens from the start on a phone of 360 by 740 dp, drawn as on a device: each shown control
 * has a size, lies on the screen and in sight, and takes a tap by touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = {ScreenWalkTest.DeviceTabHost.class, ScreenWalkTest.DeviceTabSpec.class})
public class ScreenWalkTest {
    /** The tab bar as a device lays it out (Robolectric's own TabHost puts every tab key on the host, one over another). */
    @Implements(TabHost.class)
    public static class DeviceTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }

    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void everyControlWithinThreeTouchesOfTheStartShowsAndTakesATouch() throws Exception {
        host.launch();
        BaseActivity home = host.runUntilOpen(BaseActivity.class);
        assertSeen(home);
        ScreenCheck.tap(StartHost.find(home.getWindow().getDecorView(), "Open About"));
        Activity about = host.runUntil(a -> "about,freeForm".equals(StartHost.page(a)) && !StartHost.texts(a).isEmpty(), 20000);
        assertSeen(about);
        ScreenCheck.tap(StartHost.find(about.getWindow().getDecorView(), "Say hello"));
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());

        host.settings("homePage", "mainTabs,tabBarForm");
        host.launch();
        AllTabActivity tabs = host.runUntilOpen(AllTabActivity.class);
        assertSeen(tabs);
        ScreenCheck.tap(StartHost.find(tabs.findViewById(R.id.tabHost), "About"));
        host.runUntil(a -> StartHost.texts(a).contains("Say hello"), 20000);
        assertSeen(tabs);

        host.settings("homePage", "home,freeForm", "isForceLogin", "1");
        host.launch();
        Activity login = host.runUntil(a -> "login,loginForm".equals(StartHost.page(a)) && !StartHost.texts(a).isEmpty(), 20000);
        assertSeen(login);
        ScreenCheck.tap(StartHost.find(login.getWindow().getDecorView(), "Login"));
    }

    private static void assertSeen(Activity a) {
        View window = a.getWindow().getDecorView();
        assertEquals(StartHost.describe(a), Collections.emptyList(), ScreenCheck.faults(window));
        assertTrue(window.getWidth() > 0);
    }
}
