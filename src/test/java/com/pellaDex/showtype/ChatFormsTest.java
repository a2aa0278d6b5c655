package com.pellaDex.showtype;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.interfaces.SDPExtensionElement;
import com.pellaDex.utils.IntentUtils;
import com.rennonia.base.features.device.XmppConnectionManager;
import com.rennonia.view.chat.SimpleUserdefEmoticonsKeyBoard;
import com.rennonia.view.soundrecording.AudioManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import backend.Store;
import backend.XmppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat forms: one-to-one chat over HTTP and XMPP, the group room, its posts and members. */
@RunWith(RobolectricTestRunner.class)
public class ChatFormsTest {
    private StartHost host;
    private XmppServer xmpp;
    private XMPPTCPConnection peer;
    /** Server ids of the guest (the app's user) and of bob. */
    private long me, bob;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        // tom has used the app before: it logs him in at the start
        me = host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", "" + me);
        bob = host.server.store.addUser("1", "bob", "123");
    }

    @After
    public void tearDown() throws Exception {
        if (xmpp != null) {
            XmppConnectionManager manager = new XmppConnectionManager(host.app);
            manager.disconnect();
            manager.setXmppTcpConnectionInstance(null);
            if (peer != null) peer.disconnect();
            xmpp.stop();
        }
        host.close();
    }

    /** Runs a chain of targets from the top page, as a field's target does. */
    private void run(String target, String transferParams) {
        Map<String, Object> params = new HashMap<>();
        params.put("transferParams", transferParams);
        new TargetManager().judge(host.top(), target, params, null);
    }

    private Activity home() throws Exception {
        host.launch();
        return host.runUntilOpen(BaseActivity.class);
    }

    @Test
    public void chatFormShowsTheHistoryAndSendsTextToTheServerAndOverXmpp() throws Exception {
        xmpp = new XmppServer().start(0);
        xmpp.addUser("1_tom_android", "123").addUser("1_bob_android", "123");
        host.settings("openfirePort", "" + xmpp.port());
        String chatId = me + "a" + bob;
        host.serverRow("chat", "chatId", chatId, "senderUID", "" + bob, "receiverUID", "" + me, "msgType", "text",
                "content", "Hi there", "recordTime", "1700000000000", "isGroupChat", "0", "roomId", "0");
        host.serverRow("chat", "chatId", "9a10", "senderUID", "9", "receiverUID", "10", "msgType", "text",
                "content", "Not ours", "recordTime", "1700000000001", "isGroupChat", "0", "roomId", "0");
        Pages.form(host, "talk", "", "");
        peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(xmpp.port()).setXmppDomain("127.0.0.1")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        peer.connect().login("1_bob_android", "123");
        BlockingQueue<Message> got = new ArrayBlockingQueue<>(1);
        ChatManager.getInstanceFor(peer).addChatListener((chat, local) -> chat.addMessageListener((c, m) -> got.offer(m)));
        home();

        // a page opens the chat with bob and logs the app in to the chat server
        run("goto:talk,chatForm[^]deviceCommand:XmppConnectionManager$login$[{}]",
                "globalVariable:chatuserid=" + bob + ",sendacount=bob");
        Activity page = host.runUntil(a -> StartHost.texts(a).contains("Hi there"), 10000);
        assertTrue(!StartHost.texts(page).contains("Not ours"));
        XmppConnectionManager manager = new XmppConnectionManager(host.app);
        host.runUntil(a -> manager.getXmppTcpConnectionInstance() != null
                && manager.getXmppTcpConnectionInstance().isAuthenticated(), 10000);

        SimpleUserdefEmoticonsKeyBoard keyboard = Pages.find(page.findViewById(android.R.id.content), SimpleUserdefEmoticonsKeyBoard.class);
        keyboard.getEtChat().setText("Lunch at noon?");
        keyboard.getBtnSend().performClick();
        host.runUntil(a -> StartHost.texts(a).contains("Lunch at noon?"), 5000);

        // the app sends once the server has the message; the looper runs meanwhile
        host.runUntil(a -> !got.isEmpty(), 10000);
        Message m = got.poll();
        assertEquals("Lunch at noon?", m.getBody());
        // bob's device reads the text and the chat from the extension, as its chat page shows them
        SDPExtensionElement ext = m.getExtension("property", "com.xml.extension");
        assertEquals("Lunch at noon?", ext.getContext());
        assertEquals(chatId, ext.getChatId());
        // and bob's answer shows on this page
        ext.setSenderUID("" + bob);
        ext.setReceiverUID("" + me);
        ext.setContext("Noon is fine <3");
        Message answer = new Message(m.getFrom(), Message.Type.chat);
        answer.setSubject("bob");
        answer.setBody("Noon is fine <3");
        answer.addExtension(ext);
        ChatManager.getInstanceFor(peer).createChat(m.getFrom().asEntityBareJidIfPossible()).sendMessage(answer);
        host.runUntil(a -> StartHost.texts(a).contains("Noon is fine <3"), 10000);
        Store.Table rows = host.server.store.select("chat", "content='Lunch at noon?'");
        assertEquals(1, rows.rows.size());
        assertEquals(chatId, rows.get(0, "chatId"));
        assertEquals("" + bob, rows.get(0, "receiverUID"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // files are decoded as on a device: a sound is no picture and goes as it is
    public void aHeldVoiceMessageIsUploadedAndSentAsASoundChatRow() throws Exception {
        // a message the server has goes on to the chat server
        xmpp = new XmppServer().start(0);
        xmpp.addUser("1_tom_android", "123").addUser("1_bob_android", "123");
        host.settings("openfirePort", "" + xmpp.port());
        host.serverRow("chat", "chatId", me + "a" + bob, "senderUID", "" + bob, "receiverUID", "" + me, "msgType", "text",
                "content", "Hi there", "recordTime", "1700000000000", "isGroupChat", "0", "roomId", "0");
        Pages.form(host, "talk", "", "");
        home();
        run("goto:talk,chatForm[^]deviceCommand:XmppConnectionManager$login$[{}]",
                "globalVariable:chatuserid=" + bob + ",sendacount=bob");
        Activity page = host.runUntil(a -> StartHost.texts(a).contains("Hi there"), 10000);
        XmppConnectionManager manager = new XmppConnectionManager(host.app);
        host.runUntil(a -> manager.getXmppTcpConnectionInstance() != null
                && manager.getXmppTcpConnectionInstance().isAuthenticated(), 10000);

        host.click(page, "语音");
        Button voice = Pages.find(page.findViewById(android.R.id.content), SimpleUserdefEmoticonsKeyBoard.class).getBtnVoice();
        voice.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the press turns into a long press: recording starts and its dialog shows
        host.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recorder_dialogtext) != null, 5000);
        // the test device's recorder writes nothing: the recording's sound goes into its file here
        byte[] sound = "#!AMR\n voice".getBytes("UTF-8");
        Files.write(Paths.get(AudioManager.getInstance(null).getCurrentFilePath()), sound);
        // held a second and a half, then let go
        long held = System.currentTimeMillis() + 1500;
        host.runUntil(a -> System.currentTimeMillis() > held, 5000);
        voice.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        host.runUntil(a -> {
            try { return !host.server.store.select("chat", "msgType='sound'").rows.isEmpty(); }
            catch (java.sql.SQLException e) { throw new AssertionError(e); }
        }, 10000);
        Store.Table sent = host.server.store.select("chat", "msgType='sound'");
        assertEquals("" + bob, sent.get(0, "receiverUID"));
        assertArrayEquals(sound, host.server.store.file(sent.get(0, "content")));
    }

    @Test
    public void groupChatFormShowsTheRoomAndPostsAMessageToIt() throws Exception {
        // the room's messages as the server names them for the page
        host.serverRow("GroupMessage", "GroupID", "5", "content", "Welcome all", "contentFrom", "" + bob, "createdate", "2024-01-01 10:00:00");
        host.server.store.defineView("roomMessages", "select g.GroupID as \"groupid\", g.content as \"chatContent\", "
                + "u.UserName as \"nickName\", g.contentFrom as \"userid\", '' as \"headImg\", 'Climbers' as \"groupName\", "
                + "'0' as \"state\" from \"GroupMessage\" g left join \"User\" u on cast(u.id as varchar) = g.contentFrom "
                + "where {condition} order by g.id");
        Pages.form(host, "roomMessages", "", "");
        Activity page = Pages.openInMiddle(host, "roomMessages", "groupChatForm", "roomMessages:g.GroupID=5");
        host.runUntil(a -> StartHost.texts(a).contains("Welcome all"), 5000);
        assertTrue(StartHost.texts(page).containsAll(java.util.Arrays.asList("Climbers", "bob")));

        ((EditText) page.findViewById(R.id.edt_write)).setText("On my way");
        page.findViewById(R.id.go_send).performClick();
        // the room's next poll shows the message as the server has it
        host.runUntil(a -> StartHost.texts(a).contains("tom"), 10000);
        Store.Table sent = host.server.store.select("GroupMessage", "content='On my way'");
        assertEquals("5", sent.get(0, "GroupID"));
        assertEquals("" + me, sent.get(0, "contentFrom"));
    }

    @Test
    public void groupCricleFormShowsThePostsAndItsPublishButtonOpensThePublishPageForTheGroup() throws Exception {
        host.serverRow("posts", "groupid", "5", "msgText", "Summit reached", "nickName", "bob", "userid", "" + bob,
                "headImg", "", "msgImage", "", "createdate", "2024-01-02 09:00:00", "state", "0");
        Pages.form(host, "posts", "", "");
        host.row("OaCopModel", "id", "2", "compoundName", "TopicPublishPage", "copFormName", "about", "showType", "freeForm",
                "attributeId", "", "align", "", "title", "", "Index_number", "1", "showPage", "");
        Activity page = Pages.openInMiddle(host, "posts", "groupCricleForm", "posts:groupid=5 and state=0");
        host.runUntil(a -> StartHost.texts(a).contains("Summit reached"), 5000);

        page.findViewById(R.id.tv_send).performClick();
        host.runUntil(a -> StartHost.page(a).equals("TopicPublishPage,freeForm"), 5000);
        assertEquals("5", MyApplication.cacheValue.get("groupid"));
    }

    @Test
    public void groupMemberFormListsTheOthersAndRemovesTheCheckedOnes() throws Exception {
        long ann = host.server.store.addUser("1", "ann", "123");
        for (Object[] u : new Object[][]{{me, "tom"}, {bob, "bob"}, {ann, "ann"}}) {
            host.serverRow("members", "groupid", "5", "userid", "" + u[0], "nickName", (String) u[1], "headImg", "");
        }
        Pages.form(host, "members", "", "");
        Activity page = Pages.openInMiddle(host, "members", "groupMemberForm", "members:groupid=5");
        host.runUntil(a -> StartHost.texts(a).contains("群成员（2）"), 5000);
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.contains("bob") && texts.contains("ann") && !texts.contains("tom"));

        Pages.clickRow(page, "ann");
        page.findViewById(R.id.bt_delete).performClick();
        host.runUntil(a -> StartHost.texts(a).contains("群成员（1）"), 5000);
        Store.Table removed = host.server.store.select("deleteGroupMemberTable", "");
        assertEquals("5", removed.get(0, "groupid"));
        assertEquals("" + ann, removed.get(0, "uId"));
    }
}
