package com.dorvazo.cailgou.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the cashier PC's push (stubs/server): the socket that the retail pay screen opens
 * (WsManager, at /websocket/{userID}/{shopID}) to hear of the orders that the shop's PC checks out.
 * The PC is another program that no machine here has; {@link #checkout(String)} plays its part,
 * pushing a retail order's payment data, as payAgain answers it, to the sockets open for the order's
 * shop. The JDK's HttpServer can't upgrade a connection, so the socket has a loopback port of its own.
 */
public class CashierSocket extends WebSocketServer {

    private static final Pattern PATH = Pattern.compile("/websocket/(\\d+)/(\\d+)");

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failed;

    private CashierSocket(String host, int port, Store store) {
        super(new InetSocketAddress(host, port));
        this.store = store;
        setReuseAddr(true);
    }

    /** Starts the socket on the port (0 takes a free one) once it listens. */
    static CashierSocket start(String host, int port, Store store) throws IOException {
        CashierSocket socket = new CashierSocket(host, port, store);
        socket.start();
        try {
            if (!socket.started.await(10, TimeUnit.SECONDS)) throw new IOException("the cashier socket did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (socket.failed != null) throw new IOException(socket.failed);
        return socket;
    }

    public int port() {
        return getPort();
    }

    /** Closes the open sockets and the port. */
    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The shop of the path /websocket/{userID}/{shopID}, when the user is one of the shop's merchant; else null. */
    private String shop(String path) {
        Matcher named = PATH.matcher(path);
        if (!named.matches()) return null;
        synchronized (store) {
            JSONObject user = store.find("users", "id", named.group(1)), shop = store.find("shops", "id", named.group(2));
            return user != null && shop != null && shop.getString("mid").equals(user.getString("mid")) ? shop.getString("id") : null;
        }
    }

    /**
     * The PC's checkout of the retail order: its payment data sent to the sockets open for its shop.
     * False, with nothing sent, for an order that is not an unpaid retail one or a shop with no socket open.
     */
    public boolean checkout(String ordNo) {
        String data, shopId;
        synchronized (store) {
            JSONObject order = store.find("orders", "ordNo", ordNo);
            if (order == null || order.getIntValue("ordType") != 30 || order.getIntValue("ordIsPayed") == 1 || order.getIntValue("ordStatus") >= 60) {
                return false;
            }
            data = JSON.toJSONString(CartEndpoints.payment(store, Collections.singletonList(order), order.getString("ordPaymentMethod"), ""));
            shopId = order.getString("ordSellerShopId");
        }
        boolean sent = false;
        for (WebSocket socket : getConnections()) {
            if (socket.isOpen() && shopId.equals(socket.getAttachment())) {
                socket.send(data);
                sent = true;
            }
        }
        return sent;
    }

    /** A socket for another path, or for a user and shop that don't go together, is refused. */
    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket socket, Draft draft, ClientHandshake request) throws InvalidDataException {
        if (shop(request.getResourceDescriptor()) == null) throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no such socket");
        return super.onWebsocketHandshakeReceivedAsServer(socket, draft, request);
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        socket.setAttachment(shop(handshake.getResourceDescriptor()));
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
    }

    /** The app sends nothing on the socket; whatever comes is dropped. */
    @Override
    public void onMessage(WebSocket socket, String message) {
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        if (socket != null) return;
        failed = e;
        started.countDown();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
