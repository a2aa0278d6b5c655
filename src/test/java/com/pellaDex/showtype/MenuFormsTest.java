package com.pellaDex.showtype;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cymevo.yd.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menus and web pages: MenuForm, TabMenuForm with TabFragment, WebForm. */
@RunWith(RobolectricTestRunner.class)
public class MenuFormsTest extends FormTestBase {

    private void menu(String menuName, String title, String formName, String showType, String target, String index) {
        host.fullRow("OaMenu", "MenuName", menuName, "title", title, "formName", formName, "showType", showType,
                "icon", "", "target", target, "Index_number", index);
    }

    @Test
    public void aMenuFormShowsItsItemsAndOpensTheTappedOnesPage() throws Exception {
        form("shop");
        menu("shop", "About us", "about", "freeForm", "", "1");
        menu("shop", "Greet", "home", "freeForm", "toast:Hi there", "2");
        start();

        Activity menu = open("shop", "menuForm", null, "About us");
        Pages.clickRow(menu, "Greet");
        assertEquals("Hi there", ShadowToast.getTextOfLatestToast());
        Pages.clickRow(menu, "About us");
        until("about,freeForm");
    }

    @Test
    public void anItemThatNeedsALoginOpensTheLoginPageForAGuest() throws Exception {
        form("shop");
        menu("shop", "My orders", "about", "freeForm", "isNeedLogin", "1");
        start();

        Pages.clickRow(open("shop", "menuForm", null, "My orders"), "My orders");
        until("login,loginForm");
    }

    @Test
    public void theMainMenuEndsWithTheConfigurationUpdate() throws Exception {
        form("mainmenu");
        menu("mainmenu", "About us", "about", "freeForm", "", "1");
        start();

        Activity menu = open("mainmenu", "menuForm", null, "配置更新");
        Pages.clickRow(menu, "配置更新");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartHost.texts(dialog.getWindow().getDecorView()).contains("您是否确定需要更新模块"));
    }

    @Test
    public void aTabMenuShowsAPageForEachTab() throws Exception {
        form("tabs");
        menu("tabs", "Start", "home", "freeForm", "", "1");
        menu("tabs", "Info", "about", "freeForm", "", "2");
        start();

        Activity page = open("tabs", "tabMenuForm", null, "Welcome to yd");
        assertTrue(StartHost.texts(page).toString(), StartHost.texts(page).containsAll(Arrays.asList("Start", "Info")));
        ViewPager pager = (ViewPager) find(page, ViewPager.class);
        assertEquals(0, pager.getCurrentItem());

        ((View) find(page.findViewById(android.R.id.content), "Info").getParent()).performClick(); // the tab
        host.runUntil(a -> pager.getCurrentItem() == 1, 5000);
        List<String> shown = StartHost.texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView());
        assertTrue(shown.toString(), shown.contains("About yd - a page from the bundled database"));
        assertFalse(shown.contains("Welcome to yd"));
    }

    @Test
    public void aTabMenuWithoutMenuRowsHasNoTabs() throws Exception {
        form("tabs");
        start();

        Activity page = host.open("tabs", "tabMenuForm", null);
        android.support.design.widget.TabLayout tabs =
                (android.support.design.widget.TabLayout) find(page, android.support.design.widget.TabLayout.class);
        assertEquals(0, tabs.getTabCount());
    }

    @Test
    public void aWebFormShowsTheGivenPageKeepsItsLinksAndBackClosesIt() throws Exception {
        host.server.store.putFile("shop.html", "<a href=\"more.html\">More</a>".getBytes(StandardCharsets.UTF_8));
        String url = "http://127.0.0.1:" + host.server.documentPort() + "/document/shop.html";
        form("web");
        start();

        Activity page = host.open("web", "webForm", "web:$webUrl-->" + url);
        WebView web = (WebView) find(page, WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String more = url.replace("shop.html", "more.html");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, more));
        assertEquals(more, shadowOf(web).getLastLoadedUrl());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until("home,freeForm");
    }

    @Test
    public void aWebFormWithoutParametersSaysSo() throws Exception {
        form("web");
        start();

        host.open("web", "webForm", null);
        assertEquals("传参为空为空", ShadowToast.getTextOfLatestToast());
    }
}
