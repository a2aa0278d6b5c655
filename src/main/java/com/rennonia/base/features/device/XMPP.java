package com.rennonia.base.features.device;

import java.io.IOException;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;

/**
 * Contract for an XMPP client built on Smack. A connection must exist before login or presence
 * changes. Failures surface as checked IOException, XMPPException, SmackException or
 * InterruptedException rather than return codes. The one exception is userRegister, which also
 * returns a boolean.
 */
public interface XMPP {

    /**
     * connect openfire server
     *
     * @param ID server IP address or host name
     * @throws IOException          I/O error
     * @throws XMPPException        the XMPP exception
     * @throws SmackException       the Smack exception
     * @throws InterruptedException the interrupted exception
     */
    public void connectOpenfireServer(String ID) throws IOException, XMPPException, SmackException, InterruptedException;

    /**
     * Login.
     *
     * @param account  the account
     * @param password the password
     * @param resource the resource about the service logged in
     * @throws XMPPException        No response from server on the login within a reasonable amount of time
     * @throws IOException          I/O error
     * @throws SmackException       the Smack exception
     * @throws InterruptedException the interrupted exception
     */
    public void login(String account, String password,
                      String resource) throws XMPPException, IOException,
            SmackException, InterruptedException;


    /**
     * register user.
     *
     * @param account  the account
     * @param password the password
     * @param email    the email address
     * @return the boolean
     * @throws SmackException       the Smack exception
     * @throws XMPPException        the XMPP exception
     * @throws IOException          I/O error
     * @throws InterruptedException the interrupted exception
     */
    public boolean userRegister(String account, String password, String email)
            throws SmackException, XMPPException, IOException, InterruptedException;

    /**
     * set statu.
     *
     * @param connection the connection
     * @param type       the type about the presence
     * @param message    the message about the presence
     * @throws SmackException.NotConnectedException the not connected exception
     * @throws InterruptedException  the interrupted exception
     */
    public void setStatu(XMPPTCPConnection connection, Presence.Type type,
                         String message) throws SmackException.NotConnectedException,
            InterruptedException;

    /**
     * Gets the chat manager.
     *
     * @return the chat manager
     */
    ChatManager getChatManager();

    /**
     * Gets the account attibutes.
     *
     * @return the account attibutes
     */
    public HashMap<String, String> getAccountAttibutes();

    /**
     * Gets the account manager.
     *
     * @return the account manager
     */
    public AccountManager getAccountManager();


}
