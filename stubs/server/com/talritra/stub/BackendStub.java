/*
 * Stand-in for the app's backend, for tests and the start; not the real server.
 * It answers the API (operation picked by the "cmd" form field), server_list.json, the avatar
 * upload, web pages, and the image and APK files its replies point at, on 127.0.0.1.
 */
package com.talritra.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendStub {

    /** JVM system property read by AppConstant: replaces the scheme and host of the app's server addresses. */
    public static final String PROPERTY = "appstore.server";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object on(Req r) throws Fail;
    }

    /** A business error: sent as {"ret":2,"cmd":N,"data":{"code":code,"message":...}}. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One API call: its cmd, guid and the "data" JSON object. */
    static final class Req {
        final int cmd;
        final String guid;
        final JsonObject data;
        final Store store;

        Req(int cmd, String guid, JsonObject data, Store store) {
            this.cmd = cmd;
            this.guid = guid;
            this.data = data;
            this.store = store;
        }

        String s(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return Math.max(1, i("page"));
        }

        Store.Account user() throws Fail {
            Store.Account a = store.sessions.get(s("session_id"));
            if (a == null) {
                throw new Fail(10, "请先登录");
            }
            return a;
        }

        /** The signed-in account, or null: for calls that also serve guests. */
        Store.Account viewer() {
            return store.sessions.get(s("session_id"));
        }
    }

    private static BackendStub running;

    final HttpServer http;
    final String base;
    final Store store;
    final PhoneNetwork phone;
    private final Map<Integer, Handler> api = new HashMap<>();

    private BackendStub(Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        phone = new PhoneNetwork();
        store = new Store(JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject(), base, phone);
        phone.backend = store;
        GameApi.register(api);
        UserApi.register(api);
        WalletApi.register(api);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the stand-in once per JVM (later calls return the same one), sets the system property
     * {@link #PROPERTY} to its address and returns that address, e.g. "http://127.0.0.1:40123".
     * The seed is stubs/server/seed.json under the working directory, or the file named by the
     * system property appstore.server.seed.
     */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new BackendStub(Paths.get(System.getProperty(PROPERTY + ".seed", "stubs/server/seed.json")));
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            System.out.println("[backend stand-in] listening at " + running.base);
        }
        System.setProperty(PROPERTY, running.base);
        return running.base;
    }

    /** The running stand-in (start() first). */
    public static synchronized BackendStub get() {
        return running;
    }

    /** Its phone network: SMS codes sent to phones, and SMS from phones delivered to the backend. */
    public PhoneNetwork phoneNetwork() {
        return phone;
    }

    /** The status the app last reported for a push client id (80311 reports 1, 80312 its status), or null. */
    public Integer clientStatus(String clientId) {
        synchronized (store) {
            return store.clients.get(clientId);
        }
    }

    /** The usage types the app reported for a package through 82014 (1 downloaded, 2 installed), in order. */
    public List<Integer> usageReports(String packageName) {
        List<Integer> types = new ArrayList<>();
        synchronized (store) {
            for (JsonObject report : store.usageReports) {
                if (packageName.equals(report.get("packgename").getAsString())) {
                    types.add(report.get("type").getAsInt());
                }
            }
        }
        return types;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.equals("/server_list.json")) {
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(store.serverList()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/userupload.php")) {
                send(ex, 200, "application/json; charset=UTF-8", Media.upload(store, type, body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                byte[] png;
                synchronized (store) {
                    png = store.avatars.get(path);
                }
                Media.sendFile(ex, "image/png", png != null ? png : Media.png(path));
            } else if (path.startsWith("/apk/")) {
                String range = ex.getRequestHeaders().getFirst("Range");
                byte[] apk = store.apk(path.substring(5), range == null || range.startsWith("bytes=0-"));
                if (apk == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    Media.sendFile(ex, "application/vnd.android.package-archive", apk);
                }
            } else if (path.startsWith("/web/")) {
                send(ex, 200, "text/html; charset=UTF-8", store.page(path.substring(5)).getBytes(StandardCharsets.UTF_8));
            } else if (params.containsKey("cmd")) {
                send(ex, 200, "application/json; charset=UTF-8", call(params).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs one API call and wraps its result in the envelope. */
    String call(Map<String, String> params) {
        int cmd;
        try {
            cmd = Integer.parseInt(params.get("cmd").trim());
        } catch (NumberFormatException e) {
            cmd = 0;
        }
        long now = Store.now();
        JsonObject reply = new JsonObject();
        try {
            Handler h = api.get(cmd);
            if (h == null) {
                throw new Fail(1, "未知命令");
            }
            String raw = params.get("data");
            JsonObject data = raw == null || raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            Object result;
            synchronized (store) {
                result = h.on(new Req(cmd, String.valueOf(params.get("guid")), data, store));
            }
            reply.addProperty("ret", 1);
            reply.addProperty("cmd", cmd);
            reply.addProperty("serverTime", now);
            reply.addProperty("server_time", now);
            reply.addProperty("ServerTime", now);
            reply.addProperty("sign", "");
            reply.add("data", Store.t(result));
        } catch (Fail f) {
            reply.addProperty("ret", 2);
            reply.addProperty("cmd", cmd);
            reply.addProperty("server_time", now);
            reply.add("data", Store.o("code", f.code, "message", f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("ret", 2);
            reply.addProperty("cmd", cmd);
            reply.add("data", Store.o("code", 2, "message", "参数错误"));
        }
        return GSON.toJson(reply);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
