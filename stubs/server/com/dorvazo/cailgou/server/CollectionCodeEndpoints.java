package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The stub backend's endpoints for the manager's collection codes (stubs/server): the merchant's
 * application for a code and its state, the codes with their takings, a code's payments and the
 * material applied for.
 */
class CollectionCodeEndpoints {

    static void register(StubServer server) {
        Store store = server.store;
    }
}
