package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's endpoints for the merchant buyer (stubs/server): its orders as checkout stored
 * them and their return orders, its payment slips and points, its merchant data, addresses and
 * WeChat binding. The manager screens that read the same paths get the orders and returns they sell.
 */
class BuyerEndpoints {

    static void register(StubServer server) {
        Store store = server.store;

        server.on("/centerCore/shoppingCart/selectAllAddress", call -> {
            call.user();
            if (call.param("buyerMid").isEmpty()) return fail("请选择商户");
            JSONArray addresses = new JSONArray();
            for (JSONObject address : addressesOf(store, call.param("buyerMid"))) {
                addresses.add("Y".equals(address.getString("addressIsDefault")) ? 0 : addresses.size(), address);
            }
            return ok("", addresses);
        });

        server.on("/centerCore/orderMain/selectOrderDetail", call -> {
            String mid = call.user().getString("mid");
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            if (order == null || !mid.equals(order.getString("ordBuyerMid")) && !mid.equals(order.getString("ordSellerMid"))) {
                return fail("订单不存在");
            }
            JSONObject details = new JSONObject();
            details.put("orderMainVo", without(order, "orderProductVoList"));
            details.getJSONObject("orderMainVo").putIfAbsent("buyerGroupId", ManagerEndpoints.BUYER_GRADE);
            details.put("orderProductVo", order.getJSONArray("orderProductVoList"));
            details.put("showCountdown", 0);
            return ok("", details);
        });

        orders(server, store);
        returnOrders(server, store);
        paymentSlips(server, store);
        personal(server, store);
    }

    /** A copy of the row without the field. */
    private static JSONObject without(JSONObject row, String field) {
        JSONObject copy = row.clone();
        copy.remove(field);
        return copy;
    }

