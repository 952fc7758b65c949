package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop's back-end: one HTTP(S) server on 127.0.0.1 over an in-memory H2 database
 * made fresh from schema.sql and seed.sql. Each area registers its URLs with {@link #route} (and the
 * generic api.do codes with {@link #apiCode}) in its own class, called from {@link #start()}.
 */
public final class StubServer {
    /** Answers one request: a JSONObject/JSONArray/String is sent as JSON text, byte[] as is, null as 404. */
    public interface Handler { Object handle(Req req) throws Exception; }

    static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    static final Map<String, Handler> API_CODES = new ConcurrentHashMap<>();
    private static StubServer running;
    private static int dbCount;

    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private Connection db;

    /** Registers a handler for a path ("/android/findlogin.do"), or for one host ("api.example/x.do"). */
    public static void route(String path, Handler h) { ROUTES.put(path, h); }

    /** Registers a handler for a "code" value sent to the generic api.do endpoints. */
    public static void apiCode(String code, Handler h) { API_CODES.put(code, h); }

    public static synchronized StubServer start() {
        if (running != null) return running;
        StubServer s = new StubServer();
        try {
            s.db = DriverManager.getConnection("jdbc:h2:mem:stubshop" + (++dbCount)
                    + ";MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
            // schema.sql, then each part's schema-<part>.sql; seed.sql, then each seed-<part>.sql
            for (String kind : new String[] {"schema", "seed"}) {
                RunScript.execute(s.db, new StringReader(text(kind + ".sql")));
                File[] parts = new File(prop("stubserver.dir", "stubs/server")).listFiles((d, n) -> n.startsWith(kind + "-") && n.endsWith(".sql"));
                if (parts != null) {
                    java.util.Arrays.sort(parts);
                    for (File f : parts) RunScript.execute(s.db, new StringReader(Files.readString(f.toPath())));
                }
            }
            running = s;
            TableApi.register();
            LoginApi.register();
            // each part's handlers: one line each
            StoreApi.register();
            MfgApi.register();
            PrintApi.register();
            SaleApi.register();
            OutboundApi.register();
            PayApi.register();
            OptometryApi.register();
            StockAdjustApi.register();
            VipApi.register();
            GoodsApi.register();
            QuestionGoodsApi.register();
            DiscountApi.register();

            for (String p : prop("stubserver.httpPorts", "80,8080").split(",")) s.listen(Integer.parseInt(p.trim()), null);
            String https = prop("stubserver.httpsPorts", "443");
            if (!https.isEmpty()) {
                SSLContext ssl = sslContext();
                for (String p : https.split(",")) s.listen(Integer.parseInt(p.trim()), ssl);
            }
        } catch (Exception e) {
            running = null;
            s.stop();
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
        return s;
    }

    public synchronized void stop() {
        for (HttpServer h : servers) h.stop(0);
        servers.clear();
        pool.shutdownNow();
        try { if (db != null) { db.createStatement().execute("SHUTDOWN"); db.close(); } } catch (Exception ignored) { }
        synchronized (StubServer.class) { if (running == this) running = null; }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server up on 127.0.0.1, ports " + prop("stubserver.httpPorts", "80,8080")
                + " (http), " + prop("stubserver.httpsPorts", "443") + " (https)");
        Thread.currentThread().join();
    }

    /** The running server's database connection (starts the server if needed). */
    public static Connection db() { return start().db; }

    /** Runs a query with parameters; rows come back as JSON objects keyed by column label, as the app is answered (rows()). */
    public static JSONArray query(String sql, Object... params) throws Exception {
        return query(true, sql, params);
    }

    private static JSONArray query(boolean answer, String sql, Object... params) throws Exception {
        Connection c = db();
        synchronized (c) {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
                try (ResultSet rs = ps.executeQuery()) { return rows(rs, answer); }
            }
        }
    }

    /** The stored rows (nulls left out) as JSON text, for tests inside a Robolectric sandbox (which has its own copy of org.json). */
    public static String queryText(String sql, Object... params) throws Exception {
        return query(false, sql, params).toString();
    }

    /** The rows as the app is answered (rows()), as JSON text, for tests inside a Robolectric sandbox. */
    public static String answerText(String sql, Object... params) throws Exception {
        return query(true, sql, params).toString();
    }

    /** Runs an insert, update or delete with parameters; returns the generated key if any, else the count. */
    public static Object update(String sql, Object... params) throws Exception {
        Connection c = db();
        synchronized (c) {
            try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
                int n = ps.executeUpdate();
                try (ResultSet k = ps.getGeneratedKeys()) { return k.next() ? k.getObject(1) : n; }
            }
        }
    }

    /** In an answer, text columns and every column of a goods table (the app reads each as text) give a null as "". */
    private static final java.util.Set<Integer> TEXT = java.util.Set.of(java.sql.Types.VARCHAR, java.sql.Types.CHAR,
            java.sql.Types.LONGVARCHAR, java.sql.Types.CLOB, java.sql.Types.NVARCHAR, java.sql.Types.NCHAR);
    private static final java.util.regex.Pattern GOODS = java.util.regex.Pattern.compile(
            "(?i)tb_glasses(lens|frame|sun|presbyopic|contact|caresolution|accessory)\\d+");

    static JSONArray rows(ResultSet rs, boolean answer) throws Exception {
        JSONArray out = new JSONArray();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            JSONObject row = new JSONObject();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                Object v = rs.getObject(i);
                if (v instanceof java.util.Date) v = ((java.util.Date) v).getTime();
                else if (v instanceof java.sql.Clob) v = rs.getString(i);
                else if (v == null && answer && (TEXT.contains(md.getColumnType(i)) || GOODS.matcher(md.getTableName(i)).matches())) v = "";
                if (v != null) row.put(md.getColumnLabel(i), v);
            }
            out.put(row);
        }
        return out;
    }

    /** {"code": code, "msg": msg, "data": data}: codes are JSON numbers, as the app's get("code").equals(200) needs. */
    public static JSONObject reply(int code, String msg, Object data) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("code", code);
        o.put("msg", msg);
        if (data != null) o.put("data", data);
        return new JSONObject(o);
    }

    /** One request: its path, host, URL/form parameters, body, and the app's JSON (the "id" wrapper taken off). */
    public static final class Req {
        public final String method, host, path, body;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The JSON body as sent (empty if none). */
        public final JSONObject raw;
        /** The app's request object: the "id" parameter or body member when it holds an object, else the body. */
        public final JSONObject json;
        public final HttpExchange exchange;

        Req(HttpExchange ex) throws Exception {
            exchange = ex;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            path = uri.getPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? String.valueOf(uri.getHost()) : h.replaceFirst(":\\d+$", "");
            try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            parse(uri.getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) parse(body);
            raw = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
            Object id = params.containsKey("id") ? params.get("id") : raw.opt("id");
            if (id instanceof String && ((String) id).trim().startsWith("{")) id = new JSONObject((String) id);
            json = id instanceof JSONObject ? (JSONObject) id : raw;
        }

        private void parse(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        /** A value from the app's JSON, else from the URL/form parameters. */
        public String param(String name) {
            Object v = json.opt(name);
            return v != null && v != JSONObject.NULL ? String.valueOf(v) : params.get(name);
        }
    }

    private void listen(int port, SSLContext ssl) throws Exception {
        InetSocketAddress at = new InetSocketAddress(prop("stubserver.bind", "127.0.0.1"), port);
        HttpServer server;
        if (ssl == null) {
            server = HttpServer.create(at, 50);
        } else {
            HttpsServer hs = HttpsServer.create(at, 50);
            hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = hs;
        }
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    private void serve(HttpExchange ex) {
        int status = 200;
        byte[] out;
        String type = "application/json;charset=utf-8";
        try {
            Req req = new Req(ex);
            Handler h = ROUTES.getOrDefault(req.host + req.path, ROUTES.get(req.path));
            if (h == null && req.path.startsWith("/pic/")) h = r -> ImageApi.jpeg(r.path);
            Object res = h == null ? null : h.handle(req);
            if (res == null) {
                System.err.println("[stub] no handler: " + req.method + " " + req.host + req.path + " " + req.body);
                status = 404;
                res = reply(404, "no stub for " + req.path, null);
            }
            if (res instanceof byte[]) { out = (byte[]) res; type = "application/octet-stream"; }
            else out = res.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = reply(500, String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8);
        }
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            os.write(out);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static String prop(String name, String def) { return System.getProperty(name, def); }

    /** A file of the stubs/server folder (or the folder named by -Dstubserver.dir), else a classpath resource. */
    static String text(String name) throws Exception {
        File f = new File(prop("stubserver.dir", "stubs/server"), name);
        if (f.isFile()) return Files.readString(f.toPath());
        try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new IllegalStateException("missing " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A self-signed key for every host name of the hosts file, made with the JDK's keytool into
     * target/stub-server/stub.p12 (-Dstubserver.keystore) unless it is there and newer than the hosts file.
     */
    private static SSLContext sslContext() throws Exception {
        File ks = new File(prop("stubserver.keystore", "target/stub-server/stub.p12"));
        File hosts = new File(prop("stubserver.dir", "stubs/server"), "hosts");
        char[] pass = "changeit".toCharArray();
        if (!ks.isFile() || hosts.lastModified() > ks.lastModified()) {
            StringBuilder san = new StringBuilder("SAN=ip:" + prop("stubserver.bind", "127.0.0.1"));
            for (String line : text("hosts").split("\n")) {
                String[] w = line.replaceFirst("#.*", "").trim().split("\\s+");
                for (int i = 1; i < w.length; i++) san.append(",dns:").append(w[i]);
            }
            File parent = ks.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            File tmp = File.createTempFile("stub", ".p12", parent);
            tmp.delete();
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub-server", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", tmp.getPath(), "-storepass", "changeit",
                    "-keypass", "changeit").inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
            if (!tmp.renameTo(ks)) Files.move(tmp.toPath(), ks.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
