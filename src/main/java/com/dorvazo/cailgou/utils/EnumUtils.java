/*
 * Translates codes for orders, payments, return orders, promotions and bills into Chinese display
 * labels, drawable backgrounds and colors, and holds those codes as constants. The nested enums
 * declare no values and serve only as namespaces for static constants, which the switch statements
 * can use as case labels because they are compile-time constants. Most lookups fall back to a
 * default label or resource for unknown codes; the String switches other than customerTypeColor
 * throw NullPointerException on null.
 */
package com.dorvazo.cailgou.utils;

import com.dorvazo.cailgou.R;

public class EnumUtils {

    /**
     * Matches the exact, case-sensitive PayType code: "WXSCAN" yields its scan-payment label,
     * while "wxscan" or any unknown code yields "无". A null type throws NullPointerException from
     * the String switch.
     */
    public static String getPayTypeStr(String type) {
        switch (type) {
            case PayType.PAY_EMPTY:
                return "货到付款";
            case PayType.PAY_ALIPAY:
                return "支付宝支付";
            case PayType.PAY_WXPAY:
                return "微信支付";
            case PayType.PAY_CASH:
                return "现金";
            case PayType.PAY_CREDIT:
                return "赊账";
            case PayType.PAY_B2B:
                return "网关支付（企业）";
            case PayType.PAY_ALISCAN:
                return "支付宝扫码支付";
            case PayType.PAY_WXSCAN:
                return "微信扫码支付";
            default:
                return "无";
        }
    }

    /**
     * Only the seven OrderType values are recognised: 40 returns "配送中", while 45
     * (L_OrderType.ORDER_NO_PAY) falls through to "无效状态".
     */
    public static String getOrderStatusStr(int type) {
        switch (type) {
            case OrderType.ORDER_EXAMINE:
                return "待审核";
            case OrderType.ORDER_DELIVERY:
                return "待出库";
            case OrderType.ORDER_NO_SETOUT:
                return "待出发";
            case OrderType.ORDER_IS_SETOUT:
                return "配送中";
            case OrderType.ORDER_FINISH:
                return "已完成";
            case OrderType.ORDER_VOID:
                return "已作废";
            case OrderType.ORDER_CANCEL:
                return "已取消";
            default:
                return "无效状态";
        }
    }
    /**
     * Any code outside the four statuses, including 0, maps to "无效状态".
     */
    public static String getReturnOrderStatusStr(int type) {
        switch (type) {
            case ReturnOrderType.RETURN_PENDING:
                return "待处理";
            case ReturnOrderType.RETURN_ADOPT:
                return "已通过";
            case ReturnOrderType.RETURN_FINISH:
                return "已完成";
            case ReturnOrderType.RETURN_REJECT:
                return "已驳回";
            default:
                return "无效状态";
        }
    }

    /**
     * The "每满" and "阶梯" events differ by 2 in their codes (10/12, 20/22, 30/32); any code outside
     * the eight listed, such as 11, gets the generic "活动" label.
     */
    public static String getShopEventStr(int type) {
        switch (type) {
            case EventType.EVENT_FULL_GIVE:
                return "每满量送";
            case EventType.EVENT_FULL_GIFT:
                return "每满额赠";
            case EventType.EVENT_FULL_REDUCTION:
                return "每满额减";
            case EventType.EVENT_LADDER_GIVE:
                return "阶梯送";
            case EventType.EVENT_LADDER_GIFT:
                return "阶梯赠";
            case EventType.EVENT_LADDER_REDUCTION:
                return "阶梯减";
            case EventType.EVENT_SPECIAL_OFFER:
                return "特价";
            case EventType.EVENT_LADDER_DISCOUNT:
                return "折扣";
            default:
                return "活动";
        }
    }

    /**
     * Unlike the other lookups, an unknown code is returned unchanged instead of a default, so a
     * PurchaseBill code such as "LQ" comes back as "LQ"; null throws NullPointerException.
     */
    public static String getBillStr(String type) {
        switch (type) {
            case "DRAFT":
                return "草稿";
            case "CONFIRMED":
                return "已过账";
            case "WAIT":
                return "待过账";
            default:
                return type;
        }
    }