    /** The buyer's orders: the list by state, the counts, cancel, receipt and buy again. */
    private static void orders(StubServer server, Store store) {
        server.on("/centerCore/orderMain/selectOrder", call -> {
            String mid = call.user().getString("mid");
            boolean sale = "SALE".equals(call.param("resource"));
            String keyWords = call.param("keyWords");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : store.table("orders")) {
                if (!mid.equals(order.getString(sale ? "ordSellerMid" : "ordBuyerMid"))) continue;
                if (!matches(call, order, "ordSellerShopId") || !matches(call, order, "ordStatus")
                        || !matches(call, order, "ordIsPayed") || !matches(call, order, "ordIsReceive")) continue;
                // Awaiting payment leaves out what was cancelled or voided: it can no longer be paid.
                if (call.param("ordStatus").isEmpty() && "0".equals(call.param("ordIsPayed")) && order.getIntValue("ordStatus") >= 60) continue;
                if ("Y".equals(call.param("isBack")) && order.getIntValue("ordIsBackType") == 0) continue;
                if (!keyWords.isEmpty() && !mentions(order, keyWords)) continue;
                JSONObject row = order.clone();
                row.putIfAbsent("depositIsPayed", "");
                // The manager's list marks a centralized-purchase order by it; none here is one.
                row.putIfAbsent("isJc", "0");
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return ok("", CatalogEndpoints.page(call, "pageNum", rows));
        });

        server.on("/centerCore/orderMain/myOrder", call -> {
            String mid = call.user().getString("mid");
            int readyPay = 0, readyReceive = 0;
            for (JSONObject order : store.table("orders")) {
                if (!mid.equals(order.getString("ordBuyerMid"))) continue;
                if (order.getIntValue("ordIsPayed") == 0 && order.getIntValue("ordStatus") < 60) readyPay++;
                if (order.getIntValue("ordIsReceive") == 0 && order.getIntValue("ordStatus") == 40) readyReceive++;
            }
            JSONObject counts = new JSONObject();
            counts.put("readyPay", readyPay);
            counts.put("readyReceive", readyReceive);
            return ok("", counts);
        });

        server.on("/centerCore/orderBack/orderCancel", call -> {
            JSONObject order = boughtOrder(store, call);
            if (order == null) return fail("订单不存在");
            if (order.getIntValue("ordStatus") >= 60) return fail("订单已取消");
            if (order.getIntValue("ordStatus") > 20) return fail("订单已出库，不能取消");
            order.put("ordStatus", 70);
            order.put("ordTimeCancel", System.currentTimeMillis());
            order.put("ordTimeCancelUserId", call.user().getString("id"));
            return ok("订单取消成功", null);
        });

        server.on("/centerCore/orderMain/orderFinish", call -> {
            JSONObject user = call.user();
            String mid = user.getString("mid"), type = call.param("finishType");
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            if (order == null) return fail("订单不存在");
            boolean buyer = mid.equals(order.getString("ordBuyerMid")), seller = mid.equals(order.getString("ordSellerMid"));
            if ("RECEIVE".equals(type) && buyer) {
                if (order.getIntValue("ordStatus") != 40 || order.getIntValue("ordIsReceive") == 1) return fail("订单不在配送中，不能确认收货");
                order.put("ordIsReceive", 1);
                order.put("ordIsArrvie", 1);
                order.put("ordTimeReceive", System.currentTimeMillis());
            } else if ("ARRIVE".equals(type) && seller) {
                if (order.getIntValue("ordStatus") != 40 || order.getIntValue("ordIsArrvie") == 1) return fail("订单不在配送中，不能确认送达");
                order.put("ordIsArrvie", 1);
                order.put("ordTimeArrive", System.currentTimeMillis());
            } else if ("PAYED".equals(type) && seller) {
                if (call.param("ordPaymentMethod").isEmpty()) return fail("请选择支付方式");
                if (order.getIntValue("ordStatus") >= 60) return fail("订单已取消");
                if (order.getIntValue("ordIsPayed") == 1) return fail("订单已支付");
                order.put("ordIsPayed", 1);
                order.put("ordPaymentMethod", call.param("ordPaymentMethod"));
                order.put("ordTimePay", System.currentTimeMillis());
            } else {
                return fail(buyer || seller ? "不支持的操作" : "订单不存在");
            }
            // Delivered and paid, the order is finished.
            if (order.getIntValue("ordStatus") == 40 && order.getIntValue("ordIsArrvie") == 1 && order.getIntValue("ordIsPayed") == 1) {
                order.put("ordStatus", 50);
                order.put("ordTimeFinish", System.currentTimeMillis());
            }
            return ok("RECEIVE".equals(type) ? "确认收货成功" : "操作成功", null);
        });

        server.on("/centerCore/shoppingCart/buyAgain", call -> {
            String mid = call.user().getString("mid");
            JSONObject order = boughtOrder(store, call);
            if (order == null) return fail("订单不存在");
            int added = 0;
            for (JSONObject product : CatalogEndpoints.list(order.getJSONArray("orderProductVoList"))) {
                String shopId = product.getString("ordProductShopId"), unitId = product.getString("ordProductProSpeUnitId");
                if (CatalogEndpoints.unit(store, shopId, unitId) == null) continue;
                int count = Math.max(1, (int) Math.ceil(product.getDoubleValue("ordProductNum")));
                JSONObject line = CatalogEndpoints.cartLine(store, mid, shopId, unitId);
                if (line == null) {
                    line = new JSONObject();
                    line.put("id", store.newId());
                    line.put("mid", mid);
                    line.put("cartShopId", shopId);
                    line.put("cartSellerMid", store.find("shops", "id", shopId).getString("mid"));
                    line.put("cartProSpeUnitId", unitId);
                    store.insert("cartLines", line);
                }
                line.put("cartProductNum", line.getIntValue("cartProductNum") + count);
                added++;
            }
            if (added == 0) return fail("订单商品已下架");
            return ok("已加入购物车", null);
        });
    }

    /** The order that the request's ordNo names, when the user bought it; else null. */
    private static JSONObject boughtOrder(Store store, StubServer.Call call) {
        JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
        return order != null && call.user().getString("mid").equals(order.getString("ordBuyerMid")) ? order : null;
    }

