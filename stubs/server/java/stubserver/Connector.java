// Stand-in for the district connector (district discovery, HMAC-signed), used for tests and local runs.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Connector implements HttpHandler {

    private static final double RADIUS_KM = 50;
    private static final String RESERVED = "\\bschool\\b|\\bdistrict\\b|\\bISD\\b|\\bUSD\\b|\\bhigh\\b|\\bmiddle\\b|\\belementary\\b"
            + "|\\bjunior\\b|\\bsenior\\b|\\bjr\\b|\\bsr\\b|\\bhs\\b|\\belem\\b|\\bms\\b";

    private final StubServer s;
    private final String secret;

    Connector(StubServer s, String secret) {
        this.s = s;
        this.secret = secret;
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        if (!signed(x)) {
            StubServer.status(x, 401);
            return;
        }
        String[] p = StubServer.segments(x);
        Map<String, String> q = StubServer.form(x.getRequestURI().getRawQuery());
        List<JsonObject> found = new ArrayList<>();
        String op = p.length == 3 && x.getRequestMethod().equals("GET") ? p[2] : "";
        switch (op) {
            case "ziplookup":
                for (JsonObject d : StubServer.list(s.data, "districts")) {
                    if (StubServer.has(StubServer.array(d, "zips"), q.get("zipcode"))) {
                        found.add(d);
                    }
                }
                break;
            case "textlookup":
                String state = q.getOrDefault("state", "").trim();
                String text = clean(q.getOrDefault("matchText", "")).toLowerCase();
                if (text.length() < 3 || state.isEmpty()) {
                    StubServer.status(x, 422);
                    return;
                }
                for (JsonObject d : StubServer.list(s.data, "districts")) {
                    boolean inState = state.equalsIgnoreCase(StubServer.str(d, "state")) || state.equalsIgnoreCase(StubServer.str(d, "stateName"));
                    String name = d.get("districtName").getAsString();
                    if (inState && (name.toLowerCase().contains(text) || clean(name).toLowerCase().contains(text))) {
                        found.add(d);
                    }
                }
                break;
            case "GUIDlookup":
                JsonObject d = s.district(q.get("districtGUID"));
                if (d != null) {
                    found.add(d);
                }
                break;
            case "GPSlookup":
                double lat = Double.parseDouble(q.getOrDefault("lat", "NaN"));
                double lon = Double.parseDouble(q.getOrDefault("lon", "NaN"));
                for (JsonObject o : StubServer.list(s.data, "districts")) {
                    if (km(lat, lon, o) <= RADIUS_KM) {
                        found.add(o);
                    }
                }
                found.sort(Comparator.comparingDouble(o -> km(lat, lon, o)));
                break;
            default:
                StubServer.status(x, 404);
                return;
        }
        if (found.isEmpty()) {
            StubServer.status(x, 404);
            return;
        }
        List<JsonObject> wire = new ArrayList<>();
        found.forEach(o -> wire.add(StubServer.districtWire(o)));
        StubServer.json(x, 200, StubServer.wrap("districts", StubServer.toArray(wire)));
    }

    /** Same rule as the app's SearchUtil.removeReservedWords. */
    static String clean(String name) {
        return name.replaceAll("(?i)" + RESERVED, "").replaceAll("\\s{2,}", " ").trim();
    }

    private static double km(double lat, double lon, JsonObject d) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(d.get("lat").getAsDouble());
        double dla = la2 - la1, dlo = Math.toRadians(d.get("lon").getAsDouble() - lon);
        double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** HMAC-SHA512 over method + absolute URL + Content-Type + Date, as the app's SigningClient signs it. */
    private boolean signed(HttpExchange x) {
        String sig = null;
        for (String v : x.getRequestHeaders().getOrDefault("Authorization", List.of())) {
            for (String part : v.split(",\\s*")) {
                if (part.startsWith("HMAC ")) {
                    sig = part.substring(5).trim();
                }
            }
        }
        String date = x.getRequestHeaders().getFirst("Date");
        if (sig == null || date == null) {
            return false;
        }
        String type = x.getRequestHeaders().getFirst("Content-Type");
        String target = x.getRequestURI().getRawPath() + (x.getRequestURI().getRawQuery() == null ? "" : "?" + x.getRequestURI().getRawQuery());
        String host = x.getRequestHeaders().getFirst("Host");
        for (String base : new String[] {StubServer.HTTP_BASE, host == null ? null : "http://" + host}) {
            if (base != null && MessageDigest.isEqual(sign(x.getRequestMethod().toUpperCase() + base + target + (type == null ? "" : type) + date, secret),
                    sig.getBytes(StandardCharsets.UTF_8))) {
                return true;
            }
        }
        return false;
    }

    static byte[] sign(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            return Base64.getEncoder().encode(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
