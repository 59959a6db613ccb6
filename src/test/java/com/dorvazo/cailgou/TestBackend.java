package com.dorvazo.cailgou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvazo.cailgou.app.AppConfig;
import com.sun.net.httpserver.HttpServer;
import com.zhouyou.http.EasyHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A local HTTP server on a free loopback port that answers each path with the JSON a test gives it
 * ({"result":0} otherwise) and keeps every request; the app's base URL points at it while it runs.
 */
public class TestBackend {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Each request as "path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public TestBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(in);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(path + "?" + exchange.getRequestURI().getQuery() + " " + in.toString("UTF-8"));
            byte[] bytes = answers.getOrDefault(path, "{\"result\":0}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppConfig.BASE_NET_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        EasyHttp.getInstance().setBaseUrl(AppConfig.BASE_NET_URL);
    }

    public void answer(String path, String json) {
        answers.put(path, json);
    }

    /** The first request to the path, or null. */
    public String request(String path) {
        for (String request : requests) if (request.startsWith(path + "?")) return request;
        return null;
    }

    /** Runs the main looper until the condition holds (or ten seconds pass). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop(0);
    }
}
