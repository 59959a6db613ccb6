package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's chat between a buyer and the merchant that sells to it (stubs/server): a
 * conversation's messages (a buyer, the seller merchant and its shop), the buyers who wrote to a
 * seller, a voice message's file, the buyer's grade at a shop and the push that a conversation's
 * first message sends to the other side, kept in "pushes" as the push service would get it.
 */
class ChatEndpoints {

    /** The fields of a message as /sendmessage's form names them (X + the stored field). */
    private static final String[] FIELDS = {"type", "text", "seller", "sellername", "buyer", "buyername", "shopId", "shopname", "groupid", "groupname", "direction"};

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/selectmessage", call -> {
            String refused = side(call, call.param("Xseller"), call.param("Xbuyer"), call.param("XshopId"), null);
            if (refused != null) return fail(refused);
            JSONArray shown = new JSONArray();
            for (JSONObject message : conversation(store, call.param("Xseller"), call.param("Xbuyer"), call.param("XshopId"))) {
                JSONObject row = message.clone();
                row.remove("xblob");
                shown.add(row);
            }
            return shown;
        });

        server.on("/sendmessage", call -> {
            String refused = side(call, call.param("Xseller"), call.param("Xbuyer"), call.param("XshopId"), call.param("Xdirection"));
            if (refused != null) return fail(refused);
            String type = call.param("Xtype");
            if (!"W".equals(type) && !"F".equals(type) && !"P".equals(type)) return fail("不支持的消息类型");
            JSONObject text = call.param("Xtext").startsWith("{") ? JSON.parseObject(call.param("Xtext")) : new JSONObject();
            if (text.getString("message") == null || text.getString("message").trim().isEmpty()) return fail("消息内容不能为空");
            if ("F".equals(type) && !(call.params.get("Xblob") instanceof byte[])) return fail("语音文件不存在");
            JSONObject message = new JSONObject();
            message.put("id", store.newId());
            for (String field : FIELDS) message.put("x" + field.toLowerCase(), call.param("X" + field));
            message.put("xtime", call.params.getIntValue("Xtime"));
            message.put("xcreatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            message.put("xblob", call.params.get("Xblob"));
            store.insert("chatMessages", message);
            return ok("发送成功", message.getString("id"));
        });

        server.on("/getMusic", call -> {
            JSONObject message = store.find("chatMessages", "id", call.param("id"));
            if (message == null || !(message.get("xblob") instanceof byte[])) return fail("语音不存在");
            String refused = side(call, message.getString("xseller"), message.getString("xbuyer"), message.getString("xshopid"), null);
            return refused == null ? message.get("xblob") : fail(refused);
        });

        server.on("/selectuserlist", call -> {
            String seller = call.param("Xseller");
            if (!seller.equals(call.user().getString("mid"))) return fail("无权查看该商户的会话");
            // One row per buyer and shop, the latest conversation first; nums counts the buyer's messages.
            Map<String, JSONObject> rows = new LinkedHashMap<>();
            List<JSONObject> messages = new ArrayList<>(store.table("chatMessages"));
            for (int i = messages.size() - 1; i >= 0; i--) {
                JSONObject message = messages.get(i);
                if (!seller.equals(message.getString("xseller")) || !"B".equals(message.getString("xdirection"))) continue;
                JSONObject row = rows.get(message.getString("xbuyer") + "/" + message.getString("xshopid"));
                if (row == null) {
                    row = new JSONObject();
                    row.put("user", message.getString("xbuyer"));
                    row.put("name", message.getString("xbuyername"));
                    row.put("shopid", message.getString("xshopid"));
                    row.put("shopname", message.getString("xshopname"));
                    row.put("groupid", message.getString("xgroupid"));
                    row.put("groupname", message.getString("xgroupname"));
                    rows.put(message.getString("xbuyer") + "/" + message.getString("xshopid"), row);
                }
                row.put("nums", row.getIntValue("nums") + 1);
            }
            return new JSONArray(new ArrayList<>(rows.values()));
        });

        server.on("/centerCore/chat/chatFstJPush", call -> {
            String direction = call.param("xdirection");
            String refused = side(call, call.param("xseller"), call.param("xbuyer"), call.param("xshopid"), direction);
            if (refused != null) return fail(refused);
            String key = call.param("xseller") + "/" + call.param("xbuyer") + "/" + call.param("xshopid") + "/" + direction;
            if (store.find("pushes", "chat", key) != null) return ok("", null);
            JSONObject from = "B".equals(direction) ? store.find("dpts", "id", call.param("xbuyer")) : store.find("shops", "id", call.param("xshopid"));
            String to = "B".equals(direction) ? call.param("xseller") : call.param("xbuyer");
            for (JSONObject user : store.table("users")) {
                if (!to.equals(user.getString("mid"))) continue;
                JSONObject push = new JSONObject();
                push.put("chat", key);
                push.put("alias", to + "_" + user.getString("id"));
                JSONObject extras = new JSONObject();
                extras.put("title", from == null ? "新消息" : from.getString("B".equals(direction) ? "dptName" : "shopName"));
                extras.put("content", "给您发来了一条新消息");
                extras.put("messageType", "chat");
                push.put("extras", extras);
                store.insert("pushes", push);
            }
            return ok("", null);
        });

        server.on("/sysCall/getLevelPrice", call -> {
            call.user();
            if (store.find("dpts", "id", call.param("juniorId")) == null) return fail("商户不存在");
            // The stub prices every buyer at a shop by the shop's grade (see ManagerEndpoints.BUYER_GRADE).
            for (JSONObject grade : store.table("grades")) {
                if (!grade.getString("shopId").equals(call.param("shopId"))) continue;
                JSONObject level = grade.clone();
                level.put("mid", call.param("juniorId"));
                level.put("result", 0);
                return level;
            }
            return fail("该店铺没有客户层级");
        });
    }

    /** The messages of a conversation, the oldest first. */
    private static List<JSONObject> conversation(Store store, String seller, String buyer, String shop) {
        List<JSONObject> messages = new ArrayList<>();
        for (JSONObject message : store.table("chatMessages")) {
            if (seller.equals(message.getString("xseller")) && buyer.equals(message.getString("xbuyer"))
                    && shop.equals(message.getString("xshopid"))) messages.add(message);
        }
        return messages;
    }

    /**
     * Why the session's user may not read or write the conversation (null when it may): the buyer's
     * or the seller's side, and when a direction is given, the side that it names (B the buyer, A the seller).
     */
    private static String side(StubServer.Call call, String seller, String buyer, String shop, String direction) {
        String mid = call.user().getString("mid");
        if (seller.isEmpty() || buyer.isEmpty() || shop.isEmpty()) return "缺少会话的买家、卖家或店铺";
        if (direction == null) return mid.equals(seller) || mid.equals(buyer) ? null : "无权查看该会话";
        if ("B".equals(direction) ? mid.equals(buyer) : "A".equals(direction) && mid.equals(seller)) return null;
        return "无权以该身份发送消息";
    }
}
