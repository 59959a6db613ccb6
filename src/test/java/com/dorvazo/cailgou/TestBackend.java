package com.dorvazo.cailgou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.EventMessage;
import com.sun.net.httpserver.HttpServer;
import com.zhouyou.http.EasyHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A local HTTP server on a free loopback port that answers each path with the JSON a test gives it
 * ({"result":0} otherwise) and keeps every request; the app's base URL points at it while it runs.
 * It also keeps the codes of the EventBus messages the app posts meanwhile.
 */
public class TestBackend {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Each request as "path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The sessionID header of each request, in the same order. */
    public final List<String> sessions = new CopyOnWriteArrayList<>();
    /** The HTTP status of every answer. */
    public volatile int status = 200;
    private final List<String> events = new CopyOnWriteArrayList<>();

    public TestBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(in);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(path + "?" + exchange.getRequestURI().getQuery() + " " + in.toString("UTF-8"));
            sessions.add(String.valueOf(exchange.getRequestHeaders().getFirst("sessionID")));
            byte[] bytes = answers.getOrDefault(path, "{\"result\":0}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppConfig.BASE_NET_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        EasyHttp.getInstance().setBaseUrl(AppConfig.BASE_NET_URL);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getMessageCode());
    }

    /** The codes of the EventBus messages posted so far, in order. */
    public List<String> events() {
        return new ArrayList<>(events);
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

    /** Taps the view: xUtils' @Event drops a click that comes within 300 ms (wall clock) of any click before. */
    public static void tap(View view) throws InterruptedException {
        long start = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - start > 300);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures and lays the list out on a phone-sized width, so that its rows get view holders. */
    public static RecyclerView laidOut(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler;
    }

    public void stop() {
        server.stop(0);
        EventBus.getDefault().unregister(this);
    }
}
