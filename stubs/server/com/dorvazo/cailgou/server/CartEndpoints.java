/*
 * Answers the cart, checkout and payment calls from the in-memory store: price trials group lines
 * by shop and then by promotion, order creation writes one order per shop under one shared outer
 * number, and the payment answer is built here rather than fetched from a payment provider.
 */
package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.CatalogEndpoints.list;
import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.app.AppConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stub backend's cart, checkout and payment endpoints (stubs/server): the buyer's upper sellers,
 * the price trial of the cart's or an order screen's lines (by shop and promotion, priced by the
 * products' units), deleting cart lines, creating orders, the payment types, paying again, the
 * payment state of an outer order number, and binding the payment phone. No payment is ever taken:
 * an order is paid only when the seller takes cash or marks it paid. The third-party payment data
 * handed back is made up here for the SDKs' stand-ins, and the web cashier is a plain stand-in page.
 */
class CartEndpoints {

    private static final Pattern FULL_REDUCTION = Pattern.compile("满(\\d+(?:\\.\\d+)?)减(\\d+(?:\\.\\d+)?)");

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/centerCore/shoppingCart/selectUpperSeller", call -> {
            JSONObject dpt = store.find("dpts", "id", call.user().getString("mid"));
            Map<String, JSONObject> sellers = new LinkedHashMap<>();
            for (Object shopId : dpt == null || dpt.getJSONArray("shopIds") == null ? new JSONArray() : dpt.getJSONArray("shopIds")) {
                String mid = store.find("shops", "id", shopId).getString("mid");
                JSONObject seller = new JSONObject();
                seller.put("sellerMid", mid);
                seller.put("sellerName", store.find("dpts", "id", mid).getString("dptName"));
                sellers.putIfAbsent(mid, seller);
            }
            return ok("", new ArrayList<>(sellers.values()));
        });

        server.on("/centerCore/shoppingCart/selectCatAndClear", call -> {
            List<JSONObject> lines = list(call.params.getJSONArray("orderProductAoList"));
            if (!call.params.containsKey("orderProductAoList")) {
                String mid = call.user().getString("mid"), seller = call.param("ordSellerMid");
                for (JSONObject line : store.table("cartLines")) {
                    if (line.getString("mid").equals(mid) && (seller.isEmpty() || seller.equals(line.getString("cartSellerMid")))) {
                        lines.add(orderLine(line));
                    }
                }
                if (lines.isEmpty()) return ok("", null);
            } else {
                call.user();
            }
            String buyer = call.param("ordBuyerMid").isEmpty() ? call.user().getString("mid") : call.param("ordBuyerMid");
            List<JSONObject> shops = trial(store, lines, call.param("ordSellerShopId"), buyer);
            if (shops == null) return fail("商品规格单位不存在");
            JSONObject trial = new JSONObject();
            trial.put("jfzs", 0);
            trial.put("clearShopVoList", shops);
            return ok("", trial);
        });

        server.on("/centerCore/shoppingCart/deleteShoppingCat", call -> {
            String mid = call.user().getString("mid");
            List<JSONObject> deleted = list(call.params.getJSONArray("body"));
            if (deleted.isEmpty()) return fail("请选择商品");
            removeLines(store, mid, deleted, "shopId", "proSpeUnitId");
            return ok("删除成功", null);
        });

        server.on("/centerCore/orderMain/commonOrderCreate", call -> {
            JSONObject user = call.user();
            List<JSONObject> lines = list(call.params.getJSONArray("orderProductAoList"));
            if (lines.isEmpty()) return fail("请选择下单商品");
            // An order that names no buyer is the user's own, but a retail one (30) is sold to a walk-in buyer with none.
            String buyer = call.params.containsKey("ordBuyerMid") || call.params.getIntValue("ordType") == 30 ? call.param("ordBuyerMid") : user.getString("mid");
            List<JSONObject> shops = trial(store, lines, call.param("ordSellerShopId"), buyer);
            if (shops == null) return fail("商品规格单位不存在");
            String method = call.param("ordPaymentMethod").isEmpty() ? "EMPTY" : call.param("ordPaymentMethod");
            JSONObject buyerDpt = store.find("dpts", "id", buyer);
            String outNum = "W" + store.newId(), created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject shop : shops) {
                JSONObject order = new JSONObject();
                for (Map.Entry<String, Object> field : call.params.entrySet()) {
                    if (field.getKey().startsWith("ord")) order.put(field.getKey(), field.getValue());
                }
                order.put("ordNo", store.newId());
                order.put("ordBuyerMid", buyer);
                if (buyerDpt != null) order.putIfAbsent("ordBuyerName", buyerDpt.getString("dptName"));
                order.put("ordSellerMid", shop.getString("mid"));
                order.put("ordSellerShopId", shop.getString("shopId"));
                order.put("ordSellerShopName", shop.getString("shopName"));
                order.put("ordPaymentMethod", method);
                order.put("ordStatus", 10);
                for (String flag : new String[]{"ordIsPayed", "ordIsReceive", "ordIsArrvie", "ordIsBackType", "useCumScore"}) order.put(flag, 0);
                order.put("ordPrice", shop.getDoubleValue("price"));
                String[][] totals = {{"marketPrice", "ordMarketPrice"}, {"clearPrice", "ordOriginPrice"}, {"eventPrice", "ordEventPrice"},
                        {"rebatePrice", "ordRebatePrice"}, {"deliverPrice", "ordDeliverPrice"}};
                for (String[] total : totals) order.put(total[1], shop.getDoubleValue(total[0]));
                order.put("orderOutNum", outNum);
                order.put("createTime", System.currentTimeMillis());
                JSONArray products = new JSONArray();
                double count = 0;
                for (JSONObject event : list(shop.getJSONArray("clearEventVo"))) {
                    for (JSONObject product : list(event.getJSONArray("clearProduct"))) {
                        products.add(orderProduct(product));
                        count += product.getDoubleValue("productNum");
                    }
                }
                order.put("totalNum", whole(count));
                order.put("orderProductVoList", products);
                store.insert("orders", order);
                orders.add(order);
            }
            if (call.params.getIntValue("ordType") == 50) removeLines(store, buyer, lines, "ordProductShopId", "ordProductProSpeUnitId");
            JSONObject answer = new JSONObject();
            answer.put("message", "下单成功");
            JSONArray numbers = new JSONArray();
            for (JSONObject order : orders) numbers.add(order.getString("ordNo"));
            answer.put("orderNo", numbers);
            answer.put("orderCreateTime", created);
            answer.put("checkoutPaymentResult", payment(store, orders, method, call.param("paymentChannl")));
            return ok("下单成功", answer);
        });

        server.on("/centerCalculate/paymentType/getPaymentType", call -> {
            call.user();
            JSONArray types = new JSONArray();
            for (JSONObject type : store.table("paymentTypes")) {
                if (!type.getJSONArray("userTypes").contains(call.param("userType"))) continue;
                JSONObject shown = type.clone();
                shown.remove("userTypes");
                types.add(shown);
            }
            return ok("", types);
        });

        server.on("/centerCore/orderMain/payAgain", call -> {
            String mid = call.user().getString("mid");
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            if (order == null || !mid.equals(order.getString("ordBuyerMid")) && !mid.equals(order.getString("ordSellerMid"))) {
                return fail("订单不存在");
            }
            if (order.getIntValue("ordIsPayed") == 1) return fail("订单已支付");
            if (order.getIntValue("ordStatus") >= 60) return fail("订单已取消");
            String method = call.param("ordPaymentMethod");
            if (channel(store, method, "") == null) return fail("不支持该支付方式");
            order.put("ordPaymentMethod", method);
            if ("CASH".equals(method)) order.put("ordIsPayed", 1);
            JSONObject answer = new JSONObject();
            List<JSONObject> orders = new ArrayList<>();
            orders.add(order);
            answer.put("checkoutPaymentResult", payment(store, orders, method, ""));
            return ok("", answer);
        });

        server.on("/centerCalculate/paymentCallback/queryOutOrderNum", call -> {
            call.user();
            boolean paid = false;
            for (JSONObject order : store.table("orders")) {
                if (!call.param("orderOutNum").equals(order.getString("orderOutNum"))) continue;
                if (order.getIntValue("ordIsPayed") != 1) return ok("", false);
                paid = true;
            }
            return ok("", paid);
        });

        server.on("/pay/cashier", call -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<p>收银台（替身）：外部订单 " + call.param("orderOutNum").replaceAll("\\W", "") + "</p><p>此处无法付款，订单仍未支付。</p></body></html>");

        server.on("/base/baseMemberInfo/bindModile", call -> {
            JSONObject dpt = AccountEndpoints.payingMerchant(store, call);
            if (dpt == null) return fail("商户不存在");
            if (!AccountEndpoints.smsMatches(store, call.param("modile"), call.param("verifyCode"))) return fail("验证码错误");
            dpt.put("payPhone", call.param("modile"));
            dpt.put("isPayBindMobile", "1");
            dpt.put("dptrz", "Y");
            return ok("绑定成功", null);
        });
    }

    /** Takes the buyer's cart lines out of the cart whose shop and unit one of the rows names under the fields. */
    private static void removeLines(Store store, String mid, List<JSONObject> rows, String shopField, String unitField) {
        JSONArray kept = new JSONArray();
        for (JSONObject line : store.table("cartLines")) {
            boolean named = false;
            for (JSONObject row : rows) {
                named |= line.getString("mid").equals(mid) && line.getString("cartShopId").equals(row.getString(shopField))
                        && line.getString("cartProSpeUnitId").equals(row.getString(unitField));
            }
            if (!named) kept.add(line);
        }
        store.replace("cartLines", kept);
    }

    /** A cart line under the names that an order screen sends its lines with. */
    private static JSONObject orderLine(JSONObject cartLine) {
        JSONObject line = new JSONObject();
        line.put("ordProductShopId", cartLine.getString("cartShopId"));
        line.put("ordProductProSpeUnitId", cartLine.getString("cartProSpeUnitId"));
        line.put("ordProductNum", cartLine.getIntValue("cartProductNum"));
        return line;
    }

    /** What a priced line costs a piece: the price the line sets, else its unit's. */
    private static double price(JSONObject row) {
        return row.getDoubleValue("buyPrice") > 0 ? row.getDoubleValue("buyPrice") : row.getDoubleValue("onlinePrice");
    }

    /** A priced line under the names that the order lists and details read. */
    private static JSONObject orderProduct(JSONObject row) {
        JSONObject line = new JSONObject();
        line.put("ordProductId", row.getString("proId"));
        line.put("ordProductShopId", row.getString("shopId"));
        line.put("ordProductProSpeUnitId", row.getString("proSpecificationUnit"));
        line.put("ordProductName", row.getString("proName"));
        line.put("ordProductAliasName", row.getString("proAlias"));
        line.put("ordProductBrandName", row.getString("brandName"));
        line.put("ordProductSpecName", row.getString("specName"));
        line.put("ordProductUnitName", row.getString("unitName"));
        line.put("ordProductImage", row.getString("proImage"));
        line.put("ordProductBarCode", row.getString("barCode"));
        line.put("ordProductNum", row.get("productNum"));
        line.put("ordProductOnlinePrice", row.getDoubleValue("onlinePrice"));
        line.put("ordProductMarketPrice", row.getDoubleValue("marketPrice"));
        line.put("ordProductPrice", price(row));
        line.put("isJc", "0");
        return line;
    }

    /**
     * The lines priced by shop and then by promotion, as clearShopVoList: each product at its unit's
     * price (or the price the line sets), a full-reduction promotion taken off its lines' sum, and the
     * shop's totals; each product with its stock and the buyer's last price. Null when a line names a unit
     * that no product of its shop has.
     */
    private static List<JSONObject> trial(Store store, List<JSONObject> lines, String defaultShopId, String buyer) {
        Map<String, JSONObject> shops = new LinkedHashMap<>();
        for (JSONObject line : lines) {
            String shopId = line.getString("ordProductShopId") == null || line.getString("ordProductShopId").isEmpty()
                    ? defaultShopId : line.getString("ordProductShopId");
            JSONObject unit = CatalogEndpoints.unit(store, shopId, line.getString("ordProductProSpeUnitId"));
            if (unit == null) return null;
            JSONObject shop = shops.get(shopId);
            if (shop == null) {
                JSONObject seed = store.find("shops", "id", shopId);
                shop = new JSONObject();
                shop.put("mid", seed.getString("mid"));
                shop.put("shopId", shopId);
                shop.put("shopName", seed.getString("shopName"));
                shop.put("clearEventVo", new JSONArray());
                shops.put(shopId, shop);
            }
            JSONObject event = event(store, unit);
            JSONObject group = null;
            for (JSONObject each : list(shop.getJSONArray("clearEventVo"))) {
                if (each.getString("eventId").equals(event.getString("eventId"))) group = each;
            }
            if (group == null) {
                group = event;
                shop.getJSONArray("clearEventVo").add(group);
            }
            double number = line.getDoubleValue("ordProductNum");
            String price = line.getString("ordProductPrice");
            JSONObject row = new JSONObject();
            row.put("shopId", shopId);
            row.put("proId", unit.getString("proId"));
            row.put("proName", unit.getString("name"));
            row.put("proAlias", unit.getString("alias"));
            row.put("proImage", unit.getString("imgUrl") == null ? "" : unit.getString("imgUrl"));
            row.put("barCode", unit.getString("barCode"));
            row.put("brandId", unit.getString("brandId"));
            row.put("brandName", unit.getString("brand"));
            row.put("manufacturer", unit.getString("manufacturers"));
            row.put("eventId", group.getString("eventId"));
            row.put("eventType", group.getIntValue("eventType"));
            row.put("proSpecificationUnit", unit.getString("proSpecUnitId"));
            row.put("specId", unit.getString("specificationId"));
            row.put("specName", unit.getString("specificationName"));
            row.put("unitId", unit.getString("unitId"));
            row.put("unitName", unit.getString("unitName"));
            row.put("onlinePrice", unit.getDoubleValue("gradePricing"));
            row.put("marketPrice", unit.getDoubleValue("marketPricing"));
            row.put("buyPrice", price != null && price.matches("\\d+(\\.\\d+)?") && Double.parseDouble(price) > 0 ? price : "0");
            row.put("productNum", whole(number));
            row.put("inventory", unit.getDoubleValue("inventory"));
            row.put("canUseInventory", unit.getDoubleValue("inventory"));
            row.put("takeUpInventory", 0);
            row.put("lastSalePrice", lastSalePrice(store, buyer, unit));
            group.getJSONArray("clearProduct").add(row);
        }
        for (JSONObject shop : shops.values()) {
            double clear = 0, market = 0, discount = 0;
            for (JSONObject group : list(shop.getJSONArray("clearEventVo"))) {
                double sum = 0;
                for (JSONObject row : list(group.getJSONArray("clearProduct"))) {
                    sum += price(row) * row.getDoubleValue("productNum");
                    market += row.getDoubleValue("marketPrice") * row.getDoubleValue("productNum");
                }
                Matcher rule = FULL_REDUCTION.matcher(group.getString("ruleName"));
                if (group.getIntValue("eventType") == 30 && rule.find()) {
                    discount += Math.floor(sum / Double.parseDouble(rule.group(1))) * Double.parseDouble(rule.group(2));
                }
                clear += sum;
            }
            shop.put("clearPrice", cents(clear));
            shop.put("marketPrice", cents(market));
            shop.put("eventPrice", cents(discount));
            shop.put("rebatePrice", 0.0);
            shop.put("deliverPrice", 0.0);
            shop.put("price", cents(clear - discount));
        }
        return new ArrayList<>(shops.values());
    }

    /** The running promotion of the product's shop that lists it, or the group of products in none. */
    static JSONObject event(Store store, JSONObject product) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject group = new JSONObject();
        group.put("eventId", "");
        group.put("eventType", 0);
        group.put("ruleName", "");
        for (JSONObject event : store.table("events")) {
            if (event.getString("eventShopId").equals(product.getString("shopId")) && event.getJSONArray("proIds").contains(product.getString("proId"))
                    && event.getIntValue("eventStatus") == 20 && now.compareTo(event.getString("startTime")) >= 0 && now.compareTo(event.getString("endTime")) <= 0) {
                group.put("eventId", event.getString("id"));
                group.put("eventType", event.getIntValue("eventType"));
                group.put("ruleName", String.join("，", event.getJSONArray("eventRules").toJavaList(String.class)));
            }
        }
        group.put("clearGiftVo", new JSONArray());
        group.put("clearProduct", new JSONArray());
        return group;
    }

    static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** A count as the seed keeps it: whole, unless it has a fraction. */
    static Object whole(double count) {
        return count == Math.rint(count) ? (Object) (long) count : count;
    }

    /** The unit's price in the buyer's newest order that holds it, else the price the buyer pays for it now. */
    static String lastSalePrice(Store store, String buyer, JSONObject unit) {
        long newest = -1;
        double price = unit.getDoubleValue("gradePricing");
        for (JSONObject order : store.table("orders")) {
            if (!buyer.equals(order.getString("ordBuyerMid")) || order.getLongValue("createTime") <= newest) continue;
            for (JSONObject line : list(order.getJSONArray("orderProductVoList"))) {
                if (unit.getString("proSpecUnitId").equals(line.getString("ordProductProSpeUnitId"))) {
                    newest = order.getLongValue("createTime");
                    price = line.getDoubleValue("ordProductPrice");
                }
            }
        }
        return String.valueOf(price);
    }

    /** The payment channel of the method: the one named when the method has it, else its first; null for none. */
    private static String channel(Store store, String method, String named) {
        String first = null;
        for (JSONObject type : store.table("paymentTypes")) {
            if (!type.getString("ptEnum").equals(method)) continue;
            if (type.getString("pcEnum").equals(named)) return named;
            if (first == null) first = type.getString("pcEnum");
        }
        return first;
    }

    /**
     * What the app needs to pay the orders by the method: the outer order number that the payment
     * state is asked by, the amount, and for a third-party channel the data its SDK or page takes.
     */
    static JSONObject payment(Store store, List<JSONObject> orders, String method, String named) {
        String outNum = orders.get(0).getString("orderOutNum"), channel = channel(store, method, named);
        double amount = 0;
        for (JSONObject order : orders) amount += order.getDoubleValue("ordPrice");
        String price = String.format("%.2f", amount);
        JSONObject result = new JSONObject();
        result.put("paymentTypeEnum", method);
        result.put("paymentChannl", channel == null ? method : channel);
        result.put("orderOutNum", outNum);
        result.put("price", price);
        result.put("rebatePrice", "0.00");
        if ("PROTO_WX".equals(channel) || "ALLINPAY_WX_OPEN".equals(channel)) {
            // WeChat Pay issues the prepayid from its unified order call, and partnerid is the
            // merchant number that WeChat Pay assigns. Here the prepayid is just "wx" plus the
            // outer number, and the partnerid is the seller's mid.
            JSONObject request = new JSONObject(true);
            request.put("appid", AppConfig.WX_APPID);
            request.put("partnerid", orders.get(0).getString("ordSellerMid"));
            request.put("prepayid", "wx" + outNum);
            request.put("packageValue", "Sign=WXPay");
            request.put("noncestr", store.newCode(16));
            request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay signs these fields as sorted key=value pairs joined by "&", with the
            // merchant's API key appended, and takes the MD5 of that text in upper case. This stub
            // instead hashes the JSON text of the request and uses no key.
            request.put("sign", md5(request.toJSONString()));
            result.put("data", request);
        } else if ("PROTO_ALI".equals(channel) || "ALLINPAY_ALI_OPEN".equals(channel)) {
            // Alipay's app payment order string carries app_id, method, biz_content and a sign.
            // This one sets out_trade_no, total_amount and subject at the top level, and nothing
            // signs it.
            result.put("data", "out_trade_no=" + outNum + "&total_amount=" + price + "&subject=订单支付");
        } else if ("ALLINPAY_ALI".equals(channel)) {
            result.put("data", AppConfig.BASE_NET_URL + "/pay/cashier?orderOutNum=" + outNum);
        } else if ("WXSCAN".equals(method)) {
            // Both scan-pay branches build the QR content from the outer order number. In the real
            // services, WeChat Pay and Alipay return that content from their own order calls.
            result.put("data", "weixin://wxpay/bizpayurl?pr=" + outNum);
        } else if ("ALISCAN".equals(method)) {
            result.put("data", "https://qr.alipay.com/" + outNum);
        }
        return result;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
