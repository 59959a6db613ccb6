/*
 * Holds a payment slip message reply as plain mutable data in three levels: a top-level status
 * record, one ResultObjectBean with slip and account details, and a list of OrderMainListBean
 * entries for the orders under that slip. There is no logic, validation or derived value here.
 * Every field is private and reached through a matching get/set pair. Callers fill the tree
 * top-down and read it through getResultObject().getOrderMainList(), checking each level for null,
 * since neither nested reference is created by default.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Unset fields keep Java defaults: result reads 0, and the strings and resultObject read null.
 * Getters return the stored reference, so changes made through a returned object show up in this
 * bean.
 */
public class PaymentSlipMsgDetailBean {

    /**
     * An int can't be null, so a reply that never set result reads the same 0 as one that set it
     * to 0.
     */
    private int result;
    /**
     * The three text fields are stored exactly as given, with no trimming or null replacement.
     */
    private String action;
    private String message;
    private String detail;

    /**
     * This is the only link to the slip data, and it is null until setResultObject is called, so
     * getResultObject() may return null.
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
     * Returns the held instance itself rather than a copy, so setters called on it edit this
     * bean's nested data.
     */
    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    /**
     * Replaces the reference outright; passing null detaches the slip data and any order list
     * under it.
     */
    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Because it is a static nested class, it can be created with new
     * PaymentSlipMsgDetailBean.ResultObjectBean() without an outer instance.
     */
    public static class ResultObjectBean {
        /**
         * The identifiers here are Strings, so compare them with equals, not ==, and expect null
         * when unset.
         */
        private String id;
        private String fnReceivableId;
        private String receivablePersonId;
        private String payUserId;
        /**
         * A primitive long that reads 0 when unset; no time conversion or formatting happens here.
         */
        private long createTime;
        /**
         * Any int is accepted; nothing limits it to a fixed set of codes, and 0 is also the unset
         * value.
         */
        private int messageStatus;
        private String billMid;
        private String billMidName;
        /**
         * Both amounts are independent doubles defaulting to 0.0; nothing ties
         * billAmountReceivable to billAmount or to the order totals below.
         */
        private double billAmount;
        private double billAmountReceivable;
        private String bankAccountName;
        private String bankAccount;
        private String billUserName;
        /**
         * Unlike ProductPresentSpecBean's unitList, this list has no initializer, so it stays null
         * until setOrderMainList is called.
         */
        private List<OrderMainListBean> orderMainList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFnReceivableId() {
            return fnReceivableId;
        }

        public void setFnReceivableId(String fnReceivableId) {
            this.fnReceivableId = fnReceivableId;
        }

        public String getReceivablePersonId() {
            return receivablePersonId;
        }

        public void setReceivablePersonId(String receivablePersonId) {
            this.receivablePersonId = receivablePersonId;
        }

        public String getPayUserId() {
            return payUserId;
        }

