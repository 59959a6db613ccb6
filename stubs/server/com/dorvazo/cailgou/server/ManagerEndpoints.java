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
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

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
                JSONObject tile = (JSONObject) menu.clone();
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
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    // ---- merchants

    private static void merchants(StubServer server, Store store) {
    }

    // ---- customers and follow records

    private static void customers(StubServer server, Store store) {
    }
}
