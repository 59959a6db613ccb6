package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.CatalogEndpoints.list;
import static com.dorvazo.cailgou.server.CatalogEndpoints.page;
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
