package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The stub backend's endpoints for the sales manager (stubs/server): the home's menu by the
 * manager's rights, the shops it serves and its achievement, its merchants with their lines, and
 * its customers with their follow records.
 */
class ManagerEndpoints {

    static void register(StubServer server) {
        Store store = server.store;
        home(server, store);
        merchants(server, store);
        customers(server, store);
    }

    // ---- home, achievement and popularize scan

    private static void home(StubServer server, Store store) {
        server.on("/centerCore/productMain/selectUserManagerShop", call -> {
            String mid = call.user().getString("mid");
            JSONArray shops = new JSONArray();
            for (JSONObject shop : store.table("shops")) {
                if (mid.equals(shop.getString("mid"))) shops.add(shop);
            }
            return ok("", shops);
        });
    }

    // ---- merchants

    private static void merchants(StubServer server, Store store) {
        server.on("/base/dpt/merchantList", call -> {
            String userId = call.user().getString("id");
            List<JSONObject> merchants = new ArrayList<>();
            for (JSONObject dpt : store.table("dpts")) {
                if ("2".equals(dpt.getString("dptType")) && userId.equals(dpt.getString("userId"))
                        && merchantMentions(dpt, call.param("nameOrPhone"))) merchants.add(dpt);
            }
            merchants.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return ok("", CatalogEndpoints.page(call, "pageNum", merchantRows(store, merchants)));
        });

        server.on("/centerCore/shoppingCart/selectBuyer", call -> {
            JSONObject shop = managedShop(store, call);
            if (shop == null) return fail("请选择店铺");
            List<JSONObject> buyers = new ArrayList<>();
            for (JSONObject dpt : buyersOf(store, shop)) {
                if (merchantMentions(dpt, call.param("keyword"))) buyers.add(dpt);
            }
            return ok("", CatalogEndpoints.page(call, "pageNum", merchantRows(store, buyers)));
        });

        // The usual buyers are the shop's buyers that ordered from it, the most orders first.
        server.on("/centerCore/shoppingCart/usualBuyer", call -> {
            JSONObject shop = managedShop(store, call);
            if (shop == null) return fail("请选择店铺");
            Map<String, Integer> orders = new HashMap<>();
            for (JSONObject order : store.table("orders")) {
                if (shop.getString("id").equals(order.getString("ordSellerShopId"))) orders.merge(order.getString("ordBuyerMid"), 1, Integer::sum);
            }
            List<JSONObject> buyers = new ArrayList<>();
            for (JSONObject dpt : buyersOf(store, shop)) {
                if (orders.containsKey(dpt.getString("id")) && merchantMentions(dpt, call.param("keyword"))) buyers.add(dpt);
            }
            buyers.sort((a, b) -> orders.get(b.getString("id")) - orders.get(a.getString("id")));
            return ok("", CatalogEndpoints.page(call, "pageNum", merchantRows(store, buyers)));
        });

        server.on("/centerCore/pdMchLine/queryMchLineListByMchId", call -> {
            String mid = call.user().getString("mid");
            JSONArray lines = new JSONArray();
            for (JSONObject line : store.table("mchLines")) {
                if (mid.equals(line.getString("mid"))) lines.add(line);
            }
            return ok("", lines);
        });

        // A new merchant (no id) with its login, or an edit of one of the merchant's buyers.
        server.on("/base/dpt/CreateMerchant", call -> {
            JSONObject user = call.user();
            String mid = user.getString("mid");
            boolean edit = !call.param("id").isEmpty();
            JSONObject dpt = edit ? store.find("dpts", "id", call.param("id")) : new JSONObject();
            if (dpt == null || edit && (!"2".equals(dpt.getString("dptType")) || !mid.equals(dpt.getString("mid")))) return fail("商户不存在");
            String missing = missingMerchantField(call, edit);
            if (missing != null) return fail(missing);
            JSONArray shopIds = new JSONArray();
            for (JSONObject chosen : CatalogEndpoints.list(call.params.getJSONArray("shopDpt"))) {
                JSONObject shop = store.find("shops", "id", chosen.getString("shopId"));
                if (shop == null || !mid.equals(shop.getString("mid"))) return fail("归属店铺不存在");
                if (!shopIds.contains(shop.getString("id"))) shopIds.add(shop.getString("id"));
            }
            if (shopIds.isEmpty()) return fail("请选择归属店铺");
            if (!edit && store.find("users", "userAccount", call.param("userAccount")) != null) return fail("登录账号已存在");
            for (String field : new String[]{"dptName", "dptHeadname", "dptHeadphone", "dptFacename", "dptLicense", "dptPid", "dptPname",
                    "dptCid", "dptCname", "dptAid", "dptAname", "dptAddress", "dptContactName", "dptContactPhone"}) {
                if (call.params.containsKey(field)) dpt.put(field, call.param(field));
            }
            if (dpt.getString("dptContactName") == null || dpt.getString("dptContactName").isEmpty()) dpt.put("dptContactName", dpt.getString("dptHeadname"));
            if (dpt.getString("dptContactPhone") == null || dpt.getString("dptContactPhone").isEmpty()) dpt.put("dptContactPhone", dpt.getString("dptHeadphone"));
            dpt.put("shopIds", shopIds);
            JSONArray business = new JSONArray();
            for (JSONObject chosen : CatalogEndpoints.list(call.params.getJSONArray("dptBusiness"))) {
                JSONObject category = store.find("categories", "id", chosen.getString("businessId"));
                if (category == null) continue;
                JSONObject kept = new JSONObject();
                kept.put("businessId", category.getString("id"));
                kept.put("businessName", category.getString("dptclassName"));
                business.add(kept);
            }
            dpt.put("dptBusiness", business);
            if (!edit) {
                JSONObject manager = store.find("users", "id", call.params.getJSONObject("dptManagement") == null
                        ? null : call.params.getJSONObject("dptManagement").getString("userId"));
                dpt.put("id", store.newId());
                dpt.put("mid", mid);
                dpt.put("dptType", "2");
                dpt.put("dptStatus", "1");
                dpt.put("payPhone", "");
                dpt.put("userId", manager != null && mid.equals(manager.getString("mid")) ? manager.getString("id") : user.getString("id"));
                dpt.put("createTime", System.currentTimeMillis());
                store.insert("dpts", dpt);
                JSONObject login = new JSONObject();
                login.put("id", store.newId());
                login.put("mid", dpt.getString("id"));
                login.put("userLoginType", "S");
                for (String field : new String[]{"userAccount", "userPassword", "userName", "userPhone"}) login.put(field, call.param(field));
                login.put("userIsUdatepass", "N");
                login.put("userIsNb", "Y");
                store.insert("users", login);
            }
            putMerchantAddresses(store, dpt, call.params.getJSONArray("dptAddressAo"));
            return ok(edit ? "编辑成功" : "添加成功", null);
        });
    }

