package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend HTTP server (the ".aspx" calls the app makes, see
 * shared/notes/server-api.md): login, registration, password change, form reads and writes,
 * uploads and documents, the configuration sync, the version check, and the outside SMS gateway
 * and parcel-tracking calls, all answered from a {@link Store}. Three listeners on 127.0.0.1: the
 * data port (everything but the version check), the document port (document/...) and the update
 * port (updateAPK.aspx, apk/...). Two more stand for the outside world: a SOCKS5 relay that hands
 * a connection for port 443 to a TLS listener and every other one to the data port, so a client
 * whose outside host (written in the code) resolves to this machine and whose JVM's SOCKS proxy
 * setting points at {@link #socksPort()} reaches that call here (see stubs/server/hosts); the TLS
 * listener serves the WeChat sign-in service (api.weixin.qq.com) with the test certificate
 * stubs/server/tls-test.p12, which a run trusts by its javax.net.ssl.trustStore setting.
 */
public class BackendServer {
    public final Store store;
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService pool;
    private ServerSocket socks;
    private HttpsServer tls;
    /** The test certificate (and its key) the TLS listener answers with; also a trust store holding it. */
    public static final String TLS_KEYSTORE = "stubs/server/tls-test.p12";
    public static final String TLS_PASSWORD = "backend";
    private final List<Socket> relayed = new ArrayList<>();

    public BackendServer() throws Exception {
        store = new Store();
    }

    /** Starts the three listeners; a port of 0 picks a free one (see the port getters). */
    public BackendServer start(int dataPort, int documentPort, int updatePort) throws IOException {
        pool = Executors.newCachedThreadPool();
        for (int i = 0; i < 3; i++) {
            final int role = i;
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", new int[]{dataPort, documentPort, updatePort}[i]), 0);
            s.createContext("/", ex -> serve(ex, role));
            s.setExecutor(pool);
            s.start();
            servers.add(s);
        }
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(testTlsContext()));
        tls.createContext("/", ex -> serve(ex, 3));
        tls.setExecutor(pool);
        tls.start();
        socks = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptSocks);
        return this;
    }

    public int dataPort() { return servers.get(0).getAddress().getPort(); }

    public int documentPort() { return servers.get(1).getAddress().getPort(); }

    public int updatePort() { return servers.get(2).getAddress().getPort(); }

    /** The SOCKS5 relay (a run's socksProxyHost=127.0.0.1, socksProxyPort=this). */
    public int socksPort() { return socks.getLocalPort(); }

    /** The TLS listener the relay hands port-443 connections to. */
    public int tlsPort() { return tls.getAddress().getPort(); }

    private static SSLContext testTlsContext() throws IOException {
        try (FileInputStream in = new FileInputStream(TLS_KEYSTORE)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, TLS_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void stop() throws Exception {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        tls.stop(0);
        socks.close();
        synchronized (relayed) {
            for (Socket s : relayed) s.close();
        }
        pool.shutdownNow();
        store.close();
    }

    /** java backend.BackendServer [dataPort [documentPort [updateApkPort]]] (defaults 8028 8029 8090). */
    public static void main(String[] args) throws Exception {
        int[] p = {8028, 8029, 8090, 5222};
        for (int i = 0; i < args.length && i < 4; i++) p[i] = Integer.parseInt(args[i]);
        BackendServer s = new BackendServer().start(p[0], p[1], p[2]);
        s.store.addUser("", "youke", "123");
        System.out.println("backend on 127.0.0.1: data " + s.dataPort() + ", document " + s.documentPort()
                + ", updateApk " + s.updatePort() + ", SOCKS relay " + s.socksPort() + ", TLS " + s.tlsPort()
                + " (guest youke/123)");
        // the app's Openfire server (settings openfireServerAddress/openfirePort); accounts are
        // <CompanyId>_<UserName>_android / 123: the guest's for the bundled companyId 1, others by
        // the app's in-band registration
        XmppServer x = new XmppServer().start(p[3]).addUser("1_youke_android", "123");
        System.out.println("xmpp on 127.0.0.1:" + x.port() + ", domain " + x.domain() + " (1_youke_android/123)");
    }

    // ---- SOCKS5 relay (no authentication, CONNECT only; port 443 to the TLS listener, else the data port) ----

    private void acceptSocks() {
        while (!socks.isClosed()) {
            try {
                Socket client = socks.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        Socket server = new Socket(Proxy.NO_PROXY);
        synchronized (relayed) {
            relayed.add(client);
            relayed.add(server);
        }
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (in.readUnsignedByte() != 5) throw new IOException("not SOCKS5");
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[]{5, 0});
            in.readUnsignedByte();
            int command = in.readUnsignedByte();
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            in.readFully(new byte[type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()]);
            int port = in.readUnsignedShort();
            if (command != 1) {
                out.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                throw new IOException("not CONNECT");
            }
            server.connect(new InetSocketAddress("127.0.0.1", port == 443 ? tlsPort() : dataPort()));
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client, server);
        }
    }

    /** Copies until either side ends, then closes both. */
    private void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException ignored) {
        } finally {
            close(from, to);
        }
    }

    private void close(Socket... sockets) {
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            synchronized (relayed) {
                relayed.remove(s);
            }
        }
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex, int role) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String page = path.toLowerCase(Locale.ROOT);
            byte[] body = readAll(ex.getRequestBody());
            if (role == 3) {
                if (page.equals("sns/oauth2/access_token")) text(ex, weChatToken(params(ex, null)));
                else if (page.equals("sns/userinfo")) text(ex, weChatUser(params(ex, null)));
                else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            if (role == 2) {
                if (page.equals("updateapk.aspx")) text(ex, updateApk(params(ex, null)));
                else if (page.startsWith("apk/")) file(ex, "apk/" + path.substring(path.lastIndexOf('/') + 1));
                else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            if (page.startsWith("document/")) {
                file(ex, path.substring("document/".length()));
                return;
            }
            if (role == 1) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            if (page.equals("uploadfile.aspx")) {
                text(ex, upload(params(ex, null), body));
                return;
            }
            Params p = params(ex, body);
            switch (page) {
                case "userlogin.aspx": text(ex, login(p)); break;
                case "userregister.aspx": text(ex, register(p)); break;
                case "updatepwd.aspx": text(ex, updatePwd(p)); break;
                case "getformdata3.aspx": text(ex, formData3(p)); break;
                case "getdatareplacer3.aspx": text(ex, replacer3(p)); break;
                case "submitdata.aspx": text(ex, submit(p)); break;
                case "getformdata.aspx": text(ex, formDataXml(p)); break;
                case "getmenu.aspx": text(ex, menuXml()); break;
                case "getformdefine.aspx": text(ex, formDefineXml(p)); break;
                case "getbutton.aspx": text(ex, elements("Button", "Button", true)); break;
                case "getautservice.aspx": text(ex, elements("service", "service", true)); break;
                case "getimage.aspx": text(ex, elements("image", "image", false)); break;
                case "getdatareplacer.aspx": text(ex, replacerXml()); break;
                case "sms.aspx": text(ex, sms(p)); break;
                case "ebusiness/ebusinessorderhandle.aspx": text(ex, track(p)); break;
                default: send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", ("fail:" + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- login, registration, password ----

    private String login(Params p) throws Exception {
        Long id = store.login(p.get("company_id"), p.get("username"), p.get("password"));
        return id == null ? "fail:用户名或密码错误" : id + "&ok";
    }

    private String register(Params p) throws Exception {
        String name = p.first("UserName");
        String pwd = p.containsKey("UserPassword") ? p.get("UserPassword") : p.first("password");
        if (name.isEmpty()) return "fail:用户名不能为空";
        if (store.user(name) != null) return "该账号已存在";
        Map<String, String> row = fields(p);
        row.keySet().removeIf(k -> k.equalsIgnoreCase("id") || k.equalsIgnoreCase("userId") || k.equalsIgnoreCase("password"));
        row.put("UserName", name);
        row.put("UserPassword", pwd);
        return "success(注册成功)[" + store.save("User", row) + "]";
    }

    private String updatePwd(Params p) throws Exception {
        String id = p.first("userid");
        Store.Table t = store.query("select UserName, UserPassword from \"User\" where id=?", id.matches("\\d{1,18}") ? id : "0");
        if (t.rows.isEmpty() || p.first("pwd").isEmpty()) return "2";
        if (!t.rows.get(0)[1].equals(p.first("oldpwd"))) return "3";
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", p.get("userid"));
        row.put("UserPassword", p.get("pwd"));
        store.save("User", row);
        return "1";
    }

    // ---- form reads ----

    private static final String[] READ_PARAMS = {"Company_Id", "formName", "userid", "updateType", "startRowNo",
            "rowCount", "indistinctSearch", "interactiveLatitude", "interactiveLongitude", "interactiveAreaId", "condition"};

    /** getformdata3: rows as "v&v╝v&v╚f1,f2". */
    private String formData3(Params p) throws Exception {
        String cond = p.first("condition").trim();
        if (cond.length() >= 2 && cond.startsWith("'") && cond.endsWith("'")) cond = cond.substring(1, cond.length() - 1);
        Store.Table t = store.select(p.first("formName"), cond);
        if (t == null) return "";
        Map<String, String> extra = new LinkedHashMap<>(p);
        for (String k : READ_PARAMS) extra.keySet().removeIf(k::equalsIgnoreCase);
        filter(t, extra, false);
        String word = p.first("indistinctSearch").toLowerCase(Locale.ROOT);
        if (!word.isEmpty()) {
            List<String> fields = searchFields(p.first("formName"));
            t.rows.removeIf(r -> {
                for (int i = 0; i < r.length; i++) {
                    if ((fields.isEmpty() || fields.contains(t.cols.get(i).toLowerCase(Locale.ROOT)))
                            && r[i].toLowerCase(Locale.ROOT).contains(word)) return false;
                }
                return true;
            });
        }
        page(t, p.first("startRowNo"), p.first("rowCount"));
        return v3(t);
    }

    /** getdatareplacer3: options of a replacer as "value,name" rows; searchType 1 = label contains, 3 = value equals. */
    private String replacer3(Params p) throws Exception {
        Store.Table all = store.config("dataReplacer");
        Store.Table t = new Store.Table();
        t.cols.add("value");
        t.cols.add("name");
        String v = p.first("replacervalue");
        for (int i = 0; i < all.rows.size(); i++) {
            String value = all.get(i, "_value"), label = all.get(i, "_label");
            if (!all.get(i, "name").equals(p.first("replacerName"))) continue;
            if (p.first("searchType").equals("1") && !label.toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT))) continue;
            if (p.first("searchType").equals("3") && !value.equals(v)) continue;
            t.rows.add(new String[]{value, label});
        }
        return v3(t);
    }

    private List<String> searchFields(String form) throws Exception {
        Store.Table forms = store.config("form");
        List<String> r = new ArrayList<>();
        for (int i = 0; i < forms.rows.size(); i++) {
            if (forms.get(i, "name").equalsIgnoreCase(form) && !forms.get(i, "searchFields").isEmpty()) {
                for (String f : forms.get(i, "searchFields").split(",")) r.add(f.trim().toLowerCase(Locale.ROOT));
            }
        }
        return r;
    }

    /** Keeps rows whose named columns equal (or, with like, contain) the values; names that are no column are ignored. */
    private static void filter(Store.Table t, Map<String, String> by, boolean like) {
        for (Map.Entry<String, String> e : by.entrySet()) {
            int c = t.col(e.getKey());
            String v = e.getValue().toLowerCase(Locale.ROOT);
            if (c < 0 || (like && v.isEmpty())) continue;
            t.rows.removeIf(r -> like ? !r[c].toLowerCase(Locale.ROOT).contains(v) : !r[c].equalsIgnoreCase(v));
        }
    }

    /** Keeps rowCount rows from the 1-based startRowNo; empty values mean all. */
    private static void page(Store.Table t, String startRowNo, String rowCount) {
        int from = startRowNo.matches("\\d+") ? Math.max(Integer.parseInt(startRowNo) - 1, 0) : 0;
        int to = rowCount.matches("\\d+") ? Math.min(from + Integer.parseInt(rowCount), t.rows.size()) : t.rows.size();
        List<String[]> keep = from < to ? new ArrayList<>(t.rows.subList(from, to)) : new ArrayList<>();
        t.rows.clear();
        t.rows.addAll(keep);
    }

    private static String v3(Store.Table t) {
        StringBuilder sb = new StringBuilder();
        for (String[] r : t.rows) {
            if (sb.length() > 0) sb.append('╝');
            for (int i = 0; i < r.length; i++) {
                // the separators may not occur in values; '&' goes as the app's own %26
                sb.append(i > 0 ? "&" : "").append(r[i].replace("&", "%26").replace("╝", "").replace("╚", ""));
            }
        }
        return sb.append('╚').append(String.join(",", t.cols)).toString();
    }

    // ---- form writes ----

    private static final String[] TRANSPORT = {"formName", "showType", "interactiveLatitude", "interactiveLongitude", "interactiveAreaId"};

    private static Map<String, String> fields(Params p) {
        Map<String, String> row = new LinkedHashMap<>(p);
        for (String k : TRANSPORT) row.keySet().removeIf(k::equalsIgnoreCase);
        return row;
    }

    /**
     * submitData: upsert by id, reply "success(...)[id]{id=id[,k=v of defineReply]}"; a showType search... answers the
     * legacy search. The sender's identity (Company_Id, and userid / userId as SubmitData and
     * UploadToServer spell it) marks a new row's owner; the form's own fields, sent under the same
     * names in another case, win over it, and an update keeps the owner.
     */
    private String submit(Params p) throws Exception {
        String form = p.first("formName");
        if (form.isEmpty()) return "fail:缺少formName";
        if (p.first("showType").toLowerCase(Locale.ROOT).startsWith("search")) return search(form, p);
        Params row = new Params();
        Map<String, String> owner = new LinkedHashMap<>();
        for (String[] kv : p.sent) {
            if (kv[0].equals("Company_Id")) owner.put("Company_Id", kv[1]);
            else if (kv[0].equals("userid") || kv[0].equals("userId")) owner.put("UserId", kv[1]);
            else row.put(kv[0], kv[1]);
        }
        long id = store.save(form, fields(row), owner);
        if (form.equalsIgnoreCase("loginMiddleTable")) {
            String account = !row.first("qqID").isEmpty() ? row.first("qqID")
                    : !row.first("wbID").isEmpty() ? row.first("wbID") : row.first("wxID");
            if (!account.isEmpty() && store.user(account) == null) return firstThirdPartySignIn(account, row, owner);
        }
        StringBuilder values = new StringBuilder("id=" + id);
        for (Map.Entry<String, String> e : store.reply(form, id).entrySet()) {
            values.append(',').append(e.getKey()).append('=').append(e.getValue());
        }
        return "success(提交成功)[" + id + "]{" + values + "}";
    }

    /**
     * A QQ, Weibo or WeChat user signing in for the first time (loginMiddleTable): the server makes
     * the account the app then logs in to (UserName = the outside id, password 123), and asks for
     * the user's phone number, to be written into that User row (its id in the reply's userid).
     */
    private String firstThirdPartySignIn(String account, Params row, Map<String, String> owner) throws Exception {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("Company_Id", owner.getOrDefault("Company_Id", ""));
        user.put("UserName", account);
        user.put("UserPassword", "123");
        user.put("nickName", row.first("nickName"));
        user.put("headImg", row.first("headImg"));
        long uid = store.save("User", user);
        return "success(请填写手机号)[" + uid + "]{userid=" + uid + "}";
    }

    /** Legacy search: fields as contains-filters, page=a,b; "<pagecount>total</pagecount><formData..>" or "nodata:". */
    private String search(String form, Params p) throws Exception {
        Store.Table t = store.select(form, "");
        if (t == null) return "nodata:";
        Map<String, String> by = fields(p);
        by.keySet().removeIf(k -> k.equalsIgnoreCase("page") || k.equalsIgnoreCase("id")
                || k.equalsIgnoreCase("userid") || k.equalsIgnoreCase("Company_Id"));
        filter(t, by, true);
        int total = t.rows.size();
        String[] range = p.first("page").split(",");
        if (range.length == 2 && range[0].matches("\\d+") && range[1].matches("\\d+")) {
            page(t, range[0], String.valueOf(Integer.parseInt(range[1]) - Integer.parseInt(range[0]) + 1));
        }
        return total == 0 ? "nodata:" : "<pagecount>" + total + "</pagecount>" + xmlRows(form, t);
    }

    private String upload(Params p, byte[] body) throws Exception {
        String name = p.first("fileName").replaceAll("[/\\\\]", "_");
        if (name.isEmpty() || body.length == 0) return "Fail";
        String stored = name;
        for (int i = 1; store.file(stored) != null; i++) stored = i + "_" + name;
        store.putFile(stored, body);
        return stored;
    }

    // ---- XML of the configuration sync and getFormData ----

    private String formDataXml(Params p) throws Exception {
        List<String> names = new ArrayList<>();
        for (String f : p.first("formName").split(",")) if (!f.trim().isEmpty()) names.add(f.trim());
        if (names.isEmpty()) names = store.forms();
        StringBuilder sb = new StringBuilder();
        for (String f : names) {
            Store.Table t = store.select(f, "");
            if (t != null) sb.append(xmlRows(f, t));
        }
        return sb.toString();
    }

    private static String xmlRows(String form, Store.Table t) {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < t.rows.size(); r++) {
            sb.append("<formData formName=\"").append(esc(form)).append("\" id=\"").append(esc(t.get(r, "id"))).append("\">");
            for (int c = 0; c < t.cols.size(); c++) {
                if (t.cols.get(c).equalsIgnoreCase("id")) continue;
                sb.append("<field name=\"").append(esc(t.cols.get(c))).append("\" value=\"").append(esc(t.rows.get(r)[c])).append("\"/>");
            }
            sb.append("</formData>");
        }
        return sb.toString();
    }

    private String menuXml() throws Exception {
        Store.Table t = store.config("menuitem");
        Map<String, StringBuilder> menus = new LinkedHashMap<>();
        for (int r = 0; r < t.rows.size(); r++) {
            menus.computeIfAbsent(t.get(r, "_menu"), k -> new StringBuilder()).append(element("menuitem", t, r, t.get(r, "_text")));
        }
        StringBuilder sb = new StringBuilder();
        menus.forEach((name, items) -> sb.append("<menu name=\"").append(esc(name)).append("\">").append(items).append("</menu>"));
        return sb.toString();
    }

    private String formDefineXml(Params p) throws Exception {
        Store.Table forms = store.config("form"), fields = store.config("field");
        String want = p.first("formName");
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < forms.rows.size(); r++) {
            String name = forms.get(r, "name");
            if (!want.isEmpty() && !want.equalsIgnoreCase("ALL") && !("," + want + ",").toLowerCase(Locale.ROOT).contains("," + name.toLowerCase(Locale.ROOT) + ",")) continue;
            String open = element("form", forms, r, "");
            sb.append(open, 0, open.length() - "</form>".length());
            for (int f = 0; f < fields.rows.size(); f++) {
                if (fields.get(f, "_form").equals(name)) sb.append(element("field", fields, f, null));
            }
            sb.append("</form>");
        }
        return sb.toString();
    }

    /** Every configuration row of a kind as one element; with closeTag "<x ...>text</x>", else "<x .../>". */
    private String elements(String kind, String tag, boolean closeTag) throws Exception {
        Store.Table t = store.config(kind);
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < t.rows.size(); r++) sb.append(element(tag, t, r, closeTag ? t.get(r, "_text") : null));
        return sb.toString();
    }

    /** Attributes are the row's non-empty columns except id and the "_" ones. */
    private static String element(String tag, Store.Table t, int r, String text) {
        StringBuilder sb = new StringBuilder("<").append(tag);
        for (int c = 0; c < t.cols.size(); c++) {
            String n = t.cols.get(c), v = t.rows.get(r)[c];
            if (!n.equalsIgnoreCase("id") && !n.startsWith("_") && !v.isEmpty()) sb.append(' ').append(n).append("=\"").append(esc(v)).append('"');
        }
        return text == null ? sb.append("/>").toString() : sb.append('>').append(esc(text)).append("</").append(tag).append('>').toString();
    }

    private String replacerXml() throws Exception {
        Store.Table t = store.config("dataReplacer");
        Map<String, StringBuilder> groups = new LinkedHashMap<>();
        for (int r = 0; r < t.rows.size(); r++) {
            String head = "<dataReplacer name=\"" + esc(t.get(r, "name")) + "\" ClassName=\"" + esc(t.get(r, "ClassName")) + "\">";
            StringBuilder g = groups.computeIfAbsent(head, k -> new StringBuilder());
            g.append(g.length() > 0 ? "##" : "").append(esc(t.get(r, "_value"))).append('#').append(esc(t.get(r, "_label")));
            if (!t.get(r, "_classNum").isEmpty()) g.append('#').append(esc(t.get(r, "_classNum")));
        }
        StringBuilder sb = new StringBuilder();
        groups.forEach((head, pairs) -> sb.append(head).append(pairs).append("</dataReplacer>"));
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- version check, SMS gateway, parcel tracking ----

    /** The newest stored APK whose "_<code>.apk" is above verCode, or "". */
    private String updateApk(Params p) throws Exception {
        int have = p.first("verCode").matches("\\d+") ? Integer.parseInt(p.first("verCode")) : 0;
        String best = "";
        int bestCode = have;
        for (String[] r : store.query("select name from BACKEND.files where name like 'apk/%'").rows) {
            Matcher m = Pattern.compile("_(\\d+)\\.apk$", Pattern.CASE_INSENSITIVE).matcher(r[0]);
            if (m.find() && Integer.parseInt(m.group(1)) > bestCode) {
                bestCode = Integer.parseInt(m.group(1));
                best = r[0].substring(4);
            }
        }
        return best;
    }

    /** Both gateway forms (name/pwd/sign or username/tkey/password): keeps the text; "1,<n>,提交成功" satisfies either check. */
    private String sms(Params p) throws Exception {
        String mobile = p.first("mobile"), content = p.first("content");
        if (mobile.isEmpty() || content.isEmpty()) return "0,缺少手机号或内容,发送失败";
        store.keepSms(mobile, content);
        return "1," + System.currentTimeMillis() + ",提交成功";
    }

    // ---- the WeChat sign-in service (TLS listener) ----

    /** sns/oauth2/access_token: a sign-in code (used once) for an access token and the user's openid. */
    private String weChatToken(Params p) throws Exception {
        if (!p.first("grant_type").equals("authorization_code")) return "{\"errcode\":40002,\"errmsg\":\"invalid grant_type\"}";
        Store.Table t = store.exchangeWeChatCode(p.first("code"));
        if (t == null) return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        return "{\"access_token\":" + json(t.get(0, "access_token")) + ",\"expires_in\":7200,\"openid\":"
                + json(t.get(0, "openid")) + ",\"scope\":\"snsapi_userinfo\",\"unionid\":" + json(t.get(0, "unionid")) + "}";
    }

    /** sns/userinfo: the profile an access token opens for its openid. */
    private String weChatUser(Params p) throws Exception {
        Store.Table t = store.weChatProfile(p.first("access_token"), p.first("openid"));
        if (t == null) return "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
        return "{\"openid\":" + json(t.get(0, "openid")) + ",\"nickname\":" + json(t.get(0, "nickname"))
                + ",\"headimgurl\":" + json(t.get(0, "headimgurl")) + ",\"privilege\":[],\"unionid\":"
                + json(t.get(0, "unionid")) + "}";
    }

    /** The parcel-tracking call: RequestData {'ShipperCode':'..','LogisticCode':'..'} -> JSON with State and Traces. */
    private String track(Params p) throws Exception {
        String req = p.first("RequestData");
        String shipper = jsonField(req, "ShipperCode"), code = jsonField(req, "LogisticCode");
        Store.Table t = store.config("trace");
        StringBuilder traces = new StringBuilder();
        String state = "0";
        for (int r = 0; r < t.rows.size(); r++) {
            if (!t.get(r, "ShipperCode").equals(shipper) || !t.get(r, "LogisticCode").equals(code)) continue;
            state = t.get(r, "State");
            traces.append(traces.length() > 0 ? "," : "").append("{\"AcceptTime\":").append(json(t.get(r, "AcceptTime")))
                    .append(",\"AcceptStation\":").append(json(t.get(r, "AcceptStation"))).append('}');
        }
        return "{\"EBusinessID\":" + json(p.first("EBusinessID")) + ",\"ShipperCode\":" + json(shipper)
                + ",\"LogisticCode\":" + json(code) + ",\"Success\":" + (traces.length() > 0) + ",\"State\":" + json(state)
                + ",\"Traces\":[" + traces + "]}";
    }

    private static String jsonField(String text, String name) {
        Matcher m = Pattern.compile("['\"]" + name + "['\"]\\s*:\\s*['\"]([^'\"]*)['\"]").matcher(text);
        return m.find() ? m.group(1) : "";
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    // ---- HTTP helpers ----

    /** Request parameters by name, case-insensitive, the last of equal names winning, in the order sent. */
    static class Params extends LinkedHashMap<String, String> {
        /** The pairs as sent, names in their own case. */
        final List<String[]> sent = new ArrayList<>();

        @Override
        public String put(String k, String v) {
            for (String old : new ArrayList<>(keySet())) if (old.equalsIgnoreCase(k)) super.remove(old);
            return super.put(k, v);
        }

        @Override
        public String get(Object k) {
            for (Map.Entry<String, String> e : entrySet()) if (e.getKey().equalsIgnoreCase((String) k)) return e.getValue();
            return null;
        }

        @Override
        public boolean containsKey(Object k) {
            return get(k) != null;
        }

        String first(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }
    }

    /**
     * Query and (when given) body pairs. A body starting with '&' is the app's hand-built v1 form:
     * '+' stays '+', and only well-formed %XX are decoded (the app escapes just ' : > < ©).
     */
    private static Params params(HttpExchange ex, byte[] body) {
        Params p = new Params();
        pairs(p, ex.getRequestURI().getRawQuery(), true);
        if (body != null && body.length > 0) {
            String b = new String(body, StandardCharsets.UTF_8);
            pairs(p, b, !b.startsWith("&"));
        }
        return p;
    }

    private static void pairs(Params p, String s, boolean plusIsSpace) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace);
            if (k.isEmpty()) continue;
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace);
            p.put(k, v);
            p.sent.add(new String[]{k, v});
        }
    }

    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
                byte[] b = (c == '+' && plusIsSpace ? " " : s.substring(i, end)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i = end - 1;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void file(HttpExchange ex, String name) throws Exception {
        byte[] data = store.file(name);
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    private static void text(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }
}
