/*
 * Holds the details of a stock bill as plain nested data objects with no logic. The outer object
 * carries a result code, an action, a message and a detail, plus one ResultObjectBean. That
 * ResultObjectBean holds a MainEntityBean header and three lists: NoGiftListBean rows, an untyped
 * gift list and OutentryListBean rows. Every getter returns its field as stored and every setter
 * overwrites it, so lists are shared by reference with whoever passed them in. Until something is
 * set, object fields are null and numeric fields are zero.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Mutable holder with a no-argument constructor and get/set pairs. Callers fill it by setters and
 * read it by getters, and nothing checks or links the values in between.
 */
public class StockBillDetailsBean {

    /**
     * Primitive int, so an unset result reads as 0 and cannot be told apart from an explicit 0.
     * Any code that branches on this value sees both cases the same way.
     */
    private int result;
    private String action;
    private String message;
    private String detail;
    /**
     * Null until setResultObject is called. Callers must check it before walking into
     * getMainEntity or the lists, or they get a NullPointerException.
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

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Static nested class, so it is built as new StockBillDetailsBean.ResultObjectBean() without
     * an outer instance. It keeps no link back to the envelope that holds it.
     */
    public static class ResultObjectBean {

        private MainEntityBean mainEntity;
        /**
         * Only the reference is stored. If a caller later adds to the list it passed to
         * setNoGiftList, this bean sees the change.
         */
        private List<NoGiftListBean> noGiftList;
        /**
         * Wildcard element type, so anything read from this list comes back as Object and needs a
         * cast. A cast to the wrong type fails at runtime, not at compile time.
         */
        private List<?> giftList;
        /**
         * Its element type differs from noGiftList in several same-named fields, so rows cannot be
         * moved between the two lists without converting them.
         */
        private List<OutentryListBean> outentryList;


        public MainEntityBean getMainEntity() {
            return mainEntity;
        }

        public void setMainEntity(MainEntityBean mainEntity) {
            this.mainEntity = mainEntity;
        }

        /**
         * Returns the stored list itself, or null if none was set. Callers should test for null
         * before iterating, because an absent list and an empty list are different values here.
         */
        public List<NoGiftListBean> getNoGiftList() {
            return noGiftList;
        }

        public void setNoGiftList(List<NoGiftListBean> noGiftList) {
            this.noGiftList = noGiftList;
        }

        /**
         * Returns List<?>, so callers can read elements as Object. The compiler rejects adding
         * anything to it except null.
         */
        public List<?> getGiftList() {
            return giftList;
        }

        public void setGiftList(List<?> giftList) {
            this.giftList = giftList;
        }

        public List<OutentryListBean> getOutentryList() {
            return outentryList;
        }

        public void setOutentryList(List<OutentryListBean> outentryList) {
            this.outentryList = outentryList;
        }

        /**
         * Header record of the bill. Its fields are copied in and out unchanged, with no parsing
         * or formatting, so text fields keep whatever form the setter was given.
         */
        public static class MainEntityBean {

            private String id;
            private String outNo;
            private String outMid;
            private String outMName;
            private String outBuyMId;
            private String outBuyMName;
            private String outType;
            private String outTypeName;
            private String outWhId;
            private String outWhName;
            /**
             * Typed as Object, so the remark may be any value or null. A caller that needs text
             * must check its runtime type or call toString on a non-null value.
             */
            private Object outRemark;
            /**
             * Kept as a String, not a number. Summing or comparing totals needs Integer.parseInt
             * or similar, which throws NumberFormatException on null-safe but non-numeric text
             * such as an empty string.
             */
            private String outTotalNum;
            /**
             * Primitive long with no unit checks. An unset time reads as 0, so display code must
             * treat 0 as "not set" if it needs to.
             */
            private long outCreatTime;
            private long outPostedTime;
            private String outUserId;
            private String outUserName;
            private String outOrderNo;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOutNo() {
                return outNo;
            }

            public void setOutNo(String outNo) {
                this.outNo = outNo;
            }

            public String getOutMid() {
                return outMid;
            }

            public void setOutMid(String outMid) {
                this.outMid = outMid;
            }

            public String getOutMName() {
                return outMName;
            }

            public void setOutMName(String outMName) {
                this.outMName = outMName;
            }

            public String getOutBuyMId() {
                return outBuyMId;
            }

            public void setOutBuyMId(String outBuyMId) {
                this.outBuyMId = outBuyMId;
            }

            public String getOutBuyMName() {
                return outBuyMName;
            }

            public void setOutBuyMName(String outBuyMName) {
                this.outBuyMName = outBuyMName;
            }

            public String getOutType() {
                return outType;
            }

            public void setOutType(String outType) {
                this.outType = outType;
            }

            public String getOutTypeName() {
                return outTypeName;
            }

            public void setOutTypeName(String outTypeName) {
                this.outTypeName = outTypeName;
            }

            public String getOutWhId() {
                return outWhId;
            }

            public void setOutWhId(String outWhId) {
                this.outWhId = outWhId;
            }

            public String getOutWhName() {
                return outWhName;
            }

            public void setOutWhName(String outWhName) {
                this.outWhName = outWhName;
            }

