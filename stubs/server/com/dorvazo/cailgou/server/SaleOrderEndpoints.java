package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.CatalogEndpoints.list;
import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        server.on("/centerCore/orderMain/selectApproveEdit", call -> {
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            String refusal = editRefusal(order, call.user());
            if (refusal != null) return fail(refusal);
            // The first request sends the order number alone: the order as stored.
            boolean edited = call.params.containsKey("orderProductAoList");
            List<JSONObject> lines = edited ? priced(store, order, list(call.params.getJSONArray("orderProductAoList")))
                    : list(order.getJSONArray("orderProductVoList"));
            if (lines == null) return fail("商品规格单位不存在");
            String change = edited ? call.param("ordChangePrice") : order.getString("ordChangePrice");
            refusal = linesRefusal(lines, change);
            if (refusal != null) return fail(refusal);
            JSONObject answer = new JSONObject();
            answer.put("isJcUser", 0);
            answer.put("isEvent", 0);
            answer.put("isPayed", order.getIntValue("ordIsPayed"));
            answer.put("ordPaymentMethod", order.getString("ordPaymentMethod"));
            answer.put("isUseCum", order.getIntValue("useCumScore") > 0 ? 1 : 0);
            answer.put("clearShopVoList", new JSONArray(List.of(clearShop(order, lines, amountOf(change)))));
            return ok("", answer);
        });

        // The edit screen sends its order number; the manager's order screen sends the shop alone.
        server.on("/centerCore/orderMain/proInventoryIsHas", call -> {
            JSONObject user = call.user();
            String shopId = call.param("shopId");
            if (!call.param("ordNo").isEmpty()) {
                JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
                String refusal = editRefusal(order, user);
                if (refusal != null) return fail(refusal);
                shopId = order.getString("ordSellerShopId");
            }
            JSONObject shop = store.find("shops", "id", shopId);
            if (shop == null || !user.getString("mid").equals(shop.getString("mid"))) return fail("店铺不存在");
            JSONArray wanting = new JSONArray();
            for (JSONObject item : list(call.params.getJSONArray("list"))) {
                if (!inStock(store, shopId, item.getString("proSpecUnitId"), item.getDoubleValue("num"))) wanting.add(item.getString("proSpecUnitId"));
            }
            return ok("", wanting);
        });

        server.on("/centerCore/orderMain/saveApproveEdit", call -> {
            JSONObject user = call.user();
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            String refusal = editRefusal(order, user);
            if (refusal != null) return fail(refusal);
            List<JSONObject> lines = priced(store, order, list(call.params.getJSONArray("orderProductAoList")));
            if (lines == null) return fail("商品规格单位不存在");
            refusal = linesRefusal(lines, call.param("ordChangePrice"));
            if (refusal != null) return fail(refusal);
            for (JSONObject line : lines) {
                if (!inStock(store, order.getString("ordSellerShopId"), line.getString("ordProductProSpeUnitId"), line.getDoubleValue("ordProductNum"))) {
                    return fail("商品可用库存不足");
                }
            }
            JSONObject route = store.find("mchLines", "id", call.param("pdLineId"));
            if (!call.param("pdLineId").isEmpty() && (route == null || !user.getString("mid").equals(route.getString("mid")))) return fail("请选择配送线路");
            double change = amountOf(call.param("ordChangePrice")), sum = 0, count = 0;
            for (JSONObject line : lines) {
                sum += line.getDoubleValue("ordProductPrice") * line.getDoubleValue("ordProductNum");
                count += line.getDoubleValue("ordProductNum");
            }
            order.put("orderProductVoList", new JSONArray(new ArrayList<>(lines)));
            order.put("totalNum", count);
            order.put("ordChangePrice", change);
            order.put("ordPrice", CartEndpoints.cents(sum - change));
            String[][] fields = {{"pdLineId", "ordLineId"}, {"pdLineName", "ordLineName"}, {"pdUserId", "ordDeliverUserId"},
                    {"pdUserName", "ordDeliverUserName"}, {"pdUserPhone", "ordDeliverUserPhone"},
                    {"ordToAccountStartTime", "ordToAccountStartTime"}, {"ordToAccountEndTime", "ordToAccountEndTime"}};
            for (String[] field : fields) {
                if (!call.param(field[0]).isEmpty()) order.put(field[1], call.param(field[0]));
            }
            return ok("编辑订单成功", null);
        });
    }

    /** Why the user may not edit the order, or null: it must be sold by the user's merchant and under review. */
    private static String editRefusal(JSONObject order, JSONObject user) {
        if (order == null || !user.getString("mid").equals(order.getString("ordSellerMid"))) return "订单不存在";
        if (order.getIntValue("ordStatus") != 10) return "订单不在审核中，不能编辑";
        return null;
    }

    /** The edit's lines as the order stores them, priced by the line (else by its unit) in the order's shop; null when a unit is not the shop's. */
    private static List<JSONObject> priced(Store store, JSONObject order, List<JSONObject> requested) {
        List<JSONObject> lines = new ArrayList<>();
        String shopId = order.getString("ordSellerShopId");
        for (JSONObject item : requested) {
            JSONObject unit = CatalogEndpoints.unit(store, shopId, item.getString("ordProductProSpeUnitId"));
            if (unit == null) return null;
            double price = amountOf(item.getString("ordProductPrice"));
            JSONObject line = new JSONObject();
            line.put("ordProductId", unit.getString("proId"));
            line.put("ordProductShopId", shopId);
            line.put("ordProductProSpeUnitId", unit.getString("proSpecUnitId"));
            line.put("ordProductName", unit.getString("name"));
            line.put("ordProductAliasName", unit.getString("alias"));
            line.put("ordProductBrandName", unit.getString("brand"));
            line.put("ordProductSpecName", unit.getString("specificationName"));
            line.put("ordProductUnitName", unit.getString("unitName"));
            line.put("ordProductImage", unit.getString("imgUrl") == null ? "" : unit.getString("imgUrl"));
            line.put("ordProductBarCode", unit.getString("barCode"));
            line.put("ordProductNum", item.getDoubleValue("ordProductNum"));
            line.put("ordProductOnlinePrice", unit.getDoubleValue("gradePricing"));
            line.put("ordProductMarketPrice", unit.getDoubleValue("marketPricing"));
            line.put("ordProductPrice", price > 0 ? price : unit.getDoubleValue("gradePricing"));
            line.put("isJc", String.valueOf(item.getIntValue("isJc")));
            lines.add(line);
        }
        return lines;
    }

    /** Why the lines and the change price can't make the order, or null: no line, a count of none, a change that isn't an amount below the sum. */
    private static String linesRefusal(List<JSONObject> lines, String change) {
        if (lines.isEmpty()) return "订单必须包含一个商品！";
        double sum = 0;
        for (JSONObject line : lines) {
            if (line.getDoubleValue("ordProductNum") <= 0) return "请输入数量";
            sum += line.getDoubleValue("ordProductPrice") * line.getDoubleValue("ordProductNum");
        }
        if (change != null && !change.isEmpty() && !change.matches("\\d+(\\.\\d+)?") || amountOf(change) > sum) return "抹零金额有误";
        return null;
    }

    /** The order's shop with the lines, as the edit screen reads clearShopVoList's entry: one group of products, no promotion. */
    private static JSONObject clearShop(JSONObject order, List<JSONObject> lines, double change) {
        JSONArray products = new JSONArray();
        double sum = 0, market = 0;
        for (JSONObject line : lines) {
            JSONObject product = new JSONObject();
            product.put("proId", line.getString("ordProductId"));
            product.put("shopId", line.getString("ordProductShopId"));
            product.put("proSpecificationUnit", line.getString("ordProductProSpeUnitId"));
            product.put("proName", line.getString("ordProductName"));
            product.put("brandName", line.getString("ordProductBrandName"));
            product.put("specName", line.getString("ordProductSpecName"));
            product.put("unitName", line.getString("ordProductUnitName"));
            product.put("proImage", line.getString("ordProductImage"));
            product.put("barCode", line.getString("ordProductBarCode"));
            product.put("eventId", "");
            product.put("onlinePrice", line.getDoubleValue("ordProductOnlinePrice"));
            product.put("marketPrice", line.getDoubleValue("ordProductMarketPrice"));
            product.put("buyPrice", String.valueOf(line.getDoubleValue("ordProductPrice")));
            product.put("productNum", line.getDoubleValue("ordProductNum"));
            product.put("isJc", line.getIntValue("isJc"));
            products.add(product);
            sum += line.getDoubleValue("ordProductPrice") * line.getDoubleValue("ordProductNum");
            market += line.getDoubleValue("ordProductMarketPrice") * line.getDoubleValue("ordProductNum");
        }
        JSONObject group = new JSONObject();
        group.put("eventId", "");
        group.put("eventType", 0);
        group.put("ruleName", "");
        group.put("clearProduct", products);
        group.put("clearGiftVo", new JSONArray());
        JSONObject shop = new JSONObject();
        shop.put("shopId", order.getString("ordSellerShopId"));
        shop.put("shopName", order.getString("ordSellerShopName"));
        shop.put("mid", order.getString("ordSellerMid"));
        shop.put("buyerId", order.getString("ordBuyerMid"));
        shop.put("marketPrice", CartEndpoints.cents(market));
        shop.put("clearPrice", CartEndpoints.cents(sum));
        shop.put("orderProtoPrice", CartEndpoints.cents(sum));
        shop.put("eventPrice", 0.0);
        shop.put("rebatePrice", 0.0);
        shop.put("deliverPrice", 0.0);
        shop.put("ordChangePrice", change);
        shop.put("price", CartEndpoints.cents(sum - change));
        shop.put("pdLineId", order.getString("ordLineId"));
        shop.put("pdLineName", order.getString("ordLineName"));
        shop.put("pdUserId", order.getString("ordDeliverUserId"));
        shop.put("pdUserName", order.getString("ordDeliverUserName"));
        shop.put("pdUserPhone", order.getString("ordDeliverUserPhone"));
        shop.put("clearEventVo", new JSONArray(List.of(group)));
        return shop;
    }

    /** Whether the shop's unit has the count in stock (its unit's inventory). */
    private static boolean inStock(Store store, String shopId, String unitId, double count) {
        JSONObject unit = CatalogEndpoints.unit(store, shopId, unitId);
        return unit != null && count <= unit.getDoubleValue("inventory");
    }

    /** The amount that the text names; 0 for none or not a number. */
    private static double amountOf(String text) {
        return text != null && text.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(text) : 0;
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
