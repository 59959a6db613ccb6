/*
 * Holds an int records value and a list of payment rows, each with a long payTime, a payment
 * method string and a double payPrice.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Paged collection payments.
 */
public class CollectionDetailsBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Separate from rows, so it can exceed rows.size(), e.g. 120 against a 20-row list.
         */
        private int records;
        private List<RowsBean> rows;

        public int getRecords() {
            return records;
        }

        public void setRecords(int records) {
            this.records = records;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {

            /**
             * A long kept exactly as given; no unit or time zone is applied here, so formatting is
             * left to the reader.
             */
            private long payTime;
            /**
             * Free-form string compared as given; nothing here limits it to known values.
             */
            private String paymentMethod;
            private double payPrice;

            public long getPayTime() {
                return payTime;
            }

            public void setPayTime(long payTime) {
                this.payTime = payTime;
            }

            public String getPaymentMethod() {
                return paymentMethod;
            }

            public void setPaymentMethod(String paymentMethod) {
                this.paymentMethod = paymentMethod;
            }

            public double getPayPrice() {
                return payPrice;
            }

            public void setPayPrice(double payPrice) {
                this.payPrice = payPrice;
            }
        }
    }
}