    /** Whether the order has the value that the request sends under the field; a field not sent matches all. */
    private static boolean matches(StubServer.Call call, JSONObject order, String field) {
        return call.param(field).isEmpty() || call.param(field).equals(order.getString(field));
    }

    /** Whether the order's number, buyer, shop or a product's name holds the words. */
    private static boolean mentions(JSONObject order, String words) {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"ordNo", "ordBuyerName", "ordSellerShopName"}) text.append(order.getString(field)).append(' ');
        for (JSONObject product : CatalogEndpoints.list(order.getJSONArray("orderProductVoList"))) text.append(product.getString("ordProductName")).append(' ');
        return text.toString().contains(words);
    }

    // ---- return orders

    /** Return orders: the lines a finished order can return, creating one, the lists by state and cancelling one. */
    private static void returnOrders(StubServer server, Store store) {
        server.on("/centerCore/orderMain/selectBackOrderCreateDetail", call -> {
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            String refusal = refusal(order, call.user());
            if (refusal != null) return fail(refusal);
            Map<String, Double> taken = taken(store, order.getString("ordNo"));
            JSONArray lines = new JSONArray();
            for (JSONObject line : CatalogEndpoints.list(order.getJSONArray("orderProductVoList"))) {
                double left = line.getDoubleValue("ordProductNum") - taken.getOrDefault(line.getString("ordProductProSpeUnitId"), 0.0);
                if (left <= 0) continue;
                JSONObject shown = line.clone();
                shown.put("ordProductNum", left);
                lines.add(shown);
            }
            boolean underWay = false;
            for (JSONObject back : store.table("returnOrders")) {
                underWay |= back.getString("ordNo").equals(order.getString("ordNo")) && back.getIntValue("ordBackStatus") == 10;
            }
            JSONObject details = new JSONObject();
            details.put("orderMainVo", without(order, "orderProductVoList"));
            details.put("orderProductVo", lines);
            details.put("ordBackUnderWay", underWay ? "Y" : "N");
            return ok("", details);
        });

        server.on("/centerCore/orderBack/OrderBackCreate", call -> {
            JSONObject user = call.user();
            if (call.param("ordNo").isEmpty()) return fail("请选择订单");
            JSONObject order = store.find("orders", "ordNo", call.param("ordNo"));
            String refusal = refusal(order, user);
            if (refusal != null) return fail(refusal);
            List<JSONObject> chosen = CatalogEndpoints.list(call.params.getJSONArray("orderBackProductList"));
            if (chosen.isEmpty()) return fail("请选择退单商品");
            Map<String, Double> taken = taken(store, order.getString("ordNo"));
            JSONArray lines = new JSONArray();
            double price = 0;
            for (JSONObject item : chosen) {
                String unit = item.getString("ordBackProductProSpeUnitId");
                JSONObject line = null;
                for (JSONObject bought : CatalogEndpoints.list(order.getJSONArray("orderProductVoList"))) {
                    if (bought.getString("ordProductProSpeUnitId").equals(unit)) line = bought;
                }
                if (line == null) return fail("退单商品不在此订单中");
                double num = item.getDoubleValue("ordBackProductNum");
                if (num <= 0) return fail("请输入退单数量");
                double returned = taken.getOrDefault(unit, 0.0) + num;
                if (returned > line.getDoubleValue("ordProductNum")) return fail(line.getString("ordProductName") + "的退单数量超过可退数量");
                taken.put(unit, returned);
                JSONObject back = new JSONObject();
                back.put("ordBackProductId", line.getString("ordProductId"));
                back.put("ordBackProductProSpeUnitId", unit);
                back.put("ordBackShopId", line.getString("ordProductShopId"));
                back.put("ordBackProductName", line.getString("ordProductName"));
                back.put("ordBackProductBrandName", line.getString("ordProductBrandName"));
                back.put("ordBackProductSpecName", line.getString("ordProductSpecName"));
                back.put("ordBackProductUnitName", line.getString("ordProductUnitName"));
                back.put("ordBackProductImage", line.getString("ordProductImage"));
                back.put("ordBackProductNum", num);
                back.put("ordBackProductPriceBack", line.getDoubleValue("ordProductPrice"));
                back.put("ordBackProductPricePay", line.getDoubleValue("ordProductPrice"));
                back.put("ordBackProductPriceOnline", line.getDoubleValue("ordProductOnlinePrice"));
                lines.add(back);
                price += num * line.getDoubleValue("ordProductPrice");
            }
            JSONObject buyer = store.find("dpts", "id", order.getString("ordBuyerMid"));
            JSONObject back = new JSONObject();
            back.put("ordBackNo", store.newId());
            back.put("ordNo", order.getString("ordNo"));
            back.put("ordCreateTime", order.getLongValue("createTime"));
            back.put("ordBuyerMid", order.getString("ordBuyerMid"));
            back.put("ordBuyerName", order.getString("ordBuyerName"));
            back.put("ordSellerMid", order.getString("ordSellerMid"));
            back.put("ordSellerShopId", order.getString("ordSellerShopId"));
            back.put("ordBuyerPhone", buyer == null ? "" : buyer.getString("dptContactPhone"));
            back.put("ordAddressUserName", buyer == null ? "" : buyer.getString("dptContactName"));
            back.put("ordAddressName", order.containsKey("ordAddressName") ? order.getString("ordAddressName")
                    : buyer == null ? "" : buyer.getString("dptCname") + buyer.getString("dptAname") + buyer.getString("dptAddress"));
            back.put("ordBackStatus", 10);
            back.put("ordBackPrice", Math.round(price * 100) / 100.0);
            back.put("ordBackComment", call.param("ordBackComment"));
            back.put("ordBackTime", System.currentTimeMillis());
            back.put("orderBackProductList", lines);
            store.insert("returnOrders", back);
            order.put("hasBack", 1);
            JSONObject answer = new JSONObject();
            answer.put("ordBackNo", back.getString("ordBackNo"));
            return ok("创建退单成功", answer);
        });

        server.on("/centerCore/orderBack/selectBackOrder", call -> {
            String mid = call.user().getString("mid");
            int state = call.params.getIntValue("ordBackStatus");
            boolean sale = "SALE".equals(call.param("resource"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject back : store.table("returnOrders")) {
                int status = back.getIntValue("ordBackStatus");
                // The passed tab (20) lists the passed returns that have since been finished (30) too.
                if (state != 0 && status != state && !(state == 20 && status == 30)) continue;
                if (!mid.equals(back.getString(sale ? "ordSellerMid" : "ordBuyerMid"))) continue;
                if (sale && !call.param("shopId").isEmpty() && !call.param("shopId").equals(back.getString("ordSellerShopId"))) continue;
                rows.add(back);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("ordBackTime"), a.getLongValue("ordBackTime")));
            return ok("", CatalogEndpoints.page(call, "pageNum", rows));
        });

        server.on("/centerCore/orderBack/OrderBackCancel", call -> {
            String mid = call.user().getString("mid");
            if (call.param("ordBackNo").isEmpty()) return fail("请选择退单");
            JSONObject back = store.find("returnOrders", "ordBackNo", call.param("ordBackNo"));
            if (back == null || !mid.equals(back.getString("ordBuyerMid")) && !mid.equals(back.getString("ordSellerMid"))) {
                return fail("退单不存在");
            }
            if (back.getIntValue("ordBackStatus") != 10) return fail("退单已处理，不能取消");
            // No state stands for a cancelled return: it is dropped, and what it took can be returned again.
            JSONArray rows = new JSONArray();
            for (JSONObject row : store.table("returnOrders")) if (row != back) rows.add(row);
            store.replace("returnOrders", rows);
            return ok("取消成功", null);
        });
    }

    /**
     * Why the user can't return lines of the order, or null: it must be the user's, bought or sold, and
     * finished; its seller may also take lines back while it is on its way (40).
     */
    private static String refusal(JSONObject order, JSONObject user) {
        String mid = user.getString("mid");
        boolean seller = order != null && mid.equals(order.getString("ordSellerMid"));
        if (order == null || !seller && !mid.equals(order.getString("ordBuyerMid"))) return "订单不存在";
        int status = order.getIntValue("ordStatus");
        return status == 50 || seller && status == 40 ? null : "订单未完成，不能退单";
    }

    /** What the order's return orders took, by unit: pending, passed or finished ones; a rejected return took nothing. */
    private static Map<String, Double> taken(Store store, String ordNo) {
        Map<String, Double> taken = new HashMap<>();
        for (JSONObject back : store.table("returnOrders")) {
            if (!back.getString("ordNo").equals(ordNo) || back.getIntValue("ordBackStatus") == 40) continue;
            for (JSONObject line : CatalogEndpoints.list(back.getJSONArray("orderBackProductList"))) {
                taken.merge(line.getString("ordBackProductProSpeUnitId"), line.getDoubleValue("ordBackProductNum"), Double::sum);
            }
        }
        return taken;
    }

    // ---- payment slips and points

    /**
     * Payment slips and their messages, and the merchant's points. A bill is the buyer's to pay its
     * seller; paying it hands back what the payment SDK's stand-in takes, and the bill stays unpaid
     * until a payment is taken, which none here is. A message asks the buyer to confirm what the
     * seller has to receive: agreed (1) or answered with a cancellation notice (-1), once. Score
     * lines are the buyer's at the seller that "mid" names; the points are their sum.
     */
    private static void paymentSlips(StubServer server, Store store) {
        server.on("/centerCore/financiaPaymentBill/finOrderNum", call -> {
            String mid = call.user().getString("mid");
            int waiting = 0, unpaid = 0;
            for (JSONObject message : store.table("paymentMessages")) {
                if (mid.equals(message.getString("buyerMid")) && message.getIntValue("messageStatus") == 0) waiting++;
            }
            for (JSONObject bill : store.table("paymentBills")) {
                if (mid.equals(bill.getString("payMid")) && !"PAID".equals(bill.getString("payBillStatus"))) unpaid++;
            }
            JSONObject numbers = new JSONObject();
            numbers.put("dqrNum", waiting);
            numbers.put("dfkNum", unpaid);
            return ok("", numbers);
        });

        server.on("/centerCore/financiaPaymentBill/financiaPaymentBillList", call -> {
            String mid = call.user().getString("mid");
            JSONArray bills = new JSONArray();
            for (JSONObject bill : newestFirst(store.table("paymentBills"))) {
                if (!mid.equals(bill.getString("payMid"))) continue;
                bills.add(without(bill, "ordNos"));
            }
            return ok("", bills);
        });

        server.on("/centerCore/financiaPaymentBill/financiaPaymentBillDetails", call -> {
            String mid = call.user().getString("mid");
            JSONObject bill = store.find("paymentBills", "id", call.param("billId"));
            if (bill == null || !mid.equals(bill.getString("payMid"))) return fail("付款单不存在");
            JSONObject shown = without(bill, "ordNos");
            shown.put("bayOccurMoney", String.format("%.2f", bill.getDoubleValue("bayOccurMoney")));
            JSONObject details = new JSONObject();
            details.put("financiaPaymentBill", shown);
            details.put("orderMains", slipOrders(store, bill));
            return ok("", details);
        });

        server.on("/centerCore/financiaPaymentBill/financiaPaymentBillPay", call -> {
            String mid = call.user().getString("mid");
            JSONObject bill = store.find("paymentBills", "payNo", call.param("financiaPaymentBillPayNo"));
            if (bill == null || !mid.equals(bill.getString("payMid"))) return fail("付款单不存在");
            if ("PAID".equals(bill.getString("payBillStatus"))) return fail("付款单已支付");
            String method = call.param("ordPaymentMethod"), channel = null;
            for (JSONObject type : store.table("paymentTypes")) {
                if (type.getString("ptEnum").equals(method) && type.getJSONArray("userTypes").contains("FKAPP") && channel == null) {
                    channel = type.getString("pcEnum");
                }
            }
            if (channel == null) return fail("不支持该支付方式");
            double amount = call.params.getDoubleValue("payAmount");
            if (amount <= 0 || amount > bill.getDoubleValue("bayOccurMoney") - bill.getDoubleValue("payRealMoney") + 0.005) return fail("付款金额有误");
            JSONObject payee = new JSONObject();
            payee.put("orderOutNum", "F" + store.newId());
            payee.put("ordPrice", amount);
            payee.put("ordSellerMid", bill.getString("paySupplierId"));
            bill.put("payOutNum", payee.getString("orderOutNum"));
            JSONObject answer = CartEndpoints.payment(store, List.of(payee), method, channel);
            return ok("", answer);
        });

        server.on("/centerCore/financiaMsgOk/selectMsgPaymentList", call -> {
            String mid = call.user().getString("mid");
            JSONArray messages = new JSONArray();
            for (JSONObject message : newestFirst(store.table("paymentMessages"))) {
                if (!mid.equals(message.getString("buyerMid"))) continue;
                messages.add(without(message, "ordNos"));
            }
            return ok("", messages);
        });

        server.on("/centerCore/financiaMsgOk/selectMsgPaymentByMEGId", call -> {
            String mid = call.user().getString("mid");
            JSONObject message = store.find("paymentMessages", "id", call.param("id"));
            if (message == null || !mid.equals(message.getString("buyerMid"))) return fail("付款单不存在");
            JSONObject shown = without(message, "ordNos");
            shown.put("orderMainList", slipOrders(store, message));
            return ok("", shown);
        });

        server.on("/centerCore/financiaMsgOk/paymentAgree", call -> answerMessage(store, call, 1, "已同意"));
        server.on("/centerCore/financiaMsgOk/paymentCancellationNotice", call -> answerMessage(store, call, -1, "已发送取消通知"));

        server.on("/base/dptCumScore/getMyDptCumScoreUsingNum", call -> {
            int total = 0;
            for (JSONObject line : scoreLines(store, call)) total += line.getIntValue("cumScore");
            return ok("", total);
        });

        server.on("/base/dptCumScore/selectOneDptCumScore", call -> ok("", CatalogEndpoints.page(call, "pageNum", scoreLines(store, call))));
    }

    /** The rows, the newest first by createTime. */
    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        return rows;
    }

    /** The orders that a bill or message names, under the names the slip screens read, the price with two decimals. */
    private static JSONArray slipOrders(Store store, JSONObject slip) {
        JSONArray orders = new JSONArray();
        for (Object ordNo : slip.getJSONArray("ordNos")) {
            JSONObject order = store.find("orders", "ordNo", ordNo);
            if (order == null) continue;
            JSONObject shown = without(order, "orderProductVoList");
            shown.put("id", order.getString("ordNo"));
            shown.put("ordPrice", String.format("%.2f", order.getDoubleValue("ordPrice")));
            orders.add(shown);
        }
        return orders;
    }

    /** Answers the buyer's message that awaits an answer with the status; one answered already is refused. */
    private static JSONObject answerMessage(Store store, StubServer.Call call, int status, String done) {
        String mid = call.user().getString("mid");
        JSONObject message = store.find("paymentMessages", "id", call.param("id"));
        if (message == null || !mid.equals(message.getString("buyerMid"))) return fail("付款单不存在");
        if (message.getIntValue("messageStatus") != 0) return fail("该付款单已处理");
        message.put("messageStatus", status);
        return ok(done, null);
    }

    /** The user's score lines at the seller that "mid" names (any seller when none), the newest first. */
    private static List<JSONObject> scoreLines(Store store, StubServer.Call call) {
        String mid = call.user().getString("mid"), seller = call.param("mid");
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : newestFirst(store.table("scores"))) {
            if (mid.equals(line.getString("mid")) && (seller.isEmpty() || seller.equals(line.getString("sellerMid")))) lines.add(line);
        }
        return lines;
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
        JSONObject data = dpt.clone();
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
            row.put("mainEntity", without(address, "pdAddressLines"));
            row.put("pdAddressLines", address.containsKey("pdAddressLines") ? address.getJSONArray("pdAddressLines") : new JSONArray());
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
