package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONObject;

/**
 * The stub backend's endpoints for the sales manager's orders (stubs/server): moving a sold order
 * along (review, warehouse, departure, delivery, drop) with the manager's remark, editing an order
 * under review against the stock, and reviewing the return orders. The lists and details are the
 * order paths of BuyerEndpoints, which answer each role with its own orders.
 */
class SaleOrderEndpoints {

    static void register(StubServer server) {
        Store store = server.store;
        flow(server, store);
        edit(server, store);
        returns(server, store);
    }

    // ---- review, warehouse, departure, delivery, drop and the remark

    private static void flow(StubServer server, Store store) {
        server.on("/centerCore/orderMain/orderApproved", call -> {
            JSONObject order = soldOrder(store, call);
            if (order == null) return fail("订单不存在");
            String refusal = refusal(order, 10, "", "订单已审核");
            if (refusal != null) return fail(refusal);
            order.put("ordStatus", 20);
            order.put("ordTimeAudit", System.currentTimeMillis());
            order.put("ordTimeAuditUserId", call.user().getString("id"));
            return ok("审核通过", null);
        });

        server.on("/centerCore/orderMain/orderDeparture", call -> {
            JSONObject user = call.user();
            JSONObject order = soldOrder(store, call);
            if (order == null) return fail("订单不存在");
            if (call.param("deliverType").isEmpty()) return fail("请选择配送方式");
            String refusal = refusal(order, 30, "订单未出库，不能出发", "订单已出发");
            if (refusal != null) return fail(refusal);
            // The manager who sets out with the order is its deliverer.
            order.put("ordStatus", 40);
            order.put("ordDeliverType", call.param("deliverType"));
            order.put("ordDeliverUserId", user.getString("id"));
            order.put("ordDeliverUserName", user.getString("userName"));
            order.put("ordDeliverUserPhone", user.getString("userPhone"));
            order.put("ordTimeDepart", System.currentTimeMillis());
            order.put("ordTimeDepartUserId", user.getString("id"));
            return ok("出发成功", null);
        });

        server.on("/centerCore/orderMain/deliverOrder", call -> {
            String mid = call.user().getString("mid");
            int departure = 0, onMyWay = 0;
            for (JSONObject order : store.table("orders")) {
                if (!mid.equals(order.getString("ordSellerMid"))) continue;
                if (order.getIntValue("ordStatus") == 30) departure++;
                if (order.getIntValue("ordStatus") == 40) onMyWay++;
            }
            JSONObject counts = new JSONObject();
            counts.put("departureOrder", departure);
            counts.put("onMyWay", onMyWay);
            return ok("", counts);
        });

        server.on("/centerCore/orderBack/orderDrop", call -> {
            JSONObject order = soldOrder(store, call);
            if (order == null) return fail("订单不存在");
            // Any order short of finished may be voided.
            int status = Math.min(order.getIntValue("ordStatus"), 40);
            String refusal = refusal(order, status, "", "订单已完成，不能作废");
            if (refusal != null) return fail(refusal);
            order.put("ordStatus", 60);
            order.put("ordTimeCancel", System.currentTimeMillis());
            order.put("ordTimeCancelUserId", call.user().getString("id"));
            return ok("订单已作废", null);
        });

        server.on("/centerCore/orderMain/updateMyNote", call -> {
            JSONObject order = soldOrder(store, call);
            if (order == null) return fail("订单不存在");
            // The note may be cleared: an empty one is kept as it is.
            order.put("ordNote", call.param("ordNote"));
            return ok("保存成功", null);
        });
    }

    /** The order that the request's ordNo names, when the user's merchant sold it; else null. */
    private static JSONObject soldOrder(Store store, StubServer.Call call) {
        JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
        return order != null && call.user().getString("mid").equals(order.getString("ordSellerMid")) ? order : null;
    }

    /** Why the order can't take a step that needs the status, or null: before or past it (a voided or cancelled one has its own). */
    private static String refusal(JSONObject order, int status, String before, String past) {
        int now = order.getIntValue("ordStatus");
        if (now == 60) return "订单已作废";
        if (now == 70) return "订单已取消";
        return now == status ? null : now < status ? before : past;
    }

    // ---- editing an order under review

    private static void edit(StubServer server, Store store) {
    }

    // ---- return orders: details and review

    private static void returns(StubServer server, Store store) {
    }
}
