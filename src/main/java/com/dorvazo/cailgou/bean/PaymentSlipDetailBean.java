/*
 * Holds one payment-slip detail result as plain mutable fields. An outer holder carries an int
 * result and three strings, and wraps a ResultObjectBean that pairs a single
 * FinanciaPaymentBillBean with a list of OrderMainsBean entries. Every class here only stores and
 * returns values through matching getter and setter pairs, with no validation, conversion, copying
 * or cross-field logic. Callers read by walking from the outer bean to resultObject and then to
 * the bill or to each order, checking each level for null. Nested classes are static and nothing
 * is shared between instances, so the only ordering rule is that a field must be set before it is
 * read.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Top-level holder in which result, action, message and detail sit beside resultObject at the same
 * level. Only resultObject carries nested data. Instances start with every object field null and
 * result at 0 until the setters run.
 */
public class PaymentSlipDetailBean {

    /**
     * A plain int, so a response that never sets it reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int result;
    private String action;
    private String message;
    private String detail;
    /**
     * Null until setResultObject is called, so a chain such as getResultObject().getOrderMains()
     * throws a NullPointerException unless the caller checks this level first.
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

    /**
     * Returns the stored reference itself rather than a copy, so changes made through the returned
     * object show up in this bean and in anyone else holding it.
     */
    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    /**
     * Stores the given reference without copying or null checks; passing null clears the nested
     * data.
     */
    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Static nested class, so it can be created without an outer PaymentSlipDetailBean. It joins
     * one bill with zero or more orders, and nothing in this class itself links a particular order
     * to the bill. Both fields read as null until set.
     */
    public static class ResultObjectBean {

        /**
         * The single bill in this result; null when never set, independent of whether orderMains
         * is set.
         */
        private FinanciaPaymentBillBean financiaPaymentBill;
        /**
         * The list is kept exactly as handed in: no copy is made and null is allowed. A null list
         * differs from an empty one, so callers that iterate should test for null before looping.
         */
        private List<OrderMainsBean> orderMains;

        public FinanciaPaymentBillBean getFinanciaPaymentBill() {
            return financiaPaymentBill;
        }

        public void setFinanciaPaymentBill(FinanciaPaymentBillBean financiaPaymentBill) {
            this.financiaPaymentBill = financiaPaymentBill;
        }

