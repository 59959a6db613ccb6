package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The stub backend's account endpoints (stubs/server): image and SMS codes, login, registration,
 * the user's info, password changes and the merchant's completion of its data. WeChat's sign-in is
 * a service no machine here has: a WeChat code is refused.
 */
class AccountEndpoints {

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/base/user/getVerificationCode", call -> {
            if (call.session == null) return fail("缺少sessionID");
            String code = store.newCode(4);
            store.putImageCode(call.session, code);
            return codeImage(code);
        });

        server.on("/base/user/VerificationCode", call -> {
            if (!imageCodeMatches(store, call.session, call.param("code"))) {
                store.forgetImageCode(call.session);
                return fail("验证码错误");
            }
            return ok("验证成功", null);
        });

        server.on("/base/user/login", call -> {
            if (!call.param("wxLoginCode").isEmpty()) return fail("微信授权失败，请使用账号密码登录");
            if (!imageCodeMatches(store, call.session, call.param("validatorCode"))) return fail("验证码错误");
            JSONObject user = store.find("users", "userAccount", call.param("user_login_account"));
            if (user == null || !user.getString("userPassword").equals(call.param("user_login_password"))) {
                return fail("账号或密码错误");
            }
            store.forgetImageCode(call.session);
            return ok("登录成功", login(store, user));
        });

        server.on("/base/user/getNowUserInfo", call -> {
            JSONObject user = call.user();
            JSONObject info = new JSONObject();
            for (String field : new String[]{"id", "mid", "userName", "userPhone", "userIsNb", "userLoginType"}) {
                info.put(field, user.get(field));
            }
            JSONObject dpt = store.find("dpts", "id", user.getString("mid"));
            info.put("dptName", dpt == null ? "" : dpt.getString("dptName"));
            return ok("", info);
        });

        server.on("/base/user/updateIsUdatepass", call -> {
            call.user().put("userIsUdatepass", "N");
            return ok("", null);
        });

        server.on("/base/user/updatePassword", call -> {
            // The prompt at login sends no session: the account is the one whose phone the code went to.
            JSONObject user = call.session == null ? store.find("users", "userPhone", store.smsPhone(call.param("validatorCode"))) : call.user();
            if (user == null || !smsMatches(store, user.getString("userPhone"), call.param("validatorCode"))) return fail("验证码错误");
            if (!user.getString("userPassword").equals(call.param("oldPassword"))) return fail("原密码错误");
            if (call.param("newPassword").isEmpty()) return fail("请输入新密码");
            user.put("userPassword", call.param("newPassword"));
            user.put("userIsUdatepass", "N");
            store.closeSessions(user);
            return ok("修改密码成功", null);
        });

        StubServer.Endpoint smsToAccount = call -> {
            String phone = call.param("dptHeadphone");
            if (store.find("users", "userPhone", phone) == null) return fail("该手机号未注册");
            return sendSms(store, phone);
        };
        server.on("/base/dpt/AppLoginGetVerificationCode", smsToAccount);
        server.on("/base/dpt/RegisterGetVerificationCode", smsToAccount);

        server.on("/base/dpt/getVerificationCode", call -> {
            String phone = call.param("dptHeadphone");
            if (store.find("users", "userAccount", phone) != null || store.find("users", "userPhone", phone) != null) {
                return fail("该手机号已注册");
            }
            return sendSms(store, phone);
        });

        server.on("/base/dpt/RegisterVerificationCode", call ->
                smsMatches(store, call.param("dptHeadphone"), call.param("validatorCode")) ? ok("验证成功", null) : fail("验证码错误"));

        server.on("/base/dpt/lookMerchant", call -> {
            double latitude = call.params.getDoubleValue("dptGpsLatitude");
            double longitude = call.params.getDoubleValue("dptGpsLongitude");
            List<JSONObject> suppliers = new ArrayList<>();
            for (JSONObject dpt : store.table("dpts")) {
                if ("1".equals(dpt.getString("dptType"))) suppliers.add(dpt);
            }
            suppliers.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
            return ok("", suppliers);
        });

        server.on("/base/dpt/Register", call -> {
            JSONObject supplier = store.find("dpts", "id", call.param("mid"));
            if (supplier == null || !"1".equals(supplier.getString("dptType"))) return fail("请选择关联商户");
            String phone = call.param("dptHeadphone");
            String account = call.param("userAccount").isEmpty() ? phone : call.param("userAccount");
            if (phone.isEmpty()) return fail("请输入手机号码");
            if (call.param("userPassword").isEmpty()) return fail("请输入密码");
            if (call.param("dptName").isEmpty()) return fail("请输入商户名");
            if (!smsMatches(store, phone, call.param("validatorCode"))) return fail("验证码错误");
            if (store.find("users", "userAccount", account) != null || store.find("users", "userPhone", phone) != null) {
                return fail("该账号已注册");
            }
            String name = call.param("dptHeadname").isEmpty() ? call.param("dptName") : call.param("dptHeadname");
            JSONObject dpt = new JSONObject();
            dpt.put("id", store.newId());
            dpt.put("mid", supplier.getString("id"));
            dpt.put("dptType", "2");
            dpt.put("dptStatus", "1");
            dpt.put("dptName", call.param("dptName"));
            dpt.put("dptHeadname", name);
            dpt.put("dptHeadphone", phone);
            dpt.put("dptContactName", name);
            dpt.put("dptContactPhone", phone);
            dpt.put("payPhone", "");
            JSONArray shopIds = new JSONArray();
            JSONArray shops = call.params.getJSONArray("shopDptList");
            for (int i = 0; shops != null && i < shops.size(); i++) {
                JSONObject shop = store.find("shops", "id", shops.getJSONObject(i).getString("shopId"));
                if (shop != null && !shopIds.contains(shop.getString("id"))) shopIds.add(shop.getString("id"));
            }
            dpt.put("shopIds", shopIds);
            if (store.find("users", "id", call.param("userId")) != null) dpt.put("userId", call.param("userId"));
            store.insert("dpts", dpt);

            JSONObject user = new JSONObject();
            user.put("id", store.newId());
            user.put("mid", dpt.getString("id"));
            user.put("userLoginType", "A");
            user.put("userAccount", account);
            user.put("userPassword", call.param("userPassword"));
            user.put("userName", name);
            user.put("userPhone", phone);
            user.put("userIsUdatepass", "N");
            user.put("userIsNb", "N");
            String wxUnionid = call.param("wxUnionid");
            if (!wxUnionid.isEmpty() && !"ZCR".equals(wxUnionid)) user.put("wxUnionid", wxUnionid);
            store.insert("users", user);
            return ok("注册成功", login(store, user));
        });

        server.on("/base/user/getWxUnionid", call -> fail("微信授权失败"));

        server.on("/base/dpt/dptCommonVerify", call -> {
            JSONObject user = call.user();
            JSONObject dpt = store.find("dpts", "id", user.getString("mid"));
            JSONObject labels = new JSONObject();
            boolean data = dpt != null && notEmpty(dpt.getString("dptName")) && notEmpty(user.getString("userPassword"))
                    && notEmpty(user.getString("userPhone"));
            boolean pay = dpt != null && notEmpty(dpt.getString("payPhone"));
            boolean address = store.find("addresses", "mid", user.getString("mid")) != null;
            labels.put("label_1", data);
            labels.put("label_2", pay);
            labels.put("label_3", address);
            labels.put("label_all", data && pay && address);
            return ok("", labels);
        });

        server.on("/base/baseMemberInfo/addMember", call -> {
            JSONObject dpt = payingMerchant(store, call);
            if (dpt == null) return fail("商户不存在");
            dpt.put("payMemberType", call.param("memberType"));
            return ok("", null);
        });

        server.on("/base/baseMemberInfo/acquireVerifyCodeTongLian", call -> {
            JSONObject dpt = payingMerchant(store, call);
            if (dpt == null || !dpt.containsKey("payMemberType")) return fail("请先开通支付会员");
            return sendSms(store, call.param("modile"));
        });

        server.on("/base/dpt/getDptAllLabelInsertVerifyCode", call -> {
            call.user();
            return sendSms(store, call.param("phone"));
        });

        server.on("/base/dpt/dptAllLabelInsert", call -> {
            JSONObject user = call.user();
            JSONObject dpt = store.find("dpts", "id", user.getString("mid"));
            if (dpt == null) return fail("商户不存在");
            String payPhone = call.param("payPhone");
            if (!payPhone.isEmpty() && !smsMatches(store, payPhone, call.param("payVerifyCode"))) return fail("支付认证验证码错误");
            String dptPhone = call.param("dptPhone");
            if (!dptPhone.isEmpty() && payPhone.isEmpty() && !smsMatches(store, dptPhone, call.param("verifyCode"))) {
                return fail("验证码错误");
            }
            if (!payPhone.isEmpty()) dpt.put("payPhone", payPhone);
            if (!call.param("dptName").isEmpty()) dpt.put("dptName", call.param("dptName"));
            if (!call.param("pwd").isEmpty()) user.put("userPassword", call.param("pwd"));
            if (!dptPhone.isEmpty()) {
                user.put("userPhone", dptPhone);
                dpt.put("dptHeadphone", dptPhone);
            }
            if (!call.param("consignee").isEmpty()) {
                JSONObject address = new JSONObject();
                address.put("id", store.newId());
                address.put("mid", dpt.getString("id"));
                address.put("addressIsDefault", store.find("addresses", "mid", dpt.getString("id")) == null ? "Y" : "N");
                address.put("addressContactName", call.param("consignee"));
                address.put("addressContactPhone", call.param("consigneePhone"));
                address.put("addressDetail", call.param("consigneeAddress"));
                address.put("addressPid", call.param("consigneePId"));
                address.put("addressPname", call.param("consigneePName"));
                address.put("addressCid", call.param("consigneeCId"));
                address.put("addressCname", call.param("consigneeCName"));
                address.put("addressAid", call.param("consigneeAId"));
                address.put("addressAname", call.param("consigneeAName"));
                store.insert("addresses", address);
            }
            return ok("资料已完善", null);
        });
    }

    /** The login answer: a new session, the login type and the user. */
    private static JSONObject login(Store store, JSONObject user) {
        JSONObject answer = new JSONObject();
        answer.put("sessionId", store.openSession(user));
        answer.put("userLoginType", user.getString("userLoginType"));
        JSONObject shown = new JSONObject();
        for (String field : new String[]{"id", "mid", "userName", "userPhone", "userIsUdatepass"}) {
            shown.put(field, user.get(field));
        }
        answer.put("user", shown);
        return answer;
    }

    /** The merchant a pay request names by its mid, or else the user's own. */
    static JSONObject payingMerchant(Store store, StubServer.Call call) {
        String mid = call.user().getString("mid");
        return store.find("dpts", "id", call.param("mid").isEmpty() ? mid : call.param("mid"));
    }

    private static boolean imageCodeMatches(Store store, String session, String code) {
        String shown = session == null ? null : store.imageCode(session);
        return shown != null && shown.equalsIgnoreCase(code);
    }

    static boolean smsMatches(Store store, String phone, String code) {
        String sent = store.sms(phone);
        return sent != null && sent.equals(code);
    }

    private static JSONObject sendSms(Store store, String phone) {
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        store.sendSms(phone, store.newCode(6));
        return ok("验证码已发送", null);
    }

    private static boolean notEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** Kilometres from the point to the merchant's GPS position (haversine). */
    static double distance(JSONObject dpt, double latitude, double longitude) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(dpt.getDoubleValue("dptGpsLatitude"));
        double dLat = lat2 - lat1, dLon = Math.toRadians(dpt.getDoubleValue("dptGpsLongitude") - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Segments a to g of a seven-segment digit, one bit each (a = bit 6). */
    private static final int[] SEGMENTS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    /** The code drawn as seven-segment digits, dark on light, as a PNG. */
    private static byte[] codeImage(String code) {
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1F3A93));
        for (int i = 0; i < code.length(); i++) {
            int bits = SEGMENTS[code.charAt(i) - '0'], x = 8 + 24 * i, y = 6;
            if ((bits & 0x40) != 0) g.fillRect(x, y, 14, 3);          // a
            if ((bits & 0x20) != 0) g.fillRect(x + 12, y, 3, 14);     // b
            if ((bits & 0x10) != 0) g.fillRect(x + 12, y + 13, 3, 15); // c
            if ((bits & 0x08) != 0) g.fillRect(x, y + 25, 14, 3);     // d
            if ((bits & 0x04) != 0) g.fillRect(x, y + 13, 3, 15);     // e
            if ((bits & 0x02) != 0) g.fillRect(x, y, 3, 14);          // f
            if ((bits & 0x01) != 0) g.fillRect(x, y + 12, 14, 3);     // g
        }
        g.dispose();
        return png(image);
    }

    /** The image as PNG bytes. */
    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }
}
