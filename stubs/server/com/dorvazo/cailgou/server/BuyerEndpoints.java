package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        server.on("/centerCore/orderMain/selectOrder", call -> {
            String mid = call.user().getString("mid");
            boolean sale = "SALE".equals(call.param("resource"));
            String keyWords = call.param("keyWords");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : store.table("orders")) {
                if (!mid.equals(order.getString(sale ? "ordSellerMid" : "ordBuyerMid"))) continue;
                if (!matches(call, order, "ordSellerShopId") || !matches(call, order, "ordStatus")
                        || !matches(call, order, "ordIsPayed") || !matches(call, order, "ordIsReceive")) continue;
                // Awaiting payment leaves out what was cancelled or voided: it can no longer be paid.
                if (call.param("ordStatus").isEmpty() && "0".equals(call.param("ordIsPayed")) && order.getIntValue("ordStatus") >= 60) continue;
                if ("Y".equals(call.param("isBack")) && order.getIntValue("ordIsBackType") == 0) continue;
                if (!keyWords.isEmpty() && !mentions(order, keyWords)) continue;
                JSONObject row = (JSONObject) order.clone();
                row.putIfAbsent("depositIsPayed", "");
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return ok("", CatalogEndpoints.page(call, "pageNum", rows));
        });

        server.on("/centerCore/orderMain/myOrder", call -> {
            String mid = call.user().getString("mid");
            int readyPay = 0, readyReceive = 0;
            for (JSONObject order : store.table("orders")) {
                if (!mid.equals(order.getString("ordBuyerMid"))) continue;
                if (order.getIntValue("ordIsPayed") == 0 && order.getIntValue("ordStatus") < 60) readyPay++;
                if (order.getIntValue("ordIsReceive") == 0 && order.getIntValue("ordStatus") == 40) readyReceive++;
            }
            JSONObject counts = new JSONObject();
            counts.put("readyPay", readyPay);
            counts.put("readyReceive", readyReceive);
            return ok("", counts);
        });

        server.on("/centerCore/orderBack/orderCancel", call -> {
            JSONObject order = boughtOrder(store, call);
            if (order == null) return fail("订单不存在");
            if (order.getIntValue("ordStatus") >= 60) return fail("订单已取消");
            if (order.getIntValue("ordStatus") > 20) return fail("订单已出库，不能取消");
            order.put("ordStatus", 70);
            order.put("ordTimeCancel", System.currentTimeMillis());
            order.put("ordTimeCancelUserId", call.user().getString("id"));
            return ok("订单取消成功", null);
        });

        server.on("/centerCore/orderMain/orderFinish", call -> {
            JSONObject user = call.user();
            String mid = user.getString("mid"), type = call.param("finishType");
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            if (order == null) return fail("订单不存在");
            boolean buyer = mid.equals(order.getString("ordBuyerMid")), seller = mid.equals(order.getString("ordSellerMid"));
            if ("RECEIVE".equals(type) && buyer) {
                if (order.getIntValue("ordStatus") != 40 || order.getIntValue("ordIsReceive") == 1) return fail("订单不在配送中，不能确认收货");
                order.put("ordIsReceive", 1);
                order.put("ordIsArrvie", 1);
                order.put("ordTimeReceive", System.currentTimeMillis());
            } else if ("ARRIVE".equals(type) && seller) {
                if (order.getIntValue("ordStatus") != 40 || order.getIntValue("ordIsArrvie") == 1) return fail("订单不在配送中，不能确认送达");
                order.put("ordIsArrvie", 1);
                order.put("ordTimeArrive", System.currentTimeMillis());
            } else if ("PAYED".equals(type) && seller) {
                if (call.param("ordPaymentMethod").isEmpty()) return fail("请选择支付方式");
                if (order.getIntValue("ordStatus") >= 60) return fail("订单已取消");
                if (order.getIntValue("ordIsPayed") == 1) return fail("订单已支付");
                order.put("ordIsPayed", 1);
                order.put("ordPaymentMethod", call.param("ordPaymentMethod"));
                order.put("ordTimePay", System.currentTimeMillis());
            } else {
                return fail(buyer || seller ? "不支持的操作" : "订单不存在");
            }
            // Delivered and paid, the order is finished.
            if (order.getIntValue("ordStatus") == 40 && order.getIntValue("ordIsArrvie") == 1 && order.getIntValue("ordIsPayed") == 1) {
                order.put("ordStatus", 50);
                order.put("ordTimeFinish", System.currentTimeMillis());
            }
            return ok("RECEIVE".equals(type) ? "确认收货成功" : "操作成功", null);
        });

        server.on("/centerCore/shoppingCart/buyAgain", call -> {
            String mid = call.user().getString("mid");
            JSONObject order = boughtOrder(store, call);
            if (order == null) return fail("订单不存在");
            int added = 0;
            for (JSONObject product : CatalogEndpoints.list(order.getJSONArray("orderProductVoList"))) {
                String shopId = product.getString("ordProductShopId"), unitId = product.getString("ordProductProSpeUnitId");
                if (CatalogEndpoints.unit(store, shopId, unitId) == null) continue;
                int count = Math.max(1, (int) Math.ceil(product.getDoubleValue("ordProductNum")));
                JSONObject line = null;
                for (JSONObject each : store.table("cartLines")) {
                    if (each.getString("mid").equals(mid) && each.getString("cartShopId").equals(shopId)
                            && each.getString("cartProSpeUnitId").equals(unitId)) line = each;
                }
                if (line == null) {
                    line = new JSONObject();
                    line.put("id", store.newId());
                    line.put("mid", mid);
                    line.put("cartShopId", shopId);
                    line.put("cartSellerMid", store.find("shops", "id", shopId).getString("mid"));
                    line.put("cartProSpeUnitId", unitId);
                    store.insert("cartLines", line);
                }
                line.put("cartProductNum", line.getIntValue("cartProductNum") + count);
                added++;
            }
            if (added == 0) return fail("订单商品已下架");
            return ok("已加入购物车", null);
        });
    }

    /** The order that the request's ordNo names, when the user bought it; else null. */
    private static JSONObject boughtOrder(Store store, StubServer.Call call) {
        JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
        return order != null && call.user().getString("mid").equals(order.getString("ordBuyerMid")) ? order : null;
    }

    /** Whether the order has the value that the request sends under the field; a field not sent matches all. */
    private static boolean matches(StubServer.Call call, JSONObject order, String field) {
        return call.param(field).isEmpty() || call.param(field).equals(order.getString(field));
    }

    /** Whether the order's number, buyer, shop or a product's name holds the words. */
    private static boolean mentions(JSONObject order, String words) {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"ordNo", "ordBuyerName", "ordSellerShopName"}) text.append(order.getString(field)).append(' ');
        for (JSONObject product : CatalogEndpoints.list(order.getJSONArray("orderProductVoList"))) text.append(product.getString("ordProductName")).append(' ');
        return text.toString().contains(words);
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
