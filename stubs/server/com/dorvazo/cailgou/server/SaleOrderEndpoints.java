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
    }

    // ---- editing an order under review

    private static void edit(StubServer server, Store store) {
    }

    // ---- return orders: details and review

    private static void returns(StubServer server, Store store) {
        server.on("/centerCore/orderBack/selectBackOrderDetail", call -> {
            String mid = call.user().getString("mid");
            JSONObject back = store.find("returnOrders", "ordBackNo", call.param("ordBackNo"));
            if (back == null || !mid.equals(back.getString("ordBuyerMid")) && !mid.equals(back.getString("ordSellerMid"))) {
                return fail("退单不存在");
            }
            return ok("", back);
        });

        // The seller's review of a pending return: passed (20) at the fee the dialog confirms, or rejected (40) with its reason.
        server.on("/centerCore/orderBack/OrderBackApproved", call -> {
            JSONObject user = call.user();
            if (call.param("ordBackNo").isEmpty()) return fail("请选择退单");
            JSONObject back = store.find("returnOrders", "ordBackNo", call.param("ordBackNo"));
            if (back == null || !user.getString("mid").equals(back.getString("ordSellerMid"))) return fail("退单不存在");
            if (back.getIntValue("ordBackStatus") != 10) return fail("退单已处理");
            int status = call.params.getIntValue("ordBackStatus");
            if (status == 20) {
                Double fee = fee(call.param("backPrice"));
                if (fee == null || !(fee >= 0)) return fail("请输入正确的退单费用");
                if (fee > back.getDoubleValue("ordBackPrice")) return fail("退单费用不能超过退单金额");
                back.put("ordBackPrice", fee);
            } else if (status == 40) {
                back.put("ordBackDenyResaon", call.param("ordBackDenyResaon"));
            } else {
                return fail("请选择审核结果");
            }
            back.put("ordBackStatus", status);
            back.put("ordBackDealTime", System.currentTimeMillis());
            back.put("ordBackDealUserId", user.getString("id"));
            return ok(status == 20 ? "退单已通过" : "退单已驳回", null);
        });
    }

    /** The fee as a number, or null when the text is none. */
    private static Double fee(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
