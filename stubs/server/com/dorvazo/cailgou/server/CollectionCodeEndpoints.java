package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The stub backend's endpoints for the manager's collection codes (stubs/server): the merchant's
 * application for a code and its state, the codes with their takings, a code's payments and the
 * material applied for.
 */
class CollectionCodeEndpoints {

    /** The application states the code screen tells apart. */
    static final int APPROVED = 10, UNDER_REVIEW = 20, NOT_APPLIED = 40;

    /** The fields of an application as the apply form sends them. */
    private static final String[] APPLY_FIELDS = {"pname", "cname", "aname", "takeGoodsAddress", "takeGoodsUserName", "takeGoodsUserPhone", "sceneDescribe"};

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/base/baseQrCodeApply/selectQrCode", call -> {
            JSONObject apply = store.find("qrCodeApplies", "mid", call.user().getString("mid"));
            JSONObject state = new JSONObject();
            state.put("applyStatus", apply == null ? NOT_APPLIED : apply.getIntValue("applyStatus"));
            if (apply != null) {
                JSONObject shown = apply.clone();
                shown.remove("qrCodes");
                state.put("baseQrCodeApply", shown);
            }
            return ok("", state);
        });

        server.on("/base/baseQrCodeApply/qrCodeApply", call -> {
            JSONObject user = call.user();
            JSONObject apply = store.find("qrCodeApplies", "mid", user.getString("mid"));
            int status = apply == null ? NOT_APPLIED : apply.getIntValue("applyStatus");
            if (status == UNDER_REVIEW) return fail("收款码申请审核中，请勿重复申请");
            if (status == APPROVED) return fail("收款码已开通，无需再次申请");
            if (call.param("sceneDescribe").isEmpty()) return fail("请填写申请场景");
            boolean goods = call.params.getIntValue("haveGoods") == 1;
            for (String field : APPLY_FIELDS) {
                if (goods && call.param(field).isEmpty()) return fail("请填写物料的收货地址、收货人和电话");
            }
            if (apply == null) {
                apply = new JSONObject();
                apply.put("id", store.newId());
                apply.put("mid", user.getString("mid"));
                store.insert("qrCodeApplies", apply);
            }
            apply.put("applyStatus", UNDER_REVIEW);
            apply.put("haveGoods", goods ? 1 : 0);
            for (String field : APPLY_FIELDS) apply.put(field, call.param(field));
            apply.put("applyReject", "");
            apply.put("applyUserId", user.getString("id"));
            apply.put("applyTime", System.currentTimeMillis());
            return ok("申请已提交，请等待审核", null);
        });

        server.on("/base/qrCodeOrder/appQrCodeList", call -> {
            String mid = call.user().getString("mid");
            JSONObject apply = store.find("qrCodeApplies", "mid", mid);
            if (apply == null || apply.getIntValue("applyStatus") != APPROVED) return fail("收款码尚未开通");
            long[] range = range(call);
            if (range == null) return fail("请选择时间范围");
            double wx = 0, ali = 0;
            JSONArray codes = new JSONArray();
            for (JSONObject code : CatalogEndpoints.list(apply.getJSONArray("qrCodes"))) {
                JSONObject row = new JSONObject();
                String shopId = code.getString("shopId");
                JSONObject shop = store.find("shops", "id", shopId);
                row.put("shopId", shopId);
                row.put("shopName", shop != null ? shop.getString("shopName") : store.find("sites", "mid", mid).getString("name"));
                row.put("mid", mid);
                row.put("qrCode", code.getString("qrCode"));
                double amt = 0;
                List<JSONObject> payments = payments(store, mid, shopId, range, "");
                for (JSONObject payment : payments) {
                    amt += payment.getDoubleValue("payPrice");
                    if ("WXPAY".equals(payment.getString("paymentMethod"))) wx += payment.getDoubleValue("payPrice");
                    if ("ALIPAY".equals(payment.getString("paymentMethod"))) ali += payment.getDoubleValue("payPrice");
                }
                row.put("num", payments.size());
                row.put("amt", amt);
                codes.add(row);
            }
            JSONObject takings = new JSONObject();
            takings.put("wxAmt", wx);
            takings.put("aliAmt", ali);
            takings.put("appShopQrCodes", codes);
            return ok("", takings);
        });

        server.on("/base/qrCodeOrder/appQrCodeInfo", call -> {
            if (!call.user().getString("mid").equals(call.param("mid"))) return fail("无权查看该商户的收款明细");
            long[] range = range(call);
            if (range == null) return fail("请选择时间范围");
            // A code is its merchant's and shop's; the site's code has no shop.
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject payment : payments(store, call.param("mid"), call.param("shopId"), range, call.param("paymentMethod"))) {
                JSONObject row = new JSONObject();
                for (String field : new String[]{"payTime", "paymentMethod", "payPrice"}) row.put(field, payment.get(field));
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("payTime"), a.getLongValue("payTime")));
            JSONObject paging = call.params.getJSONObject("paging");
            int number = paging == null ? 1 : Math.max(1, paging.getIntValue("page"));
            int size = paging == null || paging.getIntValue("pageSize") <= 0 ? 20 : paging.getIntValue("pageSize");
            JSONObject page = new JSONObject();
            page.put("records", rows.size());
            page.put("rows", rows.subList(Math.min(rows.size(), (number - 1) * size), Math.min(rows.size(), number * size)));
            return ok("", page);
        });

        server.on("/base/qrCodeGoods/qrCodeGoodsAdd", call -> {
            JSONObject user = call.user();
            String mid = call.param("mid"), shopId = call.param("shopid");
            if (!user.getString("mid").equals(mid)) return fail("收款码不存在");
            JSONObject apply = store.find("qrCodeApplies", "mid", mid);
            if (apply == null || apply.getIntValue("applyStatus") != APPROVED || code(apply, shopId) == null) return fail("收款码不存在");
            for (String field : new String[]{"name", "phone", "pname", "cname", "aname", "address"}) {
                if (call.param(field).isEmpty()) return fail("请填写收货人、联系电话和收货地址");
            }
            JSONObject goods = new JSONObject();
            goods.put("id", store.newId());
            goods.put("mid", mid);
            goods.put("shopId", shopId);
            for (String field : new String[]{"name", "phone", "pname", "cname", "aname", "address", "context"}) goods.put(field, call.param(field));
            goods.put("userId", user.getString("id"));
            goods.put("createTime", System.currentTimeMillis());
            store.insert("qrCodeGoods", goods);
            return ok("物料申请已提交", null);
        });
    }

    /** The application's code for the shop ("" for the site's), or null. */
    private static JSONObject code(JSONObject apply, String shopId) {
        for (JSONObject code : CatalogEndpoints.list(apply.getJSONArray("qrCodes"))) {
            if (shopId.equals(code.getString("shopId"))) return code;
        }
        return null;
    }

    /** The stime..etime range of the call as times, or null when a bound is missing or not a time. */
    private static long[] range(StubServer.Call call) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return new long[]{format.parse(call.param("stime")).getTime(), format.parse(call.param("etime")).getTime()};
        } catch (ParseException e) {
            return null;
        }
    }

    /** The payments to the merchant's code of the shop in the range, by the method if one is given. */
    private static List<JSONObject> payments(Store store, String mid, String shopId, long[] range, String method) {
        List<JSONObject> payments = new ArrayList<>();
        for (JSONObject payment : store.table("qrCodeOrders")) {
            long time = payment.getLongValue("payTime");
            if (!mid.equals(payment.getString("mid")) || !shopId.equals(payment.getString("shopId"))) continue;
            if (time < range[0] || time > range[1] || !method.isEmpty() && !method.equals(payment.getString("paymentMethod"))) continue;
            payments.add(payment);
        }
        return payments;
    }
}
