/*
 * Holds a response envelope made of a numeric result code, action, message and detail text,
 * wrapped around a nested resultObject that groups two count-and-amount records. Values enter only
 * through the setters and come back unchanged through the getters. No method computes, checks or
 * links fields, so keeping salesVolumes and salesAmount consistent is up to whoever fills the
 * object. The nested records stay null until their setters are called, so a caller walking
 * getResultObject().getStatisticsSaleVo() must handle null at each step.
 */
package com.dorvazo.cailgou.bean;

public class AchievementBean {

    private String action;
    private String detail;
    private String message;
    /**
     * Defaults to 0 when never set, so a missing code cannot be told apart from an explicit 0.
     */
    private int result;
    /**
     * Stays null until setResultObject is called, because the getter does not create one on
     * demand.
     */
    private ResultObjectBean resultObject;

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

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Being static and nested, it can be created with new AchievementBean.ResultObjectBean()
     * without an enclosing AchievementBean instance.
     */
    public static class ResultObjectBean {

        private StatisticsMchNumberVoBean statisticsMchNumberVo;
        private StatisticsSaleVoBean statisticsSaleVo;

        public StatisticsMchNumberVoBean getStatisticsMchNumberVo() {
            return statisticsMchNumberVo;
        }

        public void setStatisticsMchNumberVo(StatisticsMchNumberVoBean statisticsMchNumberVo) {
            this.statisticsMchNumberVo = statisticsMchNumberVo;
        }

        public StatisticsSaleVoBean getStatisticsSaleVo() {
            return statisticsSaleVo;
        }

        public void setStatisticsSaleVo(StatisticsSaleVoBean statisticsSaleVo) {
            this.statisticsSaleVo = statisticsSaleVo;
        }

        /**
         * Holds three independent int counters that default to 0, and nothing here keeps
         * newMchNumber or mchActivationNumber within mchNumber.
         */
        public static class StatisticsMchNumberVoBean {

            private int mchActivationNumber;
            private int mchNumber;
            private int newMchNumber;

            public int getMchActivationNumber() {
                return mchActivationNumber;
            }

            public void setMchActivationNumber(int mchActivationNumber) {
                this.mchActivationNumber = mchActivationNumber;
            }

            public int getMchNumber() {
                return mchNumber;
            }

            public void setMchNumber(int mchNumber) {
                this.mchNumber = mchNumber;
            }

            public int getNewMchNumber() {
                return newMchNumber;
            }

            public void setNewMchNumber(int newMchNumber) {
                this.newMchNumber = newMchNumber;
            }
        }

        /**
         * Amounts are double and volumes are int, so amounts may carry fractions while volume
         * counts are whole numbers. Refund and sales figures are stored separately, and no net
         * value is derived from them.
         */
        public static class StatisticsSaleVoBean {

            private double refundAmount;
            private int refundVolumes;
            private double salesAmount;
            private int salesVolumes;

            public double getRefundAmount() {
                return refundAmount;
            }

            public void setRefundAmount(double refundAmount) {
                this.refundAmount = refundAmount;
            }

            public int getRefundVolumes() {
                return refundVolumes;
            }

            public void setRefundVolumes(int refundVolumes) {
                this.refundVolumes = refundVolumes;
            }

            public double getSalesAmount() {
                return salesAmount;
            }

            public void setSalesAmount(double salesAmount) {
                this.salesAmount = salesAmount;
            }

            public int getSalesVolumes() {
                return salesVolumes;
            }

            public void setSalesVolumes(int salesVolumes) {
                this.salesVolumes = salesVolumes;
            }
        }
    }
}
