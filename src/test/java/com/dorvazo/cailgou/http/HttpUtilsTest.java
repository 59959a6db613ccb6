/*
 * Runs HttpUtils' post against a real HTTP server on a free loopback port, so each test chooses
 * the body the server sends back and then checks which callbacks HttpUtils fires, in what order,
 * and any dialog or toast it shows. setUp points both AppConfig.BASE_NET_URL and EasyHttp at that
 * server before the activity whose httpUtils sends the requests is built. request records each
 * callback as a string in events and pumps the main looper until "finish" arrives or ten seconds
 * pass. The server handler also captures the sessionID header, so the token the app sent can be
 * checked.
 */
package com.dorvazo.cailgou.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.app.GlobalDataKey;
import com.dorvazo.cailgou.utils.SharedUtils;
import com.sun.net.httpserver.HttpServer;
import com.zhouyou.http.EasyHttp;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** HttpUtils against a local HTTP server: how each kind of answer reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private HttpServer server;
    /**
     * The server handler reads body and writes sessionID on the server's own thread while the test
     * thread sets and reads them, so both are volatile.
     */
    private volatile String body;
    private volatile String sessionID;
    private BaseActivity activity;
    /**
     * Callbacks in arrival order, as "succeed <data>", "error <message>" or "finish"; tests
     * compare the whole list, so order and count both matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the URL built from getAddress().getPort() below
        // carries the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Overwritten by every request, so after several requests it holds the last one's
            // header, or null if that request sent none.
            sessionID = exchange.getRequestHeaders().getFirst("sessionID");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, while 0 would mean chunked
            // encoding of unknown length; an empty answer therefore arrives as a truly empty
            // response.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppConfig.BASE_NET_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        EasyHttp.getInstance().setBaseUrl(AppConfig.BASE_NET_URL);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // stop(0) closes without waiting for open exchanges; networkErrorReachesTheCallerAndAToast
        // calls it earlier too, to make the request fail.
        server.stop(0);
    }

    /**
     * Sets the answer, posts to a fixed path and waits until "finish" is recorded or ten seconds
     * pass, so a missing finish shows up as a failed assertion rather than a hung test.
     */
    private void request(String answer) {
        body = answer;
        activity.httpUtils.post("/base/user/login").execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String data) {
                events.add("succeed " + data);
            }

            @Override
            public void onError(String message) {
                events.add("error " + message);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        // The response comes back on another thread, and Robolectric's main looper only runs
        // posted work when idled, so the loop idles it repeatedly and yields so the other thread
        // gets a turn.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * AlertDialog puts its message in the standard android.R.id.message view, so the text is read
     * from there.
     */
    private String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void successCarriesTheTokenAndDeliversTheBody() {
        activity.app.setToken("tok-1");
        String answer = "{\"result\":0,\"message\":\"ok\",\"resultObject\":{}}";
        request(answer);
        assertEquals("tok-1", sessionID);
        // With result 0, onSucceed gets the raw body unchanged, followed by onFinish.
        assertEquals(Arrays.asList("succeed " + answer, "finish"), events);
    }

    @Test
    public void promptResultShowsTheMessageAndReportsTheBodyOnDismiss() {
        String answer = "{\"result\":-2,\"message\":\"库存不足\"}";
        request(answer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("库存不足", dialogMessage(dialog));
        // With result -2, only onFinish has run while the dialog is up; onError is held back.
        assertEquals(Arrays.asList("finish"), events);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog delivers onError with the whole body, not just the message, after
        // finish.
        assertEquals(Arrays.asList("finish", "error " + answer), events);
    }

    @Test
    public void loggedOutResultOffersLogoutOnlyOnce() {
        activity.app.setToken("tok-2");
        // The token and login flag are set beforehand so the test can see the logout clear them.
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true);
        request("{\"result\":-4,\"message\":\"登录已失效\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录已失效", dialogMessage(dialog));
        events.clear();
        request("{\"result\":-4,\"message\":\"again\"}");
        // A second -4 answer while the first dialog is still shown adds no second AlertDialog, and
        // the caller hears only "finish" from it.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        assertEquals(Arrays.asList("finish"), events);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.app.getToken());
        // The default passed is true, so false here means the flag was actually written as false.
        assertFalse(SharedUtils.readBooleanMethod(GlobalDataKey.KEY_IS_LOGIN, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyBodyIsADataError() {
        request("");
        // An empty body counts as an error with a fixed message rather than as success with empty
        // data, and the error still comes before finish.
        assertEquals(Arrays.asList("error 数据错误", "finish"), events);
    }

    @Test
    public void networkErrorReachesTheCallerAndAToast() {
        server.stop(0);
        body = "";
        request("");
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("error "));
        assertEquals("finish", events.get(1));
        // substring(6) strips the "error " prefix, so the toast must show exactly the message that
        // onError received.
        assertEquals(events.get(0).substring(6), ShadowToast.getTextOfLatestToast());
    }
}
