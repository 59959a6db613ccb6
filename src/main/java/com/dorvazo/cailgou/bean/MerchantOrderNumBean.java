/*
 * Wraps two order counters, readyPay and readyReceive, inside one nested ResultObjectBean with
 * plain accessors. Both are ints that read 0 until set, and the wrapper itself stays null until
 * setResultObject runs.
 */
package com.dorvazo.cailgou.bean;

public class MerchantOrderNumBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private int readyPay;
        private int readyReceive;

        public int getReadyPay() {
            return readyPay;
        }

        public void setReadyPay(int readyPay) {
            this.readyPay = readyPay;
        }

        public int getReadyReceive() {
            return readyReceive;
        }

        public void setReadyReceive(int readyReceive) {
            this.readyReceive = readyReceive;
        }
    }
}
