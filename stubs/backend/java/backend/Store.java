package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.BackendServer.fail;

/**
 * The in-memory data of the stand-in. Seeded rows (doctors, teams, articles, ...) come from
 * seed.json; users, sessions, archives, orders, coupons, messages, files and events are made by the
 * requests. Rows are Gson JsonObjects shaped like the app's beans; keys starting with "_" are the
 * store's own and never leave the server. Callers hold the lock (the server synchronizes on this).
 */
final class Store {

    /** An uploaded file, kept in a temp folder. */
    static final class Blob {
        final Path file;
        final String type;

        Blob(Path file, String type) {
            this.file = file;
            this.type = type;
        }
    }

    /** An SMS code waiting to be used. */
    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    static final long CODE_TTL = 5 * 60 * 1000L;

    /** The seed's single records: systemDict, activityConfig, kefu, appVersion, pay, assess... */
    final JsonObject config;
    final List<JsonObject> doctors, teams, banners, columns, articles, refundReasons, areas, labels,
            cards, couponTemplates, drugOrders;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    final List<JsonObject> bindings = new ArrayList<>(), archives = new ArrayList<>(),
            archiveFiles = new ArrayList<>(), orders = new ArrayList<>(), coupons = new ArrayList<>(),
            messages = new ArrayList<>(), pushMsgs = new ArrayList<>(), cares = new ArrayList<>(),
            thanks = new ArrayList<>(), events = new ArrayList<>(), assessments = new ArrayList<>();
    final Map<String, Blob> files = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Path fileDir;
    final SecureRandom random = new SecureRandom();

    private Store(JsonObject seed, Path fileDir) {
        this.fileDir = fileDir;
        config = seed;
        doctors = rows(seed, "doctors");
        teams = rows(seed, "teams");
        banners = rows(seed, "banners");
        columns = rows(seed, "columns");
        articles = rows(seed, "articles");
        refundReasons = rows(seed, "refundReasons");
        areas = rows(seed, "areas");
        labels = rows(seed, "diseaseLabels");
        cards = rows(seed, "greetingCards");
        couponTemplates = rows(seed, "couponTemplates");
        drugOrders = rows(seed, "drugOrders");
    }

    static Store load(Path seed) throws IOException {
        JsonObject o = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        Path dir = Files.createTempDirectory("backend-files");
        dir.toFile().deleteOnExit();
        return new Store(o, dir);
    }

