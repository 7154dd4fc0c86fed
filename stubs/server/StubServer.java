/*
 * Both HTTPS ports share one handler, and each request is routed while holding the instance lock,
 * so the in-memory lists and maps, the installations cache and the appended JSONL files are used
 * by one request at a time. start() replays scores.jsonl, clicks.jsonl and analytics.jsonl from
 * the data dir before it listens, and a line there that Json cannot parse makes start() throw.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's first-party server (https://stats.example:18443) and its leaderboards
 * (https://scores.example, https://leaderboard.example, https://clicks-board.example, port 443).
 * JDK only. Stores what it is sent, in memory and in the data dir, and answers from that.
 * Run: java stubs/server/StubServer.java [dataDir]   (from the project root; see server-readme)
 * In a test: StubServer server = StubServer.start(dir); ... server.stop();
 */
public final class StubServer {
    /** settings.json, notices.json and version.json are read from here when the data dir lacks them. */
    static final Path DEFAULTS = Paths.get("stubs/server/data");
    static final int STATS_PORT = 18443;
    static final int BOARDS_PORT = 443;
    static final String APP = "/api/public/apps/ceshousu";
    static final int BOARD_SIZE = 100;

    private final Path dir;
    private final List<HttpsServer> servers = new ArrayList<>();
    private Map<String, Object> installations = new LinkedHashMap<>();
    private long installationsModified = -1;
    private final List<Map<String, Object>> scores = new ArrayList<>();
    private final List<Map<String, Object>> clicks = new ArrayList<>();
    private final Map<String, Object> analyticsInstallations = new LinkedHashMap<>();
    private final Map<String, Object> sessions = new LinkedHashMap<>();
    private final Map<String, Object> events = new LinkedHashMap<>();

    private StubServer(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(Paths.get(args.length > 0 ? args[0] : DEFAULTS.toString()));
        System.out.println("StubServer: https://127.0.0.1:" + STATS_PORT + " and :" + BOARDS_PORT
                + ", data in " + server.dir.toAbsolutePath());
    }

    public static StubServer start(Path dataDir) throws Exception {
        StubServer s = new StubServer(dataDir);
        Files.createDirectories(dataDir);
        s.reloadInstallations();
        for (Object o : readLines("scores.jsonl", dataDir)) s.scores.add(map(o));
        for (Object o : readLines("clicks.jsonl", dataDir)) s.clicks.add(map(o));
        for (Object o : readLines("analytics.jsonl", dataDir)) s.ingest(map(o));
        SSLContext ssl = sslContext();
        for (int port : new int[]{STATS_PORT, BOARDS_PORT}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", s::handle);
            server.start();
            s.servers.add(server);
        }
        return s;
    }

