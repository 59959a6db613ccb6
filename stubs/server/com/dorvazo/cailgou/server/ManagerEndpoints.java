package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.app.AppConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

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

    /**
     * The home's menu by the user's rights (appMenuRights; a task's corner mark counts the sold orders
     * that its tab lists, by the appMenus row's orderFilter), the shops of the user's merchant, its
     * sellers, their achievement over a cycle or a range of months, and a shop's invitation QR code.
     */
    private static void home(StubServer server, Store store) {
        server.on("/centerCore/productMain/selectUserManagerShop", call -> {
            String mid = call.user().getString("mid");
            JSONArray shops = new JSONArray();
            for (JSONObject shop : store.table("shops")) {
                if (mid.equals(shop.getString("mid"))) shops.add(shop);
            }
            return ok("", shops);
        });

        server.on("/base/user/getAppMenuInfo", call -> {
            JSONObject user = call.user();
            JSONObject rights = store.find("appMenuRights", "userId", user.getString("id"));
            JSONArray enums = rights == null ? new JSONArray() : rights.getJSONArray("appMenuEnums");
            JSONArray tasks = new JSONArray(), entrances = new JSONArray();
            for (JSONObject menu : store.table("appMenus")) {
                if (!enums.contains(menu.getString("appMenuEnum"))) continue;
                JSONObject tile = menu.clone();
                tile.remove("orderFilter");
                if (menu.getIntValue("appMenuLevel") == 2) {
                    entrances.add(tile);
                    continue;
                }
                tile.put("cornerMark", soldOrders(store, user.getString("mid"), menu.getJSONObject("orderFilter")));
                tasks.add(tile);
            }
            JSONObject levels = new JSONObject();
            levels.put("appMenuLevel1", tasks);
            levels.put("appMenuLevel2", entrances);
            return ok("", levels);
        });

        server.on("/base/user/selectSaleAndExtensionUserByMchId", call -> {
            JSONArray sellers = new JSONArray();
            for (JSONObject seller : sellers(store, call.user().getString("mid"))) {
                JSONObject row = new JSONObject();
                row.put("userId", seller.getString("id"));
                row.put("userName", seller.getString("userName"));
                sellers.add(row);
            }
            return ok("", sellers);
        });

        server.on("/centerCore/statistics/selectAchievement", call -> {
            String mid = call.user().getString("mid");
            long[] period = period(call);
            if (period == null) return fail("请选择统计时间");
            if (period[0] >= period[1]) return fail("开始时间不能晚于结束时间");
            Set<String> sellerIds = new HashSet<>();
            for (JSONObject seller : sellers(store, mid)) sellerIds.add(seller.getString("id"));
            if (!call.param("userId").isEmpty()) {
                if (!sellerIds.contains(call.param("userId"))) return fail("业务员不存在");
                sellerIds.clear();
                sellerIds.add(call.param("userId"));
            }
            return ok("", achievement(store, mid, sellerIds, period));
        });

        server.on("/base/user/displayInvitationRegistrationQRCode", call -> {
            JSONObject user = call.user();
            JSONObject shop = store.find("shops", "id", call.param("shopId"));
            if (shop == null || !user.getString("mid").equals(shop.getString("mid"))) return fail("店铺不存在");
            return qrCode(AppConfig.BASE_WEB_URL + "/invitationRegister?shopId=" + shop.getString("id") + "&userId=" + user.getString("id"));
        });
    }

    /** How many orders the merchant sold that have every value of the filter; none without a filter. */
    private static int soldOrders(Store store, String mid, JSONObject filter) {
        if (filter == null) return 0;
        int count = 0;
        for (JSONObject order : store.table("orders")) {
            boolean matches = mid.equals(order.getString("ordSellerMid"));
            for (Map.Entry<String, Object> value : filter.entrySet()) {
                matches &= String.valueOf(value.getValue()).equals(order.getString(value.getKey()));
            }
            if (matches) count++;
        }
        return count;
    }

    /** The users of the merchant that sell (type H). */
    private static List<JSONObject> sellers(Store store, String mid) {
        List<JSONObject> sellers = new ArrayList<>();
        for (JSONObject user : store.table("users")) {
            if (mid.equals(user.getString("mid")) && "H".equals(user.getString("userLoginType"))) sellers.add(user);
        }
        return sellers;
    }

    /**
     * The request's period as epoch ms [from, to): its cycle (day, week or month) up to now, or its
     * months startTime to endTime (yyyy-MM, both whole) by the server's clock; null when it names none.
     */
    private static long[] period(StubServer.Call call) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone), from;
        long now = System.currentTimeMillis() + 1;
        switch (call.param("cycle")) {
            case "day":
                from = today;
                break;
            case "week":
                from = today.with(DayOfWeek.MONDAY);
                break;
            case "month":
                from = today.withDayOfMonth(1);
                break;
            default:
                try {
                    from = YearMonth.parse(call.param("startTime")).atDay(1);
                    now = YearMonth.parse(call.param("endTime")).plusMonths(1).atDay(1).atStartOfDay(zone).toInstant().toEpochMilli();
                } catch (DateTimeParseException e) {
                    return null;
                }
        }
        return new long[]{from.atStartOfDay(zone).toInstant().toEpochMilli(), now};
    }

    /** Whether the time lies in the period. */
    private static boolean within(long[] period, long time) {
        return time >= period[0] && time < period[1];
    }

    /**
     * The sellers' achievement over the period as AchievementBean reads it: of the merchants they
     * look after (dpts userId), those there by its end, those created in it and the older ones that
     * ordered in it (woken); the sales of the merchant to them, cancelled or voided orders (60 and up)
     * left out, and their return orders, rejected ones (40) left out.
     */
    private static JSONObject achievement(Store store, String mid, Set<String> sellerIds, long[] period) {
        Set<String> buyers = new HashSet<>(), woken = new HashSet<>();
        int created = 0, salesVolumes = 0, refundVolumes = 0;
        double salesAmount = 0, refundAmount = 0;
        for (JSONObject dpt : store.table("dpts")) {
            if (!sellerIds.contains(dpt.getString("userId")) || dpt.getLongValue("createTime") >= period[1]) continue;
            buyers.add(dpt.getString("id"));
            if (within(period, dpt.getLongValue("createTime"))) created++;
        }
        for (JSONObject order : store.table("orders")) {
            if (!mid.equals(order.getString("ordSellerMid")) || !buyers.contains(order.getString("ordBuyerMid"))) continue;
            if (!within(period, order.getLongValue("createTime")) || order.getIntValue("ordStatus") >= 60) continue;
            salesVolumes++;
            salesAmount += order.getDoubleValue("ordPrice");
            JSONObject buyer = store.find("dpts", "id", order.getString("ordBuyerMid"));
            if (buyer.getLongValue("createTime") < period[0]) woken.add(buyer.getString("id"));
        }
        for (JSONObject back : store.table("returnOrders")) {
            if (!mid.equals(back.getString("ordSellerMid")) || !buyers.contains(back.getString("ordBuyerMid"))) continue;
            if (!within(period, back.getLongValue("ordBackTime")) || back.getIntValue("ordBackStatus") == 40) continue;
            refundVolumes++;
            refundAmount += back.getDoubleValue("ordBackPrice");
        }
        JSONObject merchants = new JSONObject();
        merchants.put("mchNumber", buyers.size());
        merchants.put("newMchNumber", created);
        merchants.put("mchActivationNumber", woken.size());
        JSONObject sales = new JSONObject();
        sales.put("salesAmount", Math.round(salesAmount * 100) / 100.0);
        sales.put("salesVolumes", salesVolumes);
        sales.put("refundAmount", Math.round(refundAmount * 100) / 100.0);
        sales.put("refundVolumes", refundVolumes);
        JSONObject achievement = new JSONObject();
        achievement.put("statisticsMchNumberVo", merchants);
        achievement.put("statisticsSaleVo", sales);
        return achievement;
    }

    /** The text as a QR code, dark on white, as a PNG. */
    private static byte[] qrCode(String text) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        return AccountEndpoints.png(image);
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
    static final String BUYER_GRADE = "1";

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
            JSONObject details = client.clone();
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
        JSONObject row = follow.clone();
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
