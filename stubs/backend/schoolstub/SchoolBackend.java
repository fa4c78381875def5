/*
 * Stand-in for the school's backend, which this project does not have: a small HTTP server on 127.0.0.1 that plays
 * the ASMX web services, the vehicle-tracking service, the transport API and the payment gateway the app calls.
 * Every reply is computed from the seed data of one school (seed.json beside this file) and the request; what the
 * app writes is kept in memory, so later reads see it. The app reaches it through the JVM's http/https proxy
 * setting (useForApp), so no request leaves the machine.
 */
package schoolstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class SchoolBackend {

    /** An ASMX method: answers the JSON (or plain text) that goes inside the {@code <string>} envelope. */
    public interface Method {
        String call(Req r) throws Exception;
    }

    /** Any other address (SOAP, REST, pages): answers the whole body. */
    public interface Page {
        Reply serve(Req r) throws Exception;
    }

    public static final class Reply {
        final int status;
        final String type, body;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A request: its path, body and parameters (form body and query string, names without regard to case). */
    public static final class Req {
        public final String path, body;
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Req(String path, String query, String body, boolean form) {
            this.path = path;
            this.body = body;
            parse(query);
            if (form) parse(body);
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = decode(i < 0 ? pair : pair.substring(0, i)).trim();
                if (!k.isEmpty()) params.put(k, i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }

        /** The parameter's value, "" when it is absent. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private static SchoolBackend running;

    private final HttpServer server;
    private final Map<String, Method> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Page> pages = new LinkedHashMap<>();
    /** The school's data: the seed, then what the app wrote. */
    public JsonObject db;

    public SchoolBackend() throws Exception {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        LoginHandlers.register(this);
        ParentHandlers.register(this);
        PaymentHandlers.register(this);
        CertificateHandlers.register(this);
        StaffHandlers.register(this);
        AdminHandlers.register(this);
        TrackingHandlers.register(this);
        server.start();
    }

    /** The one backend of this JVM, started on first use; points the http and https proxy of the app at it. */
    public static synchronized SchoolBackend useForApp() throws Exception {
        if (running == null) running = new SchoolBackend();
        String port = String.valueOf(running.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Back to the seed: forgets what the app wrote. */
    public synchronized void reset() throws Exception {
        try (InputStream in = SchoolBackend.class.getResourceAsStream("seed.json")) {
            db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers an ASMX method; service "*" serves the method under every service that has no own one. */
    public void asmx(String service, String method, Method m) {
        methods.put(service + "/" + method, m);
    }

    /** Registers a page for every path that starts with the prefix. */
    public void page(String pathPrefix, Page p) {
        pages.put(pathPrefix.toLowerCase(Locale.ROOT), p);
    }

    /** A table of the seed, e.g. table("students"). */
    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first row of the table whose field equals the value (without regard to case), or null. */
    public JsonObject row(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    public static String json(Object o) {
        return new Gson().toJson(o);
    }

    // What the handlers share.

    /** The field as text, "" when the row or the field is missing. */
    public static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** {"key":[rows]} as compact JSON. */
    public static String wrap(String key, JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add(key, rows);
        return json(o);
    }

    /** Today as dd/MM/yyyy. */
    public static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /** The student of a parent's (or student's) user name, or null. */
    public static JsonObject student(SchoolBackend b, String userName) {
        JsonObject u = b.row("users", "userName", userName.trim());
        return u == null || s(u, "studentId").isEmpty() ? null : b.row("students", "studentId", s(u, "studentId"));
    }

    private void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Req r = new Req(decode(path), uri.getRawQuery(), read(ex.getRequestBody()),
                    type != null && type.startsWith("application/x-www-form-urlencoded"));
            Reply reply;
            synchronized (this) {
                reply = dispatch(r);
            }
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Req r) throws Exception {
        String lower = r.path.toLowerCase(Locale.ROOT);
        int asmx = lower.indexOf(".asmx/");
        if (asmx >= 0) {
            String service = r.path.substring(r.path.lastIndexOf('/', asmx) + 1, asmx);
            String method = r.path.substring(asmx + 6).replace("?", "").trim();
            Method m = methods.get(service + "/" + method);
            if (m == null) m = methods.get("*/" + method);
            if (m == null) return new Reply(404, "text/plain", "no method " + service + "/" + method);
            // The method's text goes into the envelope exactly as the method returned it. An ASMX
            // service instead XML-escapes the string it returns, writing & as &amp; and < as &lt;.
            return new Reply(200, "text/xml; charset=utf-8",
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + m.call(r) + "</string>");
        }
        for (Map.Entry<String, Page> p : pages.entrySet()) {
            if (lower.startsWith(p.getKey())) return p.getValue().serve(r);
        }
        return new Reply(404, "text/plain", "not found " + r.path);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Runs the backend alone and prints its port. */
    public static void main(String[] args) throws Exception {
        SchoolBackend b = new SchoolBackend();
        System.out.println("school backend on 127.0.0.1:" + b.port());
        Thread.currentThread().join();
    }
}