            /**
             * Returns the raw Object as stored. No conversion to String happens here.
             */
            public Object getOutRemark() {
                return outRemark;
            }

            public void setOutRemark(Object outRemark) {
                this.outRemark = outRemark;
            }

            public String getOutTotalNum() {
                return outTotalNum;
            }

            public void setOutTotalNum(String outTotalNum) {
                this.outTotalNum = outTotalNum;
            }

            /**
             * Returns 0 when the time was never set, because the field is a primitive long and
             * cannot be null.
             */
            public long getOutCreatTime() {
                return outCreatTime;
            }

            public void setOutCreatTime(long outCreatTime) {
                this.outCreatTime = outCreatTime;
            }

            public long getOutPostedTime() {
                return outPostedTime;
            }

            public void setOutPostedTime(long outPostedTime) {
                this.outPostedTime = outPostedTime;
            }

            public String getOutUserId() {
                return outUserId;
            }

            public void setOutUserId(String outUserId) {
                this.outUserId = outUserId;
            }

            public String getOutUserName() {
                return outUserName;
            }

            public void setOutUserName(String outUserName) {
                this.outUserName = outUserName;
            }

            public String getOutOrderNo() {
                return outOrderNo;
            }

            public void setOutOrderNo(String outOrderNo) {
                this.outOrderNo = outOrderNo;
            }
        }

        /**
         * Row type for noGiftList. Compared with OutentryListBean, the same-named fields use
         * looser or different types: batch code and Bandin id are Object, the product number is a
         * String, and both prices are int.
         */
        public static class NoGiftListBean {

            private String id;
            private String outentryOutNo;
            /**
             * Object here but String in OutentryListBean. Copying a value across needs a runtime
             * type check or a toString call.
             */
            private Object outentryBatchCode;
            private String outentryProductId;
            private String outentryProductBandin;
            private Object outentryProductBandinId;
            private String outentryProductName;
            private String outentryProductSpecName;
            private String outentryProductSpecId;
            private String outentryProductUnitName;
            private String outentryProductUnitId;
            /**
             * String here but int in OutentryListBean. For example, "3" must go through
             * Integer.parseInt to fill OutentryListBean.setOutentryProductNum(3).
             */
            private String outentryProductNum;
            private String gmtCreate;
            private String gmtUpdate;
            /**
             * Whole numbers only. A fractional amount cast from double, such as 2.5, is stored as
             * 2, and unset reads as 0.
             */
            private int enteryPrice;
            /**
             * Stored as given and never derived from enteryPrice and outentryProductNum. With
             * price 2 and num "3", the total stays whatever was set, not 6.
             */
            private int enteryTotolPrice;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOutentryOutNo() {
                return outentryOutNo;
            }

            public void setOutentryOutNo(String outentryOutNo) {
                this.outentryOutNo = outentryOutNo;
            }

            public Object getOutentryBatchCode() {
                return outentryBatchCode;
            }

            public void setOutentryBatchCode(Object outentryBatchCode) {
                this.outentryBatchCode = outentryBatchCode;
            }

            public String getOutentryProductId() {
                return outentryProductId;
            }

            public void setOutentryProductId(String outentryProductId) {
                this.outentryProductId = outentryProductId;
            }

            public String getOutentryProductBandin() {
                return outentryProductBandin;
            }

            public void setOutentryProductBandin(String outentryProductBandin) {
                this.outentryProductBandin = outentryProductBandin;
            }

            public Object getOutentryProductBandinId() {
                return outentryProductBandinId;
            }

            public void setOutentryProductBandinId(Object outentryProductBandinId) {
                this.outentryProductBandinId = outentryProductBandinId;
            }

            public String getOutentryProductName() {
                return outentryProductName;
            }

            public void setOutentryProductName(String outentryProductName) {
                this.outentryProductName = outentryProductName;
            }

            public String getOutentryProductSpecName() {
                return outentryProductSpecName;
            }

            public void setOutentryProductSpecName(String outentryProductSpecName) {
                this.outentryProductSpecName = outentryProductSpecName;
            }

            public String getOutentryProductSpecId() {
                return outentryProductSpecId;
            }

            public void setOutentryProductSpecId(String outentryProductSpecId) {
                this.outentryProductSpecId = outentryProductSpecId;
            }

            public String getOutentryProductUnitName() {
                return outentryProductUnitName;
            }

            public void setOutentryProductUnitName(String outentryProductUnitName) {
                this.outentryProductUnitName = outentryProductUnitName;
            }

            public String getOutentryProductUnitId() {
                return outentryProductUnitId;
            }

            public void setOutentryProductUnitId(String outentryProductUnitId) {
                this.outentryProductUnitId = outentryProductUnitId;
            }

            public String getOutentryProductNum() {
                return outentryProductNum;
            }

