/*
 * Holds an order edit as plain mutable fields: order number, changed price, deposit, an account
 * start/end time window, the assigned line and its person, and a list of product rows. Callers
 * fill it through setters and read it through getters. No field is checked or derived, and none is
 * defaulted beyond Java's own null, 0 and false.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Order edit sent to selectApproveEdit (repricing) and saveApproveEdit. */
public class EditOrderBean {

    private String ordNo;
    /**
     * The price and deposit amounts are kept as String, so their format is whatever the caller
     * sets; nothing here parses or rounds them.
     */
    private String ordChangePrice;
    private String ordDepositAmt;
    /**
     * Start and end times are separate strings; the bean does not check that start comes before
     * end.
     */
    private String ordToAccountStartTime;
    private String ordToAccountEndTime;
    /**
     * Line id and name, and user id, name and phone, are stored separately, so keeping them
     * consistent with each other is up to whoever sets them.
     */
    private String pdLineId;
    private String pdLineName;
    private String pdUserId;
    private String pdUserName;
    private String pdUserPhone;
    /**
     * Null until setOrderProductAoList is called; the getter returns this same list reference, so
     * changes made through it show up in the bean.
     */
    private List<SelectApproveEditProductAoListBean> orderProductAoList;

    public String getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
    }

    public String getOrdChangePrice() {
        return ordChangePrice;
    }

    public void setOrdChangePrice(String ordChangePrice) {
        this.ordChangePrice = ordChangePrice;
    }

    public String getOrdDepositAmt() {
        return ordDepositAmt;
    }

    public void setOrdDepositAmt(String ordDepositAmt) {
        this.ordDepositAmt = ordDepositAmt;
    }

    public String getOrdToAccountStartTime() {
        return ordToAccountStartTime;
    }

    public void setOrdToAccountStartTime(String ordToAccountStartTime) {
        this.ordToAccountStartTime = ordToAccountStartTime;
    }

    public String getOrdToAccountEndTime() {
        return ordToAccountEndTime;
    }

    public void setOrdToAccountEndTime(String ordToAccountEndTime) {
        this.ordToAccountEndTime = ordToAccountEndTime;
    }

    public String getPdLineId() {
        return pdLineId;
    }

    public void setPdLineId(String pdLineId) {
        this.pdLineId = pdLineId;
    }

    public String getPdLineName() {
        return pdLineName;
    }

    public void setPdLineName(String pdLineName) {
        this.pdLineName = pdLineName;
    }

    public String getPdUserId() {
        return pdUserId;
    }

    public void setPdUserId(String pdUserId) {
        this.pdUserId = pdUserId;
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

    public List<SelectApproveEditProductAoListBean> getOrderProductAoList() {
        return orderProductAoList;
    }

    public void setOrderProductAoList(List<SelectApproveEditProductAoListBean> orderProductAoList) {
        this.orderProductAoList = orderProductAoList;
    }

    /**
     * Static nested type, so rows can be built without an EditOrderBean instance.
     */
    public static class SelectApproveEditProductAoListBean {

        private String ordProductProSpeUnitId;
        private String ordProductShopId;
        /**
         * Quantity is a double while the unit price is a String, so a line total needs the price
         * parsed first; an unset quantity reads as 0.0 and an unset isJc as 0.
         */
        private double ordProductNum;
        private String ordProductPrice;
        private int isJc;

        public String getOrdProductProSpeUnitId() {
            return ordProductProSpeUnitId;
        }

        public void setOrdProductProSpeUnitId(String ordProductProSpeUnitId) {
            this.ordProductProSpeUnitId = ordProductProSpeUnitId;
        }

        public String getOrdProductShopId() {
            return ordProductShopId;
        }

        public void setOrdProductShopId(String ordProductShopId) {
            this.ordProductShopId = ordProductShopId;
        }

        public double getOrdProductNum() {
            return ordProductNum;
        }

        public void setOrdProductNum(double ordProductNum) {
            this.ordProductNum = ordProductNum;
        }

        public String getOrdProductPrice() {
            return ordProductPrice;
        }

        public void setOrdProductPrice(String ordProductPrice) {
            this.ordProductPrice = ordProductPrice;
        }

        public int getIsJc() {
            return isJc;
        }

        public void setIsJc(int isJc) {
            this.isJc = isJc;
        }
    }
}
