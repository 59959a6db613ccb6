/*
 * Holds a payment-slip list result with the same four top-level fields as PaymentSlipDetailBean,
 * here wrapping a List of ResultObjectBean rows, each a flat record of one payment bill. Values go
 * in only through setters and come out only through getters, with no validation or copying. The
 * row fields share their names with the detail bean's bill record, but bayOccurMoney is a double
 * and createTime a String here, against a String and a long there.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Holder whose resultObject is a list rather than a single object, so callers loop over it. The
 * list reference is stored and returned without copying, and it reads as null, not empty, when
 * never set.
 */
public class PaymentSlipListBean {

    private String action;
    private String detail;
    private String message;
    /**
     * A plain int, so a missing value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int result;
    private List<ResultObjectBean> resultObject;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this bean;
     * callers should test for null before iterating.
     */
    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * One row of the list, with the same twenty field names as PaymentSlipDetailBean's
     * FinanciaPaymentBillBean but no attached orders. Each field is independent and unchecked;
     * object fields read as null and the two doubles as 0.0 until set.
     */
    public static class ResultObjectBean {

        private String payPaymentAccComName;
        private String payPayeeBankCard;
        /**
         * A double here but a String in the detail bean's bill record, so values copied between
         * the two need conversion. Unset, it reads as 0.0.
         */
        private double bayOccurMoney;
        /**
         * A String here but a long in the detail bean's bill record. Unset, it is null rather than
         * 0, so code treating it as a number must handle both null and parsing.
         */
        private String createTime;
        private String payAccountName;
        private String id;
        private String payAccountId;
        private String payBillPayRemark;
        private String payBillStatus;
        private String payBillType;
        private String payCreateUserId;
        private String payCreateUserName;
        private String payMid;
        private String payNo;
        private String payPatmentAccComId;
        private String paySupplierId;
        private String paySupplierName;
        /**
         * A double in both beans, so it copies across without conversion. It still carries
         * floating-point rounding, as in 0.1 + 0.2 giving 0.30000000000000004.
         */
        private double payRealMoney;
        private String payBillRemarks;
        private String shId;

        public String getPayPaymentAccComName() {
            return payPaymentAccComName;
        }

        public void setPayPaymentAccComName(String payPaymentAccComName) {
            this.payPaymentAccComName = payPaymentAccComName;
        }

        public String getPayPayeeBankCard() {
            return payPayeeBankCard;
        }

        public void setPayPayeeBankCard(String payPayeeBankCard) {
            this.payPayeeBankCard = payPayeeBankCard;
        }

        public double getBayOccurMoney() {
            return bayOccurMoney;
        }

        public void setBayOccurMoney(double bayOccurMoney) {
            this.bayOccurMoney = bayOccurMoney;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPayAccountName() {
            return payAccountName;
        }

        public void setPayAccountName(String payAccountName) {
            this.payAccountName = payAccountName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPayAccountId() {
            return payAccountId;
        }

        public void setPayAccountId(String payAccountId) {
            this.payAccountId = payAccountId;
        }

        public String getPayBillPayRemark() {
            return payBillPayRemark;
        }

        public void setPayBillPayRemark(String payBillPayRemark) {
            this.payBillPayRemark = payBillPayRemark;
        }

        public String getPayBillStatus() {
            return payBillStatus;
        }

        public void setPayBillStatus(String payBillStatus) {
            this.payBillStatus = payBillStatus;
        }

        public String getPayBillType() {
            return payBillType;
        }

        public void setPayBillType(String payBillType) {
            this.payBillType = payBillType;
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

        public String getPayMid() {
            return payMid;
        }

        public void setPayMid(String payMid) {
            this.payMid = payMid;
        }

        public String getPayNo() {
            return payNo;
        }

        public void setPayNo(String payNo) {
            this.payNo = payNo;
        }

        public String getPayPatmentAccComId() {
            return payPatmentAccComId;
        }

        public void setPayPatmentAccComId(String payPatmentAccComId) {
            this.payPatmentAccComId = payPatmentAccComId;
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

        public double getPayRealMoney() {
            return payRealMoney;
        }

        public void setPayRealMoney(double payRealMoney) {
            this.payRealMoney = payRealMoney;
        }

        public String getPayBillRemarks() {
            return payBillRemarks;
        }

        public void setPayBillRemarks(String payBillRemarks) {
            this.payBillRemarks = payBillRemarks;
        }

        public String getShId() {
            return shId;
        }

        public void setShId(String shId) {
            this.shId = shId;
        }
    }
}
