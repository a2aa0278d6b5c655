package backend;

import com.pellaDex.interfaces.SDPExtensionElement;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.xdata.Form;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Smack 4.2.4, set up as XmppConnectionManager sets it up, against the XMPP server stand-in. */
public class XmppServerTest {
    private XmppServer server;
    private XMPPTCPConnection alice, bob;

    @Before
    public void setUp() throws Exception {
        server = new XmppServer().start(0);
        server.addUser("7_alice_android", "123").addUser("7_bob_android", "123");
        alice = login("7_alice_android");
        bob = login("7_bob_android");
    }

    @After
    public void tearDown() {
        if (alice != null) alice.disconnect();
        if (bob != null) bob.disconnect();
        server.stop();
    }

    private XMPPTCPConnection login(String user) throws Exception {
        XMPPTCPConnection c = connect(user);
        SASLAuthentication.blacklistSASLMechanism("ANONYMOUS");
        c.login(user, "123");
        return c;
    }

    private XMPPTCPConnection connect(String user) throws Exception {
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHostAddress(InetAddress.getByName("127.0.0.1"))
                .setConnectTimeout(2500)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setPort(server.port())
                .setSendPresence(true)
                .setServiceName(JidCreate.domainBareFrom(user + "@127.0.0.1"))
                .build();
        XMPPTCPConnection.setUseStreamManagementResumptionDefault(true);
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.connect();
        return c;
    }

    @Test
    public void oneToOneMessageCarriesTheExtension() throws Exception {
        final BlockingQueue<Message> got = new ArrayBlockingQueue<>(1);
        ChatManager.getInstanceFor(bob).addChatListener((chat, local) -> chat.addMessageListener((ch, m) -> got.offer(m)));

        SDPExtensionElement ext = new SDPExtensionElement();
        ext.setSenderUID("alice");
        ext.setMsgType("text");
        Message msg = new Message();
        msg.setSubject("alice");
        msg.setBody("hello");
        msg.addExtension(ext);
        ChatManager.getInstanceFor(alice).createChat(JidCreate.entityBareFrom("7_bob_android@127.0.0.1"), null).sendMessage(msg);

        Message m = got.poll(10, TimeUnit.SECONDS);
        assertNotNull("no message arrived", m);
        assertEquals("hello", m.getBody());
        assertEquals("alice", m.getSubject());
        ExtensionElement e = m.getExtension("property", "com.xml.extension");
        assertEquals("alice", ((StandardExtensionElement) e).getFirstElement("senderUID").getText());
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        XMPPTCPConnection c = connect("7_carol_android");
        try {
            AccountManager accounts = AccountManager.getInstance(c);
            assertTrue(accounts.supportsAccountCreation());
            Map<String, String> attributes = new HashMap<>();   // the fields XmppConnectionManager sends
            for (String k : new String[]{"first", "last", "city", "state", "zip", "url", "remove"}) {
                attributes.put(k, "temporaryNotSupport");
            }
            attributes.put("name", "");
            attributes.put("phone", "");
            attributes.put("misc", "");
            attributes.put("registertime", "1700000000000");
            accounts.sensitiveOperationOverInsecureConnection(true);
            accounts.createAccount(Localpart.from("7_carol_android"), "123", attributes);
            c.login("7_carol_android", "123");
            assertTrue(c.isAuthenticated());
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void configuredRoomCarriesGroupMessages() throws Exception {
        MultiUserChat own = MultiUserChatManager.getInstanceFor(alice)
                .getMultiUserChat(JidCreate.entityBareFrom("room1@conference." + alice.getServiceName()));
        own.join(Resourcepart.from("alice"));
        Form config = own.getConfigurationForm();
        Form answer = config.createAnswerForm();
        answer.setAnswer("muc#roomconfig_roomowners", Collections.singletonList(alice.getUser().asEntityBareJidString()));
        answer.setAnswer("muc#roomconfig_persistentroom", true);
        answer.setAnswer("muc#roomconfig_membersonly", false);
        answer.setAnswer("muc#roomconfig_passwordprotectedroom", true);
        answer.setAnswer("muc#roomconfig_roomsecret", "s3");
        own.sendConfigurationForm(answer);
        RoomInfo info = MultiUserChatManager.getInstanceFor(bob).getRoomInfo(own.getRoom());
        assertTrue(info.isPersistent());
        assertTrue(info.isPasswordProtected());

        MultiUserChat other = MultiUserChatManager.getInstanceFor(bob)
                .getMultiUserChat(JidCreate.entityBareFrom("room1@conference." + bob.getServiceName()));
        other.join(Resourcepart.from("bob"), "s3");

        own.sendMessage("hi all");

        Message m = other.nextMessage(10000);
        assertNotNull("no group message arrived", m);
        assertEquals("hi all", m.getBody());
    }
}