        public void setPayUserId(String payUserId) {
            this.payUserId = payUserId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getMessageStatus() {
            return messageStatus;
        }

        public void setMessageStatus(int messageStatus) {
            this.messageStatus = messageStatus;
        }

        public String getBillMid() {
            return billMid;
        }

        public void setBillMid(String billMid) {
            this.billMid = billMid;
        }

        public String getBillMidName() {
            return billMidName;
        }

        public void setBillMidName(String billMidName) {
            this.billMidName = billMidName;
        }

        public double getBillAmount() {
            return billAmount;
        }

        public void setBillAmount(double billAmount) {
            this.billAmount = billAmount;
        }

        public double getBillAmountReceivable() {
            return billAmountReceivable;
        }

        public void setBillAmountReceivable(double billAmountReceivable) {
            this.billAmountReceivable = billAmountReceivable;
        }

        public String getBankAccountName() {
            return bankAccountName;
        }

        public void setBankAccountName(String bankAccountName) {
            this.bankAccountName = bankAccountName;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public String getBillUserName() {
            return billUserName;
        }

        public void setBillUserName(String billUserName) {
            this.billUserName = billUserName;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through it changes this
         * bean's contents.
         */
        public List<OrderMainListBean> getOrderMainList() {
            return orderMainList;
        }

        /**
         * Keeps the caller's list reference without copying, so later edits the caller makes to
         * that list are seen here too; null is accepted.
         */
        public void setOrderMainList(List<OrderMainListBean> orderMainList) {
            this.orderMainList = orderMainList;
        }

        /**
         * A static class nested two levels deep, created with new
         * PaymentSlipMsgDetailBean.ResultObjectBean.OrderMainListBean() and needing no enclosing
         * instances.
         */
        public static class OrderMainListBean {

            private String id;
            private String ordNo;
            /**
             * The price fields are independent doubles defaulting to 0.0; the class computes none
             * of them from the others.
             */
            private double ordMarketPrice;
            private double ordOriginPrice;
            private double ordRebatePrice;
            private double ordEventPrice;
            private double ordTradePrice;
            private double ordDeliverPrice;
            /**
             * Unlike its sibling prices, ordPrice is a String, so arithmetic needs parsing first:
             * Double.parseDouble("12.50") yields 12.5, while a non-numeric value throws
             * NumberFormatException and null throws NullPointerException.
             */
            private String ordPrice;
            private double ordClearPrice;
            /**
             * Declared as Object, so it holds whatever value was assigned, and readers must check
             * its runtime type before casting.
             */
            private Object ordRebateRate;
            private String ordResource;
            /**
             * Plain ints accept any value; 0 is both the default and a possible real value.
             */
            private int ordStatus;
            private int ordType;
            /**
             * Payment type and method are free text and are not matched against any list here.
             */
            private String ordPaymentType;
            private String ordPaymentMethod;
            private String ordAddressUserPhone;
            private String ordAddressUserName;
            private String ordAddressId;
            private String ordAddressName;
            private String ordComment;
            /**
             * These status and flag ints are not limited to 0 and 1 by this class; any int can be
             * stored, and each reads 0 when unset.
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
            /**
             * The department ids are typed Object, unlike the String ids around them, so their
             * runtime type depends on what was assigned.
             */
            private Object ordBuyerDptId;
            private String ordSellerMid;
            private Object ordSellerDptId;
            private String ordSellerShopId;
            private String ordSellerShopName;
            private String ordLineId;
            private String ordLineName;
            private String ordDeliverUserId;
            private String ordDeliverUserName;
            private String ordDeliverUserPhone;
            /**
             * These four time fields are Object and can be null, while updateTime and createTime
             * below are primitive longs that read 0 when unset.
             */
            private Object ordPrintTime;
            private Object ordPayTime;
            private Object ordReceiveTime;
            private Object ordFinishTime;
            /**
             * Primitive longs default to 0 and are stored as given, without unit conversion.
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

            /**
             * Returns the raw text; callers that need a number must parse it, as noted on the
             * field.
             */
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

            /**
             * Returns Object, so callers need an instanceof check before casting to a concrete
             * numeric or text type.
             */
            public Object getOrdRebateRate() {
                return ordRebateRate;
            }

            /**
             * Accepts any object, including null; no type or range check is made.
             */
            public void setOrdRebateRate(Object ordRebateRate) {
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

            /**
             * The property name comes from the accessor spelling, ordIsArrvie, so renaming this
             * getter or its setter changes the property name that bean introspection sees.
             */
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

            public Object getOrdBuyerDptId() {
                return ordBuyerDptId;
            }

            public void setOrdBuyerDptId(Object ordBuyerDptId) {
                this.ordBuyerDptId = ordBuyerDptId;
            }

            public String getOrdSellerMid() {
                return ordSellerMid;
            }

            public void setOrdSellerMid(String ordSellerMid) {
                this.ordSellerMid = ordSellerMid;
            }

            public Object getOrdSellerDptId() {
                return ordSellerDptId;
            }

            public void setOrdSellerDptId(Object ordSellerDptId) {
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

            /**
             * The Object return can't be compared with getUpdateTime() directly; it needs a type
             * check and conversion first.
             */
            public Object getOrdPrintTime() {
                return ordPrintTime;
            }

            public void setOrdPrintTime(Object ordPrintTime) {
                this.ordPrintTime = ordPrintTime;
            }

            public Object getOrdPayTime() {
                return ordPayTime;
            }

            public void setOrdPayTime(Object ordPayTime) {
                this.ordPayTime = ordPayTime;
            }

            public Object getOrdReceiveTime() {
                return ordReceiveTime;
            }

            public void setOrdReceiveTime(Object ordReceiveTime) {
                this.ordReceiveTime = ordReceiveTime;
            }

            public Object getOrdFinishTime() {
                return ordFinishTime;
            }

            public void setOrdFinishTime(Object ordFinishTime) {
                this.ordFinishTime = ordFinishTime;
            }

            /**
             * Reads 0 when never set, which looks the same as a stored 0.
             */
            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }
        }
    }
}
