package com.rennonia.base.features.device;

import com.cymevo.yd.MyApplication;
import com.rennonia.base.bean.ChatRecord;
import com.rennonia.base.bean.OaSystemSettingBean;
import com.rennonia.base.features.DeviceCommand;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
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
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.XmppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** G8: the app's XMPP client against the XMPP server stand-in, with a plain Smack client as the peer. */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectionManagerTest {
    private MyApplication app;
    private XmppServer server;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        server = new XmppServer().start(0);
        server.addUser("1_alice_android", "123").addUser("1_bob_android", "123");
        OaSystemSettingBean settings = new OaSystemSettingBean();
        settings.setOpenfireServerAddress("127.0.0.1");
        settings.setOpenfirePort(String.valueOf(server.port()));
        MyApplication.mOaSystemSettingBean = settings;
        app.putString("CompanyId", "1");
        app.putString("UserName", "alice");

        // as a pushed "deviceCommand:" reaches it; login() works on its own thread
        new DeviceCommand().analyseTarget(app, "deviceCommand:XmppConnectionManager$login$[{}]");
        XmppConnectionManager manager = new XmppConnectionManager(app);
        for (int i = 0; i < 100 && !(manager.getXmppTcpConnectionInstance() != null
                && manager.getXmppTcpConnectionInstance().isAuthenticated()); i++) {
            Thread.sleep(100);
        }
        assertTrue("the app did not log in", manager.getXmppTcpConnectionInstance().isAuthenticated());
        assertEquals("1_alice_android@127.0.0.1", manager.getXmppTcpConnectionInstance().getUser().asEntityBareJidString());

        peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(server.port()).setXmppDomain("127.0.0.1")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        peer.connect().login("1_bob_android", "123");
    }

    @After
    public void tearDown() {
        XmppConnectionManager manager = new XmppConnectionManager(app);
        manager.disconnect();
        manager.setXmppTcpConnectionInstance(null);
        if (peer != null) peer.disconnect();
        server.stop();
    }

    @Test
    public void sentChatMessageReachesThePeerWithTheExtension() throws Exception {
        final BlockingQueue<Message> got = new ArrayBlockingQueue<>(1);
        ChatManager.getInstanceFor(peer).addChatListener((chat, local) -> chat.addMessageListener((c, m) -> got.offer(m)));

        ChatRecord record = new ChatRecord();
        record.setContent("hello");
        record.setSenderUID("alice");
        record.setMsgType("text");
        record.setRecordTime(1700000000000L);
        new XmppConnectionManager(app).sendMessage(record, "bob");

        Message m = got.poll(10, TimeUnit.SECONDS);
        assertNotNull("no message arrived", m);
        assertEquals("hello", m.getBody());
        assertEquals("alice", m.getSubject());
        StandardExtensionElement ext = (StandardExtensionElement) m.getExtension("property", "com.xml.extension");
        assertEquals("alice", ext.getFirstElement("senderUID").getText());
        assertEquals("1700000000000", ext.getFirstElement("recordTime").getText());
    }

    @Test
    public void registersAnAccountOnAFreshConnection() throws Exception {
        // the instance the device command made (it keeps the port login() read)
        XmppConnectionManager manager = XmppConnectionManager.getInstance(app);
        manager.disconnect();
        manager.connectOpenfireServer("127.0.0.1");
        assertTrue(manager.userRegister("1_carol_android", "123", "127.0.0.1"));
        assertTrue(server.hasUser("1_carol_android"));
    }

    @Test
    public void createdRoomCarriesGroupMessages() throws Exception {
        XmppConnectionManager manager = new XmppConnectionManager(app);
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
}
