/*
 * Wraps one result object pairing an order out number with a payment payload.
 */
package com.dorvazo.cailgou.bean;

public class BillPayBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String orderOutNum;
        /**
         * Typed as Object, so callers must check its runtime type before casting;
         * CreateOrderAfterBean's field of the same name is a String.
         */
        private Object data;

        public String getOrderOutNum() {
            return orderOutNum;
        }

        public void setOrderOutNum(String orderOutNum) {
            this.orderOutNum = orderOutNum;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
