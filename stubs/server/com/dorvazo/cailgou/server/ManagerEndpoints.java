package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
    }

    // ---- customers and follow records

    private static void customers(StubServer server, Store store) {
        server.on("/base/client/queryAllClientList", call -> {
            String userId = call.user().getString("id");
            String like = call.param("like");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject client : store.table("clients")) {
                if (!userId.equals(client.getString("userId"))) continue;
                String text = client.getString("clientName") + ' ' + client.getString("clientHeadphone") + ' ' + client.getString("clientContactPhone");
                if (!like.isEmpty() && !text.contains(like)) continue;
                rows.add(listRow(store, client, userId));
            }
            rows.sort((a, b) -> b.getString("lastUpTime").compareTo(a.getString("lastUpTime")));
            return ok("", CatalogEndpoints.page(call, "pageNum", rows));
        });

        server.on("/base/client/selectClientEnyType", call -> {
            call.user();
            JSONObject enums = new JSONObject();
            for (String kind : new String[]{"clientType", "clientLevel", "clientSource", "clientCondition"}) enums.put(kind, enumList(store, kind));
            return ok("", enums);
        });

        server.on("/base/client/selectOneClientById", call -> {
            call.user();
            JSONObject client = store.find("clients", "id", call.param("id"));
            if (client == null) return fail("客户不存在");
            JSONObject details = (JSONObject) client.clone();
            for (String kind : new String[]{"clientType", "clientLevel", "clientSource", "clientCondition"}) {
                details.put(kind, enumName(store, kind, client.getString(kind)));
            }
            return ok("", details);
        });

        server.on("/base/client/insertClient", call -> {
            String userId = call.user().getString("id");
            String refusal = clientRefusal(call);
            if (refusal != null) return fail(refusal);
            JSONObject client = new JSONObject();
            client.put("id", store.newId());
            client.put("userId", userId);
            client.put("createTime", now());
            keepClient(call, client);
            store.insert("clients", client);
            return ok("新增客户成功", null);
        });

        server.on("/base/client/updateClient", call -> {
            String userId = call.user().getString("id");
            JSONObject client = store.find("clients", "id", call.param("id"));
            if (client == null || !userId.equals(client.getString("userId"))) return fail("客户不存在");
            String refusal = clientRefusal(call);
            if (refusal != null) return fail(refusal);
            // A customer that cooperates keeps its state, as the edit screen locks the state picker.
            if ("已合作".equals(enumName(store, "clientCondition", client.getString("clientCondition")))
                    && !call.param("clientCondition").equals(client.getString("clientCondition"))) return fail("已合作客户不能修改状态");
            keepClient(call, client);
            return ok("编辑客户成功", null);
        });

        server.on("/base/client/selectOneClientFollowList", call -> {
            call.user();
            if (store.find("clients", "id", call.param("clientId")) == null) return fail("客户不存在");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject follow : store.table("clientFollows")) {
                if (call.param("clientId").equals(follow.getString("clientId"))) rows.add(followRow(store, follow));
            }
            rows.sort((a, b) -> (b.getString("followTime") + b.getString("createTime")).compareTo(a.getString("followTime") + a.getString("createTime")));
            return ok("", CatalogEndpoints.page(call, "pageNum", rows));
        });

        server.on("/base/client/selectFollowEnyType", call -> {
            call.user();
            JSONObject enums = new JSONObject();
            enums.put("followType", enumList(store, "followType"));
            return ok("", enums);
        });

        server.on("/base/client/insertFollow", call -> {
            String userId = call.user().getString("id");
            JSONObject client = store.find("clients", "id", call.param("clientId"));
            if (client == null || !userId.equals(client.getString("userId"))) return fail("客户不存在");
            if (call.param("followTime").isEmpty()) return fail("请选择跟进时间");
            if (enumName(store, "followType", call.param("followType")).isEmpty()) return fail("请选择跟进方式");
            if ("S".equals(call.param("followType")) && call.param("followPname").isEmpty()) return fail("请定位签到位置");
            if (call.param("followContent").isEmpty()) return fail("请填写拜访内容");
            JSONObject follow = new JSONObject();
            follow.put("id", store.newId());
            follow.put("clientId", client.getString("id"));
            follow.put("userId", userId);
            follow.put("createTime", now());
            for (String field : new String[]{"followTime", "followType", "followContent", "followPname", "followCname", "followAname",
                    "followAddress", "imageUrl1", "imageUrl2", "imageUrl3"}) follow.put(field, call.param(field));
            follow.put("followGpsLatitude", call.params.getDoubleValue("followGpsLatitude"));
            follow.put("followGpsLongitude", call.params.getDoubleValue("followGpsLongitude"));
            store.insert("clientFollows", follow);
            client.put("updateTime", follow.getString("createTime"));
            return ok("添加跟进成功", null);
        });
    }

    /** The fields of a customer that the add and edit screen sends. */
    private static final String[] CLIENT_FIELDS = {"clientName", "clientHeadname", "clientHeadphone", "clientPid", "clientPname",
            "clientCid", "clientCname", "clientAid", "clientAname", "clientAddress", "clientFacename", "clientContactName",
            "clientContactPhone", "clientClass", "clientScale", "annualTurnover", "warehouseSize", "clientType", "clientLevel",
            "clientSource", "clientCondition", "clientUseApp", "note"};

    /** What the customer that the request sends lacks, as the add screen words it; null when it has all. */
    private static String clientRefusal(StubServer.Call call) {
        if (call.param("clientName").isEmpty()) return "请填写客户名称";
        if (call.param("clientHeadname").isEmpty()) return "请填写负责人姓名";
        if (call.param("clientHeadphone").isEmpty()) return "请填写负责人电话";
        if (call.param("clientPname").isEmpty() || call.param("clientCname").isEmpty() || call.param("clientAname").isEmpty()) return "请选择区域位置";
        if (call.param("clientPid").isEmpty() || call.param("clientCid").isEmpty() || call.param("clientAid").isEmpty()) return "区域位置有误，请重新选择";
        if (call.param("clientAddress").isEmpty()) return "请填写联系地址";
        if (call.param("clientContactName").isEmpty()) return "请填写联系人姓名";
        if (call.param("clientContactPhone").isEmpty()) return "请填写联系人电话";
        if (call.param("clientClass").isEmpty()) return "请填写经营品类";
        return null;
    }

    /** Puts the customer's fields that the request sends into the row. */
    private static void keepClient(StubServer.Call call, JSONObject client) {
        for (String field : CLIENT_FIELDS) client.put(field, call.param(field));
        client.put("clientGpsLatitude", call.params.getDoubleValue("clientGpsLatitude"));
        client.put("clientGpsLongitude", call.params.getDoubleValue("clientGpsLongitude"));
        client.put("updateTime", now());
    }

    /** The customer as the list shows it; operate Y when it is the user's own. */
    private static JSONObject listRow(Store store, JSONObject client, String userId) {
        JSONObject row = new JSONObject();
        row.put("id", client.getString("id"));
        row.put("clientName", client.getString("clientName"));
        row.put("clientHeadName", client.getString("clientHeadname"));
        row.put("clientHeadPhone", client.getString("clientHeadphone"));
        row.put("clientContactName", client.getString("clientContactName"));
        row.put("clientContactPhone", client.getString("clientContactPhone"));
        row.put("pname", client.getString("clientPname"));
        row.put("cname", client.getString("clientCname"));
        row.put("aname", client.getString("clientAname"));
        row.put("address", client.getString("clientAddress"));
        row.put("clientGpsLatitude", client.getDoubleValue("clientGpsLatitude"));
        row.put("clientGpsLongitude", client.getDoubleValue("clientGpsLongitude"));
        row.put("clientCondition", enumName(store, "clientCondition", client.getString("clientCondition")));
        row.put("lastUpTime", client.getString("updateTime"));
        row.put("operate", userId.equals(client.getString("userId")) ? "Y" : "N");
        return row;
    }

    /** The follow record as the record list shows it: its type's name, its writer, and whether it was written on another day than the visit. */
    private static JSONObject followRow(Store store, JSONObject follow) {
        JSONObject row = (JSONObject) follow.clone();
        row.put("followType", enumName(store, "followType", follow.getString("followType")));
        JSONObject writer = store.find("users", "id", follow.getString("userId"));
        row.put("userName", writer == null ? "" : writer.getString("userName"));
        String day = follow.getString("followTime");
        row.put("dateIsDiff", follow.getString("createTime").startsWith(day.substring(0, Math.min(10, day.length()))) ? "N" : "Y");
        return row;
    }

    /** The name/value pairs of the enum kind (clientEnums rows). */
    private static JSONArray enumList(Store store, String kind) {
        JSONArray list = new JSONArray();
        for (JSONObject row : store.table("clientEnums")) {
            if (!kind.equals(row.getString("kind"))) continue;
            JSONObject pair = new JSONObject();
            pair.put("name", row.getString("name"));
            pair.put("value", row.getString("value"));
            list.add(pair);
        }
        return list;
    }

    /** The name of the enum kind's value, or "" when the kind has no such value. */
    private static String enumName(Store store, String kind, String value) {
        for (JSONObject row : store.table("clientEnums")) {
            if (kind.equals(row.getString("kind")) && row.getString("value").equals(value)) return row.getString("name");
        }
        return "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
