package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.CatalogEndpoints.list;
import static com.dorvazo.cailgou.server.CatalogEndpoints.page;
import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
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
        server.on("/base/baseSupplier/supplierList", call -> {
            String mid = call.user().getString("mid");
            String name = call.param("supplierName"), status = call.param("status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject supplier : store.table("suppliers")) {
                if (!supplier.getString("mid").equals(mid) || !supplier.getString("supplierName").contains(name)) continue;
                if (status.isEmpty() || status.equals(supplier.getString("status"))) rows.add(supplier);
            }
            JSONObject page = page(call, "pageNum", rows);
            JSONObject answer = new JSONObject();
            answer.put("size", rows.size());
            answer.put("list", page.get("rows"));
            return ok("", answer);
        });

        server.on("/centerCore/inbound/otherInBandOrder", call -> {
            JSONObject user = call.user();
            String mid = user.getString("mid");
            JSONObject warehouse = warehouse(store, mid, call.param("inWhId"));
            if (warehouse == null) return fail(call.param("inWhId").isEmpty() ? "请选择仓库" : "仓库不存在");
            JSONObject supplier = store.find("suppliers", "id", call.param("inComId"));
            if (supplier == null || !supplier.getString("mid").equals(mid) || !"1".equals(supplier.getString("status"))) {
                return fail(call.param("inComId").isEmpty() ? "请选择供货单位" : "供货单位不存在或已停用");
            }
            List<JSONObject> lines = list(call.params.getJSONArray("inboundList"));
            if (lines.isEmpty()) return fail("请选择入库商品");
            for (JSONObject line : lines) {
                if (storedUnit(store, line.getString("id")) == null) return fail("商品不存在");
                if (line.getIntValue("entryProductNum") < 1) return fail("入库数量不能小于1");
            }
            for (JSONObject line : lines) {
                JSONObject unit = storedUnit(store, line.getString("id"));
                unit.put("inventory", unit.getIntValue("inventory") + line.getIntValue("entryProductNum"));
            }
            JSONObject bill = new JSONObject();
            bill.put("id", store.newId());
            bill.put("mid", mid);
            bill.put("inWhId", warehouse.getString("id"));
            bill.put("inWhName", warehouse.getString("whName"));
            bill.put("inComId", supplier.getString("id"));
            bill.put("inComName", supplier.getString("supplierName"));
            bill.put("inRemark", call.param("inRemark"));
            bill.put("inboundList", lines);
            bill.put("userId", user.getString("id"));
            bill.put("createTime", System.currentTimeMillis());
            store.insert("inbounds", bill);
            return ok("入库成功", null);
        });
    }

    // ---- group purchase bills

    private static void purchaseBills(StubServer server, Store store) {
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
