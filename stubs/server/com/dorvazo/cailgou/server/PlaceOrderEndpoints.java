package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The stub backend's endpoints for the orders that the sales manager places (stubs/server): a
 * customer's default address and last order. Creating an order (a customer's, a retail or a tourist
 * one), its price trial and its payment are CartEndpoints' commonOrderCreate, selectCatAndClear and
 * payAgain; the cashier PC's push to the retail pay screen is CashierSocket.
 */
class PlaceOrderEndpoints {

    static void register(StubServer server) {
        Store store = server.store;
        server.on("/centerCore/shoppingCart/selectDefaultAddress", call -> {
            call.user();
            String buyer = call.param("buyerMid");
            if (buyer.isEmpty()) return fail("请选择商户");
            for (JSONObject address : store.table("addresses")) {
                if (buyer.equals(address.getString("mid")) && "Y".equals(address.getString("addressIsDefault"))) return ok("", address);
            }
            return ok("", null);
        });

        server.on("/centerCore/shoppingCart/getLastOrder", call -> {
            String mid = call.user().getString("mid"), buyer = call.param("buyerMid");
            if (call.param("shopId").isEmpty()) return fail("请选择店铺");
            JSONObject last = null;
            for (JSONObject order : store.table("orders")) {
                if (!mid.equals(order.getString("ordSellerMid")) || !call.param("shopId").equals(order.getString("ordSellerShopId"))
                        || !call.param("ordType").equals(order.getString("ordType"))) continue;
                if (!buyer.isEmpty() && !buyer.equals(order.getString("ordBuyerMid"))) continue;
                if (last == null || order.getLongValue("createTime") > last.getLongValue("createTime")) last = order;
            }
            return ok("", last == null ? new JSONArray() : lastLines(last));
        });
    }

    /** The order's lines as an order screen sends them again: shop, unit, count and the price paid. */
    private static JSONArray lastLines(JSONObject order) {
        JSONArray lines = new JSONArray();
        for (JSONObject product : CatalogEndpoints.list(order.getJSONArray("orderProductVoList"))) {
            lines.add(product.clone());
        }
        return lines;
    }
}
