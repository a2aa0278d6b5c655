package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older media pages and the help page of the main menu: a record's process
 * document in the in-app browser, a video recorded for a form's video field, the demo player.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyMediaTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private MainMenuAct mainMenu() throws Exception {
        host.launch();
        Activity home = host.runUntilOpen(BaseActivity.class);
        home.startActivity(new Intent(home, MainMenuAct.class));
        return host.runUntilOpen(MainMenuAct.class);
    }

    @Test
    public void aRecordsProcessDocumentOpensInTheBrowserWhoseMenuChecksTheVersion() throws Exception {
        String doc = "http://127.0.0.1:" + host.server.documentPort() + "/document/flow.doc";
        LegacyForms.define(host, "leaveForm", "Leave", "who", "");
        LegacyForms.field(host, "leaveForm", "who", "text", "Who", "listForm", "");
        LegacyForms.field(host, "leaveForm", "process_file", "file", "Process", "listForm", "");
        LegacyForms.table(host, "leaveForm", "who", "process_file");
        host.sql("insert into leaveForm (_id,_listType,_who,_process_file) values ('1','','Ann',?)", doc);
        LegacyForms.menu(host, "mainmenu", "leaveForm", "listForm", "Leave");
        host.clickItem(mainMenu(), "Leave");
        Activity list = host.runUntil(a -> a instanceof DisplayFormListActivity && StartHost.texts(a).contains("Ann\n"), 10000);
        host.clickItem(list, "Ann\n");
        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && StartHost.texts(a).contains("查看流程文档"), 10000);

        host.click(record, "查看流程文档");

        Activity browser = host.runUntil(a -> a instanceof WebViewDemo, 10000);
        assertTrue(StartHost.texts(browser).contains("文件审批"));
        WebView web = browser.findViewById(R.id.webview_compontent);
        assertEquals(doc.replace(".doc", ".html"), shadowOf(web).getLastLoadedUrl());
        // the browser's menu (the toolbar's menu button) runs the version check
        browser.findViewById(R.id.main_toolbar).findViewById(4).performClick();
        View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
        host.runUntil(a -> StartHost.texts(popup).contains("帮助更新"), 5000);
        host.clickItem(popup, "帮助更新");
        host.runUntil(a -> "您已安装最新版本,不需要更新".equals(ShadowToast.getTextOfLatestToast()), 10000);
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aRecordsAttachmentOpensFromTheServersDocuments() throws Exception {
        LegacyForms.define(host, "memo", "Memos", "who", "");
        LegacyForms.field(host, "memo", "who", "text", "Who", "listForm", "");
        LegacyForms.field(host, "memo", "attachment", "file", "Attachment", "listForm", "");
        LegacyForms.table(host, "memo", "who", "attachment");
        host.sql("insert into memo (_id,_listType,_who,_attachment) values ('1','','Bob','notes.pdf')");
        LegacyForms.menu(host, "mainmenu", "memo", "listForm", "Memos");
        host.clickItem(mainMenu(), "Memos");
        Activity list = host.runUntil(a -> a instanceof DisplayFormListActivity && StartHost.texts(a).contains("Bob\n"), 10000);
        host.clickItem(list, "Bob\n");
        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && StartHost.texts(a).contains("notes.pdf"), 10000);

        host.click(record, "notes.pdf");

        host.runUntil(a -> !host.implicit.isEmpty(), 10000);
        Intent view = host.implicit.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:" + host.server.documentPort() + "/document/notes.pdf", view.getDataString());
    }

    @Test
    public void aVideoIsRecordedForTheFormsVideoFieldToTheStorageCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LegacyForms.define(host, "report", "Reports", "clip", "");
        LegacyForms.field(host, "report", "clip", "video", "Clip", "newForm", "");
        LegacyForms.table(host, "report", "clip");
        LegacyForms.menu(host, "mainmenu", "report", "newForm", "New report");
        host.clickItem(mainMenu(), "New report");
        Activity form = host.runUntil(a -> a instanceof DisplayFormNewActivity && StartHost.texts(a).contains("录制视频"), 10000);

        host.click(form, "录制视频");

        Activity video = host.runUntil(a -> a instanceof VideoActivity
                && "视频录制开始,按返回键退出".equals(ShadowToast.getTextOfLatestToast()), 10000);
        File clip = new File(Environment.getExternalStorageDirectory(), "redyd/lzvideo.mp4");
        assertTrue(clip.exists());
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.runUntil(a -> a == form, 10000);
        assertEquals(272, shadowOf(video).getResultCode());
        assertTrue(StartHost.texts(form).contains(clip.getAbsolutePath()));
    }

    @Test
    public void withoutAStorageCardNoVideoIsRecorded() throws Exception {
        Activity home = mainMenu();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);

        home.startActivity(new Intent(home, VideoActivity.class));

        host.runUntil(a -> "存储卡不存在，不能进行录像".equals(ShadowToast.getTextOfLatestToast()), 10000);
        host.runUntil(a -> a == home, 10000);
    }

    @Test
    public void theDemoPlayerPlaysItsVideoWithControls() throws Exception {
        Activity home = mainMenu();

        home.startActivity(new Intent(home, VideoViewDemo.class));

        Activity player = host.runUntil(a -> a instanceof VideoViewDemo, 10000);
        android.view.ViewGroup root = player.findViewById(android.R.id.content);
        VideoView view = (VideoView) ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(view).getVideoPath().endsWith(".mp4"));
        assertTrue(view.isFocused());
    }

    @Test
    public void theMainMenusHelpEntryShowsTheAppsInformation() throws Exception {
        LegacyForms.menu(host, "mainmenu", "help", "setHelp", "Help");

        host.clickItem(mainMenu(), "Help");

        Activity help = host.runUntil(a -> a instanceof HelpActivity, 10000);
        assertTrue(StartHost.texts(help).contains(help.getString(R.string.Information)));
    }
}
