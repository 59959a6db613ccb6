package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stub backend's endpoints for the manager's reported products (stubs/server): the reports
 * by state, a report's details, and deleting reports or withdrawing those under review to the
 * drafts. The seed's presents are the merchant's reports, proStatus by the list tabs' queryType:
 * 0 refused, 1 adopted, 2 under review, 3 draft.
 */
class ProductEndpoints {

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/centerCore/productMain/newProductList", call -> {
            String mid = call.user().getString("mid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject present : store.table("presents")) {
                if (!present.getString("mid").equals(mid) || present.getIntValue("proStatus") != call.params.getIntValue("queryType")) continue;
                JSONObject spec = present.getJSONArray("productDetailSpecifications").getJSONObject(0);
                JSONArray images = present.getJSONArray("imageList");
                JSONObject row = new JSONObject();
                row.put("proId", present.getString("proId"));
                row.put("proName", present.getString("proName"));
                row.put("proBrandName", present.getString("proBrandName"));
                row.put("image", images.isEmpty() ? "" : images.getJSONObject(0).getString("imgUrl"));
                row.put("proSpec", spec.getString("specification"));
                row.put("unitName", spec.getJSONArray("proDetailUnits").getJSONObject(0).getString("unitName"));
                row.put("proStatus", present.getIntValue("proStatus"));
                row.put("proRejectReason", present.getString("proRejectReason"));
                rows.add(row);
            }
            return ok("", CatalogEndpoints.page(call, "pageNumber", rows));
        });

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

    /** The report of the user's merchant, or null. */
    private static JSONObject present(Store store, JSONObject user, String proId) {
        JSONObject present = store.find("presents", "proId", proId);
        return present != null && present.getString("mid").equals(user.getString("mid")) ? present : null;
    }
}
