/*
 * Holds the parsed form of an order-detail reply as plain mutable beans: a top-level envelope with
 * a numeric result, three text fields and one ResultObjectBean payload. The payload gathers the
 * order header, a deposit record, two kinds of logistics lists, outbound numbers, ordered
 * products, gifts and countdown values. Each class is a field-per-property holder whose getters
 * and setters pass values straight through, with three exceptions: two settlement-time getters
 * turn null into an empty string, and the standard-product getter turns a raw string into a
 * boolean. No method checks ranges or links one field to another, so every consistency rule lives
 * in the callers.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * 订单详情实体类
 */
public class OrderDetailsBean {

    /**
     * Primitive int, so an envelope that was never filled reads 0 rather than null; this class
     * gives no meaning to any particular value, and callers that branch on it must treat 0 as a
     * real value.
     */
    private int result;
    /**
     * Null until set; the getter returns whatever was stored, including null, so callers that
     * display or compare it need their own null check.
     */
    private String action;
    /**
     * Same handling as action: stored and returned unchanged, and null when never assigned.
     */
    private String message;
    /**
     * Null until set and never read by any logic in this class; it is a pass-through text field
     * like message.
     */
    private String detail;
    /**
     * The only link from the envelope to the order data, and it stays null until setResultObject
     * runs, so a chain such as getResultObject().getOrderMainVo() throws NullPointerException on
     * an envelope whose payload was never assigned.
     */
    private ResultObjectBean resultObject;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    /**
     * Stores the caller's reference without copying, so later changes made through that same
     * ResultObjectBean show up through getResultObject as well.
     */
    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Static nested class, so it can be created on its own without an OrderDetailsBean instance;
     * it groups everything about one order, and each of its list fields is independent, with
     * nothing here keeping their sizes or contents in step with each other or with the header.
     */
    public static class ResultObjectBean {

        /**
         * Header record for the order; null until set, and the only place where order-wide prices,
         * flags and stage timestamps are kept.
         */
        private OrderMainVoBean orderMainVo;

        /**
         * Deposit record; null when never assigned, so callers must null-check it before reading
         * the amount or the paid flag.
         */
        private OrderDepositVoBean orderDepositVo;
        /**
         * List reference stored as given, so null (never set) and an empty list are different
         * states, and a caller that only checks isEmpty() will throw on the null case.
         */
        private List<PdLogisticsTrilateralVoListBean> pdLogisticsTrilateralVoList;
        /**
         * Plain strings with no structure enforced; duplicates and nulls inside the list are kept
         * exactly as the caller supplied them.
         */
        private List<String> stoOutNoList;
        /**
         * Ordered product lines; because each element also carries the editable check, changeNum
         * and changePrice state, a caller that replaces this list through the setter discards any
         * edits held in the old elements.
         */
        private List<OrderProductVoBean> orderProductVo;
        /**
         * Second logistics list, unrelated by type to the trilateral list above; an order may have
         * entries in either, both or neither, and nothing here reconciles them.
         */
        private List<PdLogisticsVoListBean> pdLogisticsVoList;
        /**
         * Gift lines use their own element type whose quantity is an int, unlike the double
         * quantity on product lines, so code that merges the two must convert explicitly.
         */
        private List<OrderGiftVoListBean> orderGiftVoList;
        /**
         * Int switch kept apart from the long countdown value; setting one never changes the
         * other, so a caller can show a countdown of 0 or hide a nonzero one.
         */
        private int showCountdown;

        /**
         * The field this getter returns is declared further down; Java resolves instance fields
         * inside method bodies regardless of declaration order, so moving declarations around has
         * no effect on behaviour.
         */
        public String getOrdBackUnderWay() {
            return ordBackUnderWay;
        }

        public void setOrdBackUnderWay(String ordBackUnderWay) {
            this.ordBackUnderWay = ordBackUnderWay;
        }

        /**
         * String, null until set; no method here interprets its contents.
         */
        private String ordBackUnderWay;

        public int getShowCountdown() {
            return showCountdown;
        }

        public void setShowCountdown(int showCountdown) {
            this.showCountdown = showCountdown;
        }

