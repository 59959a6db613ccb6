package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.CatalogEndpoints.list;
import static com.dorvazo.cailgou.server.CatalogEndpoints.page;
import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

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

        // The merchant's sold orders at the status asked, of the shop and of the warehouse's shop when given.
        server.on("/centerCore/orderMain/selectReadyOutOrder", call -> {
            String mid = call.user().getString("mid");
            if (call.param("orderStatus").isEmpty()) return fail("请选择订单状态");
            JSONObject warehouse = warehouse(store, mid, call.param("ordStorageId"));
            if (!call.param("ordStorageId").isEmpty() && warehouse == null) return fail("仓库不存在");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : store.table("orders")) {
                if (!mid.equals(order.getString("ordSellerMid")) || !call.param("orderStatus").equals(order.getString("ordStatus"))) continue;
                String shopId = order.getString("ordSellerShopId");
                if (!call.param("ordSellerShopId").isEmpty() && !call.param("ordSellerShopId").equals(shopId)) continue;
                if (warehouse != null && !warehouse.getString("shopId").equals(shopId)) continue;
                JSONObject row = order.clone();
                row.remove("orderProductVoList");
                row.put("id", order.getString("ordNo"));
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return ok("", page(call, "pageNum", rows));
        });

        // The orders leave the warehouse together or not at all: each unit's stock goes down by its lines.
        server.on("/centerCore/outbound/salesOutBandOrder", call -> {
            JSONObject user = call.user();
            JSONObject warehouse = warehouse(store, user.getString("mid"), call.param("whid"));
            if (warehouse == null) return fail(call.param("whid").isEmpty() ? "请选择仓库" : "仓库不存在");
            JSONArray ordNos = call.params.getJSONArray("orderNos");
            if (ordNos == null || ordNos.isEmpty()) return fail("请选择订单");
            List<JSONObject> orders = new ArrayList<>();
            for (Object ordNo : ordNos) {
                JSONObject order = store.find("orders", "ordNo", ordNo);
                if (order == null || !user.getString("mid").equals(order.getString("ordSellerMid"))) return fail("订单不存在");
                int status = order.getIntValue("ordStatus");
                if (status == 60 || status == 70) return fail(status == 60 ? "订单已作废" : "订单已取消");
                if (status != 20) return fail(status < 20 ? "订单未审核，不能出库" : "订单已出库");
                if (!warehouse.getString("shopId").equals(order.getString("ordSellerShopId"))) return fail("订单不在该仓库出库");
                if (!orders.contains(order)) orders.add(order);
            }
            Map<JSONObject, Double> wanted = new IdentityHashMap<>();
            for (JSONObject order : orders) {
                for (JSONObject line : list(order.getJSONArray("orderProductVoList"))) {
                    JSONObject unit = storedUnit(store, line.getString("ordProductProSpeUnitId"));
                    if (unit == null) return fail("商品规格单位不存在");
                    wanted.merge(unit, line.getDoubleValue("ordProductNum"), Double::sum);
                    if (wanted.get(unit) > unit.getDoubleValue("inventory")) return fail(line.getString("ordProductName") + "库存不足");
                }
            }
            wanted.forEach((unit, count) -> unit.put("inventory", unit.getDoubleValue("inventory") - count));
            long now = System.currentTimeMillis();
            for (JSONObject order : orders) {
                order.put("ordStatus", 30);
                order.put("ordTimeOut", now);
                order.put("ordTimeOutUserId", user.getString("id"));
                JSONObject bill = new JSONObject();
                bill.put("id", store.newId());
                bill.put("outNo", "CK" + bill.getString("id"));
                bill.put("whid", warehouse.getString("id"));
                bill.put("whName", warehouse.getString("whName"));
                bill.put("ordNo", order.getString("ordNo"));
                bill.put("userId", user.getString("id"));
                bill.put("userName", user.getString("userName"));
                bill.put("time", now);
                store.insert("outbounds", bill);
            }
            return ok("出库成功", null);
        });

        // The order's stock bill: the one kept when issued, else the one it would be from the warehouse of its shop.
        server.on("/centerCore/outbound/selectOutBandOrderById", call -> {
            JSONObject user = call.user();
            JSONObject order = store.find("orders", "ordNo", call.param("outID"));
            if (order == null || !user.getString("mid").equals(order.getString("ordSellerMid"))) return fail("订单不存在");
            JSONObject bill = store.find("outbounds", "ordNo", order.getString("ordNo"));
            if (bill == null) bill = draft(store, order, user);
            JSONObject main = new JSONObject();
            main.put("id", bill.getString("id"));
            main.put("outNo", bill.getString("outNo"));
            main.put("outMid", order.getString("ordSellerMid"));
            main.put("outBuyMId", order.getString("ordBuyerMid"));
            main.put("outBuyMName", order.getString("ordBuyerName"));
            main.put("outType", "SALE");
            main.put("outWhId", bill.getString("whid"));
            main.put("outWhName", bill.getString("whName"));
            main.put("outTotalNum", order.getString("totalNum"));
            main.put("outCreatTime", bill.getLongValue("time"));
            main.put("outUserId", bill.getString("userId"));
            main.put("outUserName", bill.getString("userName"));
            main.put("outOrderNo", order.getString("ordNo"));
            JSONArray entries = new JSONArray();
            for (JSONObject line : list(order.getJSONArray("orderProductVoList"))) {
                JSONObject entry = new JSONObject();
                entry.put("outentryOutNo", bill.getString("outNo"));
                entry.put("outentryProductId", line.getString("ordProductId"));
                entry.put("outentryProductName", line.getString("ordProductName"));
                entry.put("outentryProductSpecName", line.getString("ordProductSpecName"));
                entry.put("outentryProductUnitName", line.getString("ordProductUnitName"));
                entry.put("outentryProductUnitId", line.getString("ordProductProSpeUnitId"));
                entry.put("outentryProductNum", line.getIntValue("ordProductNum"));
                entry.put("enteryPrice", line.getDoubleValue("ordProductPrice"));
                entry.put("enteryTotolPrice", CartEndpoints.cents(line.getDoubleValue("ordProductPrice") * line.getDoubleValue("ordProductNum")));
                entries.add(entry);
            }
            JSONObject answer = new JSONObject();
            answer.put("mainEntity", main);
            answer.put("outentryList", entries);
            return ok("", answer);
        });
    }

    /** The bill the order would get now, unnumbered: from the warehouse of its shop (none when it has none), by the user. */
    private static JSONObject draft(Store store, JSONObject order, JSONObject user) {
        JSONObject bill = new JSONObject();
        for (JSONObject warehouse : store.table("warehouses")) {
            if (!warehouse.getString("mid").equals(order.getString("ordSellerMid")) || !warehouse.getString("shopId").equals(order.getString("ordSellerShopId"))) continue;
            bill.put("whid", warehouse.getString("id"));
            bill.put("whName", warehouse.getString("whName"));
            break;
        }
        bill.put("outNo", "");
        bill.put("userId", user.getString("id"));
        bill.put("userName", user.getString("userName"));
        bill.put("time", System.currentTimeMillis());
        return bill;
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
                unit.put("inventory", unit.getDoubleValue("inventory") + line.getIntValue("entryProductNum"));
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
