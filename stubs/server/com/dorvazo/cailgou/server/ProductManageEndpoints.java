package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The stub backend's endpoints for the manager's products (stubs/server): the shops' grades and
 * classes, the lists on sale and sold out with their brands, putting products on sale, taking them
 * off and changing their prices.
 */
class ProductManageEndpoints {

    static void register(StubServer server) {
        Store store = server.store;
    }
}