    public void stop() {
        for (HttpsServer server : servers) server.stop(0);
        servers.clear();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(
                System.getProperty("stub.keystore", "stubs/server/server.p12")))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        query(ex.getRequestURI().getRawQuery()), body);
            }
        } catch (HttpError e) {
            status = e.status;
            reply = obj("error", e.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = obj("error", String.valueOf(e));
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String method, String path, Map<String, String> q, String body) throws IOException {
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        if (get && path.equals(APP + "/config")) return config();
        if (get && path.matches(APP + "/installations/[^/]+/control")) {
            return control(path.split("/")[6], q.get("matrixUserId"));
        }
        if (get && path.equals(APP + "/notices")) return notices(q.get("versionCode"), q.get("channel"));
        if (get && path.equals(APP + "/version")) {
            Object version = data("version.json");
            if (version == null) throw new HttpError(404, "no version.json");
            return version;
        }
        if (post && path.equals(APP + "/analytics/batches")) return analyticsBatch(body);
        if (post && path.equals("/upload_score")) return uploadScore(body);
        if (get && path.equals("/get_leaderboard")) return scoreBoard(q.get("board_type"), false);
        if (get && path.equals("/get_weekly_leaderboard")) return scoreBoard(q.get("board_type"), true);
        if (post && path.equals("/upload_clicks")) return uploadClicks(body);
        if (get && path.equals("/get_clicks_leaderboard")) return clicksBoard("weekly".equals(q.get("scope")));
        if (path.startsWith("/admin/installations")) return adminInstallation(method, path, body);
        if (get && path.equals("/admin/analytics")) {
            return obj("installations", analyticsInstallations,
                    "sessions", new ArrayList<>(sessions.values()), "events", new ArrayList<>(events.values()));
        }
        throw new HttpError(404, "no route " + method + " " + path);
    }

    // ---- first-party server ----

    private Object config() throws IOException {
        Map<String, Object> settings = settings();
        Map<String, Object> payload = new LinkedHashMap<>();
        if (settings.containsKey("dailyLimitMinutes")) {
            payload.put("startFromScratch", obj("dailyLimitMinutes", settings.get("dailyLimitMinutes")));
        }
        return obj("payload", payload);
    }

    private Object control(String uid, String matrixUserId) throws IOException {
        reloadInstallations();
        Map<String, Object> inst = map(installations.get(uid));
        boolean known = inst != null;
        if (!known) {
            inst = obj("level", "NEW", "riskScore", 0L, "banned", false, "banReason", "",
                    "groupAccess", false, "groupEntryUrl", "", "firstSeenAt", System.currentTimeMillis());
            installations.put(uid, inst);
        }
        inst.put("lastSeenAt", System.currentTimeMillis());
        if (matrixUserId != null) inst.put("matrixUserId", matrixUserId);
        saveInstallations();
        Map<String, Object> reply = obj("knownInstallation", known);
        for (String key : new String[]{"level", "riskScore", "banned", "banReason", "groupAccess", "groupEntryUrl"}) {
            reply.put(key, inst.get(key));
        }
        // The installation's own review settings, else the server-wide ones.
        Object review = inst.containsKey("review") ? inst.get("review") : settings().get("review");
        if (review != null) reply.put("review", review);
        return reply;
    }

    /** Notices may carry minVersionCode, maxVersionCode and channels (a list) to narrow who sees them. */
    private Object notices(String versionCode, String channel) throws IOException {
        List<Object> out = new ArrayList<>();
        Object all = data("notices.json");
        if (!(all instanceof List)) return out;
        long vc = versionCode == null ? 0 : Long.parseLong(versionCode);
        for (Object o : (List<?>) all) {
            Map<String, Object> n = map(o);
            if (n.get("minVersionCode") instanceof Number && vc < ((Number) n.get("minVersionCode")).longValue()) continue;
            if (n.get("maxVersionCode") instanceof Number && vc > ((Number) n.get("maxVersionCode")).longValue()) continue;
            if (n.get("channels") instanceof List && !((List<?>) n.get("channels")).contains(channel)) continue;
            out.add(n);
        }
        return out;
    }

    private Object analyticsBatch(String body) throws IOException {
        Map<String, Object> batch = map(Json.parse(body));
        if (batch == null) throw new HttpError(400, "batch must be a JSON object");
        int[] counts = ingest(batch);
        append("analytics.jsonl", batch);
        return obj("accepted", true, "sessions", (long) counts[0], "events", (long) counts[1]);
    }

    /** Sessions and events are kept by id, so a batch sent twice is stored once. */
    private int[] ingest(Map<String, Object> batch) {
        Map<String, Object> installation = map(batch.get("installation"));
        Object installationId = installation == null ? null : installation.get("id");
        if (installationId != null) analyticsInstallations.put(String.valueOf(installationId), installation);
        int[] counts = new int[2];
        Map<?, ?>[] targets = {sessions, events};
        String[] keys = {"sessions", "events"};
        for (int i = 0; i < 2; i++) {
            if (!(batch.get(keys[i]) instanceof List)) continue;
            for (Object o : (List<?>) batch.get(keys[i])) {
                Map<String, Object> row = map(o);
                if (row == null || row.get("id") == null) continue;
                row.put("installationId", installationId);
                @SuppressWarnings("unchecked")
                Map<String, Object> target = (Map<String, Object>) targets[i];
                target.put(String.valueOf(row.get("id")), row);
                counts[i]++;
            }
        }
        return counts;
    }

    /** POST /admin/installations/{uid} merges the JSON body into the record; GET lists them all. */
    private Object adminInstallation(String method, String path, String body) throws IOException {
        reloadInstallations();
        String[] parts = path.split("/");
        if ("GET".equals(method) && parts.length == 3) return installations;
        if (!"POST".equals(method) || parts.length != 4) throw new HttpError(404, "no route");
        Map<String, Object> changes = map(Json.parse(body));
        if (changes == null) throw new HttpError(400, "body must be a JSON object");
        Map<String, Object> inst = map(installations.get(parts[3]));
        if (inst == null) {
            inst = obj("level", "NEW", "riskScore", 0L, "banned", false, "banReason", "",
                    "groupAccess", false, "groupEntryUrl", "");
            installations.put(parts[3], inst);
        }
        inst.putAll(changes);
        saveInstallations();
        return inst;
    }

    // ---- leaderboards ----

    private Object uploadScore(String body) throws IOException {
        Map<String, Object> in = map(Json.parse(body));
        Map<String, Object> scoreData = in == null ? null : map(in.get("score_data"));
        if (scoreData == null || in.get("uid") == null || in.get("board_type") == null) {
            return obj("code", 400L, "msg", "参数不完整");
        }
        String boardType = String.valueOf(in.get("board_type"));
        if (!signOk(in, boardType, String.valueOf(rawScore(scoreData)))) return obj("code", 403L, "msg", "签名校验失败");
        Map<String, Object> record = obj("receivedAt", System.currentTimeMillis(), "board_type", boardType,
                "uid", String.valueOf(in.get("uid")), "avatar", in.get("avatar"), "nickname", in.get("nickname"),
                "score_data", scoreData);
        scores.add(record);
        append("scores.jsonl", record);
        return obj("code", 200L,
                "msg", "上榜成功！当前总榜第" + rankOf(scoreRows(boardType, false), record.get("uid")) + "名",
                "weekly_msg", "本周排名第" + rankOf(scoreRows(boardType, true), record.get("uid")) + "名");
    }

    private Object scoreBoard(String boardType, boolean weekly) {
        if (boardType == null || boardType.isEmpty()) return obj("code", 400L, "msg", "缺少 board_type");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> r : scoreRows(boardType, weekly)) {
            data.add(obj("uid", r.get("uid"), "avatar", r.get("avatar"), "nickname", r.get("nickname"),
                    "score_data", r.get("score_data")));
            if (data.size() == BOARD_SIZE) break;
        }
        return obj("code", 200L, "data", data, "msg", "ok");
    }

    /** Each uid's best upload, best first: higher cps is better, lower RT (reaction ms) is better. */
    private List<Map<String, Object>> scoreRows(String boardType, boolean weekly) {
        Map<String, Map<String, Object>> best = new LinkedHashMap<>();
        long weekStart = weekStart();
        for (Map<String, Object> r : scores) {
            if (!boardType.equals(r.get("board_type")) || (weekly && time(r) < weekStart)) continue;
            double v = sortValue(r);
            if (Double.isNaN(v)) continue;
            Map<String, Object> current = best.get(r.get("uid"));
            if (current == null || v < sortValue(current)) best.put((String) r.get("uid"), r);
        }
        List<Map<String, Object>> rows = new ArrayList<>(best.values());
        rows.sort(Comparator.comparingDouble(StubServer::sortValue).thenComparingLong(StubServer::time));
        return rows;
    }

    private static Object rawScore(Map<String, Object> scoreData) {
        return scoreData.containsKey("RT") ? scoreData.get("RT") : scoreData.get("cps");
    }

    /** Ascending sort key: RT as is, cps negated. NaN when the score is not a number. */
    private static double sortValue(Map<String, Object> record) {
        Map<String, Object> scoreData = map(record.get("score_data"));
        try {
            double v = Double.parseDouble(String.valueOf(rawScore(scoreData)));
            return scoreData.containsKey("RT") ? v : -v;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private Object uploadClicks(String body) throws IOException {
        Map<String, Object> in = map(Json.parse(body));
        if (in == null || in.get("uid") == null || !(in.get("total_clicks") instanceof Number)) {
            return obj("code", 400L, "msg", "参数不完整");
        }
        if (!signOk(in, "clicks", String.valueOf(in.get("total_clicks")))) return obj("code", 403L, "msg", "签名校验失败");
        Map<String, Object> record = obj("receivedAt", System.currentTimeMillis(), "uid", String.valueOf(in.get("uid")),
                "avatar", in.get("avatar"), "nickname", in.get("nickname"),
                "total_clicks", ((Number) in.get("total_clicks")).longValue(),
                "delta", in.get("delta") instanceof Number ? Math.max(0L, ((Number) in.get("delta")).longValue()) : 0L);
        clicks.add(record);
        append("clicks.jsonl", record);
        // "ok" lets the app word the message from its own delta.
        return obj("code", 200L, "msg", "ok");
    }

    /** total: each uid's latest total_clicks; weekly: the sum of the deltas uploaded this week. */
    private Object clicksBoard(boolean weekly) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        long weekStart = weekStart();
        for (Map<String, Object> r : clicks) {
            if (weekly && time(r) < weekStart) continue;
            Map<String, Object> previous = rows.get(r.get("uid"));
            long value = weekly ? (previous == null ? 0L : (Long) previous.get("clicks")) + (Long) r.get("delta")
                    : (Long) r.get("total_clicks");
            rows.put((String) r.get("uid"), obj("uid", r.get("uid"), "avatar", r.get("avatar"),
                    "nickname", r.get("nickname"), "clicks", value));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows.values()) if ((Long) row.get("clicks") > 0) list.add(row);
        list.sort(Comparator.comparingLong((Map<String, Object> row) -> (Long) row.get("clicks")).reversed());
        return obj("code", 200L, "data", new ArrayList<Object>(list.subList(0, Math.min(BOARD_SIZE, list.size()))),
                "msg", "ok");
    }

    /**
     * The app signs MD5(uid + kind + score + timestamp [+ test_time] + salt) (SecurityUtil); the
     * salt is "signSalt" in settings.json. Without a signSalt nothing is checked.
     */
    private boolean signOk(Map<String, Object> in, String kind, String score) throws IOException {
        Object salt = settings().get("signSalt");
        if (salt == null) return true;
        String text = in.get("uid") + kind + score + in.get("timestamp")
                + (in.containsKey("test_time") ? String.valueOf(in.get("test_time")) : "") + salt;
        return md5(text).equalsIgnoreCase(String.valueOf(in.get("sign")));
    }

    private static int rankOf(List<Map<String, Object>> rows, Object uid) {
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).get("uid").equals(uid)) return i + 1;
        return rows.size() + 1;
    }

    /** Monday 00:00 of the current week, server time zone. */
    private static long weekStart() {
        return LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long time(Map<String, Object> record) {
        return ((Number) record.get("receivedAt")).longValue();
    }

    // ---- storage ----

    private Map<String, Object> settings() throws IOException {
        Map<String, Object> settings = map(data("settings.json"));
        return settings == null ? new LinkedHashMap<>() : settings;
    }

    /** Operator data: read on every request, so an edit takes effect at once. */
    private Object data(String name) throws IOException {
        Path file = Files.exists(dir.resolve(name)) ? dir.resolve(name) : DEFAULTS.resolve(name);
        return Files.exists(file) ? Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)) : null;
    }

    /** installations.json is re-read when someone else changed it (an operator editing it). */
    private void reloadInstallations() throws IOException {
        Path file = dir.resolve("installations.json");
        long modified = Files.exists(file) ? Files.getLastModifiedTime(file).toMillis() : -1;
        if (modified == installationsModified) return;
        Map<String, Object> loaded = modified < 0 ? null
                : map(Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
        installations = loaded == null ? new LinkedHashMap<>() : loaded;
        installationsModified = modified;
    }

    private void saveInstallations() throws IOException {
        Path file = dir.resolve("installations.json");
        Files.write(file, Json.write(installations).getBytes(StandardCharsets.UTF_8));
        installationsModified = Files.getLastModifiedTime(file).toMillis();
    }

    private void append(String name, Object record) throws IOException {
        Files.write(dir.resolve(name), (Json.write(record) + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static List<Object> readLines(String name, Path dir) throws IOException {
        List<Object> out = new ArrayList<>();
        Path file = dir.resolve(name);
        if (!Files.exists(file)) return out;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) out.add(Json.parse(line));
        }
        return out;
    }

    // ---- helpers ----

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) out.put((String) keyValues[i], keyValues[i + 1]);
        return out;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Minimal JSON: objects are LinkedHashMaps, arrays Lists, integers Long, other numbers Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != text.length()) throw new HttpError(400, "bad JSON at " + p.i);
            return value;
        }

        private Object value() {
            space();
            if (i >= s.length()) throw new HttpError(400, "bad JSON: unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                space();
                if (peek('}')) return m;
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    m.put(key, value());
                    space();
                } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (peek(']')) return l;
                do {
                    l.add(value());
                    space();
                } while (peek(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            try {
                // Numbers are looser and narrower than standard JSON. A leading plus or leading
                // zeros are accepted: +5 becomes the Double 5.0 and 007 becomes the Long 7. An
                // integer outside the long range fails with 400, even though JSON allows it.
                return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "bad JSON at " + start);
            }
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            // Unlike standard JSON, raw control characters such as a literal newline are kept
            // inside strings instead of being rejected.
            while (i < s.length() && s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                // A backslash that ends the text throws an index exception here. That exception is
                // not an HttpError, so handle answers 500 rather than the 400 that other bad JSON
                // gets.
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    // If fewer than four characters are left, or any of them are not hex, the
                    // exception raised is not an HttpError, so handle answers 500 here as well.
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    // An unknown escape such as \x yields the bare character, where standard JSON
                    // rejects the text.
                    default: b.append(e);
                }
            }
            expect('"');
            return b.toString();
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw new HttpError(400, "bad JSON: expected " + c + " at " + i);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                // Long, Boolean and null print as JSON expects. A non-finite Double, which parsing
                // 1e999 produces, prints as Infinity. Standard JSON has no such token, and this
                // parser cannot read it back from the JSONL files on the next start.
                b.append(v);
            }
        }
    }
}
