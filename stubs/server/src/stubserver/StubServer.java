/*
 * Stub server: a small working replacement of the shop's server, which can't be had. It is not part
 * of the app. Plain JDK HttpServer + Gson, in-memory state (State), catalogue data from
 * stubs/server/catalogue.json. Listens on 127.0.0.1:80; the app's host names are pointed here by
 * stubs/hosts (-Djdk.net.hosts.file). Serves POST /api_kr/<endpoint> (form, signed), the weather
 * service the flight screen reads, small HTML pages and generated PNG images for any other path.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer implements HttpHandler {

    /** The app's signing key (common/util/Sign.java); the real server knows it too. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** JVM-wide slot holding the running HttpServer (a JDK class, shared by all class loaders). */
    private static final String SERVER_PROP = "stubserver.httpserver";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Map<String, Api> ROUTES = new HashMap<>();

    private static State state;
    private static boolean started;

    /** One endpoint: returns the "result" of a code-0 reply, or throws Fail. */
    interface Api {
        Object handle(Req r) throws Fail;
    }

    /** A refused request: becomes {"code":code,"msg":msg,"result":null}. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A paged list result: the reply gets a top-level "page" beside "result". */
    static class Paged {
        final Object list;
        final JsonObject page;

        Paged(Object list, JsonObject page) {
            this.list = list;
            this.page = page;
        }
    }

    static void route(String path, Api api) {
        ROUTES.put(path, api);
    }

    static {
        ContentApi.register();
        CartApi.register();
        UserApi.register();
        OrderApi.register();
        TripApi.register();
    }

    /**
     * Starts the server once per JVM on 127.0.0.1:80. If this class loader already started it,
     * returns. If an instance from another class loader runs, this loader's handler and a fresh
     * state take over that server, so state() stays the live one.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        state = new State(loadCatalogue());
        Object running = System.getProperties().get(SERVER_PROP);
        if (running instanceof HttpServer) {
            HttpServer server = (HttpServer) running;
            server.removeContext("/");
            server.createContext("/", new StubServer());
        } else {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("stubserver.address", "127.0.0.1"), 80), 50);
                server.createContext("/", new StubServer());
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                System.getProperties().put(SERVER_PROP, server);
            } catch (BindException e) {
                throw new IllegalStateException("stub server: 127.0.0.1:80 is taken by another process", e);
            } catch (IOException e) {
                throw new IllegalStateException("stub server: cannot start", e);
            }
        }
        started = true;
        log("listening on http://" + System.getProperty("stubserver.address", "127.0.0.1") + ":80/");
    }

    /** The live server state (users, tokens, carts, orders, SMS codes...). */
    public static State state() {
        return state;
    }

    /** The last SMS code "sent" to a mobile, or null. */
    public static String lastSmsCode(String mobile) {
        return state == null ? null : state.lastSmsCode(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }

    /** stubs/server/catalogue.json: -Dstubserver.catalogue, else searched up from the working dir and the class location. */
    static JsonObject loadCatalogue() {
        String prop = System.getProperty("stubserver.catalogue");
        File f = prop != null ? new File(prop) : null;
        for (File dir : new File[]{new File(System.getProperty("user.dir")), codeDir()}) {
            for (File d = dir; (f == null || !f.isFile()) && d != null; d = d.getParentFile()) {
                f = new File(d, "stubs/server/catalogue.json");
            }
        }
        if (f == null || !f.isFile()) {
            throw new IllegalStateException("stub server: stubs/server/catalogue.json not found");
        }
        try (InputStream in = new java.io.FileInputStream(f)) {
            return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot read " + f, e);
        }
    }

    private static File codeDir() {
        try {
            return new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            if (path.startsWith("/api_kr/")) {
                api(ex, path.substring("/api_kr/".length()));
            } else if (path.startsWith("/heweather/weather/free")) {
                Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
                send(ex, 200, "application/json; charset=utf-8", weather(p.get("city")).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else {
                String text = esc(path);
                if (path.endsWith("/faq.html")) {
                    // the answer page of a common question (ProblemDetailActivity)
                    String id = parseForm(ex.getRequestURI().getRawQuery()).get("id");
                    for (JsonObject q : state.list("questions")) {
                        if (String.valueOf(State.i(q, "id")).equals(id)) {
                            text = esc(State.s(q, "question")) + "</p><p>" + esc(State.s(q, "answer"));
                        }
                    }
                }
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(host + path)
                        + "</title></head><body><h1>" + esc(host) + "</h1><p>" + text + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", reply(-1, "server error: " + e, null, null));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String endpoint) throws IOException {
        Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        Api api = ROUTES.get(endpoint);
        byte[] out;
        int http = 200;
        if (api == null) {
            http = 404;
            out = reply(404, "unknown api: " + endpoint, null, null);
        } else if (!sign(params).equalsIgnoreCase(String.valueOf(params.get("sign")))) {
            out = reply(-2, "invalid sign", null, null);
        } else {
            Req r = new Req(state, params);
            try {
                Object result;
                synchronized (state) {
                    result = api.handle(r);
                }
                out = result instanceof Paged
                        ? reply(0, r.msg, ((Paged) result).list, ((Paged) result).page)
                        : reply(0, r.msg, result, null);
            } catch (Fail f) {
                out = reply(f.code, f.getMessage(), null, null);
            }
        }
        log("POST /api_kr/" + endpoint + " " + params + " -> " + new String(out, StandardCharsets.UTF_8));
        send(ex, http, "application/json; charset=utf-8", out);
    }

    static byte[] reply(int code, String msg, Object result, JsonObject page) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("result", result);
        if (page != null) {
            m.put("page", page);
        }
        return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The app's sign: MD5 of the non-empty params but sign, sorted by key as k=v&, then the key. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append(SIGN_KEY).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- weather, images

    /** The weather service's reply for a city: 8 daily forecasts from the catalogue's pattern for it. */
    private String weather(String city) {
        Map<String, Object> data = new LinkedHashMap<>();
        JsonObject all = state.cat.getAsJsonObject("weather");
        String key = null;
        for (String k : all.keySet()) {
            if (city != null && (k.equalsIgnoreCase(city.trim()) || city.toLowerCase().contains(k.toLowerCase()))) {
                key = k;
            }
        }
        if (key == null) {
            data.put("status", "unknown city");
        } else {
            com.google.gson.JsonArray pattern = all.getAsJsonArray(key);
            java.util.List<Object> days = new java.util.ArrayList<>();
            java.time.LocalDate d = java.time.LocalDate.now();
            for (int i = 0; i < 8; i++) {
                com.google.gson.JsonArray p = pattern.get(i % pattern.size()).getAsJsonArray();
                days.add(Map.of("date", d.plusDays(i).toString(),
                        "tmp", Map.of("min", p.get(0).getAsString(), "max", p.get(1).getAsString()),
                        "cond", Map.of("code_d", p.get(2).getAsString(), "txt_d", p.get(3).getAsString())));
            }
            data.put("status", "ok");
            data.put("basic", Map.of("city", key));
            data.put("daily_forecast", days);
        }
        return GSON.toJson(Map.of("HeWeather data service 3.0", java.util.List.of(data)));
    }

    /** A tiny 8x8 solid-colour PNG, its colour taken from the seed. */
    static byte[] png(int seed) {
        try {
            int w = 8;
            byte[] raw = new byte[w * (1 + w * 3)];
            for (int y = 0; y < w; y++) {
                for (int x = 0; x < w; x++) {
                    int o = y * (1 + w * 3) + 1 + x * 3;
                    raw[o] = (byte) (0x60 | (seed & 0x9f));
                    raw[o + 1] = (byte) (0x60 | ((seed >> 8) & 0x9f));
                    raw[o + 2] = (byte) (0x60 | ((seed >> 16) & 0x9f));
                }
            }
            Deflater def = new Deflater();
            def.setInput(raw);
            def.finish();
            byte[] buf = new byte[1024];
            int n = def.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