    private static List<JsonObject> rows(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (seed.has(key)) {
            seed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    // ---- small JSON and time helpers

    /** A JsonObject from key, value pairs (null values are left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) {
            o.remove(key);
        } else if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else {
            o.addProperty(key, v.toString());
        }
    }

    /** A member as text, or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A member as a number, or 0. */
    static int i(JsonObject o, String key) {
        try {
            String v = s(o, key);
            return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean is(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        return value == null ? null : list.stream().filter(o -> value.equals(s(o, key))).findFirst().orElse(null);
    }

    static List<JsonObject> where(List<JsonObject> list, Predicate<JsonObject> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    /** Newest first, by a numeric time or id key; ties: the later added first. */
    static List<JsonObject> newest(List<JsonObject> list, String timeKey) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.reverse(out);
        out.sort((a, b) -> Long.compare(Long.parseLong(s(b, timeKey)), Long.parseLong(s(a, timeKey))));
        return out;
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    int next(String kind) {
        return counters.merge(kind, 1, Integer::sum);
    }

    /** Random hex text of that many bytes (tokens, nonces). */
    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    /** Lower-case hex digest of the UTF-8 text (SHA-256, MD5). */
    static String digest(String algorithm, String text) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- users, sessions and SMS codes

    JsonObject userByToken(String token) {
        JsonObject session = token == null ? null : sessions.get(token);
        JsonObject u = session == null ? null : users.get(s(session, "userId"));
        return u == null || is(u, "_deleted") ? null : u;
    }

    JsonObject userByPhone(String phone) {
        return users.values().stream().filter(u -> !is(u, "_deleted") && phone.equals(s(u, "account")))
                .findFirst().orElse(null);
    }

    /** A new patient for this phone, with the sign-up coupons and a welcome push message. */
    JsonObject newUser(String phone) {
        int n = next("user");
        String userId = String.valueOf(10000 + n);
        JsonObject u = obj("id", String.valueOf(n), "userId", userId, "account", phone,
                "nickName", "用户" + phone.substring(phone.length() - 4), "headImage", "", "sex", "0",
                "birthdate", 0L, "provinceId", "", "cityId", "", "districtId", "", "areaName", "",
                "rongCloudToken", "rc-" + hex(16), "bindingPhone", false, "_createAt", now());
        users.put(userId, u);
        couponTemplates.stream().filter(t -> "register".equals(s(t, "_grant"))).forEach(t -> grant(userId, t));
        push(userId, "欢迎使用", "欢迎加入，您可以在首页找到医生进行图文或语音问诊。", s(config, "welcomeUrl"), 0);
        return u;
    }

    /** A session for the user; the device fields of the login body are kept with it. */
    String login(JsonObject user, BackendServer.Req r) {
        String token = hex(24);
        JsonObject session = obj("userId", s(user, "userId"), "createAt", now());
        for (String k : new String[]{"deviceToken", "deviceType", "appVersion", "deviceBrand", "deviceVersion", "uuid"}) {
            put(session, k, r.str(k));
        }
        sessions.put(token, session);
        if (r.str("deviceToken") != null && !r.str("deviceToken").isEmpty()) {
            put(user, "_pushToken", r.str("deviceToken"));
        }
        return token;
    }

    /** Stores and "sends" a fresh 6-digit code: printed to the console instead of an SMS. */
    void sendCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new Code(code, now() + CODE_TTL));
        System.out.println("[SMS] phone " + phone + " code " + code + " (type " + type + ")");
        System.out.flush();
    }

    /** Checks and uses up the code sent to this phone. */
    void useCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null) {
            throw fail("请先获取验证码");
        }
        if (c.expires < now()) {
            codes.remove(phone);
            throw fail("验证码已过期，请重新获取");
        }
        if (!c.code.equals(code)) {
            throw fail("验证码错误");
        }
        codes.remove(phone);
    }

    static String phone(BackendServer.Req r, String key) {
        String p = r.opt(key, null);
        if (p == null) {
            throw new BackendServer.ApiError("10002", "请输入手机号");
        }
        if (!p.matches("1\\d{10}")) {
            throw fail("请输入有效的手机号");
        }
        return p;
    }

    // ---- doctors and owned rows

    JsonObject doctor(String userId) {
        JsonObject d = find(doctors, "userId", userId);
        if (d == null) {
            throw fail("医生不存在");
        }
        return d;
    }

    JsonObject archive(JsonObject user, String id) {
        JsonObject a = find(archives, "id", id);
        if (a == null || !s(user, "userId").equals(s(a, "userId"))) {
            throw fail("档案不存在");
        }
        return a;
    }

    JsonObject order(JsonObject user, String orderNumber) {
        JsonObject o = find(orders, "orderNumber", orderNumber);
        if (o == null || is(o, "_deleted") || !s(user, "userId").equals(s(o, "userPatientId"))) {
            throw fail("订单不存在");
        }
        return o;
    }

    // ---- coupons

    /** A user coupon made from a template, valid from today for the template's days. */
    JsonObject grant(String userId, JsonObject t) {
        long from = now();
        JsonObject c = t.deepCopy();
        put(c, "userCouponId", String.valueOf(5000 + next("coupon")));
        put(c, "userId", userId);
        put(c, "couponStartDate", day(from));
        put(c, "couponEndDate", day(from + i(t, "_validDays") * 86_400_000L));
        put(c, "couponStatus", 0);
        put(c, "_used", false);
        coupons.add(c);
        return c;
    }

    /** CouponState: 0 unused, 1 used, 2 expired, 3 not yet valid. */
    static int couponState(JsonObject c) {
        String today = day(now());
        if (is(c, "_used")) {
            return 1;
        }
        if (today.compareTo(s(c, "couponEndDate")) > 0) {
            return 2;
        }
        return today.compareTo(s(c, "couponStartDate")) < 0 ? 3 : 0;
    }

    /** The user's coupons, each with couponStatus set to its state now. */
    List<JsonObject> couponsOf(String userId) {
        List<JsonObject> list = where(coupons, c -> userId.equals(s(c, "userId")));
        list.forEach(c -> put(c, "couponStatus", couponState(c)));
        return list;
    }

    // ---- messages to the patient

    /** A system message (linkType 1 opens the order). */
    void message(String userId, String title, String content, String orderNumber) {
        messages.add(obj("id", String.valueOf(next("message")), "userId", userId, "title", title,
                "content", content, "orderNumber", orderNumber, "linkType", orderNumber == null ? 0 : 1,
                "createDate", now(), "isRead", 0));
    }

    /** A push-centre message; a tap opens msgUrl. */
    void push(String userId, String title, String text, String url, int archivesId) {
        long t = now();
        pushMsgs.add(obj("id", next("push"), "busniessId", 0, "msgType", 1, "msgTypeName", "系统通知",
                "msgTitle", title, "msgSmellTitle", text, "msgUrl", url, "msgUid", hex(8), "sendStatus", 1,
                "createTime", String.valueOf(t), "msgSendTime", String.valueOf(t),
                "userId", Integer.parseInt(userId), "realName", s(users.get(userId), "nickName"),
                "userRed", 0, "archivesId", archivesId));
    }

    // ---- uploaded files

    /** Keeps the bytes and answers the name they are served under (/butterfly/files/NAME). */
    String saveFile(byte[] data, String filename, String type) {
        String ext = "";
        if (filename != null && filename.lastIndexOf('.') >= 0) {
            ext = filename.substring(filename.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "");
        }
        String name = "f" + next("file") + "-" + hex(4) + ext.toLowerCase();
        if (type == null || type.isEmpty() || type.startsWith("application/octet-stream")) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        try {
            Path p = fileDir.resolve(name);
            Files.write(p, data);
            p.toFile().deleteOnExit();
            files.put(name, new Blob(p, type == null ? "application/octet-stream" : type));
            return name;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    byte[] read(Blob b) throws IOException {
        return Files.readAllBytes(b.file);
    }

    void dropFiles() {
        files.values().forEach(b -> b.file.toFile().delete());
        fileDir.toFile().delete();
    }
}
