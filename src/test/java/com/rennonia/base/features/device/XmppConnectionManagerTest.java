package com.rennonia.base.features.device;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymevo.yd.DispalydetailFrom;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.google.gson.Gson;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.interfaces.SDPExtensionElement;
import com.rennonia.base.bean.ChatRecord;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.XmppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G8: the app's XMPP client against the XMPP server stand-in, on the guest's home page, with a
 * plain Smack client as the other user (bob) and as the administrator pushing messages.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectionManagerTest {
    private StartHost host;
    private MyApplication app;
    private XmppServer server;
    private Activity home;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        app = (MyApplication) host.app;
        server = new XmppServer().start(0).addUser("1_bob_android", "123");
        host.settings("openfirePort", "" + server.port());
        host.launch();
        home = host.runUntilOpen(BaseActivity.class);
        peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(server.port()).setXmppDomain("127.0.0.1")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        peer.connect().login("1_bob_android", "123");
    }

    @After
    public void tearDown() throws Exception {
        XmppConnectionManager manager = new XmppConnectionManager(app);
        manager.disconnect();
        manager.setXmppTcpConnectionInstance(null);
        peer.disconnect();
        server.stop();
        host.close();
    }

    /** The guest (1_youke_android) logs in as a pushed or tapped device command does it. */
    private XMPPTCPConnection logIn() throws Exception {
        server.addUser("1_youke_android", "123");
        new TargetManager().judge(home, "deviceCommand:XmppConnectionManager$login$[{}]", null, null);
        return waitForLogin(new XmppConnectionManager(app));
    }

    private XMPPTCPConnection waitForLogin(XmppConnectionManager manager) throws Exception {
        host.runUntil(a -> manager.getXmppTcpConnectionInstance() != null
                && manager.getXmppTcpConnectionInstance().isAuthenticated(), 10000);
        return manager.getXmppTcpConnectionInstance();
    }

    /** bob sends body to the guest, with the app's extension when one is given. */
    private void peerSends(String subject, String body, SDPExtensionElement extension) throws Exception {
        Message m = new Message(JidCreate.entityBareFrom("1_youke_android@127.0.0.1"), Message.Type.chat);
        m.setSubject(subject);
        m.setBody(body);
        if (extension != null) m.addExtension(extension);
        ChatManager.getInstanceFor(peer).createChat(JidCreate.entityBareFrom("1_youke_android@127.0.0.1")).sendMessage(m);
    }

    @Test
    public void logsInAndSendsAChatMessageWithTheExtension() throws Exception {
        assertEquals("1_youke_android@127.0.0.1", logIn().getUser().asEntityBareJidString());
        final BlockingQueue<Message> got = new ArrayBlockingQueue<>(1);
        ChatManager.getInstanceFor(peer).addChatListener((chat, local) -> chat.addMessageListener((c, m) -> got.offer(m)));

        ChatRecord record = new ChatRecord();
        record.setContent("hello");
        record.setSenderUID("youke");
        record.setReceiverUID("bob");
        record.setMsgType("text");
        record.setRecordTime(1700000000000L);
        // as the chat page sends a text once the server took it
        new XmppConnectionManager(home).sendMessage(record, "bob");

        Message m = got.poll(10, TimeUnit.SECONDS);
        assertNotNull("no message arrived", m);
        assertEquals("hello", m.getBody());
        assertEquals("youke", m.getSubject());
        // read back by the app's own provider (the peer runs in this process)
        SDPExtensionElement ext = m.getExtension("property", "com.xml.extension");
        assertEquals("bob", ext.getReceiverUID());
        assertEquals("1700000000000", ext.getRecordTime());
    }

    @Test
    public void aReceivedChatMessageGoesToTheChatPageWithItsExtension() throws Exception {
        logIn();
        final List<String> broadcast = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("json"));
            }
        }, new IntentFilter("xmpp_chat"));
        SDPExtensionElement sent = new SDPExtensionElement();
        sent.setSenderUID("bob");
        sent.setReceiverUID("youke");
        sent.setMsgType("text");
        sent.setRecordTime("1700000000000");

        peerSends("bob", "hi there", sent);

        host.runUntil(a -> !broadcast.isEmpty(), 10000);
        SDPExtensionElement got = new Gson().fromJson(broadcast.get(0), SDPExtensionElement.class);
        assertEquals("bob", got.getSenderUID());
        assertEquals("youke", got.getReceiverUID());
        assertEquals("text", got.getMsgType());
        assertEquals("1700000000000", got.getRecordTime());
    }

    @Test
    public void anAdminPushIsNotifiedShownAndKeptForItsDetailPage() throws Exception {
        logIn();

        peerSends("admin", "Maintenance tonight", null);

        host.runUntil(a -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        assertEquals("Maintenance tonight", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Maintenance tonight", app.getString("Detailcontent"));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("收到1_bob_android一条消息", shown.get(0).tickerText.toString());
        // a tap on it opens the push's detail page
        assertEquals(DispalydetailFrom.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aPushedDeviceCommandRunsInTheApp() throws Exception {
        XMPPTCPConnection connection = logIn();

        peerSends("bob", "deviceCommand:XmppConnectionManager$disconnect$[{}]", null);

        host.runUntil(a -> !connection.isConnected(), 10000);
    }

    @Test
    public void aPushedDialogShowsTheNamedPage() throws Exception {
        logIn();

        peerSends("bob", "╔dialogOperableView╗about╝freeForm", null);

        host.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartHost.texts(dialog.getWindow().getDecorView()).contains("About yd - a page from the bundled database"));
    }

    @Test
    public void aUserWithoutAnAccountIsRegisteredOnTheConnectionHisLoginOpened() throws Exception {
        // the manager the login of the app made; the XMPP server does not know the guest yet
        XmppConnectionManager manager = XmppConnectionManager.getInstance(home);
        manager.login();
        host.runUntil(a -> manager.getXmppTcpConnectionInstance() != null
                && manager.getXmppTcpConnectionInstance().isConnected(), 10000);

        assertTrue(manager.userRegister("1_youke_android", "123", "127.0.0.1"));
        assertTrue(server.hasUser("1_youke_android"));
        manager.disconnect();
        manager.login();
        waitForLogin(manager);
    }

    @Test
    public void aCreatedRoomCarriesGroupMessages() throws Exception {
        logIn();
        XmppConnectionManager manager = new XmppConnectionManager(home);
        MultiUserChat room = manager.createRoom("team", "");
        assertNotNull("room not created", room);

        MultiUserChat joined = MultiUserChatManager.getInstanceFor(peer)
                .getMultiUserChat(JidCreate.entityBareFrom("team@conference.127.0.0.1"));
        joined.join(Resourcepart.from("bob"));
        manager.sendGroupMessage(room, "hi all");

        Message m = joined.nextMessage(10000);
        assertNotNull("no group message arrived", m);
        assertEquals("hi all", m.getBody());
    }

    @Test
    public void joinsARoomAnotherUserOpenedAndHearsIt() throws Exception {
        logIn();
        MultiUserChat opened = MultiUserChatManager.getInstanceFor(peer)
                .getMultiUserChat(JidCreate.entityBareFrom("lobby@conference.127.0.0.1"));
        opened.join(Resourcepart.from("bob"));

        MultiUserChat room = new XmppConnectionManager(home).joinMultiUserChat("youke", "lobby");
        assertNotNull("not joined", room);
        opened.sendMessage("welcome");

        Message m = room.nextMessage(10000);
        assertNotNull("no group message arrived", m);
        assertEquals("welcome", m.getBody());
    }
}
