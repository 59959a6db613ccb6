/*
 * Models the details of one return order. A single result holds the return's number, status,
 * amount, comment and times; the related order's number; buyer and address data; and the list of
 * returned product lines. Fields are plain values behind pass-through accessors, with no defaults
 * beyond Java's own: 0 for numbers and null for strings and the list. Times are longs here, so
 * converting them for display is left to callers.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class ReturnOrderDetailsBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String ordBackNo;
        /**
         * Status is an int code; this class defines no named values, and it reads 0 when unset.
         */
        private int ordBackStatus;
        /**
         * Return total as a double. Nothing here checks it against the sum of the product lines'
         * ordBackProductPriceBack values.
         */
        private double ordBackPrice;
        private String ordBackComment;
        /**
         * This long, like ordBackDealTime and ordCreateTime, reads 0 when it was never set.
         */
        private long ordBackTime;
        private long ordBackDealTime;
        /**
         * Kept separate from ordBackNo; no code here links the two numbers.
         */
        private String ordNo;
        private long ordCreateTime;
        private String ordBuyerName;
        private String ordBuyerPhone;
        private String ordAddressName;
        private String ordAddressUserName;
        /**
         * Null until set, so code iterating it needs a null check first.
         */
        private List<OrderBackProductListBean> orderBackProductList;

        public String getOrdBackNo() {
            return ordBackNo;
        }

        public void setOrdBackNo(String ordBackNo) {
            this.ordBackNo = ordBackNo;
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

        public String getOrdBackComment() {
            return ordBackComment;
        }

        public void setOrdBackComment(String ordBackComment) {
            this.ordBackComment = ordBackComment;
        }

        public long getOrdBackTime() {
            return ordBackTime;
        }

        public void setOrdBackTime(long ordBackTime) {
            this.ordBackTime = ordBackTime;
        }

        public long getOrdBackDealTime() {
            return ordBackDealTime;
        }

        public void setOrdBackDealTime(long ordBackDealTime) {
            this.ordBackDealTime = ordBackDealTime;
        }

        public String getOrdNo() {
            return ordNo;
        }

        public void setOrdNo(String ordNo) {
            this.ordNo = ordNo;
        }

        public long getOrdCreateTime() {
            return ordCreateTime;
        }

        public void setOrdCreateTime(long ordCreateTime) {
            this.ordCreateTime = ordCreateTime;
        }

        public String getOrdBuyerName() {
            return ordBuyerName;
        }

        public void setOrdBuyerName(String ordBuyerName) {
            this.ordBuyerName = ordBuyerName;
        }

        public String getOrdBuyerPhone() {
            return ordBuyerPhone;
        }

        public void setOrdBuyerPhone(String ordBuyerPhone) {
            this.ordBuyerPhone = ordBuyerPhone;
        }

        public String getOrdAddressName() {
            return ordAddressName;
        }

        public void setOrdAddressName(String ordAddressName) {
            this.ordAddressName = ordAddressName;
        }

        public String getOrdAddressUserName() {
            return ordAddressUserName;
        }

        public void setOrdAddressUserName(String ordAddressUserName) {
            this.ordAddressUserName = ordAddressUserName;
        }

        public List<OrderBackProductListBean> getOrderBackProductList() {
            return orderBackProductList;
        }

        public void setOrderBackProductList(List<OrderBackProductListBean> orderBackProductList) {
            this.orderBackProductList = orderBackProductList;
        }

        /**
         * One returned product line, with display text, amounts and an image reference.
         */
        public static class OrderBackProductListBean {

            private String ordBackProductName;
            private String ordBackProductSpecName;
            private String ordBackProductUnitName;
            /**
             * Quantity is a double, so 1.5 is representable. Printing it needs formatting:
             * String.valueOf(2.0) gives "2.0", not "2".
             */
            private double ordBackProductNum;
            /**
             * Per-line amount as a double; no rounding is applied here.
             */
            private double ordBackProductPriceBack;
            /**
             * Image reference kept as a plain string; nothing in this class loads or checks it.
             */
            private String ordBackProductImage;

            public String getOrdBackProductName() {
                return ordBackProductName;
            }

            public void setOrdBackProductName(String ordBackProductName) {
                this.ordBackProductName = ordBackProductName;
            }

            public String getOrdBackProductSpecName() {
                return ordBackProductSpecName;
            }

            public void setOrdBackProductSpecName(String ordBackProductSpecName) {
                this.ordBackProductSpecName = ordBackProductSpecName;
            }

            public String getOrdBackProductUnitName() {
                return ordBackProductUnitName;
            }

            public void setOrdBackProductUnitName(String ordBackProductUnitName) {
                this.ordBackProductUnitName = ordBackProductUnitName;
            }

            public double getOrdBackProductNum() {
                return ordBackProductNum;
            }

            public void setOrdBackProductNum(double ordBackProductNum) {
                this.ordBackProductNum = ordBackProductNum;
            }

            public double getOrdBackProductPriceBack() {
                return ordBackProductPriceBack;
            }

            public void setOrdBackProductPriceBack(double ordBackProductPriceBack) {
                this.ordBackProductPriceBack = ordBackProductPriceBack;
            }

            public String getOrdBackProductImage() {
                return ordBackProductImage;
            }

            public void setOrdBackProductImage(String ordBackProductImage) {
                this.ordBackProductImage = ordBackProductImage;
            }
        }
    }
}