    /**
     * Returns a drawable resource id, not a label: pending and adopted each get their own shape,
     * while finished, rejected and unknown codes all share shape_f5_left_13.
     */
    public static int getReturnOrderStatusBack(int type) {
        switch (type) {
            case ReturnOrderType.RETURN_PENDING:
                return R.drawable.shape_green_left_13;
            case ReturnOrderType.RETURN_ADOPT:
                return R.drawable.shape_orange_dark_left_13;
            case ReturnOrderType.RETURN_FINISH:
            case ReturnOrderType.RETURN_REJECT:
            default:
                return R.drawable.shape_f5_left_13;
        }
    }

    /**
     * The lone semicolon gives an enum with no instances, so these holders can't be created and
     * only expose their constants.
     */
    public enum LoginType {
        ;

        public static final String LOGIN_ALL = "A";  //管理员和商户入口
        public static final String LOGIN_MANAGE = "H";   //管理员入口
        public static final String LOGIN_MERCHANT = "S"; //商户入口
    }

    /**
     * These values are the codes matched by getPayTypeStr and isOnline, so changing one changes
     * what both recognise.
     */
    public enum PayType {
        ;

        public static final String PAY_EMPTY = "EMPTY";   //货到付款
        public static final String PAY_ALIPAY = "ALIPAY"; //支付宝支付
        public static final String PAY_WXPAY = "WXPAY";   //微信支付
        public static final String PAY_CASH = "CASH";     //现金
        public static final String PAY_CREDIT = "CREDIT"; //赊账
        public static final String PAY_B2B = "B2B";  //网关支付(企业)
        public static final String PAY_ALISCAN = "ALISCAN"; //支付宝扫码支付
        public static final String PAY_WXSCAN = "WXSCAN";   //微信扫码支付
    }

    public enum CreateOrderType {
        ;

        public static final int CART_ORDER = 10;  //购物车下单
        public static final int PLACE_ORDER = 20; //立即购买
        public static final int RETAIL_ORDER = 30; //零售下单
        public static final int CHAT_ORDER = 40; //会话下单
        public static final int SETTLEMENT_ORDER = 50; //入金下单
        public static final int TOURIST_ORDER = 60; //游客下单
    }

    /**
     * Case labels in one switch must be distinct, so two of these sharing a value would stop
     * getOrderStatusStr from compiling.
     */
    public enum OrderType {
        ;

        public static final int ORDER_EXAMINE = 10;    //待审核
        public static final int ORDER_DELIVERY = 20;   //待出库
        public static final int ORDER_NO_SETOUT = 30;  //待出发
        public static final int ORDER_IS_SETOUT = 40;  //配送中
        public static final int ORDER_FINISH = 50;     //已完成
        public static final int ORDER_VOID = 60;       //已作废
        public static final int ORDER_CANCEL = 70;     //已取消
    }

    /**
     * These codes overlap OrderType (30, 40 and 50 appear in both) with partly different meanings,
     * so an int alone doesn't say which set it belongs to; 45 exists only here.
     */
    public enum L_OrderType {
        ;

        public static final int ORDER_NO_PAY = 45;            //待付款
        public static final int ORDER_NO_DISTRIBUTION = 30;   //待出库,待发货
        public static final int ORDER_IS_DISTRIBUTION = 40;   //名义已出库,已发货
        public static final int ORDER_FINISH = 50;            //已完成
    }

    /**
     * Read by both getReturnOrderStatusStr and getReturnOrderStatusBack, so a new status needs a
     * case in each.
     */
    public enum ReturnOrderType {
        ;

        public static final int RETURN_PENDING = 10; //待处理
        public static final int RETURN_ADOPT = 20;   //已通过
        public static final int RETURN_FINISH = 30;  //已完成
        public static final int RETURN_REJECT = 40;  //已驳回
    }

    /**
     * The values of WX_OPEN and ALI_OPEN don't equal their constant names, unlike the other four.
     */
    public enum PayChannel {
        ;

        public static final String ALLINPAY_WX = "ALLINPAY_WX";     //微信正扫
        public static final String ALLINPAY_ALI = "ALLINPAY_ALI";  //支付宝正扫
        public static final String WX_OPEN = "ALLINPAY_WX_OPEN";   //微信公众号&小程序
        public static final String ALI_OPEN = "ALLINPAY_ALI_OPEN"; //支付宝服务窗
        public static final String PROTO_WX = "PROTO_WX";          //微信协议支付
        public static final String PROTO_ALI = "PROTO_ALI";        //支付宝协议支付
    }

