/*
 * Holds two pay-type totals as doubles and a list of per-shop entries, each with ids, a qrCode
 * string, an int num and a double amt. The totals and the per-shop amounts are separate fields;
 * nothing here sums the entries into wxAmt or aliAmt.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Collection totals by pay type and per-shop QR codes.
 */
public class CollectionCodeDataBean {

    private ResultObjectDTO resultObject;

    public ResultObjectDTO getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectDTO resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectDTO {

        /**
         * Defaults to 0.0 when never set; like all amounts here it is a binary double, so adding
         * 0.1 and 0.2 gives 0.30000000000000004 and display needs rounding.
         */
        private double wxAmt;
        private double aliAmt;
        /**
         * Null when never set, not empty; getAppShopQrCodes returns the stored list itself.
         */
        private List<AppShopQrCodesDTO> appShopQrCodes;

        public double getWxAmt() {
            return wxAmt;
        }

        public void setWxAmt(double wxAmt) {
            this.wxAmt = wxAmt;
        }

        public double getAliAmt() {
            return aliAmt;
        }

        public void setAliAmt(double aliAmt) {
            this.aliAmt = aliAmt;
        }

        public List<AppShopQrCodesDTO> getAppShopQrCodes() {
            return appShopQrCodes;
        }

        public void setAppShopQrCodes(List<AppShopQrCodesDTO> appShopQrCodes) {
            this.appShopQrCodes = appShopQrCodes;
        }

        public static class AppShopQrCodesDTO {

            private String shopId;
            private String shopName;
            private String mid;
            /**
             * Kept as an opaque string; nothing here checks or transforms it.
             */
            private String qrCode;
            /**
             * The int num and double amt of a shop are independent; nothing derives one from the
             * other.
             */
            private int num;
            private double amt;

            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getQrCode() {
                return qrCode;
            }

            public void setQrCode(String qrCode) {
                this.qrCode = qrCode;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public double getAmt() {
                return amt;
            }

            public void setAmt(double amt) {
                this.amt = amt;
            }
        }
    }
}
