package backend;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.Stanza;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

/**
 * Stands in for the app's Openfire server (shared/notes/server-api.md section 3): Apache Vysper on
 * 127.0.0.1, plain TCP (the app connects with SecurityMode.disabled, so TLS is skipped),
 * SASL PLAIN, in-memory accounts, 1:1 messages and presence, in-band registration (XEP-0077) and
 * group rooms (XEP-0045) at conference.&lt;domain&gt; with the owner's configuration form
 * ({@link RoomConfigHandler}). The XMPP domain is the address the app has as
 * openfireServerAddress ("127.0.0.1" by default).
 */
public class XmppServer {
    private final String domain;
    private org.apache.vysper.xmpp.server.XMPPServer server;
    private StorageProviderRegistry storage;
    private LoopbackEndpoint endpoint;

    public XmppServer() {
        this("127.0.0.1");
    }

    public XmppServer(String domain) {
        this.domain = domain;
    }

    /** Starts listening on 127.0.0.1; a port of 0 picks a free one (see {@link #port()}). */
    public XmppServer start(int port) throws Exception {
        storage = new MemoryStorageProviderRegistry();
        server = new org.apache.vysper.xmpp.server.XMPPServer(domain);
        server.setStorageProviderRegistry(storage);
        // Vysper builds its TLS context at start; STARTTLS is never offered as required and the app
        // never asks for it, so an empty key store is enough.
        KeyStore keys = KeyStore.getInstance("JKS");
        keys.load(null, null);
        ByteArrayOutputStream ks = new ByteArrayOutputStream();
        keys.store(ks, "none".toCharArray());
        server.setTLSCertificateInfo(new ByteArrayInputStream(ks.toByteArray()), "none");
        endpoint = new LoopbackEndpoint(port);
        server.addEndpoint(endpoint);
        server.start();
        server.addModule(new InBandRegistrationModule());
        final Conference conference = new Conference("rooms");
        server.addModule(new MUCModule("conference", conference) {
            @Override
            public void initialize(ServerRuntimeContext context) {
                super.initialize(context);
                ((ComponentStanzaProcessor) getStanzaProcessor()).addHandler(new RoomConfigHandler(conference));
            }
        });
        return this;
    }

    public int port() {
        return endpoint.acceptor.getLocalAddress().getPort();
    }

    public String domain() {
        return domain;
    }

    /** Adds an account; a name without "@" gets this server's domain. */
    public XmppServer addUser(String jid, String password) throws Exception {
        String bare = jid.contains("@") ? jid : jid + "@" + domain;
        accounts().addUser(EntityImpl.parse(bare), password);
        return this;
    }

    public boolean hasUser(String jid) throws Exception {
        String bare = jid.contains("@") ? jid : jid + "@" + domain;
        return accounts().verifyAccountExists(EntityImpl.parse(bare));
    }

    private AccountManagement accounts() {
        return (AccountManagement) storage.retrieve(AccountManagement.class);
    }

    public void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** Vysper's TCP endpoint, bound to the loopback address only and telling the port it got. */
    private static class LoopbackEndpoint implements Endpoint {
        private final int port;
        private ServerRuntimeContext context;
        NioSocketAcceptor acceptor;
        private ExecutorFilter executor;

        LoopbackEndpoint(int port) {
            this.port = port;
        }

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        @Override
        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
            chain.addLast("streamEnd", new StreamEndFilter());
            chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            // one thread at a time per connection, in the order its stanzas came (see PlainIoHandler)
            executor = new ExecutorFilter();
            chain.addLast("executor", executor);
            acceptor.setFilterChainBuilder(chain);
            XmppIoHandlerAdapter handler = new PlainIoHandler();
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
            executor.destroy();
        }
    }

    /**
     * Vysper 0.7 ignores the client's closing stream tag, so a client waits out its reply timeout
     * on every disconnect; this answers the tag with its own and closes the connection.
     */
    private static class StreamEndFilter extends IoFilterAdapter {
        private static final byte[] END = "</stream:stream>".getBytes(StandardCharsets.US_ASCII);

        @Override
        public void messageReceived(NextFilter next, IoSession session, Object message) throws Exception {
            if (message instanceof IoBuffer) {
                IoBuffer in = (IoBuffer) message;
                int at = indexOf(in, END);
                if (at >= 0) {
                    if (at > in.position()) {
                        IoBuffer head = in.duplicate();
                        head.limit(at);
                        next.messageReceived(session, head);
                    }
                    in.position(in.limit());
                    session.write(IoBuffer.wrap(END)).addListener(IoFutureListener.CLOSE);
                    return;
                }
            }
            next.messageReceived(session, message);
        }

        private static int indexOf(IoBuffer in, byte[] what) {
            for (int i = in.position(); i + what.length <= in.limit(); i++) {
                int j = 0;
                while (j < what.length && in.get(i + j) == what[j]) j++;
                if (j == what.length) return i;
            }
            return -1;
        }
    }

    /**
     * Vysper offers SASL only once a stream is encrypted; the app never starts TLS, so each new
     * connection starts out as if STARTTLS were done and is offered SASL PLAIN at once.
     *
     * Vysper 0.7 hands every stanza to a shared pool of ten threads, so two stanzas of one
     * connection may be handled at once and out of order. The session remembers whether its stream
     * header went out in a plain field that it sets only after the header is queued: the client's
     * bind request, sent as soon as the restarted stream's header arrives, could be handled on
     * another thread before that, and its answer then went out with a second XML declaration,
     * which the client rejects (no login). Here each connection's stanzas are handled one after
     * the other, in order, on the executor filter's thread for that connection.
     */
    private static class PlainIoHandler extends XmppIoHandlerAdapter {
        private final ProtocolWorker worker = new ProtocolWorker();
        private ServerRuntimeContext context;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            super.setServerRuntimeContext(context);
            this.context = context;
        }

        @Override
        public void sessionCreated(IoSession session) throws Exception {
            super.sessionCreated(session);
            ((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER)).setState(SessionState.ENCRYPTED);
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            if (!(message instanceof Stanza)) {
                super.messageReceived(session, message);
                return;
            }
            worker.processStanza(context, (SessionContext) session.getAttribute(ATTRIBUTE_VYSPER_SESSION), (Stanza) message,
                    (SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER));
        }
    }
}
