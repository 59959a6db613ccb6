package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stub backend's endpoints for the buyer's orders and addresses (stubs/server): the addresses of
 * a buyer, default first, and the details of an order that the user buys or sells, as checkout
 * stored it.
 */
class BuyerEndpoints {

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/centerCore/shoppingCart/selectAllAddress", call -> {
            call.user();
            if (call.param("buyerMid").isEmpty()) return fail("请选择商户");
            JSONArray addresses = new JSONArray();
            for (JSONObject address : store.table("addresses")) {
                if (address.getString("mid").equals(call.param("buyerMid"))) {
                    addresses.add("Y".equals(address.getString("addressIsDefault")) ? 0 : addresses.size(), address);
                }
            }
            return ok("", addresses);
        });

        server.on("/centerCore/orderMain/selectOrderDetail", call -> {
            String mid = call.user().getString("mid");
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            if (order == null || !mid.equals(order.getString("ordBuyerMid")) && !mid.equals(order.getString("ordSellerMid"))) {
                return fail("订单不存在");
            }
            JSONObject main = (JSONObject) order.clone();
            main.remove("orderProductVoList");
            JSONObject details = new JSONObject();
            details.put("orderMainVo", main);
            details.put("orderProductVo", order.getJSONArray("orderProductVoList"));
            details.put("showCountdown", 0);
            return ok("", details);
        });

        orders(server, store);
        returnOrders(server, store);
        paymentSlips(server, store);
        personal(server, store);
    }

    /** The buyer's orders: the list by state, the counts, cancel, receipt and buy again. */
    private static void orders(StubServer server, Store store) {
    }

    // ---- return orders

    /** Return orders: the lines a finished order can return, creating one, the lists by state and cancelling one. */
    private static void returnOrders(StubServer server, Store store) {
    }

    // ---- payment slips and points

    /** Payment slips and their messages, and the merchant's points. */
    private static void paymentSlips(StubServer server, Store store) {
    }

    // ---- personal data, addresses and settings

    /** The merchant's data and contact, the addresses and the WeChat binding. */
    private static void personal(StubServer server, Store store) {
        server.on("/base/dpt/selectEditMerchant", call -> {
            JSONObject user = call.user();
            JSONObject dpt = store.find("dpts", "id", call.param("id"));
            JSONObject own = store.find("dpts", "id", user.getString("mid"));
            if (dpt == null && own != null && "1".equals(own.getString("dptType"))) {
                // A manager's new merchant (id -1): the form's choices of managers, shops and trades.
                JSONObject blank = new JSONObject();
                blank.put("mid", own.getString("id"));
                return ok("", merchantData(store, blank));
            }
            if (dpt == null || !seesMerchant(store, user, dpt.getString("id"))) return fail("商户不存在");
            return ok("", merchantData(store, dpt));
        });

        server.on("/base/dpt/editContactPeople", call -> {
            JSONObject user = call.user();
            JSONObject dpt = store.find("dpts", "id", user.getString("mid"));
            if (dpt == null) return fail("商户不存在");
            if (!"Y".equals(user.getString("userIsNb"))) return fail("只有商户负责人可以编辑资料");
            String[][] fields = {{"dptName", "请输入商户名称"}, {"dptContactName", "请输入联系人"},
                    {"dptContactPhone", "请输入联系手机"}, {"dptAddress", "请输入联系地址"}};
            for (String[] field : fields) {
                if (call.param(field[0]).isEmpty()) return fail(field[1]);
            }
            for (String[] field : fields) dpt.put(field[0], call.param(field[0]));
            return ok("编辑成功", null);
        });

        server.on("/centerCore/shoppingCart/insertAddress", call -> {
            JSONObject user = call.user();
            String mid = call.param("mid");
            if (!seesMerchant(store, user, mid)) return fail("请选择商户");
            String missing = missingAddressField(call);
            if (missing != null) return fail(missing);
            List<JSONObject> addresses = addressesOf(store, mid);
            if (addresses.size() >= 10) return fail("最多添加10个收货地址");
            JSONObject address = new JSONObject();
            address.put("id", store.newId());
            address.put("mid", mid);
            putAddress(store, address, call, addresses.isEmpty());
            store.insert("addresses", address);
            return ok("添加成功", address);
        });

        server.on("/centerCore/shoppingCart/updateAddress", call -> {
            JSONObject address = store.find("addresses", "id", call.param("id"));
            if (address == null || !seesMerchant(store, call.user(), address.getString("mid"))) return fail("地址不存在");
            String missing = missingAddressField(call);
            if (missing != null) return fail(missing);
            putAddress(store, address, call, false);
            return ok("修改成功", address);
        });

        server.on("/centerCore/shoppingCart/deleteAddress", call -> {
            JSONObject user = call.user();
            JSONArray ids = call.params.getJSONArray("body");
            if (ids == null || ids.isEmpty()) return fail("请选择地址");
            for (Object id : ids) {
                JSONObject address = store.find("addresses", "id", id);
                if (address == null || !seesMerchant(store, user, address.getString("mid"))) return fail("地址不存在");
                if ("Y".equals(address.getString("addressIsDefault"))) return fail("默认地址不能删除");
            }
            JSONArray kept = new JSONArray();
            for (JSONObject address : store.table("addresses")) {
                if (!ids.contains(address.getString("id"))) kept.add(address);
            }
            store.replace("addresses", kept);
            return ok("删除成功", null);
        });

        server.on("/base/user/isBindingWx", call -> {
            JSONObject state = new JSONObject();
            state.put("isBindingWx", boundToWx(call.user()));
            return ok("", state);
        });

        // The WeChat code that binding sends comes from the WeChat app, which no machine here has: it is refused.
        server.on("/base/user/bindingWx", call -> {
            if (boundToWx(call.user())) return fail("已绑定微信");
            return fail(call.param("code").isEmpty() ? "请先完成微信授权" : "微信授权失败");
        });

        server.on("/base/user/delBindingWx", call -> {
            JSONObject user = call.user();
            if (!boundToWx(user)) return fail("未绑定微信");
            user.remove("wxUnionid");
            return ok("解绑成功", null);
        });
    }

    private static boolean boundToWx(JSONObject user) {
        String unionid = user.getString("wxUnionid");
        return unionid != null && !unionid.isEmpty();
    }

    /** Whether the user may see the merchant: its own, or one that buys from the user's. */
    private static boolean seesMerchant(Store store, JSONObject user, String mid) {
        JSONObject dpt = store.find("dpts", "id", mid);
        return dpt != null && (mid.equals(user.getString("mid")) || user.getString("mid").equals(dpt.getString("mid")));
    }

    /** The merchant's row as MerchantDataBean reads it: its user, pay binding, managers, shops, trades and addresses. */
    private static JSONObject merchantData(Store store, JSONObject dpt) {
        JSONObject data = (JSONObject) dpt.clone();
        String id = String.valueOf(dpt.getString("id"));
        String seller = dpt.getString("mid");
        data.remove("shopIds");
        data.remove("payPhone");
        data.put("isPayBindMobile", dpt.getString("payPhone") == null || dpt.getString("payPhone").isEmpty() ? "0" : "1");
        JSONObject user = store.find("users", "mid", id);
        if (user != null) {
            for (String field : new String[]{"userAccount", "userName", "userPhone"}) data.put(field, user.getString(field));
        }
        JSONArray managers = new JSONArray();
        for (JSONObject manager : store.table("users")) {
            if (seller.equals(manager.getString("mid")) && "H".equals(manager.getString("userLoginType"))) {
                JSONObject row = new JSONObject();
                row.put("id", manager.getString("id"));
                row.put("userName", manager.getString("userName"));
                row.put("selected", manager.getString("id").equals(dpt.getString("userId")) ? "Y" : "N");
                managers.add(row);
            }
        }
        data.put("dptManagement", managers);
        JSONArray shopIds = dpt.getJSONArray("shopIds");
        JSONArray shops = new JSONArray();
        for (JSONObject shop : store.table("shops")) {
            if (seller.equals(shop.getString("mid"))) {
                JSONObject row = new JSONObject();
                row.put("id", shop.getString("id"));
                row.put("shopName", shop.getString("shopName"));
                row.put("selected", shopIds != null && shopIds.contains(shop.getString("id")) ? "Y" : "N");
                shops.add(row);
            }
        }
        data.put("shopDpt", shops);
        // The trades are the top categories; the merchant's are the businessIds that CreateMerchant keeps.
        JSONArray trades = new JSONArray();
        JSONArray chosen = dpt.getJSONArray("dptBusiness");
        for (JSONObject category : store.table("categories")) {
            JSONObject entity = new JSONObject();
            entity.put("id", category.getString("id"));
            entity.put("mid", seller);
            entity.put("businessName", category.getString("dptclassName"));
            boolean selected = false;
            for (int i = 0; chosen != null && i < chosen.size(); i++) {
                selected |= category.getString("id").equals(chosen.getJSONObject(i).getString("businessId"));
            }
            JSONObject row = new JSONObject();
            row.put("mainEntity", entity);
            row.put("selected", selected ? "Y" : "N");
            trades.add(row);
        }
        data.put("dptBusiness", trades);
        JSONArray addresses = new JSONArray();
        for (JSONObject address : addressesOf(store, id)) {
            JSONObject row = new JSONObject();
            row.put("mainEntity", address);
            row.put("pdAddressLines", new JSONArray());
            addresses.add(row);
        }
        data.put("dptAddressAo", addresses);
        return data;
    }

    private static List<JSONObject> addressesOf(Store store, String mid) {
        List<JSONObject> addresses = new ArrayList<>();
        for (JSONObject address : store.table("addresses")) {
            if (mid.equals(address.getString("mid"))) addresses.add(address);
        }
        return addresses;
    }

    /** The prompt for the first empty field of an address form, or null. */
    private static String missingAddressField(StubServer.Call call) {
        if (call.param("addressContactName").isEmpty()) return "请填写收货人姓名";
        if (call.param("addressContactPhone").isEmpty()) return "请填写收货人电话";
        if (call.param("addressPname").isEmpty() || call.param("addressCname").isEmpty() || call.param("addressAname").isEmpty()) {
            return "请选择收货地址";
        }
        if (call.param("addressDetail").isEmpty()) return "请填写详细地址";
        return null;
    }

    /** Puts the form's fields in the address; a default one (or the buyer's first) takes the flag from the others. */
    private static void putAddress(Store store, JSONObject address, StubServer.Call call, boolean first) {
        for (String field : new String[]{"addressContactName", "addressContactPhone", "addressPid", "addressPname",
                "addressCid", "addressCname", "addressAid", "addressAname", "addressDetail"}) {
            address.put(field, call.param(field));
        }
        boolean isDefault = first || "Y".equals(call.param("addressIsDefault"));
        if (isDefault) {
            for (JSONObject other : addressesOf(store, address.getString("mid"))) other.put("addressIsDefault", "N");
        }
        address.put("addressIsDefault", isDefault ? "Y" : "N");
    }
}
