// Stand-in for a district's HAC server (sign-in, sessions and every student screen), used for tests and local runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static stubserver.StubServer.array;
import static stubserver.StubServer.has;
import static stubserver.StubServer.json;
import static stubserver.StubServer.list;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.status;
import static stubserver.StubServer.str;
import static stubserver.StubServer.toArray;
import static stubserver.StubServer.without;
import static stubserver.StubServer.wrap;

class Hac implements HttpHandler {

    private static final class Session {
        final JsonObject user;
        long last = System.currentTimeMillis();

        Session(JsonObject user) {
            this.user = user;
        }
    }

    private final StubServer s;
    private final Map<String, Session> sessions = new HashMap<>();

    Hac(StubServer s) {
        this.s = s;
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        String[] p = StubServer.segments(x);
        String route = p.length > 2 ? p[1] + "/" + p[2] : p.length > 1 ? p[1] : "";
        boolean post = x.getRequestMethod().equals("POST");
        if (route.equals("district/authentication") && p.length == 5) {
            JsonObject d = s.district(p[4]);
            if (d == null) {
                status(x, 404);
                return;
            }
            JsonObject r = wrap("data", wrap("authConfigs", array(d, "authConfigs")));
            r.add("errorMessage", null);
            json(x, 200, r);
        } else if (route.equals("user/auth") && post) {
            JsonObject b = JsonParser.parseString(StubServer.read(x)).getAsJsonObject();
            String name = String.valueOf(str(b, "username")).trim();
            for (JsonObject u : list(s.data, "users")) {
                if (name.equalsIgnoreCase(str(u, "userName")) && u.has("password") && u.get("password").getAsString().equals(str(b, "password"))
                        && u.get("districtGuid").getAsString().equals(str(b, "districtId"))) {
                    json(x, 200, userWire(u));
                    return;
                }
            }
            status(x, 401);
        } else if (route.equals("user/init")) {
            JsonObject u = s.oidc.user(bearer(x));
            if (u == null) {
                status(x, 401);
            } else {
                json(x, 200, wrap("user", userWire(u)));
            }
        } else if (route.equals("user/logout")) {
            sessions.remove(oauth(x));
            status(x, 200);
        } else if (route.equals("admin/ping") && p.length == 4) {
            status(x, touch(p[3]) != null ? 200 : 401);
        } else {
            JsonObject user = s.oidc.user(bearer(x));
            if (user == null) {
                String tok = oauth(x);
                Session ss = touch(tok != null ? tok : StubServer.form(x.getRequestURI().getRawQuery()).get("token"));
                user = ss == null ? null : ss.user;
            }
            if (user == null) {
                status(x, 401);
            } else if (p.length > 3 && p[1].equals("student")) {
                JsonObject st = has(array(user, "students"), p[3]) ? s.data.getAsJsonObject("students").getAsJsonObject(p[3]) : null;
                if (st == null) {
                    status(x, 404);
                } else {
                    student(x, p, user, st);
                }
            } else {
                admin(x, p, route, post, user);
            }
        }
    }

    private void admin(HttpExchange x, String[] p, String route, boolean post, JsonObject user) throws IOException {
        if (route.equals("district/info") && p.length == 4) {
            JsonObject d = s.district(p[3]);
            if (d == null) {
                status(x, 404);
            } else {
                json(x, 200, StubServer.districtWire(d));
            }
        } else if (p[1].equals("districtLinks") && p.length == 4) {
            JsonArray links = new JsonArray();
            for (JsonObject l : list(s.district(user.get("districtGuid").getAsString()), "links")) {
                if (has(array(l, "buildings"), p[2]) && has(array(l, "userTypes"), p[3])) {
                    links.add(pick(l, "description", "url"));
                }
            }
            json(x, 200, wrap("resources", links));
        } else if (route.equals("notifications")) {
            JsonArray a = new JsonArray();
            list(user, "notifications").stream().filter(n -> !"D".equals(str(n, "status"))).forEach(a::add);
            json(x, 200, a);
        } else if (route.equals("notifications/changeAlertStatus") && p.length == 5) {
            for (JsonObject n : list(user, "notifications")) {
                if (n.get("pamuId").getAsString().equals(p[3])) {
                    n.addProperty("status", p[4]);
                    status(x, 200);
                    return;
                }
            }
            status(x, 404);
        } else if (route.equals("user/pushToken") && post) {
            JsonObject b = JsonParser.parseString(StubServer.read(x)).getAsJsonObject();
            b.add("userName", user.get("userName"));
            s.pushTokens.add(b);
            status(x, 200);
        } else if (route.equals("user/alertThreshold") && p.length == 4) {
            JsonObject st = has(array(user, "students"), p[3]) ? s.data.getAsJsonObject("students").getAsJsonObject(p[3]) : null;
            if (st == null) {
                status(x, 404);
            } else if (post) {
                update(st.getAsJsonObject("alertThreshold"), JsonParser.parseString(StubServer.read(x)).getAsJsonObject());
                status(x, 200);
            } else {
                json(x, 200, st.get("alertThreshold"));
            }
        } else {
            status(x, 404);
        }
    }

