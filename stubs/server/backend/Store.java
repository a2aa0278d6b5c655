package backend;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the data store of the app's backend server: an in-memory H2 database. Form rows
 * live in PUBLIC (one table per form, made when a form is first written, a VARCHAR column added
 * for each new field name); users are rows of the form table "User"; configuration, files, SMS
 * messages and parcel traces live in the schema BACKEND. Identifiers match case-insensitively, as
 * the app writes field names in varying case.
 */
public class Store {
    private static final AtomicInteger DB_NO = new AtomicInteger();
    private static final String CFG = "BACKEND";
    private final Connection db;
    /** schema + "." + lower-case table name -> column names in creation order */
    private final Map<String, List<String>> tables = new HashMap<>();
    private final Map<String, String> tableNames = new HashMap<>();
    /** form name (lower case) -> SELECT with an optional {condition} marker */
    private final Map<String, String> views = new HashMap<>();
    /** form name (lower case) -> SELECT run after a write of the form, {id} marking the written row's id */
    private final Map<String, String> replies = new HashMap<>();

    /** Column names and string values (null as "") of a query result. */
    public static class Table {
        public final List<String> cols = new ArrayList<>();
        public final List<String[]> rows = new ArrayList<>();

        public int col(String name) {
            for (int i = 0; i < cols.size(); i++) {
                if (cols.get(i).equalsIgnoreCase(name)) return i;
            }
            return -1;
        }

        public String get(int row, String name) {
            int c = col(name);
            return c < 0 ? "" : rows.get(row)[c];
        }
    }

