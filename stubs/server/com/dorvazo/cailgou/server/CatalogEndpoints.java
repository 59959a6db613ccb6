package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stub backend's catalogue endpoints (stubs/server): the buyer's shops by site, the home page's
 * banners, quick entries, promotions, hot, new and frequent lists, categories, brands, search, bar
 * code lookups (the buyer's and the manager's), adding to the cart with its badge count, and binding
 * a buyer to a supplier's shop. Products come from the seed's products, priced by their units.
 */
class CatalogEndpoints {

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/base/shop/selectMerchantForSession", call -> {
            JSONObject dpt = store.find("dpts", "id", call.user().getString("mid"));
            double latitude = call.params.getDoubleValue("shopGpsLatitude");
            double longitude = call.params.getDoubleValue("shopGpsLongitude");
            JSONArray sites = new JSONArray();
            JSONObject nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (JSONObject shop : store.table("shops")) {
                if (dpt == null || dpt.getJSONArray("shopIds") == null || !dpt.getJSONArray("shopIds").contains(shop.getString("id"))) continue;
                JSONObject site = null;
                for (int i = 0; i < sites.size(); i++) {
                    if (sites.getJSONObject(i).getString("id").equals(shop.getString("siteId"))) site = sites.getJSONObject(i);
                }
                if (site == null) {
                    site = new JSONObject();
                    site.put("id", shop.getString("siteId"));
                    site.put("name", store.find("sites", "id", shop.getString("siteId")).getString("name"));
                    site.put("shopList", new JSONArray());
                    sites.add(site);
                }
                JSONObject shown = shop.clone();
                shown.put("near", false);
                site.getJSONArray("shopList").add(shown);
                double distance = AccountEndpoints.distance(store.find("dpts", "id", shop.getString("mid")), latitude, longitude);
                if (distance < nearestDistance) {
                    nearest = shown;
                    nearestDistance = distance;
                }
            }
            if (nearest != null) nearest.put("near", true);
            return ok("", sites);
        });

        server.on("/base/shopDpt/establishBusinessRelationship", call -> {
            JSONObject dpt = store.find("dpts", "id", call.user().getString("mid"));
            JSONObject shop = store.find("shops", "id", call.param("shopId"));
            if (shop == null || dpt == null || !"2".equals(dpt.getString("dptType"))) return fail("无法绑定该商家");
            if (!dpt.getJSONArray("shopIds").contains(shop.getString("id"))) dpt.getJSONArray("shopIds").add(shop.getString("id"));
            return ok("绑定成功", null);
        });

        server.on("/centerCore/bannerInfo/queryBannerMainList", call -> {
            call.user();
            JSONArray banners = new JSONArray(), advertisements = new JSONArray();
            for (JSONObject banner : store.table("banners")) {
                if (!banner.getString("shopId").equals(call.param("shopId"))) continue;
                JSONObject shown = new JSONObject();
                for (String field : new String[]{"id", "bannerName", "bannerAppImageUrl"}) shown.put(field, banner.get(field));
                if ("advertisement".equals(banner.getString("kind"))) {
                    shown.put("appProductVos", products(store, listed(banner.getJSONArray("proIds"), banner.getString("shopId"))));
                    advertisements.add(shown);
                } else {
                    banners.add(shown);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("bannerList", banners);
            answer.put("advertisementList", advertisements);
            return ok("", answer);
        });

        server.on("/centerCore/bannerInfo/queryProductPageByBannerId", call -> {
            call.user();
            JSONObject banner = store.find("banners", "id", call.param("bannerId"));
            if (banner == null) return fail("广告不存在");
            return ok("", page(call, "pageNum", products(store, listed(banner.getJSONArray("proIds"), call.param("shopId")))));
        });

        server.on("/centerCore/proQuickEntry/getQuickEntryMain", call -> {
            call.user();
            JSONArray entries = new JSONArray();
            for (JSONObject entry : store.table("quickEntries")) {
                if (!entry.getString("shopId").equals(call.param("shopId"))) continue;
                JSONObject shown = entry.clone();
                shown.remove("seconds");
                entries.add(shown);
            }
            return ok("", entries);
        });

        server.on("/centerCore/proQuickEntry/getQuickEntrySecondCat", call -> {
            call.user();
            JSONObject entry = store.find("quickEntries", "id", call.param("entryId"));
            JSONArray seconds = new JSONArray();
            for (int i = 0; entry != null && i < entry.getJSONArray("seconds").size(); i++) {
                JSONObject second = entry.getJSONArray("seconds").getJSONObject(i);
                JSONObject shown = new JSONObject();
                shown.put("id", second.getString("id"));
                shown.put("entryName", second.getString("entryName"));
                seconds.add(shown);
            }
            return ok("", seconds);
        });

        server.on("/centerCore/proQuickEntryProduct/getEntryQuickProByPage", call -> {
            call.user();
            List<JSONObject> rows = products(store, entryProducts(store, call).and(brands(call)));
            return ok("", page(call, "pageNum", sorted(rows, call.param("sortWord"))));
        });

        server.on("/centerCore/proQuickEntryProduct/getProBrand", call -> {
            call.user();
            return ok("", brandNames(products(store, entryProducts(store, call))));
        });

        server.on("/centerCore/eventInfo/getEventListMain", call -> {
            call.user();
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject event : store.table("events")) {
                if (!event.getString("eventShopId").equals(call.param("shopId"))) continue;
                JSONObject group = null;
                for (JSONObject each : groups) {
                    if (each.getString("eventGroupId").equals(event.getString("eventGroupId"))) group = each;
                }
                if (group == null) {
                    group = new JSONObject();
                    group.put("eventGroupId", event.getString("eventGroupId"));
                    group.put("eventGroupOrder", event.getIntValue("eventGroupOrder"));
                    group.put("eventInfos", new JSONArray());
                    groups.add(group);
                }
                group.getJSONArray("eventInfos").add(event(event));
            }
            groups.sort(Comparator.comparingInt(group -> group.getIntValue("eventGroupOrder")));
            return ok("", groups);
        });

        server.on("/centerCore/eventInfo/getEventInfoMainById", call -> {
            call.user();
            JSONObject event = store.find("events", "id", call.param("eventId"));
            if (event == null || !event.getString("eventShopId").equals(call.param("eventShopId"))) return fail("活动不存在");
            JSONObject answer = event(event);
            answer.put("pageView", page(call, "pageNum", products(store, listed(event.getJSONArray("proIds"), event.getString("eventShopId")))));
            return ok("", answer);
        });

        server.on("/centerCore/productMain/hotListByShopId", call -> {
            call.user();
            return ok("", page(call, "pageNumber", sorted(products(store, inShop(call.param("shopId"))), "saleCountDESC")));
        });

        server.on("/centerCore/productMain/getNewProductListMainByShopId", call -> {
            call.user();
            return ok("", page(call, "pageNumber", sorted(products(store, inShop(call.param("shopId"))), "putawayDateDESC")));
        });

        server.on("/centerCore/productMain/guessYouLikeByShopId", call -> {
            call.user();
            return ok("", page(call, "pageNumber", sorted(products(store, inShop(call.param("shopId"))), "saleCountDESC")));
        });

        server.on("/centerCore/mchAlwaysBuyProduct/getAlwaysBuyProPage", call -> {
            String mid = call.user().getString("mid");
            Set<String> bought = new LinkedHashSet<>();
            for (JSONObject row : store.table("alwaysBuy")) {
                if (row.getString("mid").equals(mid)) bought.add(row.getString("proId"));
            }
            return ok("", page(call, "pageNum", products(store, inShop(call.param("shopId")).and(p -> bought.contains(p.getString("proId"))))));
        });

        server.on("/centerCore/productMain/selectProductClassifyFirstByShopId", call -> {
            call.user();
            List<JSONObject> shopProducts = products(store, inShop(call.param("shopId")));
            JSONArray classes = new JSONArray();
            for (JSONObject first : store.table("categories")) {
                Set<String> children = childIds(first);
                if (shopProducts.stream().anyMatch(p -> children.contains(p.getString("classId")))) classes.add(first);
            }
            return ok("", classes);
        });

        server.on("/centerCore/productMain/getAllProductBrand", call -> {
            call.user();
            return ok("", brandNames(products(store, searched(store, call))));
        });

        server.on("/centerCore/productMain/getAllProductPageAppByShopId", call -> {
            call.user();
            List<JSONObject> rows = products(store, searched(store, call).and(brands(call)));
            return ok("", page(call, "pageNum", sorted(rows, call.param("sortWord"))));
        });

        server.on("/centerCore/productMain/selectPutawayProKeyword", call -> {
            call.user();
            Set<String> names = new LinkedHashSet<>();
            for (JSONObject product : products(store, inShop(call.param("shopId")).and(matches(call.param("keyword"))))) {
                names.add(product.getString("name"));
            }
            return ok("", names);
        });

        server.on("/centerCore/productMain/productShopDetail", call -> {
            call.user();
            Predicate<JSONObject> named = inShop(call.param("shopId")).and(p -> p.getString("proId").equals(call.param("proId")));
            // The manager's details of a product off sale (proStatus N) find it too.
            List<JSONObject> found = "N".equals(call.param("proStatus")) ? store.table("products").stream().filter(named).collect(Collectors.toList()) : products(store, named);
            if (found.isEmpty()) return fail("商品不存在");
            JSONObject product = found.get(0), detail = new JSONObject();
            detail.put("proName", product.getString("name"));
            detail.put("proBrandName", product.getString("brand"));
            detail.put("proAlias", product.getString("alias"));
            detail.put("proManufacturersName", product.getString("manufacturers"));
            detail.put("proContext", "");
            detail.put("imageList", new JSONArray());
            detail.put("proAttributeList", new JSONArray());
            JSONArray specs = new JSONArray();
            for (JSONObject spec : list(product.getJSONArray("specifications"))) {
                JSONObject shown = new JSONObject();
                shown.put("specification", spec.getString("specificationName"));
                shown.put("specificationImage", spec.getString("imgUrl"));
                JSONArray units = new JSONArray();
                for (JSONObject unit : list(spec.getJSONArray("unitVos"))) {
                    if (!"N".equals(call.param("proStatus")) && ProductManageEndpoints.soldOut(unit)) continue;
                    JSONObject shownUnit = new JSONObject();
                    shownUnit.put("proSpecUnitId", unit.getString("proSpecUnitId"));
                    shownUnit.put("unitName", unit.getString("unitName"));
                    shownUnit.put("onlinePrice", unit.getDoubleValue("gradePricing"));
                    shownUnit.put("marketPrice", unit.getDoubleValue("marketPricing"));
                    shownUnit.put("rules", new JSONArray());
                    units.add(shownUnit);
                }
                shown.put("proDetailUnits", units);
                specs.add(shown);
            }
            detail.put("productDetailSpecifications", specs);
            return ok("", detail);
        });

        server.on("/centerCore/productMain/getAllProductPagePcByShopId", call -> {
            call.user();
            String barcode = call.param("barcode");
            JSONArray found = new JSONArray();
            for (JSONObject product : products(store, inShop(call.param("shopId")))) {
                for (JSONObject spec : list(product.getJSONArray("specifications"))) {
                    for (JSONObject unit : list(spec.getJSONArray("unitVos"))) {
                        if (barcode.isEmpty() || !barcode.equals(unit.getString("barCode"))) continue;
                        // The scanned spec and unit first: the screen shows and adds the first of each.
                        JSONObject hit = JSON.parseObject(product.toJSONString());
                        JSONObject hitSpec = JSON.parseObject(spec.toJSONString());
                        hitSpec.put("unitVos", new JSONArray(List.of(unit)));
                        hit.put("specifications", new JSONArray(List.of(hitSpec)));
                        hit.put("barcode", barcode);
                        found.add(hit);
                    }
                }
            }
            return ok("", found);
        });

        server.on("/centerCore/productMain/getMchAllPro", call -> {
            String mid = call.user().getString("mid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject unit : units(store, mid, "", call.param("barCode"), call.param("keyword"))) {
                JSONObject row = unitRow(unit);
                row.put("proMainImage", "");
                row.put("proSpecUnitId", unit.getString("proSpecUnitId"));
                row.put("price", String.valueOf(unit.getDoubleValue("gradePricing")));
                rows.add(row);
            }
            JSONObject answer = page(call, "pageNum", rows);
            // No match leaves out the rows, which the lookup screens read as "no such product".
            if (rows.isEmpty()) answer.remove("rows");
            return ok("", answer);
        });

        server.on("/centerCore/productMain/saleProductList", call -> {
            String mid = call.user().getString("mid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject unit : units(store, mid, call.param("shopId"), call.param("barCode"), call.param("keyword"))) {
                JSONObject row = unitRow(unit);
                row.put("productImage", "");
                row.put("barCode", unit.getString("barCode"));
                row.put("proSpecificationUnitId", unit.getString("proSpecUnitId"));
                row.put("ratio", "1");
                JSONObject event = CartEndpoints.event(store, unit);
                row.put("activityId", event.getString("eventId"));
                row.put("activityLabel", event.getIntValue("eventType"));
                row.put("onlinePrice", unit.getDoubleValue("gradePricing"));
                row.put("marketPrice", unit.getDoubleValue("marketPricing"));
                row.put("inventory", unit.getDoubleValue("inventory"));
                row.put("canUseInventory", unit.getDoubleValue("inventory"));
                row.put("lastSalePrice", CartEndpoints.lastSalePrice(store, call.param("buyMid"), unit));
                rows.add(row);
            }
            return ok("", page(call, "pageNumber", rows));
        });

        server.on("/centerCore/shoppingCart/addShoppingCat", call -> {
            String mid = call.user().getString("mid");
            int count = call.params.getIntValue("cartProductNum");
            String shopId = call.param("cartShopId"), unitId = call.param("cartProSpeUnitId");
            JSONObject unit = unit(store, shopId, unitId);
            if (unitId.isEmpty()) return fail("请选择商品规格和单位");
            if (unit == null) return fail("商品规格单位不存在");
            if (count == 0) return fail("请输入数量");
            JSONObject line = cartLine(store, mid, shopId, unitId);
            int total = (line == null ? 0 : line.getIntValue("cartProductNum")) + count;
            if (total < 1) return fail("数量不能少于1");
            if (line == null) {
                line = new JSONObject();
                line.put("id", store.newId());
                line.put("mid", mid);
                line.putAll(call.params);
                line.put("cartSellerMid", store.find("shops", "id", shopId).getString("mid"));
                store.insert("cartLines", line);
            }
            line.put("cartProductNum", total);
            return ok("加入购物车成功", null);
        });

        server.on("/centerCore/shoppingCart/shoppingCartIcon", call -> {
            String mid = call.user().getString("mid");
            int lines = 0;
            for (JSONObject line : store.table("cartLines")) {
                if (line.getString("mid").equals(mid) && (call.param("shopMId").isEmpty() || line.getString("cartSellerMid").equals(call.param("shopMId")))) {
                    lines++;
                }
            }
            return ok("", lines);
        });
    }

    /** The products that pass the filter, each as a list row: its prices from its units' lowest and highest. */
    static List<JSONObject> products(Store store, Predicate<JSONObject> filter) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject product : store.table("products")) {
            if (!filter.test(product) || ProductManageEndpoints.soldOutProduct(product)) continue;
            JSONObject row = product.clone();
            double min = Double.MAX_VALUE, max = 0, market = Double.MAX_VALUE;
            for (JSONObject spec : list(product.getJSONArray("specifications"))) {
                for (JSONObject unit : list(spec.getJSONArray("unitVos"))) {
                    if (ProductManageEndpoints.soldOut(unit)) continue;
                    min = Math.min(min, unit.getDoubleValue("gradePricing"));
                    max = Math.max(max, unit.getDoubleValue("gradePricing"));
                    market = Math.min(market, unit.getDoubleValue("marketPricing"));
                }
            }
            row.put("minGradePricing", min);
            row.put("maxGradePricing", max);
            row.put("minMarketPricing", market);
            row.putIfAbsent("minImgUrl", "");
            row.putIfAbsent("minEventRule", "");
            row.putIfAbsent("isCumScorePro", "N");
            rows.add(row);
        }
        return rows;
    }

    /** Each unit of the products of the supplier's shops (any supplier's when mid is null), with its product's and spec's fields. */
    private static List<JSONObject> units(Store store, String mid, String shopId, String barCode, String keyword) {
        List<JSONObject> units = new ArrayList<>();
        for (JSONObject product : store.table("products")) {
            JSONObject shop = store.find("shops", "id", product.getString("shopId"));
            if (mid != null && !shop.getString("mid").equals(mid)) continue;
            if (!shopId.isEmpty() && !shopId.equals(shop.getString("id"))) continue;
            if (!matches(keyword).test(product)) continue;
            for (JSONObject spec : list(product.getJSONArray("specifications"))) {
                for (JSONObject unit : list(spec.getJSONArray("unitVos"))) {
                    if (!barCode.isEmpty() && !barCode.equals(unit.getString("barCode")) || ProductManageEndpoints.soldOut(unit)) continue;
                    JSONObject row = product.clone();
                    row.putAll(spec);
                    row.putAll(unit);
                    units.add(row);
                }
            }
        }
        return units;
    }

    /** The unit of a product of the shop, with its product's and spec's fields, or null. */
    static JSONObject unit(Store store, String shopId, String proSpecUnitId) {
        for (JSONObject unit : units(store, null, shopId, "", "")) {
            if (unit.getString("shopId").equals(shopId) && unit.getString("proSpecUnitId").equals(proSpecUnitId)) return unit;
        }
        return null;
    }

    /** The fields of a unit that the manager's product pickers read under the same names. */
    private static JSONObject unitRow(JSONObject unit) {
        JSONObject row = new JSONObject();
        row.put("proId", unit.getString("proId"));
        row.put("proName", unit.getString("name"));
        row.put("proAlias", unit.getString("alias"));
        row.put("proBrandId", unit.getString("brandId"));
        row.put("proBrandName", unit.getString("brand"));
        row.put("proManufacturersName", unit.getString("manufacturers"));
        row.put("specificationId", unit.getString("specificationId"));
        row.put("specification", unit.getString("specificationName"));
        row.put("unitId", unit.getString("unitId"));
        row.put("unitName", unit.getString("unitName"));
        return row;
    }

    /** The user's cart line of the unit in the shop, or null. */
    static JSONObject cartLine(Store store, String mid, String shopId, String unitId) {
        for (JSONObject line : store.table("cartLines")) {
            if (line.getString("mid").equals(mid) && line.getString("cartShopId").equals(shopId)
                    && line.getString("cartProSpeUnitId").equals(unitId)) return line;
        }
        return null;
    }

    private static Predicate<JSONObject> inShop(String shopId) {
        return product -> product.getString("shopId").equals(shopId);
    }

    private static Predicate<JSONObject> listed(JSONArray proIds, String shopId) {
        return inShop(shopId).and(product -> proIds.contains(product.getString("proId")));
    }

    /** The keyword in the name, alias or brand; an empty keyword matches all. */
    private static Predicate<JSONObject> matches(String keyword) {
        return product -> keyword.isEmpty() || product.getString("name").contains(keyword)
                || product.getString("alias").contains(keyword) || product.getString("brand").contains(keyword);
    }

    /** The brands the call names, by name; none names all. */
    private static Predicate<JSONObject> brands(StubServer.Call call) {
        JSONArray brands = call.params.getJSONArray("brands");
        return product -> brands == null || brands.isEmpty() || brands.contains(product.getString("brand"));
    }

    /** The shop's products of the second class, else of the first class's children, and of the keyword. */
    private static Predicate<JSONObject> searched(Store store, StubServer.Call call) {
        Set<String> classes = new LinkedHashSet<>();
        if (!call.param("secondClassId").isEmpty()) {
            classes.add(call.param("secondClassId"));
        } else if (!call.param("firstClassId").isEmpty()) {
            JSONObject first = store.find("categories", "id", call.param("firstClassId"));
            if (first != null) classes.addAll(childIds(first));
        }
        boolean byClass = !call.param("secondClassId").isEmpty() || !call.param("firstClassId").isEmpty();
        return inShop(call.param("shopId")).and(matches(call.param("keyword")))
                .and(product -> !byClass || classes.contains(product.getString("classId")));
    }

    /** The shop's products of the quick entry's second category. */
    private static Predicate<JSONObject> entryProducts(Store store, StubServer.Call call) {
        JSONArray proIds = new JSONArray();
        for (JSONObject entry : store.table("quickEntries")) {
            for (JSONObject second : list(entry.getJSONArray("seconds"))) {
                if (second.getString("id").equals(call.param("secondEntryId"))) proIds = second.getJSONArray("proIds");
            }
        }
        return listed(proIds, call.param("entryShopId"));
    }

    static Set<String> childIds(JSONObject first) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject child : list(first.getJSONArray("dptClassList"))) ids.add(child.getString("id"));
        return ids;
    }

    private static Set<String> brandNames(List<JSONObject> products) {
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject product : products) names.add(product.getString("brand"));
        return names;
    }

    /** The rows in the sort order that the screens' sort tabs name; another word keeps the seed's order. */
    private static List<JSONObject> sorted(List<JSONObject> rows, String sortWord) {
        Comparator<JSONObject> order = null;
        if ("saleCountDESC".equals(sortWord)) order = Comparator.comparingInt((JSONObject row) -> row.getIntValue("salesCount")).reversed();
        if ("putawayDateDESC".equals(sortWord)) order = Comparator.comparing((JSONObject row) -> row.getString("putawayDate")).reversed();
        if ("sellingPriceASC".equals(sortWord)) order = Comparator.comparingDouble(row -> row.getDoubleValue("minGradePricing"));
        if ("sellingPriceDESC".equals(sortWord)) order = Comparator.comparingDouble((JSONObject row) -> row.getDoubleValue("minGradePricing")).reversed();
        if (order != null) rows.sort(order);
        return rows;
    }

    /** One page of the rows, by the page number field the caller sends (1 first) and pageSize: {records, rows}. */
    static JSONObject page(StubServer.Call call, String pageField, List<JSONObject> rows) {
        int number = Math.max(1, call.params.getIntValue(pageField));
        int size = call.params.getIntValue("pageSize") > 0 ? call.params.getIntValue("pageSize") : 20;
        JSONObject page = new JSONObject();
        page.put("records", rows.size());
        page.put("rows", rows.subList(Math.min(rows.size(), (number - 1) * size), Math.min(rows.size(), number * size)));
        return page;
    }

    /** The event as the home page and its details show it, with the server's clock. */
    private static JSONObject event(JSONObject event) {
        JSONObject shown = event.clone();
        shown.remove("proIds");
        shown.put("nowTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return shown;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) list.add(array.getJSONObject(i));
        return list;
    }
}
