/* Stand-in server (the app's backend is not available): HTTP on 127.0.0.1, JSON envelope {"code","msg","data"}; run with the port as argument. */
package com.xdk.sleep.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The routes come from ApiArea classes, one per area of the app, registered in main (or by a test
 * with register). A route's result is the "data" of a code-200 answer; an ApiException gives its
 * code and message; a path nobody registered gives HTTP 404.
 */
public class StubServer {
    public static final int CODE_OK = 200;

    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Binds 127.0.0.1:port (0 picks a free port); call start() to serve. */
    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = startAll(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        log("stand-in server listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Every area registered and serving on 127.0.0.1:port (0 picks a free port). */
    public static StubServer startAll(int port) throws IOException {
        StubServer server = new StubServer(port);
        AccountArea account = new AccountArea();
        SchemeArea schemes = new SchemeArea();
        MeditationArea meditation = new MeditationArea();
        server.register(account);
        server.register(new DeviceArea());
        server.register(new SettingsArea());
        server.register(schemes);
        server.register(meditation);
        server.register(new ReportArea(account, schemes, meditation));
        server.start();
        return server;
    }

    public StubServer register(ApiArea area) {
        area.register(this);
        return this;
    }

    /** A route for one method and exact path, e.g. post("/api/rlMember/login", ...). */
    public void route(String method, String path, Route route) {
        exact.put(method + " " + path, route);
    }

    public void post(String path, Route route) {
        route("POST", path, route);
    }

    public void get(String path, Route route) {
        route("GET", path, route);
    }

    /** A route for every path below prefix; the rest of the path is Request.pathRest. */
    public void postPrefix(String prefix, Route route) {
        prefixes.put("POST " + prefix, route);
    }

    /** A GET route for every path below prefix; the rest of the path is Request.pathRest. */
    public void getPrefix(String prefix, Route route) {
        prefixes.put("GET " + prefix, route);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    public Gson getGson() {
        return gson;
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
        System.out.flush();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Route route = exact.get(method + " " + path);
        String rest = "";
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                if ((method + " " + path).startsWith(e.getKey())) {
                    route = e.getValue();
                    rest = (method + " " + path).substring(e.getKey().length());
                    break;
                }
            }
        }
        if (route == null) {
            log(method + " " + path + " -> 404");
            send(exchange, 404, envelope(404, "no such path: " + path, JsonNull.INSTANCE));
            return;
        }
        JsonObject answer;
        try {
            byte[] raw = readBody(exchange.getRequestBody());
            Map<String, String> headers = headers(exchange);
            String contentType = headers.get("content-type");
            // A multipart upload (UploadManager) is read from Request.raw; everything else is JSON.
            JsonElement body = contentType != null && contentType.startsWith("multipart/") ? new JsonObject() : parseBody(raw);
            Request request = new Request(method, path, rest, query(exchange.getRequestURI().getRawQuery()),
                    headers, body, store, raw);
            Object data;
            synchronized (store) {
                data = route.handle(request);
            }
            if (data instanceof byte[]) {
                // a stored file (GET /files/...), sent as it is
                log(method + " " + path + " -> file");
                exchange.sendResponseHeaders(200, ((byte[]) data).length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write((byte[]) data);
                }
                return;
            }
            answer = envelope(CODE_OK, "success", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (ApiException e) {
            answer = envelope(e.getCode(), e.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = envelope(500, "服务器错误: " + e, JsonNull.INSTANCE);
        }
        log(method + " " + path + " -> " + answer.get("code") + " " + answer.get("msg"));
        send(exchange, 200, answer);
    }

    private JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static JsonElement parseBody(byte[] raw) throws ApiException {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new ApiException("请求内容不是 JSON");
        }
    }

    private static Map<String, String> headers(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                map.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        return map;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