    public Store() throws SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:backend" + DB_NO.incrementAndGet()
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE");
        db.createStatement().execute("CREATE SCHEMA " + CFG);
        db.createStatement().execute("CREATE TABLE " + CFG + ".files (name VARCHAR PRIMARY KEY, data VARBINARY)");
        db.createStatement().execute("CREATE TABLE " + CFG + ".sms (mobile VARCHAR PRIMARY KEY, content VARCHAR)");
        ensureColumns("PUBLIC", "User", java.util.Arrays.asList("UserName", "UserPassword", "Company_Id"));
    }

    public synchronized void close() throws SQLException {
        db.close();
    }

    // ---- form rows ----

    /** Inserts a row (id missing, empty, negative or unknown) or updates the row with its id; returns the id. */
    public long save(String form, Map<String, String> row) throws SQLException {
        return save("PUBLIC", form, row, Collections.<String, String>emptyMap());
    }

    /** As save(form, row); a new row also gets the onInsert values of columns the row does not name. */
    public long save(String form, Map<String, String> row, Map<String, String> onInsert) throws SQLException {
        return save("PUBLIC", form, row, onInsert);
    }

    /** Makes a SELECT answer getformdata3/getFormData for this name; {condition} marks where the app's condition goes, else it is appended as "where ...". */
    public synchronized void defineView(String name, String select) {
        views.put(name.toLowerCase(Locale.ROOT), select);
    }

    /**
     * Makes a write of this form answer more values, as a server procedure behind a form does (the id
     * of the order a "mid form" makes, say): the first row of the SELECT, where {id} stands for the
     * written row's id, goes into the reply's {k=v} part.
     */
    public synchronized void defineReply(String form, String select) {
        replies.put(form.toLowerCase(Locale.ROOT), select);
    }

    /** The values defineReply adds to the answer of a write of this form (column, value; none if not defined). */
    synchronized Map<String, String> reply(String form, long id) throws SQLException {
        Map<String, String> r = new LinkedHashMap<>();
        String select = replies.get(form.toLowerCase(Locale.ROOT));
        if (select == null) return r;
        String[] parts = select.split("\\{id\\}", -1);
        Object[] args = new Object[parts.length - 1];
        java.util.Arrays.fill(args, id);
        Table t = query(String.join("?", parts), args);
        for (int c = 0; c < t.cols.size() && !t.rows.isEmpty(); c++) r.put(t.cols.get(c), t.rows.get(0)[c]);
        return r;
    }

    /** Rows of a form table or view, the condition (an SQL where-fragment, may end in "order by") evaluated by H2. */
    public synchronized Table select(String form, String condition) throws SQLException {
        String cond = condition == null ? "" : condition.trim();
        String view = views.get(form.toLowerCase(Locale.ROOT));
        String sql;
        if (view != null) {
            sql = view.contains("{condition}") ? view.replace("{condition}", cond.isEmpty() ? "1=1" : cond)
                    : cond.isEmpty() ? view : view + " where " + cond;
        } else {
            if (!tables.containsKey(key("PUBLIC", form))) return null;
            // a condition such as "p.id=5 order by p.time" names the table by an alias
            Matcher m = Pattern.compile("\\b([A-Za-z_]\\w*)\\.[A-Za-z_]").matcher(cond.replaceAll("'[^']*'", "''"));
            sql = "select * from " + qualified("PUBLIC", form) + (m.find() ? " " + m.group(1) : "")
                    + (cond.isEmpty() ? "" : " where " + cond);
        }
        return query(sql);
    }

    public synchronized Table query(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                Table t = new Table();
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) t.cols.add(md.getColumnLabel(i));
                while (rs.next()) {
                    String[] r = new String[t.cols.size()];
                    for (int i = 0; i < r.length; i++) {
                        String v = rs.getString(i + 1);
                        r[i] = v == null ? "" : v;
                    }
                    t.rows.add(r);
                }
                return t;
            }
        }
    }

    /** Names of the form tables. */
    public synchronized List<String> forms() {
        List<String> r = new ArrayList<>();
        for (Map.Entry<String, String> e : tableNames.entrySet()) {
            if (e.getKey().startsWith("PUBLIC.")) r.add(e.getValue());
        }
        Collections.sort(r);
        return r;
    }

    synchronized long save(String schema, String table, Map<String, String> row, Map<String, String> onInsert) throws SQLException {
        Map<String, String> values = new LinkedHashMap<>();
        String idText = "";
        String idName = "id";
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (e.getKey().isEmpty()) continue;
            if (e.getKey().equalsIgnoreCase("id")) {
                idText = e.getValue() == null ? "" : e.getValue().trim();
                idName = e.getKey();
            } else values.put(e.getKey(), e.getValue());
        }
        // a new table names its key as the first writer spells it ("Id" or "id"), as reads return it
        if (!tables.containsKey(key(schema, table))) createTable(schema, table, idName);
        ensureColumns(schema, table, values.keySet());
        long id = idText.matches("\\d{1,18}") ? Long.parseLong(idText) : 0;
        String name = qualified(schema, table);
        boolean exists = id > 0 && !query("select id from " + name + " where id=?", id).rows.isEmpty();
        if (!exists) {
            for (Map.Entry<String, String> e : onInsert.entrySet()) {
                if (values.keySet().stream().noneMatch(e.getKey()::equalsIgnoreCase)) values.put(e.getKey(), e.getValue());
            }
            ensureColumns(schema, table, values.keySet());
        }
        if (id <= 0) {
            id = Long.parseLong(query("select coalesce(max(id),0)+1 from " + name).rows.get(0)[0]);
        }
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        if (exists) {
            sql.append("update ").append(name).append(" set id=id");
            for (Map.Entry<String, String> e : values.entrySet()) {
                sql.append(", ").append(quote(column(schema, table, e.getKey()))).append("=?");
                args.add(emptyToNull(e.getValue()));
            }
            sql.append(" where id=?");
        } else {
            StringBuilder marks = new StringBuilder("?");
            sql.append("insert into ").append(name).append(" (id");
            for (Map.Entry<String, String> e : values.entrySet()) {
                sql.append(", ").append(quote(column(schema, table, e.getKey())));
                marks.append(",?");
                args.add(emptyToNull(e.getValue()));
            }
            sql.append(") values (").append(marks).append(")");
            args.add(0, id);
        }
        if (exists) args.add(id);
        try (PreparedStatement ps = db.prepareStatement(sql.toString())) {
            for (int i = 0; i < args.size(); i++) ps.setObject(i + 1, args.get(i));
            ps.executeUpdate();
        }
        return id;
    }

    /** Creates the table if missing and adds a VARCHAR column for each name it lacks. */
    synchronized void ensureColumns(String schema, String table, Iterable<String> names) throws SQLException {
        String k = key(schema, table);
        List<String> cols = tables.get(k);
        if (cols == null) cols = createTable(schema, table, "id");
        for (String n : names) {
            if (n.isEmpty() || column(schema, table, n) != null) continue;
            db.createStatement().execute("ALTER TABLE " + qualified(schema, table) + " ADD COLUMN " + quote(n) + " VARCHAR");
            cols.add(n);
        }
    }

    private List<String> createTable(String schema, String table, String idName) throws SQLException {
        db.createStatement().execute("CREATE TABLE " + schema + "." + quote(table) + " (" + quote(idName) + " BIGINT PRIMARY KEY)");
        List<String> cols = new ArrayList<>(Collections.singletonList(idName));
        tables.put(key(schema, table), cols);
        tableNames.put(key(schema, table), table);
        return cols;
    }

    private String column(String schema, String table, String name) {
        for (String c : tables.get(key(schema, table))) {
            if (c.equalsIgnoreCase(name)) return c;
        }
        return null;
    }

    private String qualified(String schema, String table) {
        return schema + "." + quote(tableNames.get(key(schema, table)));
    }

    private static String key(String schema, String table) {
        return schema + "." + table.toLowerCase(Locale.ROOT);
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String emptyToNull(String v) {
        return v == null || v.isEmpty() ? null : v;
    }

    // ---- users (rows of the form "User") ----

    public long addUser(String companyId, String userName, String password) throws SQLException {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("Company_Id", companyId);
        row.put("UserName", userName);
        row.put("UserPassword", password);
        return save("User", row);
    }

    /** The user's row, or null. */
    public synchronized Table user(String userName) throws SQLException {
        Table t = query("select * from PUBLIC.\"User\" where UserName=?", userName == null ? "" : userName);
        return t.rows.isEmpty() ? null : t;
    }

    /** Id of the user with this name and password (and company, where both name one), or null. */
    public synchronized Long login(String companyId, String userName, String password) throws SQLException {
        Table t = user(userName);
        if (t == null || !t.get(0, "UserPassword").equals(password == null ? "" : password)) return null;
        String co = t.get(0, "Company_Id");
        if (companyId != null && !companyId.isEmpty() && !co.isEmpty() && !co.equals(companyId)) return null;
        return Long.valueOf(t.get(0, "id"));
    }

    // ---- configuration (served by the configuration sync) ----

    public long addMenuItem(String menuName, String title, Map<String, String> attrs) throws SQLException {
        return saveConfig("menuitem", attrs, "_menu", menuName, "_text", title);
    }

    /** Stores a form definition and makes its table with one column per field. */
    public void defineForm(String name, Map<String, String> attrs, List<Map<String, String>> fields) throws SQLException {
        saveConfig("form", attrs, "name", name);
        List<String> cols = new ArrayList<>();
        for (Map<String, String> f : fields) {
            saveConfig("field", f, "_form", name);
            cols.add(f.get("name"));
        }
        ensureColumns("PUBLIC", name, cols);
    }

    public long addButton(String title, Map<String, String> attrs) throws SQLException {
        return saveConfig("Button", attrs, "_text", title);
    }

    public long addService(Map<String, String> attrs) throws SQLException {
        return saveConfig("service", attrs);
    }

    public long addImage(String name, String url) throws SQLException {
        return saveConfig("image", null, "name", name, "url", url);
    }

    /** One option (value -> label) of a data replacer; also answers getdatareplacer3. */
    public long addReplacer(String name, String className, String value, String label, String classNum) throws SQLException {
        return saveConfig("dataReplacer", null, "name", name, "ClassName", className, "_value", value,
                "_label", label, "_classNum", classNum);
    }

    private long saveConfig(String kind, Map<String, String> attrs, String... pairs) throws SQLException {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put(pairs[i], pairs[i + 1]);
        if (attrs != null) row.putAll(attrs);
        return save(CFG, kind, row, Collections.<String, String>emptyMap());
    }

    /** Configuration rows of one kind in the order written ("menuitem", "form", "field", "Button", "service", "image", "dataReplacer"). */
    public synchronized Table config(String kind) throws SQLException {
        ensureColumns(CFG, kind, Collections.<String>emptyList());
        return query("select * from " + qualified(CFG, kind) + " order by id");
    }

    // ---- files, SMS, parcel traces ----

    public synchronized void putFile(String name, byte[] data) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("merge into " + CFG + ".files key(name) values (?,?)")) {
            ps.setString(1, name);
            ps.setBytes(2, data);
            ps.executeUpdate();
        }
    }

    /** The stored bytes, or null. */
    public synchronized byte[] file(String name) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("select data from " + CFG + ".files where name=?")) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getBytes(1) : null;
            }
        }
    }

    /** Stores an APK offered by updateAPK.aspx; its name ends in "_<versionCode>.apk". */
    public void publishApk(String fileName, byte[] data) throws SQLException {
        putFile("apk/" + fileName, data);
    }

    public synchronized void keepSms(String mobile, String content) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("merge into " + CFG + ".sms key(mobile) values (?,?)")) {
            ps.setString(1, mobile);
            ps.setString(2, content);
            ps.executeUpdate();
        }
    }

    /** The last text sent to this mobile number through the SMS gateway, or null. */
    public synchronized String lastSms(String mobile) throws SQLException {
        Table t = query("select content from " + CFG + ".sms where mobile=?", mobile);
        return t.rows.isEmpty() ? null : t.rows.get(0)[0];
    }

    // ---- the WeChat sign-in service (api.weixin.qq.com, served over TLS) ----

    /**
     * A WeChat user who has just let the app sign in: WeChat hands the app this one-time code,
     * which the sign-in service exchanges for an access token to the user's profile.
     */
    public long addWeChatSignIn(String code, String openid, String unionid, String nickname, String headimgurl) throws SQLException {
        return saveConfig("wxcode", null, "code", code, "openid", openid, "unionid", unionid, "nickname", nickname,
                "headimgurl", headimgurl);
    }

    /** Exchanges an unused sign-in code for a new access token; the code's row (with the token), or null. */
    synchronized Table exchangeWeChatCode(String code) throws SQLException {
        ensureColumns(CFG, "wxcode", java.util.Arrays.asList("code", "openid", "access_token"));
        Table t = query("select * from " + qualified(CFG, "wxcode") + " where code=? and access_token is null", code);
        if (t.rows.isEmpty()) return null;
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", t.get(0, "id"));
        row.put("access_token", java.util.UUID.randomUUID().toString().replace("-", ""));
        save(CFG, "wxcode", row, Collections.<String, String>emptyMap());
        return query("select * from " + qualified(CFG, "wxcode") + " where id=?", Long.valueOf(t.get(0, "id")));
    }

    /** The profile row an access token gives for this openid, or null. */
    synchronized Table weChatProfile(String accessToken, String openid) throws SQLException {
        ensureColumns(CFG, "wxcode", java.util.Arrays.asList("code", "openid", "access_token"));
        Table t = query("select * from " + qualified(CFG, "wxcode") + " where access_token=? and openid=?", accessToken, openid);
        return t.rows.isEmpty() ? null : t;
    }

    /** One trace line of a parcel, answered to the parcel-tracking call; state 2 = in transit, 3 = signed. */
    public long addTrace(String shipperCode, String logisticCode, String state, String acceptTime, String acceptStation) throws SQLException {
        return saveConfig("trace", null, "ShipperCode", shipperCode, "LogisticCode", logisticCode, "State", state,
                "AcceptTime", acceptTime, "AcceptStation", acceptStation);
    }
}