        /**
         * Returns the raw long with no unit conversion or clamping, so a negative or zero value
         * passes through unchanged and any unit is decided by the callers.
         */
        public long getCountdown() {
            return countdown;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        /**
         * Primitive long, so it reads 0 when never set; the class attaches no unit to it and never
         * checks it against showCountdown.
         */
        private long countdown;

        public OrderDepositVoBean getOrderDepositVo() {
            return orderDepositVo;
        }

        public void setOrderDepositVo(OrderDepositVoBean orderDepositVo) {
            this.orderDepositVo = orderDepositVo;
        }

        public OrderMainVoBean getOrderMainVo() {
            return orderMainVo;
        }

        public void setOrderMainVo(OrderMainVoBean orderMainVo) {
            this.orderMainVo = orderMainVo;
        }

        public List<PdLogisticsTrilateralVoListBean> getPdLogisticsTrilateralVoList() {
            return pdLogisticsTrilateralVoList;
        }

        public void setPdLogisticsTrilateralVoList(List<PdLogisticsTrilateralVoListBean> pdLogisticsTrilateralVoList) {
            this.pdLogisticsTrilateralVoList = pdLogisticsTrilateralVoList;
        }

        public List<String> getStoOutNoList() {
            return stoOutNoList;
        }

        public void setStoOutNoList(List<String> stoOutNoList) {
            this.stoOutNoList = stoOutNoList;
        }

        public List<OrderProductVoBean> getOrderProductVo() {
            return orderProductVo;
        }

        public void setOrderProductVo(List<OrderProductVoBean> orderProductVo) {
            this.orderProductVo = orderProductVo;
        }

        public List<PdLogisticsVoListBean> getPdLogisticsVoList() {
            return pdLogisticsVoList;
        }

        public void setPdLogisticsVoList(List<PdLogisticsVoListBean> pdLogisticsVoList) {
            this.pdLogisticsVoList = pdLogisticsVoList;
        }

        public List<OrderGiftVoListBean> getOrderGiftVoList() {
            return orderGiftVoList;
        }

        public void setOrderGiftVoList(List<OrderGiftVoListBean> orderGiftVoList) {
            this.orderGiftVoList = orderGiftVoList;
        }

        /**
         * Order header record; its getters return fields unchanged, apart from the two
         * settlement-time getters that map null to an empty string.
         */
        public static class OrderMainVoBean {

            /**
             * String key for the header, null until set; nothing here enforces uniqueness or a
             * format.
             */
            private String id;
            /**
             * Primitive long, so an unset creation time reads 0 and cannot be told apart from a
             * real value of 0 by this class alone.
             */
            private long createTime;
            private String ordNo;
            private String ordBuyerMid;
            private String ordBuyerName;
            private String ordBuyerPhone;
            private String ordAddressUserPhone;
            private String ordAddressUserName;
            private String ordAddressId;
            private String ordAddressName;
            private String ordLineId;
            private String ordLineName;
            private String ordDeliverUserName;
            private String ordDeliverUserId;
            private String ordDeliverUserPhone;
            /**
             * The price fields from here through ordPrice are independent doubles: ordPrice is not
             * derived from the others, so code that shows a breakdown must do any arithmetic
             * itself, and binary floating point means a sum such as 0.1 + 0.2 yields
             * 0.30000000000000004, so totals need rounding before display or equality checks.
             */
            private double ordMarketPrice;
            private double ordOriginPrice;
            private double ordEventPrice;
            private double ordRebatePrice;
            private double ordTradePrice;
            private double ordDeliverPrice;
            /**
             * Stored directly rather than computed, so after any setter call on a component price
             * this value is unchanged until setOrdPrice is called as well.
             */
            private double ordPrice;
            /**
             * Int flag with no allowed values defined in this class; unset reads 0.
             */
            private int ordIsPayed;
            private String ordPaymentType;
            private String ordPaymentMethod;
            /**
             * Int code with no range check; whatever integer is set is returned, and an unset
             * header reads 0.
             */
            private int ordStatus;
            private int ordType;
            /**
             * Int flag read and written as given; unset reads 0, like the other int flags in this
             * header.
             */
            private int ordIsArrvie;
            private int ordIsReceive;
            private String ordSellerMid;
            private String ordSellerName;
            private String ordSellerShopId;
            private String ordSellerShopName;
            private int ordIsBackType;
            private int ordIsPrint;
            private int ordIsEvent;
            /**
             * Stage times in this header are a mix of long fields (unset reads 0) and Object
             * fields (unset reads null), so "not happened yet" looks different depending on which
             * stage is asked about.
             */
            private long ordTimeStart;
            private String ordTimeStartUserId;
            private String ordTimeStartUserName;
            private long ordTimeAudit;
            private String ordTimeAuditUserId;
            /**
             * Declared as Object, so the getter hands back whatever runtime type was stored; a
             * caller must test with instanceof before casting, or a cast to the wrong type throws
             * ClassCastException.
             */
            private Object ordTimeOut;
            private Object ordTimeOutUserId;
            /**
             * Object-typed like ordTimeOut; null when unset, and no conversion to a number or date
             * is done here.
             */
            private Object ordTimeDepart;
            private Object ordTimeDepartUserId;
            private long ordTimeArrive;
            private String ordTimeArriveUserId;
            private long ordTimePay;
            private String ordTimePayUserId;
            private long ordTimeReceive;
            /**
             * Paired with the long ordTimeReceive above; the two are set by separate calls and are
             * never checked against each other.
             */
            private String ordTimeRecevieUserId;
            private long ordTimeFinish;
            private String ordTimeFinishUserId;
            /**
             * Object-typed cancel time; unlike the long stage times it reads null rather than 0
             * when never set.
             */
            private Object ordTimeCancel;
            private Object ordTimeCancelUserId;
            /**
             * Typed as Object and unrelated to the typed orderProductVo list on ResultObjectBean;
             * setting one leaves the other untouched, so code should read product lines from the
             * typed list.
             */
            private Object orderProductVoList;
            private String buyerGroupId;
            /**
             * Primitive double, so an unset amount reads 0.0; this class does not tie it to
             * ordPrice or to any payment flag.
             */
            private double ordNotPayAmt;
            /**
             * Int flag, separate from ordIsBackType and from the per-product ordProductIsBack;
             * nothing here keeps them consistent.
             */
            private int hasBack;
            /**
             * Independent double with no link to ordPrice; any adjustment it stands for has to be
             * applied by the caller.
             */
            private double ordChangePrice;
            private String ordComment;
            private String ordNote;
            /**
             * Read through a getter that turns null into an empty string, so callers never see
             * null here even though the field itself may hold null.
             */
            private String ordToAccountEndTime;

            public int getHasBack() {
                return hasBack;
            }

            public void setHasBack(int hasBack) {
                this.hasBack = hasBack;
            }

            public double getOrdChangePrice() {
                return ordChangePrice;
            }

            public void setOrdChangePrice(double ordChangePrice) {
                this.ordChangePrice = ordChangePrice;
            }

            public String getOrdNote() {
                return ordNote;
            }

            public void setOrdNote(String ordNote) {
                this.ordNote = ordNote;
            }

            public String getBuyerGroupId() {
                return buyerGroupId;
            }

            public void setBuyerGroupId(String buyerGroupId) {
                this.buyerGroupId = buyerGroupId;
            }

            /**
             * The Integer fields here are nullable boxes: null when never set, and unboxing one
             * into an int, for example int n = getUseCumScore(), throws NullPointerException in
             * that case.
             */
            private Integer useCumScore;
            /**
             * Primitive double, so unlike the Integer fields beside it this reads 0.0 rather than
             * null when unset.
             */
            private double useCumScore4Money;
            private Integer giveCumScoreIsHas;
            private Integer giveCumScore;


            /**
             * Companion to ordToAccountEndTime, with the same null-to-empty-string getter.
             */
            private String ordToAccountStartTime;

            public Integer getUseCumScore() {
                return useCumScore;
            }

            public void setUseCumScore(Integer useCumScore) {
                this.useCumScore = useCumScore;
            }

            public double getUseCumScore4Money() {
                return useCumScore4Money;
            }

            public void setUseCumScore4Money(double useCumScore4Money) {
                this.useCumScore4Money = useCumScore4Money;
            }

            public Integer getGiveCumScoreIsHas() {
                return giveCumScoreIsHas;
            }

            public void setGiveCumScoreIsHas(Integer giveCumScoreIsHas) {
                this.giveCumScoreIsHas = giveCumScoreIsHas;
            }

            public Integer getGiveCumScore() {
                return giveCumScore;
            }

            public void setGiveCumScore(Integer giveCumScore) {
                this.giveCumScore = giveCumScore;
            }

            public String getOrdToAccountStartTime() {
                // Ternary maps a null field to an empty string and returns anything else
                // unchanged: never set gives "", a stored "x" gives "x", and a stored "" gives ""
                // again, so callers cannot tell an unset field from one explicitly set to empty.
                return ordToAccountStartTime == null ? "" : ordToAccountStartTime;
            }

            public void setOrdToAccountStartTime(String ordToAccountStartTime) {
                // Accepts and stores null without complaint; the null is only hidden on the way
                // out, by the getter.
                this.ordToAccountStartTime = ordToAccountStartTime;
            }

            public String getOrdToAccountEndTime() {
                // Same null-to-empty mapping as the start-time getter, so both settlement ends can
                // be concatenated or displayed without a null check.
                return ordToAccountEndTime == null ? "" : ordToAccountEndTime;
            }

            public void setOrdToAccountEndTime(String ordToAccountEndTime) {
                this.ordToAccountEndTime = ordToAccountEndTime;
            }

            public double getOrdNotPayAmt() {
                return ordNotPayAmt;
            }

            public void setOrdNotPayAmt(double ordNotPayAmt) {
                this.ordNotPayAmt = ordNotPayAmt;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getOrdNo() {
                return ordNo;
            }

            public void setOrdNo(String ordNo) {
                this.ordNo = ordNo;
            }

            public String getOrdBuyerMid() {
                return ordBuyerMid;
            }

            public void setOrdBuyerMid(String ordBuyerMid) {
                this.ordBuyerMid = ordBuyerMid;
            }

            public String getOrdBuyerName() {
                return ordBuyerName;
            }

            public void setOrdBuyerName(String ordBuyerName) {
                this.ordBuyerName = ordBuyerName;
            }

            public String getOrdBuyerPhone() {
                return ordBuyerPhone;
            }

            public void setOrdBuyerPhone(String ordBuyerPhone) {
                this.ordBuyerPhone = ordBuyerPhone;
            }

            public String getOrdAddressUserPhone() {
                return ordAddressUserPhone;
            }

            public void setOrdAddressUserPhone(String ordAddressUserPhone) {
                this.ordAddressUserPhone = ordAddressUserPhone;
            }

            public String getOrdAddressUserName() {
                return ordAddressUserName;
            }

            public void setOrdAddressUserName(String ordAddressUserName) {
                this.ordAddressUserName = ordAddressUserName;
            }

            public String getOrdAddressId() {
                return ordAddressId;
            }

            public void setOrdAddressId(String ordAddressId) {
                this.ordAddressId = ordAddressId;
            }

            public String getOrdAddressName() {
                return ordAddressName;
            }

            public void setOrdAddressName(String ordAddressName) {
                this.ordAddressName = ordAddressName;
            }

            public String getOrdLineId() {
                return ordLineId;
            }

            public void setOrdLineId(String ordLineId) {
                this.ordLineId = ordLineId;
            }

            public String getOrdLineName() {
                return ordLineName;
            }

            public void setOrdLineName(String ordLineName) {
                this.ordLineName = ordLineName;
            }

            public String getOrdDeliverUserName() {
                return ordDeliverUserName;
            }

            public void setOrdDeliverUserName(String ordDeliverUserName) {
                this.ordDeliverUserName = ordDeliverUserName;
            }

            public String getOrdDeliverUserId() {
                return ordDeliverUserId;
            }

            public void setOrdDeliverUserId(String ordDeliverUserId) {
                this.ordDeliverUserId = ordDeliverUserId;
            }

            public String getOrdDeliverUserPhone() {
                return ordDeliverUserPhone;
            }

            public void setOrdDeliverUserPhone(String ordDeliverUserPhone) {
                this.ordDeliverUserPhone = ordDeliverUserPhone;
            }

            public double getOrdMarketPrice() {
                return ordMarketPrice;
            }

            public void setOrdMarketPrice(double ordMarketPrice) {
                this.ordMarketPrice = ordMarketPrice;
            }

            public double getOrdOriginPrice() {
                return ordOriginPrice;
            }

            public void setOrdOriginPrice(double ordOriginPrice) {
                this.ordOriginPrice = ordOriginPrice;
            }

            public double getOrdEventPrice() {
                return ordEventPrice;
            }

            public void setOrdEventPrice(double ordEventPrice) {
                this.ordEventPrice = ordEventPrice;
            }

            public double getOrdRebatePrice() {
                return ordRebatePrice;
            }

            public void setOrdRebatePrice(double ordRebatePrice) {
                this.ordRebatePrice = ordRebatePrice;
            }

            public double getOrdTradePrice() {
                return ordTradePrice;
            }

            public void setOrdTradePrice(double ordTradePrice) {
                this.ordTradePrice = ordTradePrice;
            }

            public double getOrdDeliverPrice() {
                return ordDeliverPrice;
            }

            public void setOrdDeliverPrice(double ordDeliverPrice) {
                this.ordDeliverPrice = ordDeliverPrice;
            }

            public double getOrdPrice() {
                return ordPrice;
            }

            public void setOrdPrice(double ordPrice) {
                this.ordPrice = ordPrice;
            }

            public int getOrdIsPayed() {
                return ordIsPayed;
            }

            public void setOrdIsPayed(int ordIsPayed) {
                this.ordIsPayed = ordIsPayed;
            }

            public String getOrdPaymentType() {
                return ordPaymentType;
            }

            public void setOrdPaymentType(String ordPaymentType) {
                this.ordPaymentType = ordPaymentType;
            }

            public String getOrdPaymentMethod() {
                return ordPaymentMethod;
            }

            public void setOrdPaymentMethod(String ordPaymentMethod) {
                this.ordPaymentMethod = ordPaymentMethod;
            }

            public int getOrdStatus() {
                return ordStatus;
            }

            public void setOrdStatus(int ordStatus) {
                this.ordStatus = ordStatus;
            }

            public int getOrdType() {
                return ordType;
            }

            public void setOrdType(int ordType) {
                this.ordType = ordType;
            }

            public int getOrdIsArrvie() {
                return ordIsArrvie;
            }

            public void setOrdIsArrvie(int ordIsArrvie) {
                this.ordIsArrvie = ordIsArrvie;
            }

            public int getOrdIsReceive() {
                return ordIsReceive;
            }

            public void setOrdIsReceive(int ordIsReceive) {
                this.ordIsReceive = ordIsReceive;
            }

            public String getOrdSellerMid() {
                return ordSellerMid;
            }

            public void setOrdSellerMid(String ordSellerMid) {
                this.ordSellerMid = ordSellerMid;
            }

            public String getOrdSellerName() {
                return ordSellerName;
            }

            public void setOrdSellerName(String ordSellerName) {
                this.ordSellerName = ordSellerName;
            }

            public String getOrdSellerShopId() {
                return ordSellerShopId;
            }

            public void setOrdSellerShopId(String ordSellerShopId) {
                this.ordSellerShopId = ordSellerShopId;
            }

            public String getOrdSellerShopName() {
                return ordSellerShopName;
            }

            public void setOrdSellerShopName(String ordSellerShopName) {
                this.ordSellerShopName = ordSellerShopName;
            }

            public String getOrdComment() {
                return ordComment;
            }

            public void setOrdComment(String ordComment) {
                this.ordComment = ordComment;
            }

            public int getOrdIsBackType() {
                return ordIsBackType;
            }

            public void setOrdIsBackType(int ordIsBackType) {
                this.ordIsBackType = ordIsBackType;
            }

            public int getOrdIsPrint() {
                return ordIsPrint;
            }

            public void setOrdIsPrint(int ordIsPrint) {
                this.ordIsPrint = ordIsPrint;
            }

            public int getOrdIsEvent() {
                return ordIsEvent;
            }

            public void setOrdIsEvent(int ordIsEvent) {
                this.ordIsEvent = ordIsEvent;
            }

            public long getOrdTimeStart() {
                return ordTimeStart;
            }

            public void setOrdTimeStart(long ordTimeStart) {
                this.ordTimeStart = ordTimeStart;
            }

            public String getOrdTimeStartUserId() {
                return ordTimeStartUserId;
            }

            public void setOrdTimeStartUserId(String ordTimeStartUserId) {
                this.ordTimeStartUserId = ordTimeStartUserId;
            }

            public String getOrdTimeStartUserName() {
                return ordTimeStartUserName;
            }

            public void setOrdTimeStartUserName(String ordTimeStartUserName) {
                this.ordTimeStartUserName = ordTimeStartUserName;
            }

            public long getOrdTimeAudit() {
                return ordTimeAudit;
            }

            public void setOrdTimeAudit(long ordTimeAudit) {
                this.ordTimeAudit = ordTimeAudit;
            }

            public String getOrdTimeAuditUserId() {
                return ordTimeAuditUserId;
            }

            public void setOrdTimeAuditUserId(String ordTimeAuditUserId) {
                this.ordTimeAuditUserId = ordTimeAuditUserId;
            }

            public Object getOrdTimeOut() {
                return ordTimeOut;
            }

            public void setOrdTimeOut(Object ordTimeOut) {
                this.ordTimeOut = ordTimeOut;
            }

            public Object getOrdTimeOutUserId() {
                return ordTimeOutUserId;
            }

            public void setOrdTimeOutUserId(Object ordTimeOutUserId) {
                this.ordTimeOutUserId = ordTimeOutUserId;
            }

            public Object getOrdTimeDepart() {
                return ordTimeDepart;
            }

            public void setOrdTimeDepart(Object ordTimeDepart) {
                this.ordTimeDepart = ordTimeDepart;
            }

            public Object getOrdTimeDepartUserId() {
                return ordTimeDepartUserId;
            }

            public void setOrdTimeDepartUserId(Object ordTimeDepartUserId) {
                this.ordTimeDepartUserId = ordTimeDepartUserId;
            }

            public long getOrdTimeArrive() {
                return ordTimeArrive;
            }

            public void setOrdTimeArrive(long ordTimeArrive) {
                this.ordTimeArrive = ordTimeArrive;
            }

            public String getOrdTimeArriveUserId() {
                return ordTimeArriveUserId;
            }

            public void setOrdTimeArriveUserId(String ordTimeArriveUserId) {
                this.ordTimeArriveUserId = ordTimeArriveUserId;
            }

            public long getOrdTimePay() {
                return ordTimePay;
            }

            public void setOrdTimePay(long ordTimePay) {
                this.ordTimePay = ordTimePay;
            }

            public String getOrdTimePayUserId() {
                return ordTimePayUserId;
            }

            public void setOrdTimePayUserId(String ordTimePayUserId) {
                this.ordTimePayUserId = ordTimePayUserId;
            }

            public long getOrdTimeReceive() {
                return ordTimeReceive;
            }

            public void setOrdTimeReceive(long ordTimeReceive) {
                this.ordTimeReceive = ordTimeReceive;
            }

            public String getOrdTimeRecevieUserId() {
                return ordTimeRecevieUserId;
            }

            public void setOrdTimeRecevieUserId(String ordTimeRecevieUserId) {
                this.ordTimeRecevieUserId = ordTimeRecevieUserId;
            }

            public long getOrdTimeFinish() {
                return ordTimeFinish;
            }

            public void setOrdTimeFinish(long ordTimeFinish) {
                this.ordTimeFinish = ordTimeFinish;
            }

            public String getOrdTimeFinishUserId() {
                return ordTimeFinishUserId;
            }

            public void setOrdTimeFinishUserId(String ordTimeFinishUserId) {
                this.ordTimeFinishUserId = ordTimeFinishUserId;
            }

            public Object getOrdTimeCancel() {
                return ordTimeCancel;
            }

            public void setOrdTimeCancel(Object ordTimeCancel) {
                this.ordTimeCancel = ordTimeCancel;
            }

            public Object getOrdTimeCancelUserId() {
                return ordTimeCancelUserId;
            }

            public void setOrdTimeCancelUserId(Object ordTimeCancelUserId) {
                this.ordTimeCancelUserId = ordTimeCancelUserId;
            }

            public Object getOrderProductVoList() {
                return orderProductVoList;
            }

            public void setOrderProductVoList(Object orderProductVoList) {
                this.orderProductVoList = orderProductVoList;
            }
        }

        /**
         * One product line of the order; besides the order values it carries the check, changeNum
         * and changePrice fields, so an instance also holds edit state that callers set and read
         * back.
         */
        public static class OrderProductVoBean {

            /**
             * Primitive boolean, so every newly constructed line starts unchecked (false) until
             * setCheck is called.
             */
            private boolean check;
            /**
             * Explicitly 0, which is also the Java default; it is kept apart from ordProductNum,
             * so changing it never alters the ordered quantity.
             */
            private double changeNum = 0;
            /**
             * Starts at 0.0 and, like changeNum, is independent of every ordProduct price field;
             * the class never derives one from the other.
             */
            private double changePrice = 0.0;
            /**
             * Raw string returned unchanged; unlike isStandardProduct it is not turned into a
             * boolean here, so callers must do any comparison themselves.
             */
            private String isJc;
            private String id;


            public String getIsJc() {
                return isJc;
            }

            public void setIsJc(String isJc) {
                this.isJc = isJc;
            }

            /**
             * 未设置时按标品处理
             */
            public boolean getIsStandardProduct() {
                // Both null and the empty string take this branch, so a line whose field was never
                // set, or was set to "", reports true.
                if (isStandardProduct == null || isStandardProduct.equals("")) {
                    return true;
                } else {
                    // Case-sensitive exact match, so "Y" gives true while "y", "N", " Y" or any
                    // other non-empty text gives false.
                    return isStandardProduct.equals("Y");
                }
            }

            /**
             * Stores the raw string unchanged; the mapping to a boolean happens only on read, so a
             * later getIsStandardProduct call reflects whatever was last set here.
             */
            public void setIsStandardProduct(String isStandardProduct) {
                this.isStandardProduct = isStandardProduct;
            }

            /**
             * Declared after its accessors, which has no effect in Java; the string stays null
             * until set, and the getter turns that null into true.
             */
            private String isStandardProduct;

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public double getChangeNum() {
                return changeNum;
            }

            public void setChangeNum(double changeNum) {
                this.changeNum = changeNum;
            }

            public double getChangePrice() {
                return changePrice;
            }

            public void setChangePrice(double changePrice) {
                this.changePrice = changePrice;
            }

            /**
             * 商品id
             */
            private String ordProductId;
            /**
             * 图片
             */
            private String ordProductImage;
            /**
             * 供应商id
             */
            private String ordProductShopId;
            /**
             * 关系id
             */
            private String ordProductProSpeUnitId;
            /**
             * 规格id
             */
            private String ordProductSpecId;
            /**
             * 单位id
             */
            private String ordProductUnitId;
            /**
             * 品牌id
             */
            private String ordProductBrandId;
            /**
             * 品牌
             */
            private String ordProductBrandName;
            /**
             * 商品的生产厂家
             */
            private String ordProductManufacturer;
            /**
             * 商品名称
             */
            private String ordProductName;
            /**
             * 数量
             */
            private double ordProductNum;
            /**
             * 线上价格
             */
            private double ordProductOnlinePrice;
            /**
             * 市场价
             */
            private double ordProductMarketPrice;

            /**
             * 单位
             */
            private String ordProductUnitName;
            /**
             * 规格
             */
            private String ordProductSpecName;
            /**
             * 简称
             */
            private String ordProductAliasName;


            /**
             * Carries no doc comment of its own and is independent of the online and market
             * prices; the class never chooses among them, so callers pick which price to show.
             */
            private double ordProductPrice;
            /**
             * 活动Id
             */
            private String ordProductEventId;
            /**
             * 特卖价格
             */
            private Object ordProductSpecialPrice;
            /**
             * 商品是否是赠品
             */
            private int ordProductIsGift;
            /**
             * 商品是否允许退货
             */
            private int ordProductIsBack;
            /**
             * 商品组商品退货数量（退样品）
             */
            private double ordProductBackNum;
            /**
             * 条形码
             */
            private String ordProductBarCode;

            public String getOrdProductBrandName() {
                return ordProductBrandName;
            }

            public void setOrdProductBrandName(String ordProductBrandName) {
                this.ordProductBrandName = ordProductBrandName;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrdProductShopId() {
                return ordProductShopId;
            }

            public void setOrdProductShopId(String ordProductShopId) {
                this.ordProductShopId = ordProductShopId;
            }

            public String getOrdProductImage() {
                return ordProductImage;
            }

            public void setOrdProductImage(String ordProductImage) {
                this.ordProductImage = ordProductImage;
            }

            public String getOrdProductId() {
                return ordProductId;
            }

            public void setOrdProductId(String ordProductId) {
                this.ordProductId = ordProductId;
            }

            public String getOrdProductProSpeUnitId() {
                return ordProductProSpeUnitId;
            }

            public void setOrdProductProSpeUnitId(String ordProductProSpeUnitId) {
                this.ordProductProSpeUnitId = ordProductProSpeUnitId;
            }

            public String getOrdProductSpecId() {
                return ordProductSpecId;
            }

            public void setOrdProductSpecId(String ordProductSpecId) {
                this.ordProductSpecId = ordProductSpecId;
            }

            public String getOrdProductUnitId() {
                return ordProductUnitId;
            }

            public void setOrdProductUnitId(String ordProductUnitId) {
                this.ordProductUnitId = ordProductUnitId;
            }

            public String getOrdProductBrandId() {
                return ordProductBrandId;
            }

            public void setOrdProductBrandId(String ordProductBrandId) {
                this.ordProductBrandId = ordProductBrandId;
            }

            public String getOrdProductManufacturer() {
                return ordProductManufacturer;
            }

            public void setOrdProductManufacturer(String ordProductManufacturer) {
                this.ordProductManufacturer = ordProductManufacturer;
            }

            public String getOrdProductUnitName() {
                return ordProductUnitName;
            }

            public void setOrdProductUnitName(String ordProductUnitName) {
                this.ordProductUnitName = ordProductUnitName;
            }

            public String getOrdProductSpecName() {
                return ordProductSpecName;
            }

            public void setOrdProductSpecName(String ordProductSpecName) {
                this.ordProductSpecName = ordProductSpecName;
            }

            public String getOrdProductAliasName() {
                return ordProductAliasName;
            }

            public void setOrdProductAliasName(String ordProductAliasName) {
                this.ordProductAliasName = ordProductAliasName;
            }

            public String getOrdProductName() {
                return ordProductName;
            }

            public void setOrdProductName(String ordProductName) {
                this.ordProductName = ordProductName;
            }

            public double getOrdProductNum() {
                return ordProductNum;
            }

            public void setOrdProductNum(double ordProductNum) {
                this.ordProductNum = ordProductNum;
            }

            public double getOrdProductOnlinePrice() {
                return ordProductOnlinePrice;
            }

            public void setOrdProductOnlinePrice(double ordProductOnlinePrice) {
                this.ordProductOnlinePrice = ordProductOnlinePrice;
            }

            public double getOrdProductMarketPrice() {
                return ordProductMarketPrice;
            }

            public void setOrdProductMarketPrice(double ordProductMarketPrice) {
                this.ordProductMarketPrice = ordProductMarketPrice;
            }

            public double getOrdProductPrice() {
                return ordProductPrice;
            }

            public void setOrdProductPrice(double ordProductPrice) {
                this.ordProductPrice = ordProductPrice;
            }

            public String getOrdProductEventId() {
                return ordProductEventId;
            }

            public void setOrdProductEventId(String ordProductEventId) {
                this.ordProductEventId = ordProductEventId;
            }

            public Object getOrdProductSpecialPrice() {
                return ordProductSpecialPrice;
            }

            public void setOrdProductSpecialPrice(Object ordProductSpecialPrice) {
                this.ordProductSpecialPrice = ordProductSpecialPrice;
            }

            public int getOrdProductIsGift() {
                return ordProductIsGift;
            }

            public void setOrdProductIsGift(int ordProductIsGift) {
                this.ordProductIsGift = ordProductIsGift;
            }

            public int getOrdProductIsBack() {
                return ordProductIsBack;
            }

            public void setOrdProductIsBack(int ordProductIsBack) {
                this.ordProductIsBack = ordProductIsBack;
            }

            public double getOrdProductBackNum() {
                return ordProductBackNum;
            }

            public void setOrdProductBackNum(double ordProductBackNum) {
                this.ordProductBackNum = ordProductBackNum;
            }

            public String getOrdProductBarCode() {
                return ordProductBarCode;
            }

            public void setOrdProductBarCode(String ordProductBarCode) {
                this.ordProductBarCode = ordProductBarCode;
            }
        }

        /**
         * Logistics record whose price fields are Strings rather than numbers, so any arithmetic
         * first needs parsing, with null or non-numeric text handled by the caller.
         */
        public static class PdLogisticsVoListBean {
            /**
             * Order number stored as given; nothing here checks that it matches the header's
             * ordNo.
             */
            private String ordNo;
            private String pdLineId;
            /**
             * Kept as a plain string on each record; no link is kept to the entries of
             * stoOutNoList.
             */
            private String outNo;
            private String pdLineName;
            /**
             * Status kept as a String here, unlike the int ordStatus on the header, so the two
             * cannot be compared without conversion.
             */
            private String pdStatus;
            private String pdMode;
            /**
             * Kept as text, so a parse such as Double.parseDouble(getPdPrice()) throws
             * NullPointerException when the field was never set and NumberFormatException for
             * non-numeric text.
             */
            private String pdPrice;
            /**
             * Same String handling as pdPrice; the class does not compare received against
             * charged.
             */
            private String pdPriceReceived;
            private String pdAddress;
            private String pdAddressId;
            private String pdUserName;
            private String pdUserPhone;
            private String pdUserId;

            public String getPdAddressId() {
                return pdAddressId;
            }

            public void setPdAddressId(String pdAddressId) {
                this.pdAddressId = pdAddressId;
            }

            public String getOrdNo() {
                return ordNo;
            }

            public void setOrdNo(String ordNo) {
                this.ordNo = ordNo;
            }

            public String getPdLineId() {
                return pdLineId;
            }

            public void setPdLineId(String pdLineId) {
                this.pdLineId = pdLineId;
            }

            public String getOutNo() {
                return outNo;
            }

            public void setOutNo(String outNo) {
                this.outNo = outNo;
            }

            public String getPdLineName() {
                return pdLineName;
            }

            public void setPdLineName(String pdLineName) {
                this.pdLineName = pdLineName;
            }

            public String getPdStatus() {
                return pdStatus;
            }

            public void setPdStatus(String pdStatus) {
                this.pdStatus = pdStatus;
            }

            public String getPdMode() {
                return pdMode;
            }

            public void setPdMode(String pdMode) {
                this.pdMode = pdMode;
            }

            public String getPdPrice() {
                return pdPrice;
            }

            public void setPdPrice(String pdPrice) {
                this.pdPrice = pdPrice;
            }

            public String getPdPriceReceived() {
                return pdPriceReceived;
            }

            public void setPdPriceReceived(String pdPriceReceived) {
                this.pdPriceReceived = pdPriceReceived;
            }

            public String getPdAddress() {
                return pdAddress;
            }

            public void setPdAddress(String pdAddress) {
                this.pdAddress = pdAddress;
            }

            public String getPdUserName() {
                return pdUserName;
            }

            public void setPdUserName(String pdUserName) {
                this.pdUserName = pdUserName;
            }

            public String getPdUserPhone() {
                return pdUserPhone;
            }

            public void setPdUserPhone(String pdUserPhone) {
                this.pdUserPhone = pdUserPhone;
            }

            public String getPdUserId() {
                return pdUserId;
            }

            public void setPdUserId(String pdUserId) {
                this.pdUserId = pdUserId;
            }
        }

        /**
         * Deposit record mixing types: the amount and pay time are Strings, the paid flag is an
         * int that reads 0 when unset, so callers parse and interpret each one separately.
         */
        public static class OrderDepositVoBean {

            /**
             * Text amount; turning it into a number is left to callers, who must handle null and
             * malformed values.
             */
            private String ordDepositAmt;
            private int ordDepositIsPayed;
            /**
             * Kept as a String, unlike the long stage times on the header, so date handling is
             * left to the caller.
             */
            private String ordDepositPayTime;
            private String ordDepositPaymentMethod;

            public String getOrdDepositAmt() {
                return ordDepositAmt;
            }

            public void setOrdDepositAmt(String ordDepositAmt) {
                this.ordDepositAmt = ordDepositAmt;
            }

            public int getOrdDepositIsPayed() {
                return ordDepositIsPayed;
            }

            public void setOrdDepositIsPayed(int ordDepositIsPayed) {
                this.ordDepositIsPayed = ordDepositIsPayed;
            }

            public String getOrdDepositPayTime() {
                return ordDepositPayTime;
            }

            public void setOrdDepositPayTime(String ordDepositPayTime) {
                this.ordDepositPayTime = ordDepositPayTime;
            }

            public String getOrdDepositPaymentMethod() {
                return ordDepositPaymentMethod;
            }

            public void setOrdDepositPaymentMethod(String ordDepositPaymentMethod) {
                this.ordDepositPaymentMethod = ordDepositPaymentMethod;
            }
        }

        /**
         * Logistics record with its own id and orderNo; its price fields are Strings, as in
         * PdLogisticsVoListBean.
         */
        public static class PdLogisticsTrilateralVoListBean {

            private String dpAddress;
            private String dpLogTrilateralId;
            private String dpLogTrilateralName;
            /**
             * Separate from orderNo and outNo on this record; the three numbers are stored
             * independently and never cross-checked.
             */
            private String dpLogTrilateralOrderNo;
            private String dpMode;
            private String dpPrice;
            private String dpPriceReceived;
            private String dpStatus;
            private String id;
            /**
             * Named orderNo here while PdLogisticsVoListBean and the header use ordNo, so code
             * copying between these types must map the fields explicitly.
             */
            private String orderNo;
            private String outNo;

            public String getDpAddress() {
                return dpAddress;
            }

            public void setDpAddress(String dpAddress) {
                this.dpAddress = dpAddress;
            }

            public String getDpLogTrilateralId() {
                return dpLogTrilateralId;
            }

            public void setDpLogTrilateralId(String dpLogTrilateralId) {
                this.dpLogTrilateralId = dpLogTrilateralId;
            }

            public String getDpLogTrilateralName() {
                return dpLogTrilateralName;
            }

            public void setDpLogTrilateralName(String dpLogTrilateralName) {
                this.dpLogTrilateralName = dpLogTrilateralName;
            }

            public String getDpLogTrilateralOrderNo() {
                return dpLogTrilateralOrderNo;
            }

            public void setDpLogTrilateralOrderNo(String dpLogTrilateralOrderNo) {
                this.dpLogTrilateralOrderNo = dpLogTrilateralOrderNo;
            }

            public String getDpMode() {
                return dpMode;
            }

            public void setDpMode(String dpMode) {
                this.dpMode = dpMode;
            }

            public String getDpPrice() {
                return dpPrice;
            }

            public void setDpPrice(String dpPrice) {
                this.dpPrice = dpPrice;
            }

            public String getDpPriceReceived() {
                return dpPriceReceived;
            }

            public void setDpPriceReceived(String dpPriceReceived) {
                this.dpPriceReceived = dpPriceReceived;
            }

            public String getDpStatus() {
                return dpStatus;
            }

            public void setDpStatus(String dpStatus) {
                this.dpStatus = dpStatus;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getOutNo() {
                return outNo;
            }

            public void setOutNo(String outNo) {
                this.outNo = outNo;
            }
        }

        /**
         * Gift line with a reduced field set compared with OrderProductVoBean; the two types share
         * no base class, so a gift cannot be passed where a product line is expected.
         */
        public static class OrderGiftVoListBean {
            private String ordProductId;
            private String ordProductProSpeUnitId;
            private String ordProductSpecId;
            private String ordProductName;

            /**
             * Returns an int, unlike the double ordProductNum on product lines; the field is
             * declared further down, which Java permits.
             */
            public int getOrdProductNum() {
                return ordProductNum;
            }

            /**
             * Takes an int, so a fractional quantity computed elsewhere must be converted before
             * the call, and a narrowing cast from double truncates, for example 2.7 becomes 2.
             */
            public void setOrdProductNum(int ordProductNum) {
                this.ordProductNum = ordProductNum;
            }

            /**
             * 数量
             */
            private int ordProductNum;

            public String getOrdProductId() {
                return ordProductId;
            }

            public void setOrdProductId(String ordProductId) {
                this.ordProductId = ordProductId;
            }

            public String getOrdProductProSpeUnitId() {
                return ordProductProSpeUnitId;
            }

            public void setOrdProductProSpeUnitId(String ordProductProSpeUnitId) {
                this.ordProductProSpeUnitId = ordProductProSpeUnitId;
            }

            public String getOrdProductSpecId() {
                return ordProductSpecId;
            }

            public void setOrdProductSpecId(String ordProductSpecId) {
                this.ordProductSpecId = ordProductSpecId;
            }

            public String getOrdProductName() {
                return ordProductName;
            }

            public void setOrdProductName(String ordProductName) {
                this.ordProductName = ordProductName;
            }

        }

    }
}
