package com.dorvazo.cailgou.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.app.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the product's backend (stubs/server): the JDK's HttpServer on loopback, answering
 * the app's endpoints from the state in {@link Store}. Answers are the {"result", "message",
 * "resultObject"} envelope that HttpUtils reads: 0 done, -1 refused with a message, -4 no live
 * session. Tests start it in-process with {@link #start(int)}; main serves on the port given on the
 * command line, or the one that AppConfig.BASE_NET_URL names, and the cashier socket on the next one.
 */
public class StubServer {

    /** One endpoint: answers a request from the store, with an envelope, PNG bytes for an image, or a string for a page. */
    public interface Endpoint {
        Object answer(Call call);
    }

    /** Thrown by {@link Call#user()} when the sessionID header names no live session. */
    static class DeadSession extends RuntimeException {
    }

    /** A request: its sessionID header and its parameters (query, form and JSON body in one object). */
    public static class Call {
        public final String session;
        public final JSONObject params;
        private final Store store;

        Call(String session, JSONObject params, Store store) {
            this.session = session;
            this.params = params;
            this.store = store;
        }

        public String param(String name) {
            String value = params.getString(name);
            return value == null ? "" : value.trim();
        }

        /** The user of the session; a request without a live one is answered -4. */
        public JSONObject user() {
            JSONObject user = store.sessionUser(session);
            if (user == null) throw new DeadSession();
            return user;
        }
    }

    /** An answer outside the envelope, with its own status: the picture upload's, as the storage SDK reads it. */
    static class Plain {
        final int status;
        final JSONObject body;

        Plain(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    public final Store store;
    public final CashierSocket cashier;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private StubServer(String host, int port, int socketPort) throws IOException {
        store = new Store();
        AccountEndpoints.register(this);
        CatalogEndpoints.register(this);
        CartEndpoints.register(this);
        BuyerEndpoints.register(this);
        ProductEndpoints.register(this);
        ManagerEndpoints.register(this);
        SaleOrderEndpoints.register(this);
        PlaceOrderEndpoints.register(this);
        StockEndpoints.register(this);
        PictureEndpoints.register(this);
        ProductManageEndpoints.register(this);
        CollectionCodeEndpoints.register(this);
        ChatEndpoints.register(this);
        WebPages.register(this);
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        http.start();
        cashier = CashierSocket.start(host, socketPort, store);
    }

    /** Starts a server on loopback; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer("127.0.0.1", port, 0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        cashier.close();
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    static JSONObject ok(String message, Object resultObject) {
        JSONObject answer = new JSONObject();
        answer.put("result", 0);
        answer.put("message", message);
        answer.put("resultObject", resultObject);
        return answer;
    }

    static JSONObject fail(String message) {
        JSONObject answer = new JSONObject();
        answer.put("result", -1);
        answer.put("message", message);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject params = new JSONObject();
        // A picture's address carries its key: /img/{key}.
        if (path.startsWith("/img/")) {
            params.put("key", path.substring("/img/".length()));
            path = "/img/";
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean parts = type != null && type.startsWith("multipart/form-data");
        // The storage SDK posts its form upload to the upload host's root, where the print page is too.
        Endpoint endpoint = endpoints.get(parts && path.equals("/") ? "POST /" : path);
        if (endpoint == null) {
            send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = Store.readAll(in);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        if (parts) readParts(body, type.substring(type.indexOf("boundary=") + 9), params);
        else if (text.startsWith("{")) params.putAll(JSON.parseObject(text));
        else if (text.startsWith("[")) params.put("body", JSON.parseArray(text));
        else readForm(text, params);
        Object answer;
        try {
            synchronized (store) {
                answer = endpoint.answer(new Call(exchange.getRequestHeaders().getFirst("sessionID"), params, store));
            }
        } catch (DeadSession e) {
            JSONObject dead = new JSONObject();
            dead.put("result", -4);
            dead.put("message", "登录已失效，请重新登录");
            answer = dead;
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer instanceof Plain) {
            exchange.getResponseHeaders().set("X-Reqid", store.newId());
            send(exchange, ((Plain) answer).status, "application/json", JSON.toJSONString(((Plain) answer).body).getBytes(StandardCharsets.UTF_8));
        } else if (answer instanceof byte[]) send(exchange, 200, "image/png", (byte[]) answer);
        else if (answer instanceof String) send(exchange, 200, "text/html;charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, "application/json;charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void readForm(String form, JSONObject params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The parts of a multipart form: a file's as its bytes, the others as text. */
    private static void readParts(byte[] body, String boundary, JSONObject params) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            params.put(name.group(1), part.substring(0, head).contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        URI base = URI.create(AppConfig.BASE_NET_URL);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : base.getPort();
        StubServer server = new StubServer(base.getHost(), port, port + 1);
        System.out.println("stub backend on http://" + base.getHost() + ":" + server.port());
        System.out.println("cashier socket on ws://" + base.getHost() + ":" + server.cashier.port() + "/websocket/{userID}/{shopID}");
    }
}
