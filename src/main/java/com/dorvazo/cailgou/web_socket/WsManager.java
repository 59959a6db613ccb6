/*
 * Keeps one WebSocket open to a per-user, per-shop URL, forwards every text message to EventBus
 * and broadcasts status changes within the app. State changes run on the main-thread handler:
 * listener callbacks post there, and each posted task first checks that its socket is still the
 * current webSocket, so callbacks from a replaced or closed socket are dropped. init must be
 * called before anything connects, and disconnect stops all retries.
 */
package com.dorvazo.cailgou.web_socket;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.EventMessage;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 与PC端同步订单的 WebSocket 连接（AppConfig.BASE_WS_URL/websocket/{userID}/{shopID}）
 * 收到的消息以 EventMessage("retail_socket", 消息内容) 通过 EventBus 发出；
 * 连接状态变化以 action 为 netStatusReceiver 的广播发出（见 NetStatusReceiver）
 */
public class WsManager {

    private static final int MAX_RECONNECT_COUNT = 5;   //断线后最多重连次数
    /**
     * The wait grows linearly: 2 s before the first retry, 4 s before the second, up to 10 s
     * before the fifth.
     */
    private static final long RECONNECT_DELAY = 2000;   //重连间隔，每次递增

    private static WsManager instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .pingInterval(20, TimeUnit.SECONDS)  //心跳，及时发现断线
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocket webSocket;
    private WsStatus status = WsStatus.DISCONNECT;
    private String wsUrl;
    /**
     * Counts retries in the current outage; init and a successful open reset it.
     */
    private int reconnectCount = 0;

    public static synchronized WsManager getInstance() {
        if (instance == null) {
            instance = new WsManager();
        }
        return instance;
    }

    public WsStatus getStatus() {
        return status;
    }

    public void init(String userID, String shopID) {
        wsUrl = AppConfig.BASE_WS_URL + "/websocket/" + userID + "/" + shopID;
        reconnectCount = 0;
        connect();
    }

    /**
     * 主动断开，不再重连
     */
    public void disconnect() {
        // Drops pending delayed connect calls; clearing webSocket makes the reconnect check from
        // the close callback fail.
        handler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close(1000, "disconnect");
            webSocket = null;
        }
        status = WsStatus.DISCONNECT;
    }

    private void connect() {
        if (webSocket != null) {
            // The old socket is cancelled before it is replaced, and its later callbacks no longer
            // match webSocket, so they are ignored.
            webSocket.cancel();
        }
        status = WsStatus.CONNECTING;
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                handler.post(() -> {
                    if (ws != webSocket) return;
                    reconnectCount = 0;
                    setStatus(WsStatus.CONNECT_SUCCESS);
                });
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                LogUtil.i("WebSocket 收到消息:" + text);
                // Unlike the status callbacks, this is posted straight from the listener's thread
                // without going through the handler.
                EventBus.getDefault().post(new EventMessage("retail_socket", text));
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                handler.post(() -> reconnect(ws));
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                LogUtil.e("WebSocket 连接失败", t);
                handler.post(() -> reconnect(ws));
            }
        });
    }

    private void reconnect(WebSocket ws) {
        // 已主动断开或已换了新连接的不再重连
        if (ws != webSocket) return;
        // After five retries fail, CONNECT_FAIL is broadcast and retrying stops until init is
        // called again.
        if (reconnectCount >= MAX_RECONNECT_COUNT) {
            setStatus(WsStatus.CONNECT_FAIL);
            return;
        }
        reconnectCount++;
        // RECONNECT is broadcast only on the first retry of an outage, so the user sees one notice
        // rather than five.
        if (reconnectCount == 1) setStatus(WsStatus.RECONNECT);
        handler.postDelayed(this::connect, RECONNECT_DELAY * reconnectCount);
    }

    private void setStatus(WsStatus wsStatus) {
        status = wsStatus;
        Intent intent = new Intent(NetStatusReceiver.ACTION);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(x.app().getPackageName());
        intent.putExtra(NetStatusReceiver.KEY_STATUS, wsStatus.name());
        x.app().sendBroadcast(intent);
    }
}
