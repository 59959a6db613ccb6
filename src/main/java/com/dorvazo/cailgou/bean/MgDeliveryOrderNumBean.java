/*
 * Wraps two int counters, departureOrder and onMyWay, in one nested ResultObjectBean. The setters
 * accept any int, including negatives, and both counts read 0 until set.
 */
package com.dorvazo.cailgou.bean;

/** Delivery order counts for the delivery screen labels. */
public class MgDeliveryOrderNumBean {

    /**
     * Stays null until setResultObject is called.
     */
    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private int departureOrder;
        private int onMyWay;

        public int getDepartureOrder() {
            return departureOrder;
        }

        public void setDepartureOrder(int departureOrder) {
            this.departureOrder = departureOrder;
        }

        public int getOnMyWay() {
            return onMyWay;
        }

        public void setOnMyWay(int onMyWay) {
            this.onMyWay = onMyWay;
        }
    }
}
