// Part of the portal server stand-in (stubs/server/portalserver; see PortalServer.java): a small working
// replacement for the school portal REST server, which cannot be had here.
package portalserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** One request: its query (keys matched case-insensitively), body, caller and base URL. */
final class Req {
    final PortalServer srv;
    final Store db;
    final String body;
    final String base;
    final Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final String authorization;
    JsonObject user;

    Req(PortalServer srv, HttpExchange ex, String body) {
        this.srv = srv;
        this.db = srv.store;
        this.body = body;
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = "http://" + (host == null ? "127.0.0.1:" + srv.port() : host) + "/";
        this.authorization = ex.getRequestHeaders().getFirst("Authorization");
        parse(ex.getRequestURI().getRawQuery(), q);
    }

    static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The query value, or "" when the key is absent. */
    String s(String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    /** The query value as an int, or def when absent or not a number. */
    int i(String key, int def) {
        try {
            return Integer.parseInt(s(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    JsonObject json() {
        JsonObject o = body.isEmpty() ? null : Store.GSON.fromJson(body, JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    int uid() {
        return Store.i(user, "ID");
    }

    /** The user named by the query key, or the caller when the key is absent or unknown. */
    JsonObject userParam(String key) {
        JsonObject u = db.user(i(key, 0));
        return u == null ? user : u;
    }

    /** Absolute URL of a file served by this server under folder, or "" for no file. */
    String url(String folder, String name) {
        if (name == null || name.isEmpty()) return "";
        return base + folder + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    String picture(JsonObject u) {
        return url("ProfilePicture/StudentProfile", Store.s(u, "Picture"));
    }
}
