package com.dorvazo.cailgou;

import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.server.Store;
import com.dorvazo.cailgou.server.StubServer;
import com.dorvazo.cailgou.ui_mg.MgHomeActivity;
import com.dorvazo.cailgou.ui_public.LoginActivity;
import com.dorvazo.cailgou.weight.dialog.DialogChangePass;
import com.zhouyou.http.EasyHttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stub backend in-process on a free loopback port with the app pointed at it, and the steps a
 * user takes from the app's start: the launcher, the privacy policy and the login of a seed account.
 * Every other address (the map SDK's servers) goes to a closed loopback port while it runs.
 */
public class StubBackend {

    public final StubServer server;
    public final Store store;
    private final ProxySelector previous = ProxySelector.getDefault();

    public StubBackend() throws IOException {
        server = StubServer.start(0);
        store = server.store;
        AppConfig.BASE_NET_URL = "http://127.0.0.1:" + server.port();
        AppConfig.BASE_WEB_URL = AppConfig.BASE_NET_URL + "/h5";
        AppConfig.QI_URL = AppConfig.BASE_NET_URL + "/img/";
        AppConfig.QI_UP_HOST = "127.0.0.1:" + server.port();
        AppConfig.BASE_WS_URL = "ws://127.0.0.1:" + server.cashier.port();
        EasyHttp.getInstance().setBaseUrl(AppConfig.BASE_NET_URL);
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", deadPort));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = String.valueOf(uri.getHost());
                return host.equals("127.0.0.1") || host.equals("localhost") ? List.of(Proxy.NO_PROXY) : List.of(dead);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public void stop() {
        server.stop();
        ProxySelector.setDefault(previous);
        // The screens a test opened stay on EventBus; a later test's events must reach its own screens only.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** A session of the seed account, as another device's login opens one. */
    public String session(String account) {
        return store.openSession(store.find("users", "userAccount", account));
    }

    /** Posts the JSON body with the session as a page of the app's web views does, and returns the answer. */
    public JSONObject post(String path, String session, JSONObject body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(AppConfig.BASE_NET_URL + path).openConnection(Proxy.NO_PROXY);
        http.setDoOutput(true);
        http.setRequestProperty("sessionID", session);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The page at the URL, as a web view of the app loads it. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openConnection(Proxy.NO_PROXY).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** One 5L/桶 大豆油 ordered through the stub's checkout by the method, as the confirm page orders; the answer's resultObject. */
    public JSONObject order(String session, String method) throws IOException {
        JSONObject body = JSON.parseObject("{\"ordType\":50,\"orderProductAoList\":[{\"ordProductShopId\":\"70000000000000001\","
                + "\"ordProductProSpeUnitId\":\"62000000000000001\",\"ordProductNum\":1}]}");
        body.put("ordPaymentMethod", method);
        return post("/centerCore/orderMain/commonOrderCreate", session, body).getJSONObject("resultObject");
    }

    /** Starts the activity that the manifest declares as the launcher, as the home screen would. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The text of the view under the parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text view under the view that shows the label, the last drawn first, or null. */
    public static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The class name of the next screen the activity started, or null. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps the manager home's menu tile with the name, once the menu has come, and returns the intent it starts (null if none). */
    public static Intent tile(MgHomeActivity home, String name) throws InterruptedException {
        for (int id : new int[]{R.id.mangeHome_taskRecycler, R.id.mangeHome_entranceRecycler}) {
            RecyclerView menu = home.findViewById(id);
            await(() -> menu.getAdapter() != null);
            laidOut(menu);
            for (int i = 0; i < menu.getChildCount(); i++) {
                if (find(menu.getChildAt(i), name) == null) continue;
                menu.getChildAt(i).performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        return null;
    }

    /** The screen of the class that the activity started, built from its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return opened(shadowOf(from).getNextStartedActivity(), screen);
    }

    /** Turns the shown picker's wheels to the texts and taps its confirm button. */
    public static void pick(Activity screen, int confirm, String... texts) {
        turn(screen, texts);
        screen.findViewById(confirm).performClick();
    }

    /** Turns the shown picker's wheels to the texts as a hand does, so that a wheel's listener refills the wheels it leads. */
    public static void turn(Activity screen, String... texts) {
        List<NumberPicker> wheels = new ArrayList<>();
        List<View> views = new ArrayList<>(Arrays.asList(screen.findViewById(android.R.id.content)));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) wheels.add((NumberPicker) view);
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
        }
        for (int i = 0; i < texts.length; i++) {
            int old = wheels.get(i).getValue();
            wheels.get(i).setValue(Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(texts[i]));
            NumberPicker.OnValueChangeListener turned = shadowOf(wheels.get(i)).getOnValueChangeListener();
            if (turned != null) turned.onValueChange(wheels.get(i), old, wheels.get(i).getValue());
        }
    }

    /** A first launch: the policy, agreed, opens the login. */
    public static void agreeToThePolicy() throws ClassNotFoundException {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSplashPolicy_agreeBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    private LoginActivity submitLogIn(String account) throws Exception {
        return submitLogIn(account, "123456");
    }

    /** Fills LoginActivity's form for the account and password with the image code that the stub drew, and taps login. */
    public LoginActivity submitLogIn(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login_getCode));
        String session = ReflectionHelpers.getField(login, "loginSessionID");
        await(() -> store.imageCode(session) != null);
        ((EditText) login.findViewById(R.id.login_accountEdit)).setText(account);
        ((EditText) login.findViewById(R.id.login_passEdit)).setText(password);
        ((EditText) login.findViewById(R.id.login_codeEdit)).setText(store.imageCode(session));
        tap(login.findViewById(R.id.login_loginBtn));
        return login;
    }

    /** The screen that the login started. */
    public static Intent started(LoginActivity login) throws InterruptedException {
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The home screen that the login's intent opens. */
    private static <T extends Activity> T opened(Intent intent, Class<T> home) {
        assertEquals(home.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(home, intent).setup().get();
    }

    /** Logs the account in through LoginActivity with the image code that the stub drew, and returns the screen it opens. */
    public Intent logIn(String account) throws Exception {
        return started(submitLogIn(account));
    }

    /** From the app's start: the policy agreed, the account logged in, and the home screen that the login opens. */
    public <T extends Activity> T home(String account, Class<T> home) throws Exception {
        agreeToThePolicy();
        return opened(logIn(account), home);
    }

    /** As home, for an account that the login asks to change its password first (userIsUdatepass Y): the prompt put off. */
    public <T extends Activity> T homePuttingOffThePassword(String account, Class<T> home) throws Exception {
        agreeToThePolicy();
        LoginActivity login = submitLogIn(account);
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogChangePass);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogChangePass_cancelBtn));
        return opened(started(login), home);
    }

    /**
     * The location client as it answers where no fix can be had (no GPS here, its servers cut off):
     * a failed location once started. Under Robolectric the SDK's own service never answers at all.
     * A test class that opens the home page takes it with
     * {@code @Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")}.
     */
    @Implements(AMapLocationClient.class)
    public static class NoLocationFix {
        private AMapLocationListener listener;

        @Implementation
        protected void __constructor__(android.content.Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void startLocation() {
            AMapLocation failed = new AMapLocation("");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(failed));
        }

        @Implementation
        protected boolean isStarted() {
            return false;
        }

        @Implementation
        protected void stopLocation() {
        }
    }
}
