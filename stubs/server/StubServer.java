/*
 * Stand-in for the app's own backend server (not served): a small working replacement written from the
 * app's callers (net/ServerApi, net/HttpApi and the screens that read the answers). Plain JDK HTTP server
 * (com.sun.net.httpserver), all state in memory, every answer computed from that state. It serves:
 *  - the app API: POST <base><path> with body {"version","platform","param"} (param as an object or as a JSON
 *    string), headers token/userId, answering HTTP 200 {"code","msg","data"} (code 0 = success);
 *  - the IM service used by the IM SDK stand-in (/im/...): login with the sig issued by /user/getUserSig, groups,
 *    C2C and group messages with increasing seq, polling; room events are posted by the server as group custom
 *    messages from "admin" to group = room id;
 *  - the COS object store used by the COS SDK stand-in: PUT /cos/<key> stores bytes, GET /cos/<key> serves them;
 *  - the one-key login SDK's own server (/linkaccount/init and /status, plain JSON bodies): init answers the
 *    operator app ids and keys of a registered app key. For one-key login it also stands in for the carriers'
 *    gateway: the carrier SDK stand-ins end each login token with the SIM's number, which it reads back.
 * SMS codes are printed to stdout (stand-in for the SMS gateway). Recharge orders stay unpaid: only
 * payOrder(...), called in-process (by a test), marks one paid and credits it. Cars are bought on the backend's
 * H5 shop page, outside the app: buyCar(...), called in-process, stands in for that purchase.
 * Start: java -cp <classes>:<gson.jar> server.StubServer [port] (default 8086, binds 127.0.0.1).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Cipher;

public class StubServer {

    // ---------------------------------------------------------------- plumbing

    /** An API error: answered as {"code":code,"msg":msg,"data":data}. */
    static class ApiError extends RuntimeException {
        final int code;
        final JsonElement data;

        ApiError(int code, String msg, JsonElement data) {
            super(msg == null ? "" : msg);
            this.code = code;
            this.data = data;
        }

        ApiError(int code, String msg) {
            this(code, msg, null);
        }
    }

    interface Handler {
        JsonElement handle(Req r);
    }

    /** One API request: the param object, the headers and the user the token belongs to. */
    class Req {
        final String path;
        final JsonObject p;
        final String token;
        final String headerUserId;
        final String base;

        Req(String path, JsonObject p, String token, String headerUserId, String base) {
            this.path = path;
            this.p = p;
            this.token = token;
            this.headerUserId = headerUserId;
            this.base = base;
        }

        /** The signed-in user; 10003 for an unknown token, 10006 for a token replaced by a newer login. */
        Usr me() {
            if (token == null || token.isEmpty()) throw new ApiError(10003, "请先登录");
            String uid = sessions.get(token);
            if (uid == null) {
                if (oldTokens.contains(token)) throw new ApiError(10006, "你在别的地方上线");
                throw new ApiError(10003, "登录已失效，请重新登录");
            }
            Usr u = users.get(uid);
            if (u == null || u.cancelled) throw new ApiError(10003, "账号不存在");
            if (u.state == 2) throw new ApiError(10003, "账号已封禁");
            u.lastSeen = System.currentTimeMillis();
            return u;
        }

        /** The signed-in user or null (for endpoints open before login). */
        Usr meOrNull() {
            String uid = token == null ? null : sessions.get(token);
            return uid == null ? null : users.get(uid);
        }

        String s(String k) {
            return str(p, k, "");
        }

        int i(String k, int def) {
            return num(p, k, def);
        }
    }

    final Object lock = new Object();
    final Map<String, Handler> routes = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Gson gson = new Gson();
    private HttpServer http;
    private ExecutorService pool;
    private String baseUrl;

    // ---------------------------------------------------------------- state

    /** A registered user. Profile fields the app edits live in info; the rest is computed. */
    static class Usr {
        String id;
        String phone = "";
        JsonObject info = new JsonObject();
        boolean newUser = true;
        boolean realname;
        String fullname = "", identityCard = "", depositCard = "";
        int state = 1;
        boolean cancelled;
        String wxId, qqId, wxNickname = "", qqNickname = "";
        double blue, black;
        long gold;
        int horn;
        long spent;
        long received;
        Set<String> concerns = new LinkedHashSet<>();
        Set<String> blacklist = new HashSet<>();
        List<String> photos = new ArrayList<>();
        Map<Integer, Integer> knapsack = new LinkedHashMap<>();
        Map<Integer, Integer> giftsReceived = new LinkedHashMap<>();
        int roomId;
        int inRoom;
        int onlineState;
        long lastSeen;
        long created = System.currentTimeMillis();
        String lastSign = "";
        boolean newGiftTaken;
        String deviceToken = "";
        Double longitude, latitude;
        int readNotices;
    }

    final Map<String, Usr> users = new LinkedHashMap<>();
    final Map<String, String> phoneIndex = new HashMap<>();
    final Map<String, String> thirdIndex = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> tokenOf = new HashMap<>();
    final Set<String> oldTokens = new HashSet<>();
    /** phone + "|" + smsType -> {code, expiry}. */
    final Map<String, String[]> smsCodes = new HashMap<>();
    /** One-key login tokens the carriers' gateway has already turned into a number (each is good once). */
    final Set<String> gatewayTokens = new HashSet<>();
    /** Apps registered with the one-key SDK's server: app key -> the operator app ids and keys its init hands out. */
    final Map<String, JsonObject> linkApps = new HashMap<>();
    final Map<String, String> imSigs = new HashMap<>();
    /** The sig of each user's current IM session (its last /im/login), and when each issued IM sig expires. */
    final Map<String, String> imSessionSig = new HashMap<>();
    final Map<String, Long> imSigExpiry = new HashMap<>();
    static final long IM_SIG_LIFETIME_MS = 180L * 24 * 3600 * 1000;
    final Map<String, String> rtcSigs = new HashMap<>();
    final Set<String> imOnline = new HashSet<>();
    final Map<String, Set<String>> groups = new HashMap<>();
    final List<JsonObject> points = new ArrayList<>();
    /** What the bundled SDKs report: attribution actions (pap) and Xinstall event records. */
    public final List<JsonObject> sdkReports = new ArrayList<>();
    final Map<String, byte[]> cos = new HashMap<>();
    int nextUserId = 100001;
    int nextId = 1;
    long latestVersion = 0;
    long minVersion = 0;
    KeyPair rsa;

    /** An IM message; recipients are fixed when it is sent. */
    static class ImMsg {
        long seq;
        Set<String> rcpt;
        JsonObject json;
    }

    final List<ImMsg> messages = new ArrayList<>();
    long nextSeq = 1;

    final RoomRoutes rooms;
    final MoreRoutes more;

    // ---------------------------------------------------------------- start / stop

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        StubServer s = start(port);
        System.out.println("StubServer listening on " + s.getBaseUrl());
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort();
        return s;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    StubServer() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        registerCore();
        rooms = new RoomRoutes(this);
        more = new MoreRoutes(this);
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/cos/")) {
                serveCos(ex, path.substring(5), method);
                return;
            }
            if (path.startsWith("/h5/") && method.equals("GET")) {
                serveH5(ex, path.substring(4));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl : "http://" + host;
            JsonObject answer = call(path, new String(body, StandardCharsets.UTF_8),
                    ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("userId"), base);
            if (answer == null) {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs one API call from its raw body; returns the envelope, or null for an unknown path. */
    JsonObject call(String path, String body, String token, String headerUserId, String base) {
        Handler h = routes.get(path);
        if (h == null) return null;
        JsonObject param = new JsonObject();
        try {
            if (!body.trim().isEmpty()) {
                JsonElement env = JsonParser.parseString(body);
                JsonElement p = env.isJsonObject() ? env.getAsJsonObject().get("param") : null;
                if (p != null && p.isJsonPrimitive()) p = JsonParser.parseString(p.getAsString());
                if (p == null && path.matches("/(pap|xinstall|im|linkaccount)/.*")) p = env;
                if (p != null && p.isJsonObject()) param = p.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            return envelope(10001, "请求格式错误", null);
        }
        Req r = new Req(path, param, token, headerUserId, base == null ? baseUrl : base);
        if (path.startsWith("/im/")) {
            try {
                return envelope(0, "", h.handle(r));
            } catch (ApiError e) {
                return envelope(e.code, e.getMessage(), e.data);
            }
        }
        synchronized (lock) {
            try {
                return envelope(0, "", h.handle(r));
            } catch (ApiError e) {
                return envelope(e.code, e.getMessage(), e.data);
            }
        }
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg == null ? "" : msg);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private void serveCos(HttpExchange ex, String key, String method) throws IOException {
        // PUT and POST both store the raw request body under the path key and answer a JSON
        // envelope with key and accessUrl, and no Authorization header is checked. Tencent COS
        // answers a PUT Object with an empty body and an ETag header, takes a multipart form for
        // POST Object, and rejects a request whose signature does not match.
        if (method.equals("PUT") || method.equals("POST")) {
            byte[] b = readAll(ex.getRequestBody());
            synchronized (lock) {
                cos.put(key, b);
            }
            send(ex, 200, "application/json", envelope(0, "", obj("key", key, "accessUrl", baseUrl + "/cos/" + key))
                    .toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] b;
        synchronized (lock) {
            b = cos.get(key);
            if (b == null && key.matches("(gift|level|banner|room|face|game|sys|order|car)/[A-Za-z0-9_]+\\.png")) {
                b = placeholder(key);
                if (b != null) cos.put(key, b);
            }
            if (b == null && key.matches("music/\\d+\\.mp3") && more.songs.containsKey(Integer.parseInt(key.substring(6, key.length() - 4)))) {
                b = silentMp3(30);
                cos.put(key, b);
            }
        }
        if (b == null) {
            send(ex, 404, "text/plain", ("no object " + key).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, contentType(key), method.equals("HEAD") ? null : b);
        }
    }

    /** A catalogue song's audio: MPEG-1 Layer III frames of silence (128 kbps, 44.1 kHz, mono), about `seconds` long. */
    static byte[] silentMp3(int seconds) {
        int frame = 417, frames = seconds * 44100 / 1152;
        byte[] b = new byte[frame * frames];
        for (int i = 0; i < frames; i++) {
            b[i * frame] = (byte) 0xFF;
            b[i * frame + 1] = (byte) 0xFB;
            b[i * frame + 2] = (byte) 0x90;
            b[i * frame + 3] = (byte) 0xC0;
        }
        return b;
    }

    /** The server's own catalogue images (gift, level, banner, ... icons): drawn once, then kept in the store. */
    static byte[] placeholder(String key) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(java.awt.Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.55f, 0.95f)));
            g.fillRoundRect(0, 0, 120, 120, 32, 32);
            try {
                g.setColor(java.awt.Color.WHITE);
                g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 36));
                g.drawString(key.replaceAll(".*/", "").replaceAll("\\..*", ""), 16, 74);
            } catch (Throwable noFonts) {
                // without fonts the tile stays plain
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Throwable e) {
            return null;
        }
    }

    /** The H5 pages the global config lists by type (AppConfig.getH5Url): type, page, title. */
    static final String[][] H5_PAGES = {{"1", "yyl", "摇一摇"}, {"2", "bgList", "房间背景"}, {"3", "rankingList", "排行榜"},
            {"4", "fish", "捕鱼"}, {"5", "carList", "座驾商城"}, {"6", "level", "等级"}, {"7", "guild", "公会"}, {"16", "ddz", "斗地主"}};

    /** The server's H5 pages (agreements, notices, room share page, the pages by type), as simple HTML. */
    private void serveH5(HttpExchange ex, String name) throws IOException {
        Map<String, String> titles = new LinkedHashMap<>();
        titles.put("userAgreement", "用户协议");
        titles.put("privacyAgreement", "隐私政策");
        titles.put("rechargeAgreement", "充值协议");
        titles.put("withdrawAgreement", "提现协议");
        titles.put("notice", "公告");
        titles.put("room", "房间分享");
        for (String[] p : H5_PAGES) titles.put(p[1], p[2]);
        String title = titles.get(name.replace(".html", ""));
        if (title == null) {
            send(ex, 404, "text/plain", ("no page " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String q = ex.getRequestURI().getQuery();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + (q == null ? "有声" : q.replaceAll("[<>&\"]", "")) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    JsonArray h5Pages(Req r) {
        JsonArray a = new JsonArray();
        for (String[] p : H5_PAGES) a.add(obj("type", Integer.parseInt(p[0]), "name", p[2], "url", r.base + "/h5/" + p[1] + ".html"));
        return a;
    }

    static String contentType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".gif")) return "image/gif";
        if (k.endsWith(".webp")) return "image/webp";
        if (k.endsWith(".mp4")) return "video/mp4";
        if (k.endsWith(".mp3")) return "audio/mpeg";
        if (k.endsWith(".zip")) return "application/zip";
        if (k.endsWith(".svga")) return "application/octet-stream";
        if (k.endsWith(".json")) return "application/json";
        if (k.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (k.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b == null ? -1 : b.length);
        if (b != null) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON helpers

    /** Builds an object from key/value pairs. */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return gson.toJsonTree(v);
    }

    static String str(JsonObject o, String k, String def) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return def;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k, int def) {
        String s = str(o, k, null);
        if (s == null || s.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(JsonObject o, String k, double def) {
        String s = str(o, k, null);
        try {
            return s == null || s.trim().isEmpty() ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** A PageHelper-style page of items (startPage is 1-based). */
    static JsonObject page(List<? extends JsonElement> all, Req r, int defSize) {
        int pageNum = Math.max(1, r.i("startPage", 1));
        int size = Math.max(1, r.i("pageSize", defSize));
        int from = Math.min(all.size(), (pageNum - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonObject o = new JsonObject();
        o.add("list", arr(all.subList(from, to)));
        o.addProperty("pageNum", pageNum);
        o.addProperty("pageSize", size);
        o.addProperty("total", all.size());
        o.addProperty("pages", (all.size() + size - 1) / size);
        o.addProperty("hasNextPage", to < all.size());
        o.addProperty("isLastPage", to >= all.size());
        return o;
    }

    /** Items after lastId (ids descending, newest first), at most pageSize; for the "lastId" lists. */
    static <T> List<T> afterLastId(List<T> newestFirst, java.util.function.ToLongFunction<T> id, long lastId, int size) {
        List<T> out = new ArrayList<>();
        for (T t : newestFirst) {
            if (lastId > 0 && id.applyAsLong(t) >= lastId) continue;
            if (out.size() >= size) break;
            out.add(t);
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    int newId() {
        return nextId++;
    }

    Usr user(String id) {
        Usr u = id == null ? null : users.get(id);
        if (u == null || u.cancelled) throw new ApiError(10010, "用户不存在");
        return u;
    }

    // ---------------------------------------------------------------- users as JSON

    static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    static int level(Usr u) {
        return (int) Math.min(32, 1 + u.spent / 1000);
    }

    String levelUrl(Req r, int level) {
        return r.base + "/cos/level/" + level + ".png";
    }

    /** The USER object the callers parse (model/User), as seen by viewer (may be null). */
    JsonObject userJson(Usr u, Usr viewer, Req r) {
        JsonObject o = u.info.deepCopy();
        String birthday = str(o, "birthday", "");
        o.addProperty("id", u.id);
        o.addProperty("userId", u.id);
        o.addProperty("showId", u.id);
        o.addProperty("showUrl", "");
        o.addProperty("darkUrl", "");
        if (viewer == u) o.addProperty("phoneNumber", u.phone);
        if (!o.has("nickname")) o.addProperty("nickname", "用户" + u.id);
        if (!o.has("portraitAddress")) o.addProperty("portraitAddress", "");
        if (!o.has("signText")) o.addProperty("signText", "");
        int lv = level(u);
        o.addProperty("level", lv);
        o.addProperty("levelName", "Lv." + lv);
        o.addProperty("levelUrl", levelUrl(r, lv));
        if (birthday.length() == 8) {
            try {
                int y = Integer.parseInt(birthday.substring(0, 4));
                int m = Integer.parseInt(birthday.substring(4, 6));
                int d = Integer.parseInt(birthday.substring(6, 8));
                Calendar c = Calendar.getInstance();
                int age = c.get(Calendar.YEAR) - y - ((c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH) < m * 100 + d ? 1 : 0);
                o.addProperty("age", String.valueOf(Math.max(0, age)));
                o.addProperty("constellation", CONSTELLATIONS[d < CONSTELLATION_DAYS[m - 1] ? m - 1 : m]);
            } catch (RuntimeException ignored) {
                // a malformed birthday leaves age and constellation out
            }
        }
        o.addProperty("roomId", u.roomId);
        o.addProperty("state", u.state);
        o.addProperty("isLock", u.roomId == 0 || rooms.rooms.get(u.roomId).password.isEmpty() ? 0 : 1);
        o.addProperty("onlineState", isOnline(u) ? 1 : 0);
        o.addProperty("userRole", 1);
        o.addProperty("imSdkAppId", IM_APP_ID);
        o.addProperty("newUser", u.newUser);
        o.addProperty("realnameAuthenticationFlag", u.realname ? 1 : 2);
        o.addProperty("concerns", u.concerns.size());
        int fans = 0;
        for (Usr x : users.values()) if (!x.cancelled && x.concerns.contains(u.id)) fans++;
        o.addProperty("fans", fans);
        boolean concerned = viewer != null && viewer.concerns.contains(u.id);
        o.addProperty("isConcern", concerned ? 1 : 0);
        o.addProperty("concerned", concerned);
        int giftCount = 0;
        for (int n : u.giftsReceived.values()) giftCount += n;
        o.addProperty("receivedGiftNum", String.valueOf(giftCount));
        o.addProperty("blueAmount", fmt(u.blue));
        o.addProperty("dynamicNum", String.valueOf(more.dynamicCount(u.id)));
        JsonArray tagNames = new JsonArray();
        if (o.has("tags") && o.get("tags").isJsonArray()) {
            for (JsonElement t : o.getAsJsonArray("tags")) {
                JsonObject tag = tagById(t.getAsInt());
                if (tag != null) tagNames.add(tag);
            }
        }
        o.add("tagNames", tagNames);
        o.addProperty("userAgreementUrl", r.base + "/h5/userAgreement.html");
        o.addProperty("privacyAgreementUrl", r.base + "/h5/privacyAgreement.html");
        return o;
    }

    boolean isOnline(Usr u) {
        return imOnline.contains(u.id) || System.currentTimeMillis() - u.lastSeen < 120_000;
    }

    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    JsonObject accountJson(Usr u) {
        return obj("id", Integer.parseInt(u.id), "userId", u.id, "blackDiamond", u.black, "blueDiamond", u.blue,
                "hornNumber", u.horn, "hornPrice", HORN_PRICE, "blackDiamondShow", fmt(u.black),
                "blueDiamondShow", fmt(u.blue), "goldCoin", String.valueOf(u.gold),
                "grabAmountTotal", fmt(rooms.grabTotal(u.id)), "isRedpacketShow", 1);
    }

    // ---------------------------------------------------------------- configuration (the server's catalogue)

    static final int IM_APP_ID = 1400000001;
    static final int TRTC_APP_ID = 1400000002;
    static final int HORN_PRICE = 10;

    final Map<String, JsonArray> tagCatalogue = new LinkedHashMap<>();

    void tags(String type, Object... idName) {
        JsonArray a = new JsonArray();
        String[] colors = {"#FF6B8B", "#7B6CFF", "#2DB7F5", "#19BE6B", "#FF9900"};
        for (int i = 0; i + 1 < idName.length; i += 2) {
            a.add(obj("id", idName[i], "tagName", idName[i + 1], "tagColor", colors[(i / 2) % colors.length],
                    "tagType", type));
        }
        tagCatalogue.put(type, a);
    }

    JsonObject tagById(int id) {
        for (JsonArray a : tagCatalogue.values())
            for (JsonElement e : a) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- IM

    /** Posts a message; recipients: the C2C peer, or the group's members other than the sender. */
    ImMsg imSend(String from, String convType, String to, String elemType, String text, String data, String desc) {
        ImMsg m = new ImMsg();
        synchronized (lock) {
            m.seq = nextSeq++;
            m.rcpt = new HashSet<>();
            if ("Group".equals(convType)) {
                Set<String> members = groups.get(to);
                if (members != null) m.rcpt.addAll(members);
                m.rcpt.remove(from);
            } else {
                m.rcpt.add(to);
            }
            m.json = obj("seq", m.seq, "from", from, "convType", convType, "to", to, "elemType", elemType,
                    "text", text == null ? "" : text, "data", data == null ? "" : data, "desc", desc == null ? "" : desc,
                    "time", System.currentTimeMillis() / 1000);
            messages.add(m);
            if (messages.size() > 20000) messages.subList(0, 5000).clear();
            lock.notifyAll();
        }
        return m;
    }

    /** The server's room event: a group custom message from "admin" to the room's group. */
    void pushRoom(int roomId, JsonObject payload) {
        imSend("admin", "Group", String.valueOf(roomId), "custom", "", payload.toString(), "");
    }

    /** A custom message from "admin" to one user. */
    void pushUser(String userId, JsonObject payload) {
        imSend("admin", "C2C", userId, "custom", "", payload.toString(), "");
    }

    void joinGroup(String userId, String groupId) {
        groups.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(userId);
    }

    void quitGroup(String userId, String groupId) {
        Set<String> g = groups.get(groupId);
        if (g != null) g.remove(userId);
    }

    private JsonElement imPoll(Req r) {
        String uid = r.s("userId");
        long since = (long) dbl(r.p, "since", 0);
        long wait = Math.min(25_000, Math.max(0, (long) dbl(r.p, "wait", 0)));
        long deadline = System.currentTimeMillis() + wait;
        synchronized (lock) {
            if (!imOnline.contains(uid)) throw new ApiError(6014, "not logged in");
            String sig = r.s("userSig");
            if (!sig.isEmpty() && !sig.equals(imSessionSig.get(uid))) throw new ApiError(6208, "logged in on another device");
            if (!sig.isEmpty() && imSigExpiry.getOrDefault(sig, 0L) <= System.currentTimeMillis())
                throw new ApiError(6206, "UserSig expired");
            while (true) {
                JsonArray out = new JsonArray();
                for (ImMsg m : messages) {
                    if (m.seq > since && m.rcpt.contains(uid)) {
                        JsonObject j = m.json.deepCopy();
                        j.remove("seq");
                        j.addProperty("seq", m.seq);
                        out.add(j);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (out.size() > 0 || left <= 0) return obj("messages", out, "lastSeq", nextSeq - 1);
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return obj("messages", out, "lastSeq", nextSeq - 1);
                }
            }
        }
    }

    private void registerIm() {
        on("/im/login", r -> {
            synchronized (lock) {
                String uid = r.s("userId");
                String sig = imSigs.get(uid);
                // Only the sig most recently issued to this user by /user/getUserSig is accepted,
                // and it is checked by an in-memory lookup. Tencent IM instead verifies a UserSig
                // against the app's secret key, so any unexpired sig it signed still logs in.
                if (sig == null || !sig.equals(r.s("userSig")) || imSigExpiry.get(sig) <= System.currentTimeMillis())
                    throw new ApiError(6206, "UserSig is invalid");
                imOnline.add(uid);
                imSessionSig.put(uid, sig);
                return obj("userId", uid, "lastSeq", nextSeq - 1);
            }
        });
        on("/im/logout", r -> {
            synchronized (lock) {
                imOnline.remove(r.s("userId"));
                return new JsonObject();
            }
        });
        on("/im/joinGroup", r -> {
            synchronized (lock) {
                requireIm(r.s("userId"));
                joinGroup(r.s("userId"), r.s("groupId"));
                return new JsonObject();
            }
        });
        on("/im/quitGroup", r -> {
            synchronized (lock) {
                requireIm(r.s("userId"));
                quitGroup(r.s("userId"), r.s("groupId"));
                return new JsonObject();
            }
        });
        on("/im/groups", r -> {
            synchronized (lock) {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, Set<String>> g : groups.entrySet())
                    if (g.getValue().contains(r.s("userId"))) a.add(g.getKey());
                return obj("groupIds", a);
            }
        });
        on("/im/send", r -> {
            String from = r.s("from");
            String convType = r.s("convType");
            String to = r.s("to");
            synchronized (lock) {
                requireIm(from);
                if (to.isEmpty()) throw new ApiError(6017, "no receiver");
                if ("Group".equals(convType)) {
                    Set<String> g = groups.get(to);
                    if (g == null || !g.contains(from)) throw new ApiError(10007, "not a group member");
                } else if (!"C2C".equals(convType)) {
                    throw new ApiError(6017, "convType must be C2C or Group");
                } else {
                    Usr peer = users.get(to);
                    if (peer != null && peer.blacklist.contains(from)) throw new ApiError(20007, "in the peer's blacklist");
                }
            }
            ImMsg m = imSend(from, convType, to, r.s("elemType").isEmpty() ? "text" : r.s("elemType"),
                    r.s("text"), r.s("data"), r.s("desc"));
            return obj("seq", m.seq, "time", m.json.get("time").getAsLong());
        });
        on("/im/poll", this::imPoll);
        on("/im/profiles", r -> {
            synchronized (lock) {
                JsonArray out = new JsonArray();
                JsonElement ids = r.p.get("userIds");
                if (ids != null && ids.isJsonArray()) {
                    for (JsonElement e : ids.getAsJsonArray()) {
                        Usr u = users.get(e.getAsString());
                        if (u == null) continue;
                        out.add(obj("userId", u.id, "nickName", str(u.info, "nickname", "用户" + u.id),
                                "faceUrl", str(u.info, "portraitAddress", "")));
                    }
                }
                return obj("profiles", out);
            }
        });
    }

    private void requireIm(String uid) {
        if (!imOnline.contains(uid)) throw new ApiError(6014, "not logged in to IM");
    }

    // ---------------------------------------------------------------- payments (in-process only)

    /** The last SMS code sent to a phone for a kind of code: what the user reads on the phone. */
    public String smsCodeOf(String phone, int type) {
        synchronized (lock) {
            String[] sent = smsCodes.get(phone + "|" + type);
            return sent == null ? null : sent[0];
        }
    }

    /**
     * The operator bans the account of a phone number (registering the number first if it has none), as the
     * admin console would; there is no HTTP route to this. A banned account's logins answer 10003.
     */
    public void ban(String phone) {
        synchronized (lock) {
            userOfPhone(phone).state = 2;
        }
    }

    /**
     * The operator mutes the account of a phone number (state 3), as the admin console would; there is no HTTP
     * route to this. A muted account's /user/checkForbiddenWords answers 10038.
     */
    public void mute(String phone) {
        synchronized (lock) {
            users.get(phoneIndex.get(phone)).state = 3;
        }
    }

    /** The operator switches a room's shake game for gold and blue diamonds (see RoomRoutes.shakeGame). */
    public void shakeGame(int roomId, boolean gold, boolean blue) {
        rooms.shakeGame(roomId, gold, blue);
    }

    /** The operator switches a room's ddz and egg icons and its "+" menu's H5 games (see RoomRoutes.roomGames). */
    public void roomGames(int roomId, boolean ddz, boolean egg, boolean h5) {
        rooms.roomGames(roomId, ddz, egg, h5);
    }

    /**
     * The platform bans a room, as the admin console would; there is no HTTP route to this. Creating or joining it
     * answers 80003, and the users in it are told by the room message type 23.
     */
    public void banRoom(int roomId) {
        synchronized (lock) {
            rooms.rooms.get(roomId).blocked = true;
            pushRoom(roomId, obj("type", 23, "rid", roomId));
        }
    }

    /**
     * The sig of a user's current IM session reaches its expiry time (as it would after its lifetime); there is no
     * HTTP route to this. The session's next poll answers 6206.
     */
    public void expireImSig(String userId) {
        synchronized (lock) {
            imSigExpiry.put(imSessionSig.get(userId), System.currentTimeMillis());
        }
    }

    /**
     * Marks an unpaid recharge order paid and credits it, as the payment provider's confirmation would.
     * There is no HTTP route to this: only code running in the same process (a test) can confirm a payment.
     */
    public boolean payOrder(String orderNo) {
        synchronized (lock) {
            return more.pay(orderNo);
        }
    }

    /** A car bought in the H5 car shop (a page of the real backend, not of the app): the user now owns it. */
    public void buyCar(String userId, int carNumber) {
        synchronized (lock) {
            rooms.garages.computeIfAbsent(userId, k -> new java.util.HashSet<>()).add(carNumber);
        }
    }

    /** The recharge orders of a user as JSON (orderNo, state, ...), for tests and logs. */
    public String ordersOf(String userId) {
        synchronized (lock) {
            return more.ordersJson(userId).toString();
        }
    }

    // ---------------------------------------------------------------- login, config, user

    private void registerCore() {
        registerIm();
        tags("game_list", 61, "派对", 62, "K歌", 63, "情感", 64, "交友", 65, "游戏");
        tags("emotion", 101, "单身", 102, "恋爱中", 103, "已婚");
        tags("qualification", 111, "声优", 112, "歌手", 113, "主持");
        tags("occupation", 121, "学生", 122, "上班族", 123, "自由职业");
        tags("accusation_type", 131, "色情低俗", 132, "政治敏感", 133, "诈骗", 134, "辱骂", 135, "其他");
        tags("invitation", 141, "好友", 142, "粉丝", 143, "关注");
        tags("kuolie", 84, "附近", 85, "新人", 86, "在线");
        tags("recharge_channel", 151, "WX", 152, "ALIPAY");
        tags("order", 94, "王者荣耀", 92, "和平精英", 93, "聊天", 91, "唱歌", 95, "其他");

        on("/login/sendSms", r -> {
            String phone = r.s("phoneNumber").trim();
            int type = r.i("smsType", 1);
            if (!phone.matches("1\\d{10}")) throw new ApiError(20001, "手机号格式不正确");
            String[] old = smsCodes.get(phone + "|" + type);
            if (old != null && Long.parseLong(old[2]) > System.currentTimeMillis() - 60_000)
                throw new ApiError(20002, "发送太频繁，请稍后再试");
            if (type == 2 || type == 5) {
                Usr me = r.me();
                if (!phone.equals(me.phone)) throw new ApiError(20003, "请使用绑定的手机号");
            }
            if (type == 4 && phoneIndex.containsKey(phone) && r.meOrNull() != null
                    && !phoneIndex.get(phone).equals(r.meOrNull().id))
                throw new ApiError(20004, "该手机号已被绑定");
            String code = String.format("%06d", random.nextInt(1_000_000));
            long nowMs = System.currentTimeMillis();
            smsCodes.put(phone + "|" + type, new String[]{code, String.valueOf(nowMs + 5 * 60_000), String.valueOf(nowMs)});
            System.out.println("SMS to " + phone + ": " + code);
            return new JsonObject();
        });
        on("/login/doLogin", r -> {
            String loginType = r.s("loginType");
            Usr u;
            if ("TEL".equals(loginType)) {
                String phone = r.s("phoneNumber").trim();
                checkSms(phone, 1, r.s("code"));
                u = userOfPhone(phone);
            } else if ("WX".equals(loginType) || "QQ".equals(loginType)) {
                String code = r.s("code");
                if (code.isEmpty()) throw new ApiError(20005, "授权失败");
                String key = loginType + ":" + code;
                String uid = thirdIndex.get(key);
                if (uid == null) {
                    u = newUser("");
                    thirdIndex.put(key, u.id);
                    if ("WX".equals(loginType)) u.wxId = code;
                    else u.qqId = code;
                } else {
                    u = users.get(uid);
                }
            } else if ("ONEKEY".equals(loginType)) {
                u = userOfPhone(gatewayNumber(r.i("channel", -1), r.s("token"), r.s("code")));
            } else {
                throw new ApiError(20007, "不支持的登录方式");
            }
            if (u.state == 2) throw new ApiError(10003, "账号已封禁");
            String oldToken = tokenOf.remove(u.id);
            if (oldToken != null) {
                sessions.remove(oldToken);
                oldTokens.add(oldToken);
            }
            String token = hex(16);
            sessions.put(token, u.id);
            tokenOf.put(u.id, token);
            u.lastSeen = System.currentTimeMillis();
            JsonObject user = userJson(u, u, r);
            user.addProperty("token", token);
            return obj("user", user);
        });
        // the one-key SDK's server (the app's key, as OneKeyLoginManager gives it, is registered)
        linkApps.put("YOUR_LINKME_APP_KEY", obj("cm_app_id", "300012345678", "cm_app_key", "cmkey-yousheng",
                "cu_app_id", "99166012345", "cu_app_key", "cukey-yousheng", "ct_app_id", "8148012345", "ct_app_secret", "ctsecret-yousheng"));
        on("/linkaccount/init", r -> {
            JsonObject keys = linkApps.get(r.s("app_key"));
            if (keys == null) throw new ApiError(40001, "appKey未注册");
            return keys.deepCopy();
        });
        on("/linkaccount/status", r -> new JsonObject());
        on("/login/saveDeviceToken", r -> {
            // A push token may be reported before sign-in; it is kept only for a signed-in user.
            Usr u = r.meOrNull();
            if (u != null) u.deviceToken = r.s("deviceToken");
            return obj("saved", u != null);
        });
        on("/login/getServerPublicKey", r -> obj("serverPublicKey",
                Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())));
        on("/login/getAesKey", r -> {
            try {
                byte[] clientKeyB64 = rsaChunks(Cipher.DECRYPT_MODE, rsa.getPrivate(), hexToBytes(r.s("clientPublicKey")), 128);
                PublicKey clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                        Base64.getMimeDecoder().decode(new String(clientKeyB64, StandardCharsets.UTF_8))));
                String aes = hex(8);
                byte[] enc = rsaChunks(Cipher.ENCRYPT_MODE, clientKey, aes.getBytes(StandardCharsets.UTF_8), 117);
                StringBuilder sb = new StringBuilder();
                for (byte x : enc) sb.append(String.format("%02x", x));
                return obj("encryptAesKey", sb.toString());
            } catch (ApiError e) {
                throw e;
            } catch (Exception e) {
                throw new ApiError(10002, "密钥交换失败");
            }
        });
        on("/login/getGlobalConfig", r -> obj("imSdkAppId", IM_APP_ID, "trtcSdkAppId", TRTC_APP_ID,
                "cosBucket", "yousheng-local", "cosRegion", "local", "userUrl", r.base + "/h5/userAgreement.html",
                "priveteUrl", r.base + "/h5/privacyAgreement.html", "roomNotice", "文明聊天，禁止发布违规内容",
                "sysIcon", r.base + "/cos/sys/icon.png", "isRedpacketShow", 1, "staticResource", h5Pages(r),
                "appId", "yousheng-local", "heartRate", 60, "hornLength", 30, "isFishShow", 0, "isEncrypt", 0,
                "autoLogin", 1, "redpacketImMinAmount", 1, "redpacketImMaxAmount", 10000, "redpackeRoomMinAmount", 10,
                "redpackeRoomMaxAmount", 100000));
        on("/login/checkVersion", r -> {
            long v = (long) dbl(r.p, "appVersion", 0);
            long latest = Math.max(latestVersion, v);
            int state = v < minVersion ? 2 : v < latestVersion ? 3 : 1;
            return obj("state", state, "versionInfo", obj("appVersion", String.valueOf(latest),
                    "downloadUrl", r.base + "/cos/apk/app-release.apk", "versionDesc", state == 1 ? "已是最新版本" : "发现新版本"));
        });
        on("/login/doPoint", r -> {
            JsonObject rec = r.p.deepCopy();
            rec.addProperty("time", now());
            points.add(rec);
            if (points.size() > 5000) points.remove(0);
            return new JsonObject();
        });
        for (String sdkPath : new String[]{"/pap/track", "/xinstall/report2"}) {
            on(sdkPath, r -> {
                JsonObject rec = r.p.deepCopy();
                rec.addProperty("path", r.path);
                sdkReports.add(rec);
                return r.p.has("xinstallId") ? obj("xinstallId", r.p.get("xinstallId")) : new JsonObject();
            });
        }
        on("/login/getCustomerService", r -> obj("customerService", obj("phoneNumber", "yousheng_kefu",
                "serviceTime", "09:00-22:00", "qq", "800012345", "email", "kefu@yousheng.example")));
        on("/user/getUserSig", r -> {
            Usr u = r.me();
            String sig = "sig-" + u.id + "-" + hex(16);
            if ("1".equals(r.s("type"))) rtcSigs.put(u.id, sig);
            else {
                imSigs.put(u.id, sig);
                imSigExpiry.put(sig, System.currentTimeMillis() + IM_SIG_LIFETIME_MS);
            }
            return obj("userSig", sig, "sdkAppId", "1".equals(r.s("type")) ? TRTC_APP_ID : IM_APP_ID);
        });
        on("/user/getUserBasicInfoById", r -> {
            Usr me = r.me();
            String id = r.s("userId");
            Usr u = id.isEmpty() ? me : user(id);
            return obj("user", userJson(u, me, r));
        });
        on("/user/queryUserByChatUser", r -> {
            Usr me = r.me();
            return obj("user", userJson(user(r.s("byUserId")), me, r));
        });
        on("/user/updateUserBasicInfoById", r -> {
            Usr me = r.me();
            if (!r.s("id").isEmpty() && !r.s("id").equals(me.id)) throw new ApiError(10011, "不能修改他人资料");
            for (String k : new String[]{"nickname", "height", "signText", "birthday", "sex", "portraitAddress", "tags",
                    "province", "city", "district", "locationDesc"}) {
                JsonElement v = r.p.get(k);
                if (v == null || v.isJsonNull()) continue;
                if (k.equals("nickname") && v.getAsString().trim().isEmpty()) throw new ApiError(10012, "昵称不能为空");
                if (k.equals("sex") && num(r.p, "sex", 0) != 1 && num(r.p, "sex", 0) != 2) throw new ApiError(10012, "性别不正确");
                if (k.equals("birthday") && !v.getAsString().matches("\\d{8}")) throw new ApiError(10012, "生日格式不正确");
                me.info.add(k, v.deepCopy());
            }
            if (r.p.has("newUser")) me.newUser = false;
            return obj("user", userJson(me, me, r));
        });
        on("/user/heart", r -> {
            r.me();
            return obj("time", System.currentTimeMillis());
        });
        on("/user/logout", r -> {
            Usr me = r.me();
            sessions.remove(tokenOf.remove(me.id));
            imOnline.remove(me.id);
            me.onlineState = 0;
            return new JsonObject();
        });
        on("/user/updateOnlineState", r -> {
            Usr me = r.me();
            me.onlineState = r.i("onlineState", 1);
            return obj("onlineState", me.onlineState);
        });
        on("/user/updateUserLocation", r -> {
            Usr me = r.me();
            me.longitude = dbl(r.p, "longitude", 0);
            me.latitude = dbl(r.p, "latitude", 0);
            return new JsonObject();
        });
        on("/user/doSign", r -> {
            Usr me = r.me();
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            if (today.equals(me.lastSign)) throw new ApiError(10020, "");
            me.lastSign = today;
            me.gold += 10;
            return obj("goldAmount", 10, "goldCoin", me.gold);
        });
        on("/user/getCosKey", r -> {
            r.me();
            long t = System.currentTimeMillis() / 1000;
            // The temporary secret id, key and session token are random hex that serveCos never
            // checks, whereas COS verifies the signature that the client derives from such
            // temporary credentials on each signed request.
            return obj("credentials", obj("tmpSecretId", "AKID" + hex(12), "tmpSecretKey", hex(16),
                    "sessionToken", hex(24)), "startTime", t, "expiredTime", t + 1800,
                    "bucket", "yousheng-local", "region", "local", "cosUrl", r.base + "/cos/");
        });
        on("/user/queryTagsByType", r -> {
            JsonArray a = tagCatalogue.get(r.s("tagType"));
            return obj("tags", a == null ? new JsonArray() : a.deepCopy());
        });
    }

    void checkSms(String phone, int type, String code) {
        String[] c = smsCodes.get(phone + "|" + type);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code.trim()))
            throw new ApiError(20000, "验证码错误");
        smsCodes.remove(phone + "|" + type);
    }

    /**
     * The carriers' gateway: the SIM's number that ends a login token a carrier SDK stand-in issued (channel 0
     * China Mobile "STsid...", 1 China Telecom access code with its gwAuth, 2 China Unicom "CU..."), once per
     * token; any other token answers 20006.
     */
    String gatewayNumber(int channel, String token, String gwAuth) {
        String prefix = channel == 0 ? "STsid" : channel == 2 ? "CU" : channel == 1 && !gwAuth.isEmpty() ? "" : null;
        if (prefix == null || !token.matches(prefix + "[0-9a-f]{32}1\\d{10}") || !gatewayTokens.add(token))
            throw new ApiError(20006, "本机号码校验失败，请使用验证码登录");
        return token.substring(token.length() - 11);
    }

    /** The account of a phone number; a number not seen before gets a new one. */
    Usr userOfPhone(String phone) {
        String uid = phoneIndex.get(phone);
        return uid == null ? newUser(phone) : users.get(uid);
    }

    Usr newUser(String phone) {
        Usr u = new Usr();
        u.id = String.valueOf(nextUserId++);
        u.phone = phone;
        u.info.addProperty("nickname", phone.length() >= 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + u.id);
        u.info.addProperty("portraitAddress", baseUrl + "/cos/sys/avatar.png");
        u.info.addProperty("signText", "");
        users.put(u.id, u);
        if (!phone.isEmpty()) phoneIndex.put(phone, u.id);
        return u;
    }

    static byte[] hexToBytes(String s) {
        if (s.length() % 2 != 0) throw new ApiError(10002, "bad hex");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static byte[] rsaChunks(int mode, java.security.Key key, byte[] in, int chunk) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += chunk) out.write(c.doFinal(in, i, Math.min(chunk, in.length - i)));
        return out.toByteArray();
    }

    /** Users matching a filter, as U rows seen by viewer. */
    List<JsonObject> userRows(Predicate<Usr> f, Usr viewer, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (Usr u : users.values()) if (!u.cancelled && f.test(u)) out.add(userJson(u, viewer, r));
        return out;
    }
}
