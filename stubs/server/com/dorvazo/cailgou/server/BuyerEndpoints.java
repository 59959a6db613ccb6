package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The stub backend's endpoints for the buyer's orders and addresses (stubs/server): the addresses of
 * a buyer, default first, and the details of an order that the user buys or sells, as checkout
 * stored it.
 */
class BuyerEndpoints {

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/centerCore/shoppingCart/selectAllAddress", call -> {
            call.user();
            if (call.param("buyerMid").isEmpty()) return fail("请选择商户");
            JSONArray addresses = new JSONArray();
            for (JSONObject address : store.table("addresses")) {
                if (address.getString("mid").equals(call.param("buyerMid"))) {
                    addresses.add("Y".equals(address.getString("addressIsDefault")) ? 0 : addresses.size(), address);
                }
            }
            return ok("", addresses);
        });

        server.on("/centerCore/orderMain/selectOrderDetail", call -> {
            String mid = call.user().getString("mid");
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            if (order == null || !mid.equals(order.getString("ordBuyerMid")) && !mid.equals(order.getString("ordSellerMid"))) {
                return fail("订单不存在");
            }
            JSONObject main = (JSONObject) order.clone();
            main.remove("orderProductVoList");
            JSONObject details = new JSONObject();
            details.put("orderMainVo", main);
            details.put("orderProductVo", order.getJSONArray("orderProductVoList"));
            details.put("showCountdown", 0);
            return ok("", details);
        });

        orders(server, store);
        returnOrders(server, store);
        paymentSlips(server, store);
        personal(server, store);
    }

    /** The buyer's orders: the list by state, the counts, cancel, receipt and buy again. */
    private static void orders(StubServer server, Store store) {
    }

    // ---- return orders

    /** Return orders: the lines a finished order can return, creating one, the lists by state and cancelling one. */
    private static void returnOrders(StubServer server, Store store) {
    }

    // ---- payment slips and points

    /** Payment slips and their messages, and the merchant's points. */
    private static void paymentSlips(StubServer server, Store store) {
    }

    // ---- personal data, addresses and settings

    /** The merchant's data and contact, the addresses and the WeChat binding. */
    private static void personal(StubServer server, Store store) {
    }
}
