/*
 * Carries a list of slip entries under resultObject; each ResultObjectBean pairs several id
 * strings with a status number, a payment flag, bank account text and an amount. The classes hold
 * no logic: getters return the stored field itself and setters replace it, with no copying or
 * validation.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class PaymentSlipListMsgBean {

    /**
     * Null, not empty, until setResultObject runs, so iterating the getter's result needs a null
     * check; the list handed back is the stored one, so edits made through it change this bean.
     */
    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String fnReceivableId;
        private String payUserId;
        private String receivablePersonId;
        /**
         * An int that reads 0 when never set, so an unset status and a status of 0 cannot be told
         * apart.
         */
        private int messageStatus;
        /**
         * A String rather than a boolean, so its meaning rests on the exact text a caller compares
         * against; no values are defined here.
         */
        private String isPay;
        private String billMidName;
        private String bankAccountName;
        private String bankAccount;
        /**
         * Held as a double, so decimal amounts such as 0.1 are stored inexactly; round or format
         * before showing or summing.
         */
        private double billAmountReceivable;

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

        public String getPayUserId() {
            return payUserId;
        }

        public void setPayUserId(String payUserId) {
            this.payUserId = payUserId;
        }

        public String getReceivablePersonId() {
            return receivablePersonId;
        }

        public void setReceivablePersonId(String receivablePersonId) {
            this.receivablePersonId = receivablePersonId;
        }

        public int getMessageStatus() {
            return messageStatus;
        }

        public void setMessageStatus(int messageStatus) {
            this.messageStatus = messageStatus;
        }

        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }

        public String getBillMidName() {
            return billMidName;
        }

        public void setBillMidName(String billMidName) {
            this.billMidName = billMidName;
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

        public double getBillAmountReceivable() {
            return billAmountReceivable;
        }

        public void setBillAmountReceivable(double billAmountReceivable) {
            this.billAmountReceivable = billAmountReceivable;
        }
    }
}
