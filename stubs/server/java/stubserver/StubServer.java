// Stand-in for the district connector, HAC server and sign-in service, used for tests and local runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts one shared loopback HTTP server on port 18080, which routes /admin/discovery/ and /HAC/
 * requests to separate handlers, and, only when the stub.keystore property names a PKCS12 file, an
 * HTTPS server on port 18443 for sign-in. The JSON data file is loaded once at start. Relative
 * date strings such as today+N and the schoolYear value are then turned into real dates from the
 * current clock, and a student with a like key takes any keys it lacks from the student it names.
 * Every handler runs inside guard, which locks on the server instance, so requests run one at a
 * time and share the lock with the synchronized test accessors. Any exception in a handler becomes
 * a 500 response. start returns the already running instance if there is one, and stop shuts both
 * servers and the thread pool down so a later start builds a fresh one.
 */
public class StubServer {

    public static final String HTTP_BASE = "http://localhost:18080";
    public static final String HTTPS_BASE = "https://localhost:18443";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+)(?:([T ])(\\d\\d):(\\d\\d))?");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StubServer running;

    final JsonObject data;
    final Oidc oidc = new Oidc(this);
    final List<JsonObject> pushTokens = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private HttpsServer https;

    private StubServer(JsonObject data) {
        this.data = data;
    }

    public static synchronized StubServer start() {
        if (running != null) {
            return running;
        }
        try {
            String json = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data.json"))), StandardCharsets.UTF_8);
            StubServer s = new StubServer(resolve(JsonParser.parseString(json)).getAsJsonObject());
            InetAddress lo = InetAddress.getLoopbackAddress();
            s.http = HttpServer.create(new InetSocketAddress(lo, 18080), 0);
            s.http.createContext("/admin/discovery/", guard(s, new Connector(s, System.getProperty("stub.secret", "plus360-stub-secret"))));
            s.http.createContext("/HAC/", guard(s, new Hac(s)));
            s.http.setExecutor(s.pool);
            s.http.start();
            String keystore = System.getProperty("stub.keystore");
            if (keystore != null) {
                char[] pw = System.getProperty("stub.keystore.password", "").toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (FileInputStream in = new FileInputStream(keystore)) {
                    ks.load(in, pw);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                s.https = HttpsServer.create(new InetSocketAddress(lo, 18443), 0);
                s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.https.createContext("/", guard(s, s.oidc));
                s.https.setExecutor(s.pool);
                s.https.start();
            }
            running = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            if (running.https != null) {
                running.https.stop(0);
            }
            running.pool.shutdownNow();
            running = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println("connector + HAC: " + HTTP_BASE);
        System.out.println(s.https != null ? "OIDC: " + HTTPS_BASE : "OIDC: off (no stub.keystore)");
        Thread.currentThread().join();
    }

    // State a test may check.

    public JsonObject data() {
        return data;
    }

    public synchronized List<JsonObject> pushTokens() {
        return new ArrayList<>(pushTokens);
    }

    public synchronized String notificationStatus(int pamuId) {
        for (JsonObject u : list(data, "users")) {
            for (JsonObject n : list(u, "notifications")) {
                if (n.get("pamuId").getAsInt() == pamuId) {
                    return n.get("status").getAsString();
                }
            }
        }
        return null;
    }

    public synchronized JsonObject alertThreshold(String studentId) {
        JsonObject st = data.getAsJsonObject("students").getAsJsonObject(studentId);
        return st == null ? null : st.getAsJsonObject("alertThreshold").deepCopy();
    }

    // Data loading: "today+N" -> yyyyMMdd, "today+NThh:mm" -> ISO local time with offset,
    // "today+N hh:mm" -> GMT "yyyy-MM-dd HH:mm:ss", "schoolYear" -> e.g. 2024-2025; "like" copies another student's missing keys.

    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                en.setValue(resolve(en.getValue()));
            }
            JsonObject students = o.has("users") ? o.getAsJsonObject("students") : null;
            if (students != null) {
                for (Map.Entry<String, JsonElement> en : students.entrySet()) {
                    JsonObject st = en.getValue().getAsJsonObject();
                    if (st.has("like")) {
                        for (Map.Entry<String, JsonElement> src : students.getAsJsonObject(st.get("like").getAsString()).entrySet()) {
                            if (!st.has(src.getKey())) {
                                st.add(src.getKey(), src.getValue().deepCopy());
                            }
                        }
                    }
                }
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            LocalDate today = LocalDate.now();
            if (v.equals("schoolYear")) {
                int y = today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1;
                return new JsonPrimitive(y + "-" + (y + 1));
            }
            Matcher m = RELATIVE.matcher(v);
            if (m.matches()) {
                LocalDate d = today.plusDays(Integer.parseInt(m.group(1)));
                if (m.group(2) == null) {
                    return new JsonPrimitive(d.format(DateTimeFormatter.BASIC_ISO_DATE));
                }
                LocalTime t = LocalTime.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
                if (m.group(2).equals("T")) {
                    return new JsonPrimitive(d.atTime(t).atZone(ZoneId.systemDefault())
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")));
                }
                return new JsonPrimitive(d.atTime(t).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
        return e;
    }

    // Shared helpers.

    private static HttpHandler guard(StubServer s, HttpHandler h) {
        return x -> {
            try {
                synchronized (s) {
                    h.handle(x);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    x.sendResponseHeaders(500, -1);
                } catch (IOException ignored) {
                    // headers were already sent
                }
            } finally {
                x.close();
            }
        };
    }

    static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    static void json(HttpExchange x, int status, JsonElement body) throws IOException {
        send(x, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void status(HttpExchange x, int status) throws IOException {
        x.sendResponseHeaders(status, -1);
    }

    static String read(HttpExchange x) throws IOException {
        return new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        return m;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String[] segments(HttpExchange x) {
        String[] p = x.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < p.length; i++) {
            p[i] = decode(p[i].replace("+", "%2B"));
        }
        return p;
    }

    static String token() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    static boolean has(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                r.add(k, o.get(k).deepCopy());
            }
        }
        return r;
    }

    static JsonObject without(JsonObject o, String... keys) {
        JsonObject r = o.deepCopy();
        for (String k : keys) {
            r.remove(k);
        }
        return r;
    }

    static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    JsonObject district(String guid) {
        for (JsonObject d : list(data, "districts")) {
            if (d.get("districtGuid").getAsString().equals(guid)) {
                return d;
            }
        }
        return null;
    }

    static JsonObject districtWire(JsonObject d) {
        return pick(d, "districtGuid", "districtName", "timeoutMinutes", "dataUrl", "bannerColor", "textColor");
    }
}
