/*
 * Holds a settlement result as three separate mutable properties: a nested payment result, a list
 * of order numbers and an order creation time. Nothing is checked, converted or copied, so each
 * getter returns exactly what its setter last stored, or null before any set.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Payment data returned by the H5 settlement page. */
public class SettlementPayBean {

    /**
     * Null until set, so read price or channel from it only after a null check.
     */
    private CheckoutPaymentResultBean checkoutPaymentResult;
    /**
     * The list reference is stored and returned as is, so a change a caller makes through
     * getOrderNo() is seen by every later caller.
     */
    private List<String> orderNo;
    /**
     * Kept as unparsed text, and no format is enforced here.
     */
    private String orderCreateTime;

    public CheckoutPaymentResultBean getCheckoutPaymentResult() {
        return checkoutPaymentResult;
    }

    public void setCheckoutPaymentResult(CheckoutPaymentResultBean checkoutPaymentResult) {
        this.checkoutPaymentResult = checkoutPaymentResult;
    }

    public List<String> getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(List<String> orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public static class CheckoutPaymentResultBean {

        private String paymentTypeEnum;
        private String paymentChannl;
        private String orderOutNum;
        /**
         * Binary double, so sums only approximate decimal amounts: 0.1 * 3 evaluates to
         * 0.30000000000000004.
         */
        private double price;
        /**
         * Declared as Object, so callers must cast it to whatever type was stored, and a wrong
         * cast throws ClassCastException at the caller.
         */
        private Object data;

        public String getPaymentTypeEnum() {
            return paymentTypeEnum;
        }

        public void setPaymentTypeEnum(String paymentTypeEnum) {
            this.paymentTypeEnum = paymentTypeEnum;
        }

        public String getPaymentChannl() {
            return paymentChannl;
        }

        public void setPaymentChannl(String paymentChannl) {
            this.paymentChannl = paymentChannl;
        }

        public String getOrderOutNum() {
            return orderOutNum;
        }

        public void setOrderOutNum(String orderOutNum) {
            this.orderOutNum = orderOutNum;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