    /** The grade of every buyer at the shops: the stub prices all buyers alike (a unit's gradePricing). */
    private static final String BUYER_GRADE = "1";

    /** The merchants as MerchantListBean's rows read them: "mid" is the merchant's own, dptrz whether its pay phone is bound. */
    private static List<JSONObject> merchantRows(Store store, List<JSONObject> merchants) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject dpt : merchants) {
            JSONObject row = new JSONObject();
            for (String field : new String[]{"id", "dptName", "dptContactName", "dptContactPhone", "dptHeadphone", "dptAddress"}) {
                row.put(field, dpt.getString(field));
            }
            row.put("mid", dpt.getString("id"));
            row.put("groupId", BUYER_GRADE);
            row.put("dptPcaname", Objects.toString(dpt.getString("dptPname"), "") + Objects.toString(dpt.getString("dptCname"), "")
                    + Objects.toString(dpt.getString("dptAname"), ""));
            row.put("dptrz", dpt.getString("payPhone") == null || dpt.getString("payPhone").isEmpty() ? "N" : "Y");
            JSONObject manager = store.find("users", "id", dpt.getString("userId"));
            row.put("dptIn", manager == null ? "" : "业务员：" + manager.getString("userName"));
            long created = dpt.getLongValue("createTime");
            row.put("createtime", created == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(created)));
            rows.add(row);
        }
        return rows;
    }

    /** Whether the merchant's name, contact or phone holds the words; no words match all. */
    private static boolean merchantMentions(JSONObject dpt, String words) {
        return words.isEmpty() || (dpt.getString("dptName") + " " + dpt.getString("dptContactName") + " " + dpt.getString("dptContactPhone")).contains(words);
    }

    /** The shop that the request's shopId names, when it is one of the user's merchant's; else null. */
    private static JSONObject managedShop(Store store, StubServer.Call call) {
        JSONObject shop = store.find("shops", "id", call.param("shopId"));
        return shop != null && call.user().getString("mid").equals(shop.getString("mid")) ? shop : null;
    }

    /** The merchants that buy from the shop. */
    private static List<JSONObject> buyersOf(Store store, JSONObject shop) {
        List<JSONObject> buyers = new ArrayList<>();
        for (JSONObject dpt : store.table("dpts")) {
            JSONArray shopIds = dpt.getJSONArray("shopIds");
            if ("2".equals(dpt.getString("dptType")) && shopIds != null && shopIds.contains(shop.getString("id"))) buyers.add(dpt);
        }
        return buyers;
    }

    /** The prompt for the first empty field that a new merchant needs (an edit, its name and phone), or null. */
    private static String missingMerchantField(StubServer.Call call, boolean edit) {
        String[][] fields = {{"dptName", "请输入商户名称"}, {"dptHeadphone", "请输入负责人电话"}, {"dptHeadname", "请输入负责人姓名"},
                {"dptPname", "请选择区域位置"}, {"dptCname", "请选择区域位置"}, {"dptAname", "请选择区域位置"}, {"dptAddress", "请输入联系地址"},
                {"userAccount", "请输入登录账号"}, {"userPassword", "请输入登录密码"}, {"userName", "请输入使用者姓名"}, {"userPhone", "请输入使用者电话"}};
        for (int i = 0; i < (edit ? 2 : fields.length); i++) {
            if (call.param(fields[i][0]).isEmpty()) return fields[i][1];
        }
        return null;
    }

    /** Keeps the merchant's addresses as sent, each with the lines of the seller's that it names; the first one is the default. */
    private static void putMerchantAddresses(Store store, JSONObject dpt, JSONArray sent) {
        String id = dpt.getString("id");
        for (JSONObject each : CatalogEndpoints.list(sent)) {
            JSONObject entity = each.getJSONObject("mainEntity");
            if (entity == null) continue;
            JSONObject address = store.find("addresses", "id", entity.getString("id"));
            if (address == null || !id.equals(address.getString("mid"))) {
                address = new JSONObject();
                address.put("id", store.newId());
                address.put("mid", id);
                address.put("addressIsDefault", store.find("addresses", "mid", id) == null ? "Y" : "N");
                store.insert("addresses", address);
            }
            for (String field : new String[]{"addressContactName", "addressContactPhone", "addressPid", "addressPname",
                    "addressCid", "addressCname", "addressAid", "addressAname", "addressDetail"}) {
                if (entity.containsKey(field)) address.put(field, entity.getString(field));
            }
            JSONArray lines = new JSONArray();
            for (JSONObject chosen : CatalogEndpoints.list(each.getJSONArray("pdAddressLines"))) {
                JSONObject line = store.find("mchLines", "id", chosen.getString("pdMchLineId"));
                if (line == null || !dpt.getString("mid").equals(line.getString("mid"))) continue;
                JSONObject kept = new JSONObject();
                kept.put("pdMchLineId", line.getString("id"));
                kept.put("pdLineName", line.getString("pdLineName"));
                kept.put("pdLineDefault", "Y".equals(chosen.getString("pdLineDefault")) ? "Y" : "N");
                lines.add(kept);
            }
            address.put("pdAddressLines", lines);
        }
    }

    // ---- customers and follow records

    private static void customers(StubServer server, Store store) {
    }
}
