package com.pellaDex.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigation commands run from a tap on a button of a page the test defines. */
@RunWith(RobolectricTestRunner.class)
public class NavigationCommandsTest {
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

    private Activity open(ActionPage page) throws Exception {
        return page.open();
    }

    private Activity runUntilPage(String page) throws InterruptedException {
        return host.runUntil(a -> page.equals(StartHost.page(a)) && !StartHost.texts(a).isEmpty(), 20000);
    }

    @Test
    public void gotoOpensThePageAndTheChainGoesOn() throws Exception {
        Activity nav = open(new ActionPage(host, "nav").button("Go", "goto:about,freeForm[^]toast:done"));

        host.click(nav, "Go");

        runUntilPage("about,freeForm");
        assertEquals("done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homepageOpensTheHomePageAndClosesThePagesBetween() throws Exception {
        Activity nav = open(new ActionPage(host, "nav").button("Home", "homepage:home,freeForm,0"));

        host.click(nav, "Home");

        Activity home = runUntilPage("home,freeForm");
        host.runUntil(a -> nav.isFinishing(), 5000);
        assertEquals("0", MyApplication.cacheValue.get("homepageindex"));
        assertEquals(home, app.DeleteActivity.get(app.DeleteActivity.size() - 1));
        assertFalse(app.DeleteActivity.contains(nav));
    }

    @Test
    public void finishClosesThePageAndTheChainGoesOn() throws Exception {
        Activity nav = open(new ActionPage(host, "nav").button("Close", "finish:[^]toast:closed"));

        host.click(nav, "Close");

        host.runUntil(a -> "home,freeForm".equals(StartHost.page(a)), 5000);
        assertTrue(nav.isFinishing());
        assertFalse(app.DeleteActivity.contains(nav));
        assertEquals("closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastShowsItsTextAndTheChainGoesOn() throws Exception {
        Activity nav = open(new ActionPage(host, "nav").button("Save", "toast:Saved[^]finish:"));

        host.click(nav, "Save");

        host.runUntil(a -> nav.isFinishing(), 5000);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearStacksClosesTheGivenNumberOfPagesBelowTheTop() throws Exception {
        Activity nav = open(new ActionPage(host, "nav").button("Go", "goto:about,freeForm[^]clearStacks:1"));

        host.click(nav, "Go");

        runUntilPage("about,freeForm");
        host.runUntil(a -> nav.isFinishing(), 5000);
        assertEquals("home,freeForm", StartHost.page(host.stack.get(host.stack.size() - 2)));
    }

    @Test
    public void clearStacksWithoutANumberClosesEveryPageBetweenTheBottomAndTheTop() throws Exception {
        Activity nav = open(new ActionPage(host, "nav").button("Go", "goto:about,freeForm[^]clearStacks"));

        host.click(nav, "Go");

        runUntilPage("about,freeForm");
        host.runUntil(a -> nav.isFinishing(), 5000);
    }

    @Test
    public void refreshReopensTheTopPage() throws Exception {
        Activity nav = open(new ActionPage(host, "nav").button("Again", "refresh:"));

        host.click(nav, "Again");

        Activity again = host.runUntil(a -> a != nav && "nav,freeForm".equals(StartHost.page(a))
                && !StartHost.texts(a).isEmpty(), 20000);
        assertNotSame(nav, again);
        assertTrue(nav.isFinishing());
    }

    @Test
    public void showDialogShowsAPageInADialogThatDismissDialogCloses() throws Exception {
        new ActionPage(host, "dlg").button("Shut", "dismissDialog:[^]toast:shut").create();
        Activity nav = open(new ActionPage(host, "nav").button("Ask", "showDialog:dlg,freeForm"));

        host.click(nav, "Ask");
        host.runUntil(a -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Thread.sleep(1000); // the page takes one tap a second
        host.click(dialog.getWindow().getDecorView(), "Shut");

        host.runUntil(a -> !dialog.isShowing(), 5000);
        assertEquals("shut", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsTheVersionAndTheChainGoesOn() throws Exception {
        Activity nav = open(new ActionPage(host, "nav").button("About", "aboutUs:[^]toast:shown"));

        host.click(nav, "About");
        host.runUntil(a -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);

        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于我们", shadowOf(about).getTitle().toString());
        String message = shadowOf(about).getMessage().toString();
        assertTrue(message, message.contains("版本名："));
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
    }
}
