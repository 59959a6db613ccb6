/*
 * Wraps two int counters, dqrNum and dfkNum, under resultObject; both read 0 until set, so zero
 * and unset look the same to callers.
 */
package com.dorvazo.cailgou.bean;

public class PaymentSlipNumBean {

    /**
     * Null until setResultObject runs, so reading either count needs a null check here first.
     */
    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private int dqrNum;
        private int dfkNum;

        public int getDqrNum() {
            return dqrNum;
        }

        public void setDqrNum(int dqrNum) {
            this.dqrNum = dqrNum;
        }

        public int getDfkNum() {
            return dfkNum;
        }

        public void setDfkNum(int dfkNum) {
            this.dfkNum = dfkNum;
        }
    }
}
