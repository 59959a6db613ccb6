/*
 * Holds one page of return orders: a record total plus rows. Each row is a summary with the return
 * number, buyer and address names, time, status code and amount. Accessors pass values through
 * unchanged, and the rows list is null until set.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class ReturnOrderListBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Count for the whole result; nothing keeps it equal to rows.size(), so it can differ on a
         * partial page.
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

        /**
         * Its fields repeat a subset of ReturnOrderDetailsBean's result fields, but the two
         * classes share no code, so changing one does not change the other.
         */
        public static class RowsBean {

            private String ordBackNo;
            private String ordBuyerName;
            private String ordAddressName;
            /**
             * The long time and the int status both default to 0 when unset.
             */
            private long ordBackTime;
            private int ordBackStatus;
            /**
             * Amount as a double, with no rounding here.
             */
            private double ordBackPrice;

            public String getOrdBackNo() {
                return ordBackNo;
            }

            public void setOrdBackNo(String ordBackNo) {
                this.ordBackNo = ordBackNo;
            }

            public String getOrdBuyerName() {
                return ordBuyerName;
            }

            public void setOrdBuyerName(String ordBuyerName) {
                this.ordBuyerName = ordBuyerName;
            }

            public String getOrdAddressName() {
                return ordAddressName;
            }

            public void setOrdAddressName(String ordAddressName) {
                this.ordAddressName = ordAddressName;
            }

            public long getOrdBackTime() {
                return ordBackTime;
            }

            public void setOrdBackTime(long ordBackTime) {
                this.ordBackTime = ordBackTime;
            }

            public int getOrdBackStatus() {
                return ordBackStatus;
            }

            public void setOrdBackStatus(int ordBackStatus) {
                this.ordBackStatus = ordBackStatus;
            }

            public double getOrdBackPrice() {
                return ordBackPrice;
            }

            public void setOrdBackPrice(double ordBackPrice) {
                this.ordBackPrice = ordBackPrice;
            }
        }
    }
}
