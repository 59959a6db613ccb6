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
        server.on("/centerCore/orderMain/selectBackOrderCreateDetail", call -> {
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            String refusal = refusal(order, call.user());
            if (refusal != null) return fail(refusal);
            java.util.Map<String, Double> taken = taken(store, order.getString("ordNo"));
            JSONArray lines = new JSONArray();
            for (JSONObject line : CatalogEndpoints.list(order.getJSONArray("orderProductVoList"))) {
                double left = line.getDoubleValue("ordProductNum") - taken.getOrDefault(line.getString("ordProductProSpeUnitId"), 0.0);
                if (left <= 0) continue;
                JSONObject shown = (JSONObject) line.clone();
                shown.put("ordProductNum", left);
                lines.add(shown);
            }
            boolean underWay = false;
            for (JSONObject back : store.table("returnOrders")) {
                underWay |= back.getString("ordNo").equals(order.getString("ordNo")) && back.getIntValue("ordBackStatus") == 10;
            }
            JSONObject main = (JSONObject) order.clone();
            main.remove("orderProductVoList");
            JSONObject details = new JSONObject();
            details.put("orderMainVo", main);
            details.put("orderProductVo", lines);
            details.put("ordBackUnderWay", underWay ? "Y" : "N");
            return ok("", details);
        });

        server.on("/centerCore/orderBack/OrderBackCreate", call -> {
            JSONObject user = call.user();
            if (call.param("ordNo").isEmpty()) return fail("请选择订单");
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            String refusal = refusal(order, user);
            if (refusal != null) return fail(refusal);
            java.util.List<JSONObject> chosen = CatalogEndpoints.list(call.params.getJSONArray("orderBackProductList"));
            if (chosen.isEmpty()) return fail("请选择退单商品");
            java.util.Map<String, Double> taken = taken(store, order.getString("ordNo"));
            JSONArray lines = new JSONArray();
            double price = 0;
            for (JSONObject item : chosen) {
                String unit = item.getString("ordBackProductProSpeUnitId");
                JSONObject line = null;
                for (JSONObject bought : CatalogEndpoints.list(order.getJSONArray("orderProductVoList"))) {
                    if (bought.getString("ordProductProSpeUnitId").equals(unit)) line = bought;
                }
                if (line == null) return fail("退单商品不在此订单中");
                double num = item.getDoubleValue("ordBackProductNum");
                if (num <= 0) return fail("请输入退单数量");
                double returned = taken.getOrDefault(unit, 0.0) + num;
                if (returned > line.getDoubleValue("ordProductNum")) return fail(line.getString("ordProductName") + "的退单数量超过可退数量");
                taken.put(unit, returned);
                JSONObject back = new JSONObject();
                back.put("ordBackProductId", line.getString("ordProductId"));
                back.put("ordBackProductProSpeUnitId", unit);
                back.put("ordBackShopId", line.getString("ordProductShopId"));
                back.put("ordBackProductName", line.getString("ordProductName"));
                back.put("ordBackProductBrandName", line.getString("ordProductBrandName"));
                back.put("ordBackProductSpecName", line.getString("ordProductSpecName"));
                back.put("ordBackProductUnitName", line.getString("ordProductUnitName"));
                back.put("ordBackProductImage", line.getString("ordProductImage"));
                back.put("ordBackProductNum", num);
                back.put("ordBackProductPriceBack", line.getDoubleValue("ordProductPrice"));
                back.put("ordBackProductPricePay", line.getDoubleValue("ordProductPrice"));
                back.put("ordBackProductPriceOnline", line.getDoubleValue("ordProductOnlinePrice"));
                lines.add(back);
                price += num * line.getDoubleValue("ordProductPrice");
            }
            JSONObject buyer = store.find("dpts", "id", order.getString("ordBuyerMid"));
            JSONObject back = new JSONObject();
            back.put("ordBackNo", store.newId());
            back.put("ordNo", order.getString("ordNo"));
            back.put("ordCreateTime", order.getLongValue("createTime"));
            back.put("ordBuyerMid", order.getString("ordBuyerMid"));
            back.put("ordBuyerName", order.getString("ordBuyerName"));
            back.put("ordSellerMid", order.getString("ordSellerMid"));
            back.put("ordSellerShopId", order.getString("ordSellerShopId"));
            back.put("ordBuyerPhone", buyer == null ? "" : buyer.getString("dptContactPhone"));
            back.put("ordAddressUserName", buyer == null ? "" : buyer.getString("dptContactName"));
            back.put("ordAddressName", order.containsKey("ordAddressName") ? order.getString("ordAddressName")
                    : buyer == null ? "" : buyer.getString("dptCname") + buyer.getString("dptAname") + buyer.getString("dptAddress"));
            back.put("ordBackStatus", 10);
            back.put("ordBackPrice", Math.round(price * 100) / 100.0);
            back.put("ordBackComment", call.param("ordBackComment"));
            back.put("ordBackTime", System.currentTimeMillis());
            back.put("orderBackProductList", lines);
            store.insert("returnOrders", back);
            JSONObject answer = new JSONObject();
            answer.put("ordBackNo", back.getString("ordBackNo"));
            return ok("创建退单成功", answer);
        });

        server.on("/centerCore/orderBack/selectBackOrder", call -> {
            String mid = call.user().getString("mid");
            int state = call.params.getIntValue("ordBackStatus");
            boolean sale = "SALE".equals(call.param("resource"));
            java.util.List<JSONObject> rows = new java.util.ArrayList<>();
            for (JSONObject back : store.table("returnOrders")) {
                int status = back.getIntValue("ordBackStatus");
                // The passed tab (20) lists the passed returns that have since been finished (30) too.
                if (state != 0 && status != state && !(state == 20 && status == 30)) continue;
                if (!mid.equals(back.getString(sale ? "ordSellerMid" : "ordBuyerMid"))) continue;
                if (sale && !call.param("shopId").isEmpty() && !call.param("shopId").equals(back.getString("ordSellerShopId"))) continue;
                rows.add(back);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("ordBackTime"), a.getLongValue("ordBackTime")));
            return ok("", CatalogEndpoints.page(call, "pageNum", rows));
        });

        server.on("/centerCore/orderBack/OrderBackCancel", call -> {
            String mid = call.user().getString("mid");
            if (call.param("ordBackNo").isEmpty()) return fail("请选择退单");
            JSONObject back = store.find("returnOrders", "ordBackNo", call.param("ordBackNo"));
            if (back == null || !mid.equals(back.getString("ordBuyerMid")) && !mid.equals(back.getString("ordSellerMid"))) {
                return fail("退单不存在");
            }
            if (back.getIntValue("ordBackStatus") != 10) return fail("退单已处理，不能取消");
            // No state stands for a cancelled return: it is dropped, and what it took can be returned again.
            JSONArray rows = new JSONArray();
            for (JSONObject row : store.table("returnOrders")) if (row != back) rows.add(row);
            store.replace("returnOrders", rows);
            return ok("取消成功", null);
        });
    }

    /**
     * Why the user can't return lines of the order, or null: it must be the user's, bought or sold, and
     * finished; its seller may also take lines back while it is on its way (40).
     */
    private static String refusal(JSONObject order, JSONObject user) {
        String mid = user.getString("mid");
        boolean seller = order != null && mid.equals(order.getString("ordSellerMid"));
        if (order == null || !seller && !mid.equals(order.getString("ordBuyerMid"))) return "订单不存在";
        int status = order.getIntValue("ordStatus");
        return status == 50 || seller && status == 40 ? null : "订单未完成，不能退单";
    }

    /** What the order's return orders took, by unit: pending, passed or finished ones; a rejected return took nothing. */
    private static java.util.Map<String, Double> taken(Store store, String ordNo) {
        java.util.Map<String, Double> taken = new java.util.HashMap<>();
        for (JSONObject back : store.table("returnOrders")) {
            if (!back.getString("ordNo").equals(ordNo) || back.getIntValue("ordBackStatus") == 40) continue;
            for (JSONObject line : CatalogEndpoints.list(back.getJSONArray("orderBackProductList"))) {
                taken.merge(line.getString("ordBackProductProSpeUnitId"), line.getDoubleValue("ordBackProductNum"), Double::sum);
            }
        }
        return taken;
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
