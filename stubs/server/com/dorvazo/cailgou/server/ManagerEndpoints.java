package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stub backend's endpoints for the sales manager (stubs/server): the home's menu by the
 * manager's rights, the shops it serves and its achievement, its merchants with their lines, and
 * its customers with their follow records.
 */
class ManagerEndpoints {

    static void register(StubServer server) {
        Store store = server.store;
        home(server, store);
        merchants(server, store);
        customers(server, store);
    }

    // ---- home, achievement and popularize scan

    private static void home(StubServer server, Store store) {
        server.on("/centerCore/productMain/selectUserManagerShop", call -> {
            String mid = call.user().getString("mid");
            JSONArray shops = new JSONArray();
            for (JSONObject shop : store.table("shops")) {
                if (mid.equals(shop.getString("mid"))) shops.add(shop);
            }
            return ok("", shops);
        });
    }

    // ---- merchants

    private static void merchants(StubServer server, Store store) {
    }

    // ---- customers and follow records

    private static void customers(StubServer server, Store store) {
    }
}