            public void setOutentryProductNum(String outentryProductNum) {
                this.outentryProductNum = outentryProductNum;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public String getGmtUpdate() {
                return gmtUpdate;
            }

            public void setGmtUpdate(String gmtUpdate) {
                this.gmtUpdate = gmtUpdate;
            }

            public int getEnteryPrice() {
                return enteryPrice;
            }

            public void setEnteryPrice(int enteryPrice) {
                this.enteryPrice = enteryPrice;
            }

            public int getEnteryTotolPrice() {
                return enteryTotolPrice;
            }

            public void setEnteryTotolPrice(int enteryTotolPrice) {
                this.enteryTotolPrice = enteryTotolPrice;
            }
        }

        /**
         * Row type for outentryList. It uses numeric types for quantity and prices, and it is the
         * only row type with the extra unitStr field.
         */
        public static class OutentryListBean {

            private String id;
            private String outentryOutNo;
            /**
             * String here, while NoGiftListBean keeps the same field as Object.
             */
            private String outentryBatchCode;
            private String outentryProductId;
            private String outentryProductBandin;
            private String outentryProductBandinId;
            private String outentryProductName;
            private String outentryProductSpecName;
            private String outentryProductSpecId;
            private String outentryProductUnitName;
            private String outentryProductUnitId;
            /**
             * Primitive int, so a missing quantity reads as 0, and text quantities must be parsed
             * before they are set.
             */
            private int outentryProductNum;
            private String gmtCreate;
            private String gmtUpdate;
            /**
             * double, so fractional prices are kept. Binary floating point means a sum such as 0.1
             * + 0.2 gives 0.30000000000000004, so display code may need rounding.
             */
            private double enteryPrice;
            /**
             * Not computed from enteryPrice times outentryProductNum. With price 2.5 and num 4, it
             * holds whatever was set, or 0.0 if it was never set, not 10.0.
             */
            private double enteryTotolPrice;
            /**
             * Extra text field with no counterpart in NoGiftListBean. It is independent of
             * outentryProductUnitName and is not filled from it by anything in this class.
             */
            private String unitStr;

            /**
             * Returns null unless setUnitStr was called. The two unit fields are not reconciled
             * here.
             */
            public String getUnitStr() {
                return unitStr;
            }

            public void setUnitStr(String unitStr) {
                this.unitStr = unitStr;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOutentryOutNo() {
                return outentryOutNo;
            }

            public void setOutentryOutNo(String outentryOutNo) {
                this.outentryOutNo = outentryOutNo;
            }

            public String getOutentryBatchCode() {
                return outentryBatchCode;
            }

            public void setOutentryBatchCode(String outentryBatchCode) {
                this.outentryBatchCode = outentryBatchCode;
            }

            public String getOutentryProductId() {
                return outentryProductId;
            }

            public void setOutentryProductId(String outentryProductId) {
                this.outentryProductId = outentryProductId;
            }

            public String getOutentryProductBandin() {
                return outentryProductBandin;
            }

            public void setOutentryProductBandin(String outentryProductBandin) {
                this.outentryProductBandin = outentryProductBandin;
            }

            public String getOutentryProductBandinId() {
                return outentryProductBandinId;
            }

            public void setOutentryProductBandinId(String outentryProductBandinId) {
                this.outentryProductBandinId = outentryProductBandinId;
            }

            public String getOutentryProductName() {
                return outentryProductName;
            }

            public void setOutentryProductName(String outentryProductName) {
                this.outentryProductName = outentryProductName;
            }

            public String getOutentryProductSpecName() {
                return outentryProductSpecName;
            }

            public void setOutentryProductSpecName(String outentryProductSpecName) {
                this.outentryProductSpecName = outentryProductSpecName;
            }

            public String getOutentryProductSpecId() {
                return outentryProductSpecId;
            }

            public void setOutentryProductSpecId(String outentryProductSpecId) {
                this.outentryProductSpecId = outentryProductSpecId;
            }

            public String getOutentryProductUnitName() {
                return outentryProductUnitName;
            }

            public void setOutentryProductUnitName(String outentryProductUnitName) {
                this.outentryProductUnitName = outentryProductUnitName;
            }

            public String getOutentryProductUnitId() {
                return outentryProductUnitId;
            }

            public void setOutentryProductUnitId(String outentryProductUnitId) {
                this.outentryProductUnitId = outentryProductUnitId;
            }

            /**
             * Returns 0 when unset, since the field is a primitive int.
             */
            public int getOutentryProductNum() {
                return outentryProductNum;
            }

            public void setOutentryProductNum(int outentryProductNum) {
                this.outentryProductNum = outentryProductNum;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public String getGmtUpdate() {
                return gmtUpdate;
            }

            public void setGmtUpdate(String gmtUpdate) {
                this.gmtUpdate = gmtUpdate;
            }

            /**
             * Returns the double exactly as set. Rounding or currency formatting is left to the
             * caller.
             */
            public double getEnteryPrice() {
                return enteryPrice;
            }

            public void setEnteryPrice(double enteryPrice) {
                this.enteryPrice = enteryPrice;
            }

            /**
             * Returns the stored total unchanged. Callers that need a consistent total must
             * compute and set it themselves.
             */
            public double getEnteryTotolPrice() {
                return enteryTotolPrice;
            }

            public void setEnteryTotolPrice(double enteryTotolPrice) {
                this.enteryTotolPrice = enteryTotolPrice;
            }
        }
    }
}
