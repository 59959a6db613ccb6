/*
 * Holds a message string, a list of order numbers and a checkout payment result whose fields are
 * all strings. Since orderNo is a list, one result can name several orders, and
 * checkoutPaymentResult can be null regardless of them.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Answer of /centerCore/orderMain/commonOrderCreate. */
public class CreateOrderAfterBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String message;
        /**
         * Null when never set, not empty; getOrderNo returns the stored list itself.
         */
        private List<String> orderNo;
        private CheckoutPaymentResultBean checkoutPaymentResult;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<String> getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(List<String> orderNo) {
            this.orderNo = orderNo;
        }

        public CheckoutPaymentResultBean getCheckoutPaymentResult() {
            return checkoutPaymentResult;
        }

        public void setCheckoutPaymentResult(CheckoutPaymentResultBean checkoutPaymentResult) {
            this.checkoutPaymentResult = checkoutPaymentResult;
        }

        public static class CheckoutPaymentResultBean {

            /**
             * orderOutNum also appears on BillPayBean.ResultObjectBean; nothing here links the two
             * objects.
             */
            private String orderOutNum;
            /**
             * price and rebatePrice are strings, unlike the doubles in CatAndClearBean, so
             * arithmetic needs parsing, e.g. Double.parseDouble("12.50") gives 12.5, and a null or
             * non-numeric value throws.
             */
            private String price;
            private String rebatePrice;
            /**
             * A String here, whereas BillPayBean keeps a field of the same name as Object.
             */
            private String data;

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

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }
        }
    }
}
