package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The stub backend's endpoints for the manager's products (stubs/server): the shops' grades and
 * classes, the lists on sale and sold out with their brands, putting products on sale, taking them
 * off and changing their prices. A list row is one unit of a product of the shop; a unit off sale
 * has soldOut "Y", and the buyer's catalogue leaves it out.
 */
class ProductManageEndpoints {

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/centerCore/productMain/get/shop/grade", call -> {
            JSONObject shop = shop(store, call);
            if (shop == null) return fail("店铺不存在");
            JSONArray grades = new JSONArray();
            for (JSONObject grade : store.table("grades")) {
                if (grade.getString("shopId").equals(shop.getString("id"))) grades.add(grade);
            }
            return ok("", grades);
        });

        server.on("/centerCore/baseDptClass/selectProductClassifyFirstByShopId", call -> {
            if (shop(store, call) == null) return fail("店铺不存在");
            Set<String> classIds = classIds(store, call.param("shopId"));
            JSONArray classes = new JSONArray();
            for (JSONObject first : store.table("categories")) {
                if (CatalogEndpoints.childIds(first).stream().anyMatch(classIds::contains)) classes.add(first);
            }
            return ok("", classes);
        });

        server.on("/centerCore/baseDptClass/selectProductClassifySecondByShopId", call -> {
            if (shop(store, call) == null) return fail("店铺不存在");
            JSONObject first = store.find("categories", "id", call.param("classId"));
            if (first == null) return fail("分类不存在");
            Set<String> classIds = classIds(store, call.param("shopId"));
            JSONArray classes = new JSONArray();
            for (JSONObject second : CatalogEndpoints.list(first.getJSONArray("dptClassList"))) {
                if (classIds.contains(second.getString("id"))) classes.add(second);
            }
            return ok("", classes);
        });

        server.on("/centerCore/productMain/selectBrandByGradeId", call -> {
            if (shop(store, call) == null) return fail("店铺不存在");
            Set<String> brands = new LinkedHashSet<>();
            for (JSONObject[] unit : listed(store, call, false)) brands.add(unit[0].getString("brand"));
            return ok("", brands);
        });

        server.on("/centerCore/productMain/appSoldProListSelect", call -> {
            if (shop(store, call) == null) return fail("店铺不存在");
            JSONArray brands = call.params.getJSONArray("brandNames");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject[] unit : listed(store, call, false)) {
                if (brands == null || brands.isEmpty() || brands.contains(unit[0].getString("brand"))) rows.add(row(store, unit));
            }
            Comparator<JSONObject> order = null;
            String sort = call.param("switchs");
            if ("saleCountDESC".equals(sort)) order = Comparator.comparingInt((JSONObject row) -> row.getIntValue("salesCount")).reversed();
            if ("putawayDateDESC".equals(sort)) order = Comparator.comparing((JSONObject row) -> row.getString("putawayDate")).reversed();
            if ("sellingPriceASC".equals(sort)) order = Comparator.comparingDouble(row -> row.getDoubleValue("lowOnlinePrice"));
            if ("sellingPriceDESC".equals(sort)) order = Comparator.comparingDouble((JSONObject row) -> row.getDoubleValue("lowOnlinePrice")).reversed();
            if (order != null) rows.sort(order);
            return ok("", CatalogEndpoints.page(call, "pageNum", rows));
        });

        server.on("/centerCore/productMain/appSoldOutProListSelect", call -> {
            if (shop(store, call) == null) return fail("店铺不存在");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject[] unit : listed(store, call, true)) rows.add(row(store, unit));
            return ok("", CatalogEndpoints.page(call, "pageNum", rows));
        });

        server.on("/centerCore/productMain/productSoldOut", call -> {
            if (shop(store, call) == null) return fail("店铺不存在");
            List<JSONObject> units = units(store, call.param("shopId"), call.params.getJSONArray("specUnitIdList"));
            if (units == null) return fail("请选择店铺的商品");
            for (JSONObject unit : units) {
                if (soldOut(unit)) return fail("商品已下架");
            }
            for (JSONObject unit : units) unit.put("soldOut", "Y");
            return ok("下架成功", null);
        });

        server.on("/centerCore/productMain/batchPutawayProduct", call -> {
            if (shop(store, call) == null) return fail("店铺不存在");
            JSONArray unitIds = new JSONArray();
            for (JSONObject info : CatalogEndpoints.list(call.params.getJSONArray("batchPutawayProductInfos"))) {
                if (info.getJSONArray("proSpecificationUnitIds") != null) unitIds.addAll(info.getJSONArray("proSpecificationUnitIds"));
            }
            List<JSONObject> units = units(store, call.param("shopId"), unitIds);
            if (units == null) return fail("请选择店铺的商品");
            for (JSONObject unit : units) {
                if (!soldOut(unit)) return fail("商品已上架");
            }
            for (JSONObject unit : units) unit.put("soldOut", "N");
            return ok("上架成功", null);
        });

        server.on("/centerCore/productMain/batchUpdatePrice", call -> {
            if (shop(store, call) == null) return fail("店铺不存在");
            List<JSONObject> infos = CatalogEndpoints.list(call.params.getJSONArray("updatePriceInfos"));
            JSONArray unitIds = new JSONArray();
            for (JSONObject info : infos) {
                String price = info.getString("onlinePrice") == null ? "" : info.getString("onlinePrice").trim();
                if (price.isEmpty()) return fail("请输入售价");
                try {
                    if (Double.parseDouble(price) <= 0) return fail("售价必须大于0");
                } catch (NumberFormatException e) {
                    return fail("请输入正确的售价");
                }
                unitIds.add(info.getString("proSpecUnitId"));
            }
            List<JSONObject> units = units(store, call.param("shopId"), unitIds);
            if (units == null) return fail("请选择店铺的商品");
            for (int i = 0; i < units.size(); i++) units.get(i).put("gradePricing", infos.get(i).getDoubleValue("onlinePrice"));
            return ok("调价成功", null);
        });
    }

    /** Whether the stored unit is off sale. */
    static boolean soldOut(JSONObject unit) {
        return "Y".equals(unit.getString("soldOut"));
    }

    /** Whether the product has units and every one is off sale. */
    static boolean soldOutProduct(JSONObject product) {
        List<JSONObject> units = new ArrayList<>();
        for (JSONObject spec : CatalogEndpoints.list(product.getJSONArray("specifications"))) units.addAll(CatalogEndpoints.list(spec.getJSONArray("unitVos")));
        return !units.isEmpty() && units.stream().allMatch(ProductManageEndpoints::soldOut);
    }

    /** The shop that the request's shopId names, when it is one of the user's merchant's; else null. */
    private static JSONObject shop(Store store, StubServer.Call call) {
        JSONObject shop = store.find("shops", "id", call.param("shopId"));
        return shop != null && call.user().getString("mid").equals(shop.getString("mid")) ? shop : null;
    }

    /** Each unit of the shop's products as {product, spec, stored unit}. */
    private static List<JSONObject[]> units(Store store, String shopId) {
        List<JSONObject[]> units = new ArrayList<>();
        for (JSONObject product : store.table("products")) {
            if (!product.getString("shopId").equals(shopId)) continue;
            for (JSONObject spec : CatalogEndpoints.list(product.getJSONArray("specifications"))) {
                for (JSONObject unit : CatalogEndpoints.list(spec.getJSONArray("unitVos"))) units.add(new JSONObject[]{product, spec, unit});
            }
        }
        return units;
    }

    /** The stored units of the shop that the ids name, in their order; null when none is named or one is not the shop's. */
    private static List<JSONObject> units(Store store, String shopId, JSONArray unitIds) {
        if (unitIds == null || unitIds.isEmpty()) return null;
        List<JSONObject> found = new ArrayList<>();
        for (Object unitId : unitIds) {
            for (JSONObject[] unit : units(store, shopId)) {
                if (unit[2].getString("proSpecUnitId").equals(String.valueOf(unitId))) found.add(unit[2]);
            }
        }
        return found.size() == unitIds.size() ? found : null;
    }

    /** The shop's units on sale (or off sale) of the class that groupId names (first or second level) and of the keyword. */
    private static List<JSONObject[]> listed(Store store, StubServer.Call call, boolean off) {
        String groupId = call.param("groupId"), keyword = call.param("keyword");
        JSONObject first = store.find("categories", "id", groupId);
        Set<String> classes = first == null ? Set.of(groupId) : CatalogEndpoints.childIds(first);
        List<JSONObject[]> listed = new ArrayList<>();
        for (JSONObject[] unit : units(store, call.param("shopId"))) {
            JSONObject product = unit[0];
            if (soldOut(unit[2]) != off || !groupId.isEmpty() && !classes.contains(product.getString("classId"))) continue;
            if (keyword.isEmpty() || (product.getString("name") + " " + product.getString("alias") + " " + product.getString("brand")).contains(keyword)) listed.add(unit);
        }
        return listed;
    }

    /** The unit as a row of MgProductBean, with the fields that the on-sale and the off-sale rows read. */
    private static JSONObject row(Store store, JSONObject[] unit) {
        JSONObject product = unit[0], spec = unit[1], stored = unit[2], row = new JSONObject();
        row.put("proId", product.getString("proId"));
        row.put("shopId", product.getString("shopId"));
        row.put("proSpecificationId", spec.getString("specificationId"));
        row.put("proSpecUnitId", stored.getString("proSpecUnitId"));
        row.put("proName", product.getString("name"));
        row.put("proBrandName", product.getString("brand"));
        row.put("proMainImage", spec.getString("imgUrl"));
        row.put("productImage", spec.getString("imgUrl"));
        row.put("alias", product.getString("alias"));
        row.put("proAlias", product.getString("alias"));
        row.put("specificationName", spec.getString("specificationName"));
        row.put("specification", spec.getString("specificationName"));
        row.put("unitName", stored.getString("unitName"));
        row.put("lowOnlinePrice", stored.getDoubleValue("gradePricing"));
        row.put("higOnlinePrice", stored.getDoubleValue("gradePricing"));
        row.put("pricing", stored.getDoubleValue("gradePricing"));
        row.put("lowMarketPrice", stored.getDoubleValue("marketPricing"));
        row.put("inventory", stored.getDoubleValue("inventory"));
        row.put("canUseInventory", stored.getDoubleValue("inventory"));
        row.put("takeUpInventory", 0);
        row.put("eventType", CartEndpoints.event(store, product).getIntValue("eventType"));
        row.put("salesCount", product.getIntValue("salesCount"));
        row.put("putawayDate", product.getString("putawayDate"));
        return row;
    }

    /** The second-level class ids of the shop's products. */
    private static Set<String> classIds(Store store, String shopId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject[] unit : units(store, shopId)) ids.add(unit[0].getString("classId"));
        return ids;
    }
}