    public enum PurchaseBill {
        ;

        public final static String BILL_TEMPORARY = "LQ";   //草稿
        public final static String BILL_PROGRESS = "JX";    //待过账
        public final static String BILL_OVERDUE = "YQ";     //已过账
        public final static String BILL_FINISH = "WC";      //已过账
    }

    /**
     * Each value equals its constant's name, so a key received as text compares equal to the
     * constant with String.equals.
     */
    public enum ManageMenu {
        ;

        public static final String APP_MENU_SPGL = "APP_MENU_SPGL";       // 商品管理
        public static final String APP_MENU_KHGL = "APP_MENU_KHGL";       // 客户管理
        public static final String APP_MENU_KCGL = "APP_MENU_KCGL";       // 库存管理
        public static final String APP_MENU_DDCK = "APP_MENU_DDCK";       // 订单出库
        public static final String APP_MENU_ZXJD = "APP_MENU_ZXJD";       // 在线接单
        public static final String APP_MENU_SPTB = "APP_MENU_SPTB";       // 商品调拨
        public static final String APP_MENU_DDSH = "APP_MENU_DDSH";       // 订单审核
        public static final String APP_MENU_DSK = "APP_MENU_DSK";         // 待收款
        public static final String APP_MENU_DDGL = "APP_MENU_DDGL";       // 订单管理
        public static final String APP_MENU_CGRK = "APP_MENU_CGRK";       // 采购入库
        public static final String APP_MENU_LSXD = "APP_MENU_LSXD";       // 零售下单
        public static final String APP_MENU_YKXD = "APP_MENU_YKXD";       // 游客下单
        public static final String APP_MENU_WDEWM = "APP_MENU_WDEWM";     // 我的二维码
        public static final String APP_MENU_JCZD = "APP_MENU_JCZD";       // 进出账单
        public static final String APP_MENU_TDGL = "APP_MENU_TDGL";       // 退单管理
        public static final String APP_MENU_QRSD = "APP_MENU_QRSD";       // 签收送达
        public static final String APP_MENU_DDCF = "APP_MENU_DDCF";       // 订单拆分
        public static final String APP_MENU_SHGL = "APP_MENU_SHGL";       // 审核管理
        public static final String APP_MENU_WLPS = "APP_MENU_WLPS";       // 物流配送
        public static final String APP_MENU_XXSKMX = "APP_MENU_XXSKMX";     // 线下收款明细

    }

    /**
     * Codes ending in 2 are the ladder variants of the codes ending in 0 just below them; 40 and
     * 50 have no ladder counterpart.
     */
    public enum EventType {
        ;

        public static final int EVENT_FULL_GIVE = 10;         //每满量送
        public static final int EVENT_FULL_GIFT = 20;         //每满额赠
        public static final int EVENT_FULL_REDUCTION = 30;    //每满额减
        public static final int EVENT_LADDER_GIVE = 12;       //阶梯送
        public static final int EVENT_LADDER_GIFT = 22;       //阶梯赠
        public static final int EVENT_LADDER_REDUCTION = 32;  //阶梯减
        public static final int EVENT_LADDER_DISCOUNT = 40;   //折扣
        public static final int EVENT_SPECIAL_OFFER = 50;     //特价
    }

    /**
     * True only for the five listed online codes; cash on delivery, cash, credit and any unknown
     * code give false, and null throws NullPointerException.
     */
    public static boolean isOnline(String payType) {
        switch (payType) {
            case PayType.PAY_WXPAY:
            case PayType.PAY_ALIPAY:
            case PayType.PAY_B2B:
            case PayType.PAY_ALISCAN:
            case PayType.PAY_WXSCAN:
                return true;
            case PayType.PAY_EMPTY:
            case PayType.PAY_CASH:
            case PayType.PAY_CREDIT:
            default:
                return false;
        }
    }

    /**
     * Matches customer types as exact Chinese labels, not codes; null is checked first because a
     * String switch on null would throw. "意向", "流失" and anything unmatched share color_80 with
     * null.
     */
    public static int customerTypeColor(String customerType) {
        if (customerType == null) return R.color.color_80;
        switch (customerType) {
            case "已合作":
                return R.color.color_red;
            case "洽谈":
                return R.color.colorBlue;
            case "潜在":
                return R.color.color_Orange;
            case "意向":
            case "流失":
            default:
                return R.color.color_80;
        }
    }
}