    private void student(HttpExchange x, String[] p, JsonObject user, JsonObject st) throws IOException {
        JsonObject info = st.getAsJsonObject("student");
        switch (p[2] + "/" + p.length) {
            case "student/4":
                JsonObject r = new JsonObject();
                JsonArray sec = new JsonArray();
                array(st, "security").forEach(n -> sec.add(wrap("name", n)));
                r.add("security", sec);
                r.add("news", array(st, "news"));
                r.addProperty("unreadNotifications", list(user, "notifications").stream().filter(n -> "U".equals(str(n, "status"))).count());
                json(x, 200, r);
                return;
            case "fees/4":
                json(x, 200, wrap("items", array(st, "fees")));
                return;
            case "calendar/6":
                JsonObject cal = wrap("events", toArray(inRange(list(st, "events"), "date", p[4], p[5])));
                JsonArray headers = new JsonArray();
                for (JsonObject c : list(st, "courses")) {
                    for (JsonObject a : inRange(list(c, "assignments"), "dateDue", p[4], p[5])) {
                        JsonObject h = new JsonObject();
                        h.add("asmtNum", a.get("number"));
                        h.add("asmtDetail", a.get("assignmentDetail"));
                        h.add("date", a.get("dateDue"));
                        h.add("sectionKey", c.get("sectionKey"));
                        h.add("courseSession", c.get("courseSession"));
                        h.add("courseDescription", c.get("courseDescription"));
                        h.add("courseBuilding", c.get("courseBuilding"));
                        h.add("description", a.get("description"));
                        headers.add(h);
                    }
                }
                cal.add("assignments", headers);
                json(x, 200, cal);
                return;
            case "activities/4":
                json(x, 200, wrap("activities", array(st, "activities")));
                return;
            case "attendance/4":
                json(x, 200, array(st, "attendance"));
                return;
            case "classwork/6":
                JsonArray courses = new JsonArray();
                list(st, "courses").forEach(c -> courses.add(course(c, a -> between(str(a, "dateDue"), p[4], p[5]))));
                json(x, 200, wrap("courses", courses));
                return;
            case "classwork/7":
                for (JsonObject c : list(st, "courses")) {
                    JsonObject one = course(c, a -> a.get("number").getAsString().equals(p[6]));
                    if (c.get("sectionKey").getAsString().equals(p[4]) && c.get("courseSession").getAsString().equals(p[5]) && one.getAsJsonArray("assignments").size() > 0) {
                        json(x, 200, wrap("courses", toArray(List.of(one))));
                        return;
                    }
                }
                break;
            case "IPR/4":
                json(x, 200, array(st, "ipr"));
                return;
            case "RC/4":
                json(x, 200, array(st, "rc"));
                return;
            case "scheduleToday/4":
            case "scheduleFull/4":
                List<JsonObject> entries = list(st, "schedule");
                if (p[2].equals("scheduleToday")) {
                    entries.removeIf(e -> !has(array(e, "cycles"), str(info, "dayType")));
                    entries.sort(Comparator.comparing(e -> str(e, "period")));
                }
                JsonObject sched = wrap("schoolYear", info.get("schoolYear"));
                sched.add("schedule", toArray(entries));
                json(x, 200, sched);
                return;
            case "transportation/4":
                List<JsonObject> trips = list(st, "trips");
                trips.sort(Comparator.comparing((JsonObject t) -> str(t, "direction")).thenComparing(t -> str(t, "days")));
                json(x, 200, wrap("trips", toArray(trips)));
                return;
            case "photo/5":
                StubServer.send(x, 200, "image/png", photo(info));
                return;
            case "classworkAttach/8":
                for (JsonObject c : list(st, "courses")) {
                    if (c.get("sectionKey").getAsString().equals(p[4]) && c.get("courseSession").getAsString().equals(p[5])) {
                        for (JsonObject a : list(c, "assignments")) {
                            for (JsonObject f : a.get("number").getAsString().equals(p[6]) ? list(a, "attachments") : List.<JsonObject>of()) {
                                if (f.get("name").getAsString().equals(p[7])) {
                                    String type = URLConnection.guessContentTypeFromName(p[7]);
                                    StubServer.send(x, 200, type == null ? "application/octet-stream" : type,
                                            String.valueOf(str(f, "content")).getBytes(StandardCharsets.UTF_8));
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        status(x, 404);
    }

    private JsonObject userWire(JsonObject u) {
        String token = StubServer.token();
        sessions.put(token, new Session(u));
        JsonObject r = pick(u, "userName", "userType");
        r.addProperty("accessToken", token);
        for (Map.Entry<String, JsonElement> e : pick(u, "authTokenExpirationInMinutes", "hacOnlineStatus", "espVersion", "buildNumber").entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        JsonArray students = new JsonArray();
        array(u, "students").forEach(id -> students.add(s.data.getAsJsonObject("students").getAsJsonObject(id.getAsString()).get("student")));
        r.add("students", students);
        return r;
    }

    private Session touch(String token) {
        Session ss = token == null ? null : sessions.get(token);
        long now = System.currentTimeMillis();
        if (ss != null && now - ss.last > ss.user.get("authTokenExpirationInMinutes").getAsLong() * 60000) {
            sessions.remove(token);
            ss = null;
        }
        if (ss != null) {
            ss.last = now;
        }
        return ss;
    }

    private static String header(HttpExchange x, String prefix) {
        for (String v : x.getRequestHeaders().getOrDefault("Authorization", List.of())) {
            if (v.startsWith(prefix)) {
                return v.substring(prefix.length()).trim();
            }
        }
        return null;
    }

    private static String oauth(HttpExchange x) {
        return header(x, "OAuth ");
    }

    private static String bearer(HttpExchange x) {
        return header(x, "Bearer ");
    }

    private static boolean between(String date, String start, String end) {
        return date != null && date.compareTo(start) >= 0 && date.compareTo(end) <= 0;
    }

    private static List<JsonObject> inRange(List<JsonObject> items, String key, String start, String end) {
        items.removeIf(o -> !between(str(o, key), start, end));
        return items;
    }

    private static JsonObject course(JsonObject c, Predicate<JsonObject> keep) {
        JsonObject r = without(c, "courseDescription", "courseBuilding", "assignments");
        JsonArray as = new JsonArray();
        for (JsonObject a : list(c, "assignments")) {
            if (keep.test(a)) {
                JsonObject w = without(a, "attachments");
                w.add("asmtNum", a.get("number"));
                JsonArray files = new JsonArray();
                list(a, "attachments").forEach(f -> files.add(pick(f, "name")));
                w.add("attachments", files);
                as.add(w);
            }
        }
        r.add("assignments", as);
        return r;
    }

    /** Applies a SetAlertThresholdRequest: listed alerts are on with the sent values, the others off; codes selected as sent. */
    private static void update(JsonObject at, JsonObject b) {
        for (String k : new String[] {"emailAddress", "additionalEmailAddress"}) {
            if (b.has(k)) {
                at.add(k, b.get(k));
            }
        }
        Map<String, JsonObject> sent = new LinkedHashMap<>();
        list(b, "selectedAlerts").forEach(a -> sent.put(str(a, "alertType"), a));
        JsonArray alerts = at.getAsJsonArray("alerts");
        for (JsonObject a : list(at, "alerts")) {
            JsonObject n = sent.remove(str(a, "alertType"));
            a.addProperty("alertStatus", n == null ? "N" : "Y");
            for (String k : new String[] {"alertPush", "alertEmail", "thresholdHigh", "thresholdLow"}) {
                if (n != null && n.has(k)) {
                    a.add(k, n.get(k));
                }
            }
        }
        sent.values().forEach(n -> {
            n.addProperty("alertStatus", "Y");
            alerts.add(n);
        });
        for (String[] k : new String[][] {{"attendanceCodes", "selectedAttendanceCodes"}, {"disciplineCodes", "selectedDisciplineCodes"}}) {
            if (b.has(k[1])) {
                for (JsonObject c : list(at, k[0])) {
                    c.addProperty("selected", has(b.getAsJsonArray(k[1]), str(c, "code")) ? "Y" : "N");
                }
            }
        }
    }

    private static byte[] photo(JsonObject student) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(str(student, "bannerColor")));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.decode(str(student, "textColor")));
        g.fillOval(30, 14, 36, 36);
        g.fillOval(16, 56, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
