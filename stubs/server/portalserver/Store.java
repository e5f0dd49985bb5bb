// Part of the portal server stand-in (stubs/server/portalserver; see PortalServer.java): a small working
// replacement for the school portal REST server, which cannot be had here.
package portalserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The portal server's data: a fresh copy of seed.json held as a Gson tree, changed in place by
 * the write endpoints, plus the small JSON and date helpers the handlers share.
 */
final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final JsonObject d;

    private Store(JsonObject d) {
        this.d = d;
    }

    /**
     * Reads the seed (stubs/server/seed.json, found beside the classes, on the class path, or
     * through -Dportal.seed) and moves every date by whole weeks so that its "anchor" date falls
     * in the current week: upcoming events, open assignments and this week's classes stay so.
     */
    static Store load() throws IOException {
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, JsonObject.class);
        }
        LocalDate anchor = LocalDate.parse(seed.get("anchor").getAsString());
        long days = ChronoUnit.DAYS.between(anchor, LocalDate.now());
        shift(seed, Math.floorDiv(days, 7) * 7);
        return new Store(seed);
    }

    private static InputStream openSeed() throws IOException {
        String prop = System.getProperty("portal.seed");
        if (prop != null) return Files.newInputStream(Paths.get(prop));
        InputStream res = Store.class.getResourceAsStream("/seed.json");
        if (res != null) return res;
        try {
            Path beside = Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path p = beside; p != null; p = p.getParent()) {
                for (Path c : new Path[]{p.resolve("seed.json"), p.resolve("stubs/server/seed.json")})
                    if (Files.isRegularFile(c)) return Files.newInputStream(c);
            }
        } catch (Exception ignored) {
            // fall through to the working directory
        }
        for (String c : new String[]{"stubs/server/seed.json", "seed.json"})
            if (Files.isRegularFile(Paths.get(c))) return Files.newInputStream(Paths.get(c));
        throw new IOException("seed.json not found; pass -Dportal.seed=<path>");
    }

    private static void shift(JsonElement e, long days) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && isDate(v.getAsString()) && !en.getKey().equals("anchor"))
                    en.setValue(new JsonPrimitive(plusDays(v.getAsString(), days)));
                else shift(v, days);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) shift(v, days);
        }
    }

    private static boolean isDate(String s) {
        return s.matches("\\d{4}-\\d{2}-\\d{2}(T\\d{2}:\\d{2}:\\d{2})?");
    }

    private static String plusDays(String s, long days) {
        return LocalDate.parse(s.substring(0, 10)).plusDays(days) + s.substring(10);
    }

    // ---- tables ----

    List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(table)) if (p.test(o)) out.add(o);
        return out;
    }

    JsonObject find(String table, String key, int id) {
        for (JsonObject o : all(table)) if (i(o, key) == id) return o;
        return null;
    }

    JsonObject user(int id) {
        return find("users", "ID", id);
    }

    void add(String table, JsonObject row) {
        d.getAsJsonArray(table).add(row);
    }

    boolean remove(String table, Predicate<JsonObject> p) {
        JsonArray a = d.getAsJsonArray(table);
        boolean any = false;
        for (int k = a.size() - 1; k >= 0; k--)
            if (p.test(a.get(k).getAsJsonObject())) {
                a.remove(k);
                any = true;
            }
        return any;
    }

    int nextId(String table, String key) {
        int max = 0;
        for (JsonObject o : all(table)) max = Math.max(max, i(o, key));
        return max + 1;
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** Builds an object from key, value pairs; a null value is written as JSON null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], el(kv[k + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        throw new IllegalArgumentException("not JSON: " + v.getClass());
    }

    /** The Flag reply shared by the write endpoints. */
    static JsonObject flag(boolean ok, String message, Object ref) {
        return obj("Flag", ok, "Message", message, "ReferenceKey", ref);
    }

    // ---- dates ----

    /** A stored date or date-time as the app parses it: yyyy-MM-dd'T'HH:mm:ss, or "". */
    static String dt(String s) {
        if (s == null || s.isEmpty()) return "";
        return s.length() == 10 ? s + "T00:00:00" : s;
    }

    static LocalDate date(String s) {
        return s == null || s.length() < 10 ? null : LocalDate.parse(s.substring(0, 10));
    }

    static LocalDateTime time(String s) {
        return s == null || s.length() < 10 ? null : LocalDateTime.parse(dt(s), DT);
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(DT);
    }

    /** Month from "Jan", "January" or "3"; 0 for "All", "" or anything else. */
    static int month(String m) {
        if (m == null) return 0;
        m = m.trim();
        if (m.matches("\\d{1,2}")) return Integer.parseInt(m);
        if (m.length() < 3) return 0;
        String[] names = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
        for (int k = 0; k < 12; k++) if (m.substring(0, 3).equalsIgnoreCase(names[k])) return k + 1;
        return 0;
    }

    /** True when the date lies in the month and year given; 0 for either means any. */
    static boolean inMonth(String s, int month, int year) {
        LocalDate d = date(s);
        return d != null && (month == 0 || d.getMonthValue() == month) && (year == 0 || d.getYear() == year);
    }
}