        /**
         * Hands out the same List instance that is stored, so adding or removing elements through
         * it alters this bean.
         */
        public List<OrderMainsBean> getOrderMains() {
            return orderMains;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list are
         * visible here too.
         */
        public void setOrderMains(List<OrderMainsBean> orderMains) {
            this.orderMains = orderMains;
        }

        /**
         * Flat record of one payment bill with twenty fields. Seventeen of them are Strings,
         * createTime is a long and payRealMoney is a double. The row type in PaymentSlipListBean
         * has the same field names but types bayOccurMoney as a double and createTime as a String.
         * Code moving values between the two must therefore convert those two fields.
         */
        public static class FinanciaPaymentBillBean {

            private String id;
            private String paySupplierId;
            private String paySupplierName;
            private String payPayeeBankCard;
            private String payPaymentAccComName;
            private String payPatmentAccComId;
            private String payCreateUserId;
            private String payCreateUserName;
            private String payBillRemarks;
            private String payBillPayRemark;
            private String payMid;
            private String payAccountName;
            private String payBillStatus;
            private String shId;
            private String payBillType;
            private String payAccountId;
            /**
             * Held as a String here, while PaymentSlipListBean.ResultObjectBean holds the
             * same-named field as a double. It stays null when unset and is not usable in
             * arithmetic without an explicit conversion.
             */
            private String bayOccurMoney;
            /**
             * A long, defaulting to 0L when never set. The same-named field in
             * PaymentSlipListBean.ResultObjectBean is a String, so matching the two needs a parse
             * or format step.
             */
            private long createTime;
            /**
             * A double, so it carries binary floating-point rounding. For example, 0.1 + 0.2 gives
             * 0.30000000000000004, and totals built by adding several values can drift by such
             * tiny amounts. It defaults to 0.0 when unset.
             */
            private double payRealMoney;
            private String payNo;


            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPaySupplierId() {
                return paySupplierId;
            }

            public void setPaySupplierId(String paySupplierId) {
                this.paySupplierId = paySupplierId;
            }

            public String getPaySupplierName() {
                return paySupplierName;
            }

            public void setPaySupplierName(String paySupplierName) {
                this.paySupplierName = paySupplierName;
            }

            public String getPayPayeeBankCard() {
                return payPayeeBankCard;
            }

            public void setPayPayeeBankCard(String payPayeeBankCard) {
                this.payPayeeBankCard = payPayeeBankCard;
            }

            public String getPayPaymentAccComName() {
                return payPaymentAccComName;
            }

            public void setPayPaymentAccComName(String payPaymentAccComName) {
                this.payPaymentAccComName = payPaymentAccComName;
            }

            public String getPayPatmentAccComId() {
                return payPatmentAccComId;
            }

            public void setPayPatmentAccComId(String payPatmentAccComId) {
                this.payPatmentAccComId = payPatmentAccComId;
            }

            public String getPayCreateUserId() {
                return payCreateUserId;
            }

            public void setPayCreateUserId(String payCreateUserId) {
                this.payCreateUserId = payCreateUserId;
            }

            public String getPayCreateUserName() {
                return payCreateUserName;
            }

            public void setPayCreateUserName(String payCreateUserName) {
                this.payCreateUserName = payCreateUserName;
            }

            public String getPayBillRemarks() {
                return payBillRemarks;
            }

            public void setPayBillRemarks(String payBillRemarks) {
                this.payBillRemarks = payBillRemarks;
            }

            public String getPayBillPayRemark() {
                return payBillPayRemark;
            }

            public void setPayBillPayRemark(String payBillPayRemark) {
                this.payBillPayRemark = payBillPayRemark;
            }

            public String getPayMid() {
                return payMid;
            }

            public void setPayMid(String payMid) {
                this.payMid = payMid;
            }

            public String getPayAccountName() {
                return payAccountName;
            }

            public void setPayAccountName(String payAccountName) {
                this.payAccountName = payAccountName;
            }

            public String getPayBillStatus() {
                return payBillStatus;
            }

            public void setPayBillStatus(String payBillStatus) {
                this.payBillStatus = payBillStatus;
            }

            public String getShId() {
                return shId;
            }

            public void setShId(String shId) {
                this.shId = shId;
            }

            public String getPayBillType() {
                return payBillType;
            }

            public void setPayBillType(String payBillType) {
                this.payBillType = payBillType;
            }

            public String getPayAccountId() {
                return payAccountId;
            }

            public void setPayAccountId(String payAccountId) {
                this.payAccountId = payAccountId;
            }

            public String getBayOccurMoney() {
                return bayOccurMoney;
            }

            public void setBayOccurMoney(String bayOccurMoney) {
                this.bayOccurMoney = bayOccurMoney;
            }

            /**
             * Returns 0L when setCreateTime was never called, because a long field defaults to
             * zero.
             */
            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            /**
             * Returns 0.0 when never set, which cannot be told apart from a value that was
             * actually set to 0.0.
             */
            public double getPayRealMoney() {
                return payRealMoney;
            }

            public void setPayRealMoney(double payRealMoney) {
                this.payRealMoney = payRealMoney;
            }

            public String getPayNo() {
                return payNo;
            }

            public void setPayNo(String payNo) {
                this.payNo = payNo;
            }
        }

        /**
         * Flat record of one order entry. Most prices are doubles, while ordPrice and
         * ordRebateRate are Strings. Status, type and flag fields are ints, and the print, pay,
         * receive and finish times are Strings, alongside two long timestamps. No field is checked
         * against any other, so the class does not keep, for instance, a price total consistent
         * with its parts.
         */
        public static class OrderMainsBean {

            private String id;
            private String ordNo;
            /**
             * This field, the five doubles below it and ordClearPrice all default to 0.0 when
             * unset. An unset price therefore cannot be told apart from a real 0.0, and sums of
             * them are subject to floating-point rounding.
             */
            private double ordMarketPrice;
            private double ordOriginPrice;
            private double ordRebatePrice;
            private double ordEventPrice;
            private double ordTradePrice;
            private double ordDeliverPrice;
            /**
             * A String, unlike the double prices around it, so it reads as null when unset and
             * cannot be compared or added to them without conversion.
             */
            private String ordPrice;
            private double ordClearPrice;
            /**
             * Held as a String, so no numeric form or range is enforced on it here.
             */
            private String ordRebateRate;
            private String ordResource;
            /**
             * This field and ordType are ints with no range check: any int is accepted, and an
             * unset one reads as 0.
             */
            private int ordStatus;
            private int ordType;
            private String ordPaymentType;
            private String ordPaymentMethod;
            private String ordAddressUserPhone;
            private String ordAddressUserName;
            private String ordAddressId;
            private String ordAddressName;
            private String ordComment;
            /**
             * The int fields from ordWithdrawStatus through ordIsPrint are stored without any
             * check. Nothing here limits them to 0 and 1, and an unset one reads as 0, the same as
             * an explicit 0.
             */
            private int ordWithdrawStatus;
            private int ordIsArrvie;
            private int ordIsReceive;
            private int ordIsBackType;
            private int ordIsPayed;
            private int ordIsEvent;
            private int ordIsPrint;
            private String ordBuyerPhone;
            private String ordBuyerName;
            private String ordBuyerLevel;
            private String ordBuyerMid;
            private String ordBuyerDptId;
            private String ordSellerMid;
            private String ordSellerDptId;
            private String ordSellerShopId;
            private String ordSellerShopName;
            private String ordLineId;
            private String ordLineName;
            private String ordDeliverUserId;
            private String ordDeliverUserName;
            private String ordDeliverUserPhone;
            /**
             * The four time fields from ordPrintTime through ordFinishTime are Strings and read as
             * null when unset. The updateTime and createTime fields below are longs and read as
             * 0L, so comparing across the two groups needs a conversion.
             */
            private String ordPrintTime;
            private String ordPayTime;
            private String ordReceiveTime;
            private String ordFinishTime;
            /**
             * A long that defaults to 0L when unset; it is independent of createTime, and the
             * class does not order the two.
             */
            private long updateTime;
            private long createTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrdNo() {
                return ordNo;
            }

            public void setOrdNo(String ordNo) {
                this.ordNo = ordNo;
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

            public double getOrdRebatePrice() {
                return ordRebatePrice;
            }

            public void setOrdRebatePrice(double ordRebatePrice) {
                this.ordRebatePrice = ordRebatePrice;
            }

            public double getOrdEventPrice() {
                return ordEventPrice;
            }

            public void setOrdEventPrice(double ordEventPrice) {
                this.ordEventPrice = ordEventPrice;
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

            public String getOrdPrice() {
                return ordPrice;
            }

            public void setOrdPrice(String ordPrice) {
                this.ordPrice = ordPrice;
            }

            public double getOrdClearPrice() {
                return ordClearPrice;
            }

            public void setOrdClearPrice(double ordClearPrice) {
                this.ordClearPrice = ordClearPrice;
            }

            public String getOrdRebateRate() {
                return ordRebateRate;
            }

            public void setOrdRebateRate(String ordRebateRate) {
                this.ordRebateRate = ordRebateRate;
            }

            public String getOrdResource() {
                return ordResource;
            }

            public void setOrdResource(String ordResource) {
                this.ordResource = ordResource;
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

            public String getOrdComment() {
                return ordComment;
            }

            public void setOrdComment(String ordComment) {
                this.ordComment = ordComment;
            }

            public int getOrdWithdrawStatus() {
                return ordWithdrawStatus;
            }

            public void setOrdWithdrawStatus(int ordWithdrawStatus) {
                this.ordWithdrawStatus = ordWithdrawStatus;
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

            public int getOrdIsBackType() {
                return ordIsBackType;
            }

            public void setOrdIsBackType(int ordIsBackType) {
                this.ordIsBackType = ordIsBackType;
            }

            public int getOrdIsPayed() {
                return ordIsPayed;
            }

            public void setOrdIsPayed(int ordIsPayed) {
                this.ordIsPayed = ordIsPayed;
            }

            public int getOrdIsEvent() {
                return ordIsEvent;
            }

            public void setOrdIsEvent(int ordIsEvent) {
                this.ordIsEvent = ordIsEvent;
            }

            public int getOrdIsPrint() {
                return ordIsPrint;
            }

            public void setOrdIsPrint(int ordIsPrint) {
                this.ordIsPrint = ordIsPrint;
            }

            public String getOrdBuyerPhone() {
                return ordBuyerPhone;
            }

            public void setOrdBuyerPhone(String ordBuyerPhone) {
                this.ordBuyerPhone = ordBuyerPhone;
            }

            public String getOrdBuyerName() {
                return ordBuyerName;
            }

            public void setOrdBuyerName(String ordBuyerName) {
                this.ordBuyerName = ordBuyerName;
            }

            public String getOrdBuyerLevel() {
                return ordBuyerLevel;
            }

            public void setOrdBuyerLevel(String ordBuyerLevel) {
                this.ordBuyerLevel = ordBuyerLevel;
            }

            public String getOrdBuyerMid() {
                return ordBuyerMid;
            }

            public void setOrdBuyerMid(String ordBuyerMid) {
                this.ordBuyerMid = ordBuyerMid;
            }

            public String getOrdBuyerDptId() {
                return ordBuyerDptId;
            }

            public void setOrdBuyerDptId(String ordBuyerDptId) {
                this.ordBuyerDptId = ordBuyerDptId;
            }

            public String getOrdSellerMid() {
                return ordSellerMid;
            }

            public void setOrdSellerMid(String ordSellerMid) {
                this.ordSellerMid = ordSellerMid;
            }

            public String getOrdSellerDptId() {
                return ordSellerDptId;
            }

            public void setOrdSellerDptId(String ordSellerDptId) {
                this.ordSellerDptId = ordSellerDptId;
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

            public String getOrdDeliverUserId() {
                return ordDeliverUserId;
            }

            public void setOrdDeliverUserId(String ordDeliverUserId) {
                this.ordDeliverUserId = ordDeliverUserId;
            }

            public String getOrdDeliverUserName() {
                return ordDeliverUserName;
            }

            public void setOrdDeliverUserName(String ordDeliverUserName) {
                this.ordDeliverUserName = ordDeliverUserName;
            }

            public String getOrdDeliverUserPhone() {
                return ordDeliverUserPhone;
            }

            public void setOrdDeliverUserPhone(String ordDeliverUserPhone) {
                this.ordDeliverUserPhone = ordDeliverUserPhone;
            }

            public String getOrdPrintTime() {
                return ordPrintTime;
            }

            public void setOrdPrintTime(String ordPrintTime) {
                this.ordPrintTime = ordPrintTime;
            }

            public String getOrdPayTime() {
                return ordPayTime;
            }

            public void setOrdPayTime(String ordPayTime) {
                this.ordPayTime = ordPayTime;
            }

            public String getOrdReceiveTime() {
                return ordReceiveTime;
            }

            public void setOrdReceiveTime(String ordReceiveTime) {
                this.ordReceiveTime = ordReceiveTime;
            }

            public String getOrdFinishTime() {
                return ordFinishTime;
            }

            public void setOrdFinishTime(String ordFinishTime) {
                this.ordFinishTime = ordFinishTime;
            }

            /**
             * Returns 0L when setUpdateTime was never called.
             */
            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * Returns 0L when setCreateTime was never called, since this is a separate field from
             * the bill's createTime.
             */
            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }
        }
    }
}
