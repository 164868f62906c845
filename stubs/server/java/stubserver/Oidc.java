// Stand-in for a district's OpenID Connect sign-in service (discovery, authorization, tokens), used for tests and local runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.HTTPS_BASE;
import static stubserver.StubServer.json;
import static stubserver.StubServer.list;
import static stubserver.StubServer.str;

class Oidc implements HttpHandler {

    private static final long TOKEN_SECONDS = 3600;

    private record Grant(JsonObject user, String clientId, String redirectUri, String challenge, String nonce, String scope, long expires) {
    }

    private record Token(JsonObject user, long expires) {
    }

    private final StubServer s;
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();

    Oidc(StubServer s) {
        this.s = s;
    }

    /** The user an unexpired access token was issued to, or null. */
    JsonObject user(String accessToken) {
        Token t = accessToken == null ? null : accessTokens.get(accessToken);
        return t != null && t.expires > System.currentTimeMillis() ? t.user : null;
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        switch (x.getRequestURI().getPath()) {
            case "/.well-known/openid-configuration":
                JsonObject d = new JsonObject();
                d.addProperty("issuer", HTTPS_BASE);
                d.addProperty("authorization_endpoint", HTTPS_BASE + "/authorize");
                d.addProperty("token_endpoint", HTTPS_BASE + "/token");
                d.addProperty("jwks_uri", HTTPS_BASE + "/jwks");
                d.add("response_types_supported", strings("code"));
                d.add("subject_types_supported", strings("public"));
                d.add("id_token_signing_alg_values_supported", strings("none"));
                d.add("scopes_supported", strings("openid", "profile"));
                d.add("grant_types_supported", strings("authorization_code", "refresh_token"));
                d.add("code_challenge_methods_supported", strings("S256"));
                d.add("token_endpoint_auth_methods_supported", strings("none"));
                json(x, 200, d);
                break;
            case "/jwks":
                json(x, 200, StubServer.wrap("keys", new JsonArray()));
                break;
            case "/authorize":
                authorize(x, StubServer.form(x.getRequestURI().getRawQuery()));
                break;
            case "/token":
                if (x.getRequestMethod().equals("POST")) {
                    token(x, StubServer.form(StubServer.read(x)));
                } else {
                    StubServer.status(x, 405);
                }
                break;
            default:
                StubServer.status(x, 404);
        }
    }

    /** No sign-in form: the configured OIDC user of the district whose OIDC client matches is signed in at once. */
    private void authorize(HttpExchange x, Map<String, String> q) throws IOException {
        String clientId = q.get("client_id"), redirect = q.get("redirect_uri"), state = q.get("state");
        JsonObject user = null;
        for (JsonObject d : list(s.data, "districts")) {
            for (JsonObject c : list(d, "authConfigs")) {
                if ("OIDC".equals(str(c, "authType")) && clientId != null && clientId.equals(str(c, "clientIdAndroid")) && redirect != null
                        && redirect.equals(str(c, "redirectUrlAndroid"))) {
                    for (JsonObject u : list(s.data, "users")) {
                        if (u.has("oidc") && u.get("districtGuid").equals(d.get("districtGuid"))) {
                            user = u;
                        }
                    }
                }
            }
        }
        // This stub answers every rejected request with a plain-text 400, even when the client and
        // redirect URI matched and only response_type or the PKCE challenge was wrong; an OAuth
        // 2.0 server that has matched the client and redirect URI instead redirects back to it
        // with an error code and the state value.
        if (user == null || !"code".equals(q.get("response_type")) || !"S256".equals(q.get("code_challenge_method")) || q.get("code_challenge") == null) {
            StubServer.send(x, 400, "text/plain; charset=utf-8", "invalid authorization request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String code = StubServer.token();
        codes.put(code, new Grant(user, clientId, redirect, q.get("code_challenge"), q.get("nonce"), q.get("scope"), System.currentTimeMillis() + 300000));
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code) + (state == null ? "" : "&state=" + enc(state));
        x.getResponseHeaders().set("Location", location);
        StubServer.status(x, 302);
    }

    private void token(HttpExchange x, Map<String, String> f) throws IOException {
        String clientId = f.get("client_id"), refresh = f.get("refresh_token");
        Grant g = null;
        if ("authorization_code".equals(f.get("grant_type"))) {
            g = codes.remove(f.get("code"));
            String verifier = f.get("code_verifier");
            if (g == null || g.expires < System.currentTimeMillis() || !g.clientId.equals(clientId) || !g.redirectUri.equals(f.get("redirect_uri"))
                    || verifier == null || !g.challenge.equals(s256(verifier))) {
                g = null;
            } else {
                refresh = StubServer.token();
                refreshTokens.put(refresh, new Grant(g.user, g.clientId, null, null, null, g.scope, 0));
            }
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            g = refreshTokens.get(refresh);
            if (g != null && clientId != null && !g.clientId.equals(clientId)) {
                g = null;
            }
        }
        // Every failure gets invalid_grant here, including a missing or unsupported grant_type;
        // OAuth 2.0 token endpoints report an unsupported grant type as unsupported_grant_type and
        // a malformed request as invalid_request.
        if (g == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "invalid_grant");
            json(x, 400, err);
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String access = StubServer.token();
        accessTokens.put(access, new Token(g.user, (now + TOKEN_SECONDS) * 1000));
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", HTTPS_BASE);
        claims.addProperty("sub", g.user.get("userName").getAsString());
        claims.addProperty("aud", g.clientId);
        claims.addProperty("exp", now + TOKEN_SECONDS);
        claims.addProperty("iat", now);
        if (g.nonce != null) {
            claims.addProperty("nonce", g.nonce);
        }
        JsonObject r = new JsonObject();
        r.addProperty("access_token", access);
        r.addProperty("token_type", "Bearer");
        r.addProperty("expires_in", TOKEN_SECONDS);
        r.addProperty("refresh_token", refresh);
        r.addProperty("id_token", b64("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(StubServer.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8)) + ".");
        if (g.scope != null) {
            r.addProperty("scope", g.scope);
        }
        json(x, 200, r);
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        List.of(values).forEach(a::add);
        return a;
    }

    private static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String s256(String verifier) {
        try {
            return b64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
