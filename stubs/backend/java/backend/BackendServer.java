/*
 * Stand-in for the app's own backend (the "butterfly" API behind bf.medical.vclient), which can't be
 * had here. A small HTTP server bound to 127.0.0.1 that serves /butterfly/<path> for every call the
 * app's built code makes, answering from an in-memory store that is
 * seeded from seed.json and filled by the requests. SMS codes are printed to the console; payments
 * stay unpaid unless a test calls POST /test/pay.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Routing, the JSON envelope, request parsing and the file download. */
public final class BackendServer {

    /** A failed call: still HTTP 200, with a non-"200" errorCode and a message. */
    static final class ApiError extends RuntimeException {
        final String code;

        private static final long serialVersionUID = 1L;

        ApiError(String code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    static ApiError fail(String message) {
        return new ApiError("-1001", message);
    }

    static ApiError lost(String name) {
        return new ApiError("10002", "参数" + name + "不能为空");
    }

    /** One endpoint: returns the payload put under "result". */
    interface Handler {
        Object handle(Req r);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    BackendServer(Store store) {
        this.store = store;
        new AccountApi(this);
        new DoctorApi(this);
        new ArchiveApi(this);
        new OrderApi(this);
    }

    void get(String path, Handler h) {
        routes.put("GET " + path, h);
    }

    void post(String path, Handler h) {
        routes.put("POST " + path, h);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/backend/seed.json";
        BackendServer s = start(port, seed);
        System.out.println("backend stand-in on http://127.0.0.1:" + s.port() + "/butterfly/ (seed " + seed + ")");
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one); tests may use this in-process. */
    public static BackendServer start(int port, String seedPath) throws IOException {
        BackendServer s = new BackendServer(Store.load(Path.of(seedPath)));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::exchange);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        store.dropFiles();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/butterfly/files/")) {
                Store.Blob b;
                synchronized (store) {
                    b = store.files.get(path.substring("/butterfly/files/".length()));
                }
                if (b == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, b.type, store.read(b));
                }
                return;
            }
            Req r = new Req(ex, store);
            byte[] out;
            String type = "application/json; charset=utf-8";
            synchronized (store) {
                Object res = dispatch(path, r);
                if (res instanceof Html) {
                    out = ((Html) res).text.getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    out = GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8);
                }
            }
            send(ex, 200, type, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** A page served as HTML instead of the JSON envelope (the Huifu cashier stand-in). */
    static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    private Object dispatch(String path, Req r) {
        String key = path.startsWith("/butterfly/") ? path.substring("/butterfly/".length()) : path;
        if (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        Handler h = routes.get(r.method + " " + key);
        if (h == null) {
            boolean other = routes.containsKey("GET " + key) || routes.containsKey("POST " + key);
            return envelope(other ? "405" : "404", other ? "请求方式错误" : "接口不存在", null, null);
        }
        try {
            if (r.badBody) {
                throw new ApiError("10002", "请求数据格式错误");
            }
            Object res = h.handle(r);
            if (res instanceof Html) {
                return res;
            }
            return envelope("200", "成功", clean(GSON.toJsonTree(res)), r.extra);
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope("500", "服务器繁忙，请稍后重试", null, null);
        }
    }

    private static JsonObject envelope(String code, String message, JsonElement result, JsonObject extra) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        if (result != null && !result.isJsonNull()) {
            o.add("result", result);
        }
        if (extra != null) {
            extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        }
        return o;
    }

    /** A deep copy without the store's own keys (those starting with "_"). */
    static JsonElement clean(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().stream().filter(m -> !m.getKey().startsWith("_"))
                    .forEach(m -> o.add(m.getKey(), clean(m.getValue())));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(clean(x)));
            return a;
        }
        return e;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- paging

    /** A page of rows as BasePagin: currentPage, pageSize, totalCount, totalPage, data. */
    static JsonObject page(List<? extends JsonElement> all, Req r) {
        int[] p = r.paging(10);
        JsonObject o = new JsonObject();
        o.addProperty("currentPage", p[0]);
        o.addProperty("pageSize", p[1]);
        o.addProperty("totalCount", all.size());
        o.addProperty("totalPage", (all.size() + p[1] - 1) / p[1]);
        o.add("data", slice(all, p));
        return o;
    }

    /** The rows of page p = [currentPage, pageSize], as a flat list (the client stops on a short page). */
    static JsonArray slice(List<? extends JsonElement> all, int[] p) {
        JsonArray a = new JsonArray();
        long from = (long) (p[0] - 1) * p[1];
        for (long i = from; i < Math.min(all.size(), from + p[1]); i++) {
            a.add(all.get((int) i));
        }
        return a;
    }

    // ---- the request

    /** One multipart part; the app names several of them by their local file paths. */
    static final class Part {
        final String name, filename, type;
        final byte[] data;

        Part(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    /** A parsed request: query, JSON or form body, multipart parts, and the caller by token. */
    static final class Req {
        final String method;
        final String host;
        final String token;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();
        /** Top-level members added beside "result" (the paging block of /v2/mesage/list). */
        JsonObject extra;
        JsonElement json;
        boolean badBody;
        private final Store store;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod().toUpperCase();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null || h.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : h;
            token = ex.getRequestHeaders().getFirst("token");
            decodeForm(ex.getRequestURI().getRawQuery(), query);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (ct.startsWith("multipart/")) {
                multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    try {
                        json = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        badBody = true;
                    }
                } else {
                    decodeForm(text, form);
                }
            }
        }

        /** A parameter from the JSON body, the form or the query; numbers come back as text. */
        String str(String name) {
            if (json != null && json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            for (Part p : parts) {
                if (p.filename == null && p.name.equals(name)) {
                    return new String(p.data, StandardCharsets.UTF_8);
                }
            }
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** A parameter that must be there and not blank. */
        String need(String name) {
            String v = str(name);
            if (v == null || v.trim().isEmpty()) {
                throw lost(name);
            }
            return v.trim();
        }

        String opt(String name, String def) {
            String v = str(name);
            return v == null || v.trim().isEmpty() ? def : v.trim();
        }

        int num(String name, int def) {
            String v = opt(name, null);
            if (v == null) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError("10002", "参数" + name + "格式错误");
            }
        }

        /** [currentPage, pageSize], each at least 1. */
        int[] paging(int defSize) {
            return new int[]{Math.max(1, num("currentPage", 1)), Math.max(1, num("pageSize", defSize))};
        }

        /** The signed-in caller, by the token header; 5001 when there is none. */
        JsonObject user() {
            JsonObject u = store.userByToken(token);
            if (u == null) {
                throw new ApiError("5001", "登录已过期，请重新登录");
            }
            return u;
        }

        /** Absolute base for the URLs this server hands out, from the Host header. */
        String base() {
            return "http://" + host + "/butterfly";
        }

        private static void decodeForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String kv : text.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String contentType) {
            String boundary = null;
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.toLowerCase().startsWith("boundary=")) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                parts.add(new Part(headerParam(head, "name"), headerParam(head, "filename"),
                        headerValue(head, "content-type"), data));
                pos = next;
            }
        }

        private static String headerParam(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("[;\\s]" + key + "=\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(head);
            return m.find() ? m.group(1).replace("\\\"", "\"") : null;
        }

        private static String headerValue(String head, String name) {
            for (String line : head.split("\r\n")) {
                int i = line.indexOf(':');
                if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(name)) {
                    return line.substring(i + 1).trim();
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
