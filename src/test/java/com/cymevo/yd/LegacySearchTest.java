package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older server search: the search page posts its conditions to submitData.aspx
 * (showType searchForm, page=a,b) and lists the records the server finds; the pick-a-record window
 * takes its conditions from the condition page and hands the chosen record's title back to the
 * form that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySearchTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        LegacyForms.define(host, "notice", "Notices", "title", "title");
        LegacyForms.field(host, "notice", "title", "text", "Title", "listForm,searchForm", "");
        LegacyForms.field(host, "notice", "body", "text", "Body", "listForm", "");
        LegacyForms.table(host, "notice", "title", "body");
        LegacyForms.menu(host, "mainmenu", "notice", "searchForm", "Find notices");
        host.server.store.save("notice", row("title", "Hello world", "body", "First"));
        host.server.store.save("notice", row("title", "Goodbye", "body", "Second"));
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Activity searchPage() throws Exception {
        host.launch();
        Activity home = host.runUntilOpen(BaseActivity.class);
        home.startActivity(new Intent(home, MainMenuAct.class));
        host.clickItem(host.runUntilOpen(MainMenuAct.class), "Find notices");
        return host.runUntil(a -> a instanceof DisplayFormSearchActivity && StartHost.texts(a).contains("查询条件"), 10000);
    }

    private static void type(Activity a, String tag, String text) {
        ((EditText) a.getWindow().getDecorView().findViewWithTag(tag)).setText(text);
    }

    @Test
    public void theSearchPageListsWhatTheServerFindsForTheConditionAndOpensARecord() throws Exception {
        Activity search = searchPage();
        type(search, "title", "hello");

        host.click(search, "查询");

        host.runUntil(a -> StartHost.texts(a).contains("Hello world "), 10000);
        assertFalse(StartHost.texts(search).contains("Goodbye "));
        assertTrue(StartHost.texts(search).contains("共查询到1 / 1条数据"));
        host.clickItem(search, "Hello world ");
        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && !StartHost.texts(a).isEmpty(), 10000);
        assertEquals(Arrays.asList("Find notices", "Title:", "Hello world", "Body:", "First"), StartHost.texts(record));
    }

    @Test
    public void withoutAConditionNothingIsSentAndWithoutAMatchTheUserIsTold() throws Exception {
        Activity search = searchPage();

        host.click(search, "查询");
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());

        type(search, "title", "nothing like this");
        host.click(search, "查询");
        host.runUntil(a -> "没有查询到数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void thePickARecordWindowSearchesWithTheConditionPageAndFillsTheFormsField() throws Exception {
        LegacyForms.define(host, "visit", "Visits", "notice", "");
        LegacyForms.field(host, "visit", "notice", "selectwindow", "Notice", "newForm", "");
        LegacyForms.table(host, "visit", "notice");
        host.row("OaButton", "mCode", "pickNotice", "mGoName", "notice", "mGoType", "searchForm", "mConditions", "", "mButton", "Pick a notice");
        host.sql("update OaDefineFields set dataSource = 'pickNotice' where formName = 'visit'");
        LegacyForms.menu(host, "mainmenu", "visit", "newForm", "New visit");
        host.launch();
        Activity home = host.runUntilOpen(BaseActivity.class);
        home.startActivity(new Intent(home, MainMenuAct.class));
        host.clickItem(host.runUntilOpen(MainMenuAct.class), "New visit");
        Activity form = host.runUntil(a -> a instanceof DisplayFormNewActivity && StartHost.texts(a).contains("Search"), 10000);

        host.click(form, "Search");
        Activity window = host.runUntil(a -> a instanceof DisplayFromSelectWindows && StartHost.texts(a).contains("请输入查询条件"), 10000);
        host.click(window, "请输入查询条件");
        Activity condition = host.runUntil(a -> a instanceof DisplaySearchCondition && StartHost.texts(a).contains("确定"), 10000);
        type(condition, "title", "good");
        host.click(condition, "确定");
        host.runUntil(a -> a == window && StartHost.texts(a).contains("Goodbye "), 10000);
        assertFalse(StartHost.texts(window).contains("Hello world "));
        host.clickItem(window, "Goodbye ");

        host.runUntil(a -> a == form, 10000);
        assertTrue(StartHost.texts(form).toString(), StartHost.texts(form).contains("Goodbye "));
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
