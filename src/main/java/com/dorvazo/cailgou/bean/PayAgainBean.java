/*
 * Holds the reply to a repeated payment as three nested layers: the outer bean wraps
 * ResultObjectBean, which wraps CheckoutPaymentResultBean, where the payment fields sit. Nothing
 * here computes or checks anything; each getter returns its field as stored and each setter
 * overwrites it, so a reader null-checks each layer in turn, since any unset layer reads null.
 */
package com.dorvazo.cailgou.bean;

/** Response of /centerCore/orderMain/payAgain; CheckoutPaymentResultBean is also parsed alone from the retail socket. */
public class PayAgainBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Null until setCheckoutPaymentResult runs; any read of orderOutNum or price passes
         * through this field first.
         */
        private CheckoutPaymentResultBean checkoutPaymentResult;

        public CheckoutPaymentResultBean getCheckoutPaymentResult() {
            return checkoutPaymentResult;
        }

        public void setCheckoutPaymentResult(CheckoutPaymentResultBean checkoutPaymentResult) {
            this.checkoutPaymentResult = checkoutPaymentResult;
        }

        public static class CheckoutPaymentResultBean {

            private String paymentTypeEnum;
            private String orderOutNum;
            /**
             * The amounts are Strings, not numbers, so totals or comparisons need an explicit
             * parse by the caller; nothing here validates the text.
             */
            private String price;
            private String rebatePrice;
            /**
             * Typed as Object, so its runtime shape depends on whatever filled it, and callers
             * must check or cast it before use.
             */
            private Object data;

            public String getPaymentTypeEnum() {
                return paymentTypeEnum;
            }

            public void setPaymentTypeEnum(String paymentTypeEnum) {
                this.paymentTypeEnum = paymentTypeEnum;
            }

            public String getOrderOutNum() {
                return orderOutNum;
            }

            public void setOrderOutNum(String orderOutNum) {
                this.orderOutNum = orderOutNum;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getRebatePrice() {
                return rebatePrice;
            }

            public void setRebatePrice(String rebatePrice) {
                this.rebatePrice = rebatePrice;
            }

            public Object getData() {
                return data;
            }

            public void setData(Object data) {
                this.data = data;
            }
        }
    }
}
