package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stub backend's endpoints for the manager's reported products (stubs/server): the report
 * form's brand hint, classes and units, a new or edited report kept as a draft or submitted for
 * review, the reports by state, a report's details, and deleting reports or withdrawing those under
 * review to the drafts. The seed's presents are the merchant's reports, proStatus by the list tabs'
 * queryType: 0 refused, 1 adopted, 2 under review, 3 draft.
 */
class ProductEndpoints {

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/centerCore/productMain/newProductList", call -> {
            String mid = call.user().getString("mid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject present : store.table("presents")) {
                if (!present.getString("mid").equals(mid) || present.getIntValue("proStatus") != call.params.getIntValue("queryType")) continue;
                // A draft may have no specification, unit or picture yet.
                List<JSONObject> specs = CatalogEndpoints.list(present.getJSONArray("productDetailSpecifications"));
                List<JSONObject> units = specs.isEmpty() ? specs : CatalogEndpoints.list(specs.get(0).getJSONArray("proDetailUnits"));
                JSONArray images = present.getJSONArray("imageList");
                JSONObject row = new JSONObject();
                row.put("proId", present.getString("proId"));
                row.put("proName", present.getString("proName"));
                row.put("proBrandName", present.getString("proBrandName"));
                row.put("image", images.isEmpty() ? "" : images.getJSONObject(0).getString("imgUrl"));
                row.put("proSpec", specs.isEmpty() ? "" : specs.get(0).getString("specification"));
                row.put("unitName", units.isEmpty() ? "" : units.get(0).getString("unitName"));
                row.put("proStatus", present.getIntValue("proStatus"));
                row.put("proRejectReason", present.getString("proRejectReason"));
                rows.add(row);
            }
            return ok("", CatalogEndpoints.page(call, "pageNumber", rows));
        });

        server.on("/centerCore/productMain/newProduct", call -> {
            JSONObject user = call.user();
            int saveType = call.params.getIntValue("saveType");
            if (call.param("proName").isEmpty()) return fail("请填写商品名称");
            if (saveType != 1 && saveType != 2) return fail("保存类型错误");
            JSONObject present = call.param("proId").isEmpty() ? null : present(store, user, call.param("proId"));
            if (!call.param("proId").isEmpty() && present == null) return fail("商品不存在");
            if (present != null && present.getIntValue("proStatus") == 1) return fail("已通过的商品不能修改");
            JSONObject category = call.param("proGroupId").isEmpty() ? null : secondClass(store, call.param("proGroupId"));
            if (!call.param("proGroupId").isEmpty() && category == null) return fail("商品分类不存在");
            JSONArray sent = call.params.getJSONArray("newProSpecificationAOS");
            String refusal = saveType == 1 ? unitRefusal(store, sent) : null;
            if (refusal != null) return fail(refusal);
            if (present == null) {
                present = new JSONObject();
                present.put("proId", store.newId());
                present.put("mid", user.getString("mid"));
                store.insert("presents", present);
            }
            for (String field : new String[]{"proName", "proBrandId", "proBrandName", "proManufacturersName", "proKeyword", "isStandardProduct"}) {
                present.put(field, call.param(field));
            }
            // Submitted for review (saveType 1) or kept as a draft (2); a refusal's reason goes with the old state.
            present.put("proStatus", saveType == 1 ? 2 : 3);
            present.remove("proRejectReason");
            present.put("categoryId", category == null ? "" : category.getString("id"));
            present.put("oneCategory", category == null ? "" : category.getString("parentName"));
            present.put("categoryName", category == null ? "" : category.getString("dptclassName"));
            present.put("proAttributeList", orEmpty(call.params.getJSONArray("proAttributeList")));
            present.put("imageList", orEmpty(call.params.getJSONArray("imageList")));
            present.put("productDetailSpecifications", specifications(store, sent));
            return ok("提交成功", present.getString("proId"));
        });

        form(server, store);

        server.on("/centerCore/productMain/productSiteDetail", call -> {
            JSONObject present = present(store, call.user(), call.param("proId"));
            return present == null ? fail("商品不存在") : ok("", present);
        });

        server.on("/centerCore/productMain/recallProSubmit", call -> {
            JSONObject user = call.user();
            JSONArray proIds = call.params.getJSONArray("proIds");
            int type = call.params.getIntValue("type");
            if (type != 1 && type != 2) return fail("操作类型错误");
            if (proIds == null || proIds.isEmpty()) return fail("请选择商品");
            for (Object proId : proIds) {
                JSONObject present = present(store, user, String.valueOf(proId));
                if (present == null) return fail("商品不存在");
                if (type == 2 && present.getIntValue("proStatus") != 2) return fail("只有审核中的商品可以撤回");
            }
            JSONArray kept = new JSONArray();
            for (JSONObject present : store.table("presents")) {
                boolean named = proIds.contains(present.getString("proId"));
                if (named && type == 2) present.put("proStatus", 3);
                if (!named || type != 1) kept.add(present);
            }
            store.replace("presents", kept);
            return ok("操作成功", null);
        });
    }

    /** What the report form reads: the manufacturers of a brand, the merchant's classes and the units. */
    private static void form(StubServer server, Store store) {
        server.on("/centerCore/productMain/brandHintManufacturers", call -> {
            call.user();
            if (call.param("brandName").isEmpty()) return fail("请填写商品品牌");
            JSONObject brand = store.find("brands", "brandName", call.param("brandName"));
            JSONArray hints = new JSONArray();
            List<String> makers = new ArrayList<>();
            for (JSONObject product : store.table("products")) {
                String maker = product.getString("manufacturers");
                if (brand == null || !brand.getString("id").equals(product.getString("brandId")) || maker == null || makers.contains(maker)) continue;
                makers.add(maker);
                JSONObject hint = new JSONObject();
                hint.put("id", brand.getString("id"));
                hint.put("manufacturerName", maker);
                hints.add(hint);
            }
            return ok("", hints);
        });

        server.on("/centerCore/baseDptClass/selectProductClassifyFirstByMchId", call -> {
            call.user();
            return ok("", classes(store.table("categories")));
        });

        server.on("/centerCore/baseDptClass/selectProductClassifySecondByMchId", call -> {
            call.user();
            JSONObject first = store.find("categories", "id", call.param("classId"));
            if (first == null) return fail("请选择商品一级分类");
            return ok("", classes(CatalogEndpoints.list(first.getJSONArray("dptClassList"))));
        });

        server.on("/centerCore/proUnit/selectAll", call -> {
            call.user();
            return ok("", store.table("units"));
        });
    }

    /** The classes as the form lists them: id and name. */
    private static JSONArray classes(List<JSONObject> rows) {
        JSONArray classes = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject shown = new JSONObject();
            shown.put("id", row.getString("id"));
            shown.put("dptclassName", row.getString("dptclassName"));
            classes.add(shown);
        }
        return classes;
    }

    /** The second-level class of the id with its first level's name as parentName, or null. */
    private static JSONObject secondClass(Store store, String id) {
        for (JSONObject first : store.table("categories")) {
            for (JSONObject second : CatalogEndpoints.list(first.getJSONArray("dptClassList"))) {
                if (!id.equals(second.getString("id"))) continue;
                JSONObject found = second.clone();
                found.put("parentName", first.getString("dptclassName"));
                return found;
            }
        }
        return null;
    }

    /** Why a submission's specifications can't be reviewed: each needs its name, a smallest unit, and every unit a known unit and ratio; null if none. */
    private static String unitRefusal(Store store, JSONArray sent) {
        if (sent == null || sent.isEmpty()) return "请完善最小计量单位";
        for (JSONObject spec : CatalogEndpoints.list(sent)) {
            if (isEmpty(spec.getString("specification"))) return "请完善规格名称";
            List<JSONObject> units = CatalogEndpoints.list(spec.getJSONArray("newProSpecificationUnitAOS"));
            if (units.isEmpty()) return "请完善最小计量单位";
            for (JSONObject unit : units) {
                if (store.find("units", "id", unit.getString("unitId")) == null) {
                    return "Y".equals(unit.getString("isMinUnit")) ? "请完善最小计量单位" : "请完善计量单位";
                }
                if (isEmpty(unit.getString("ratio"))) return "请完善组装比例";
            }
        }
        return null;
    }

    /** The form's specifications as a report keeps them (a draft's may lack units), each unit named from the units table. */
    private static JSONArray specifications(Store store, JSONArray sent) {
        JSONArray specs = new JSONArray();
        for (JSONObject spec : CatalogEndpoints.list(sent)) {
            JSONArray units = new JSONArray();
            for (JSONObject unit : CatalogEndpoints.list(spec.getJSONArray("newProSpecificationUnitAOS"))) {
                JSONObject known = store.find("units", "id", unit.getString("unitId"));
                JSONObject kept = new JSONObject();
                kept.put("unitId", unit.getString("unitId"));
                kept.put("unitName", known == null ? unit.getString("unitName") : known.getString("unitName"));
                kept.put("barCode", unit.getString("barCode"));
                kept.put("ratio", unit.getString("ratio"));
                kept.put("isMinUnit", "Y".equals(unit.getString("isMinUnit")) ? "Y" : "N");
                units.add(kept);
            }
            JSONObject kept = new JSONObject();
            kept.put("specification", spec.getString("specification"));
            kept.put("specificationImage", spec.getString("specificationImage"));
            kept.put("proCoding", spec.getString("proCoding"));
            kept.put("proDetailUnits", units);
            specs.add(kept);
        }
        return specs;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JSONArray orEmpty(JSONArray array) {
        return array == null ? new JSONArray() : array;
    }

    /** The report of the user's merchant, or null. */
    private static JSONObject present(Store store, JSONObject user, String proId) {
        JSONObject present = store.find("presents", "proId", proId);
        return present != null && present.getString("mid").equals(user.getString("mid")) ? present : null;
    }
}
