package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.CatalogEndpoints.list;
import static com.dorvazo.cailgou.server.CatalogEndpoints.page;
import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stub backend's endpoints for the sales manager's stock (stubs/server): the merchant's
 * warehouses, the sold orders ready to leave them and their stock bills, the other stock in from a
 * supplier, and the group purchase bills with their stock count. Stock is each unit's inventory in
 * the seed's products.
 */
class StockEndpoints {

    static void register(StubServer server) {
        Store store = server.store;
        stockBills(server, store);
        stockIn(server, store);
        purchaseBills(server, store);
    }

    // ---- warehouses, the orders ready to leave and their stock bills

    private static void stockBills(StubServer server, Store store) {
        server.on("/centerCore/warehouse/warehouseList", call -> {
            String mid = call.user().getString("mid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject warehouse : store.table("warehouses")) {
                if (warehouse.getString("mid").equals(mid)) rows.add(warehouse);
            }
            return ok("", page(call, "pageNum", rows));
        });
    }

    // ---- suppliers and the other stock in

    private static void stockIn(StubServer server, Store store) {
    }

    // ---- group purchase bills

    private static void purchaseBills(StubServer server, Store store) {
        server.on("/base/orderJcBill/selectGroupBuying", call -> {
            String mid = call.user().getString("mid"), type = call.param("jcBillType");
            String begin = call.param("begin"), end = call.param("end");
            if (!Arrays.asList("YQ", "LQ", "JX", "WC").contains(type)) return fail("请选择账单类型");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject bill : store.table("jcBills")) {
                if (!bill.getString("mid").equals(mid) || !inTab(bill, type)) continue;
                if (!bill.getString("dptName").contains(call.param("likeName"))) continue;
                // The bill's period overlaps the asked one; an empty bound bounds nothing.
                if (!begin.isEmpty() && bill.getString("end").compareTo(begin) < 0
                        || !end.isEmpty() && bill.getString("begin").compareTo(end) > 0) continue;
                rows.add(bill);
            }
            rows.sort((a, b) -> b.getString("begin").compareTo(a.getString("begin")));
            return ok("", page(call, "pageNum", rows));
        });

        server.on("/base/orderJcBill/updateBillCondition", call -> {
            String mid = call.user().getString("mid");
            List<JSONObject> counted = list(call.params.getJSONArray("body"));
            if (counted.isEmpty()) return fail("请选择盘点商品");
            for (JSONObject line : counted) {
                JSONObject bill = billOf(store, mid, line.getString("id"));
                if (bill == null) return fail("账单商品不存在");
                if (line.getIntValue("nowWhNum") < 0 || line.getIntValue("subWhNum") < 0) return fail("数量不能为负数");
                if ("完成".equals(bill.getString("billStatus"))) return fail("账单已完成");
            }
            for (JSONObject line : counted) {
                JSONObject bill = billOf(store, mid, line.getString("id"));
                JSONObject stored = lineOf(bill, line.getString("id"));
                stored.put("nowWhNum", line.getIntValue("nowWhNum"));
                stored.put("subWhNum", line.getIntValue("subWhNum"));
                bill.put("billStatus", "完成");
            }
            return ok("提交成功", null);
        });
    }

    /** Whether the bill shows in the tab: YQ 逾期 and LQ 临期 in progress, JX all in progress, WC finished. */
    private static boolean inTab(JSONObject bill, String type) {
        if ("WC".equals(type)) return "完成".equals(bill.getString("billStatus"));
        if (!"进行中".equals(bill.getString("billStatus"))) return false;
        return "JX".equals(type) || bill.getString("billType").equals("YQ".equals(type) ? "逾期" : "临期");
    }

    /** The merchant's purchase bill that holds the line of the id, or null. */
    private static JSONObject billOf(Store store, String mid, String lineId) {
        for (JSONObject bill : store.table("jcBills")) {
            if (bill.getString("mid").equals(mid) && lineOf(bill, lineId) != null) return bill;
        }
        return null;
    }

    /** The bill's line of the id, or null. */
    private static JSONObject lineOf(JSONObject bill, String lineId) {
        for (JSONObject line : list(bill.getJSONArray("list"))) {
            if (line.getString("id").equals(lineId)) return line;
        }
        return null;
    }

    /** The merchant's warehouse of the id, or null. */
    static JSONObject warehouse(Store store, String mid, String id) {
        JSONObject warehouse = store.find("warehouses", "id", id);
        return warehouse == null || !warehouse.getString("mid").equals(mid) ? null : warehouse;
    }

    /** The stored unit of the id (its inventory is the stock), or null. */
    static JSONObject storedUnit(Store store, String proSpecUnitId) {
        for (JSONObject product : store.table("products")) {
            for (JSONObject spec : list(product.getJSONArray("specifications"))) {
                for (JSONObject unit : list(spec.getJSONArray("unitVos"))) {
                    if (unit.getString("proSpecUnitId").equals(proSpecUnitId)) return unit;
                }
            }
        }
        return null;
    }
}
