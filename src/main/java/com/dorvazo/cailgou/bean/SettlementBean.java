/*
 * Holds a settlement request as a header (session id, seller id and order type) plus a list of
 * product lines. Each line is a flat set of ids, names, image, price and quantity. Accessors store
 * and return values unchanged, and the line list has no default, so it is null until set. Each
 * line carries display text next to the matching ids, and nothing here checks that a name matches
 * its id.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Settlement request built from the selected cart products and sent to the H5 confirm-order page. */
public class SettlementBean {

    /**
     * Session id carried inside the request body; it is stored as given, without any checks.
     */
    private String sessionID;
    private String ordSellerMid;
    /**
     * int type code that reads 0 when unset; no allowed values are defined here.
     */
    private int ordType;
    /**
     * Null until set. Build the list and pass it to setOrderProductAoList before adding lines
     * through the getter.
     */
    private List<OrderProductAoListBean> orderProductAoList;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getOrdSellerMid() {
        return ordSellerMid;
    }

    public void setOrdSellerMid(String ordSellerMid) {
        this.ordSellerMid = ordSellerMid;
    }

    public int getOrdType() {
        return ordType;
    }

    public void setOrdType(int ordType) {
        this.ordType = ordType;
    }

    public List<OrderProductAoListBean> getOrderProductAoList() {
        return orderProductAoList;
    }

    public void setOrderProductAoList(List<OrderProductAoListBean> orderProductAoList) {
        this.orderProductAoList = orderProductAoList;
    }

    /**
     * One product line of the settlement; all of its fields except the quantity are strings.
     */
    public static class OrderProductAoListBean {

        private String ordProductBarCode;
        private String ordProductBrandId;
        private String ordProductBrandName;
        /**
         * Null unless set; nothing here requires a line to have an event id.
         */
        private String ordProductEventId;
        private String ordProductId;
        private String ordProductImage;
        private String ordProductManufacturer;
        private String ordProductName;
        /**
         * Quantity is an int while price is a String. For 3 units at "4.50", a caller computing a
         * total needs Double.parseDouble("4.50") * 3 = 13.5.
         */
        private int ordProductNum;
        /**
         * Price is kept as text, exactly as the caller formatted it.
         */
        private String ordProductPrice;
        /**
         * Held alongside ordProductSpecId and ordProductUnitId; this class does not check that the
         * three ids agree.
         */
        private String ordProductProSpeUnitId;
        private String ordProductShopId;
        private String ordProductSpecId;
        private String ordProductSpecName;
        private String ordProductUnitId;
        private String ordProductUnitName;

        public String getOrdProductBarCode() {
            return ordProductBarCode;
        }

        public void setOrdProductBarCode(String ordProductBarCode) {
            this.ordProductBarCode = ordProductBarCode;
        }

        public String getOrdProductBrandId() {
            return ordProductBrandId;
        }

        public void setOrdProductBrandId(String ordProductBrandId) {
            this.ordProductBrandId = ordProductBrandId;
        }

        public String getOrdProductBrandName() {
            return ordProductBrandName;
        }

        public void setOrdProductBrandName(String ordProductBrandName) {
            this.ordProductBrandName = ordProductBrandName;
        }

        public String getOrdProductEventId() {
            return ordProductEventId;
        }

        public void setOrdProductEventId(String ordProductEventId) {
            this.ordProductEventId = ordProductEventId;
        }

        public String getOrdProductId() {
            return ordProductId;
        }

        public void setOrdProductId(String ordProductId) {
            this.ordProductId = ordProductId;
        }

        public String getOrdProductImage() {
            return ordProductImage;
        }

        public void setOrdProductImage(String ordProductImage) {
            this.ordProductImage = ordProductImage;
        }

        public String getOrdProductManufacturer() {
            return ordProductManufacturer;
        }

        public void setOrdProductManufacturer(String ordProductManufacturer) {
            this.ordProductManufacturer = ordProductManufacturer;
        }

        public String getOrdProductName() {
            return ordProductName;
        }

        public void setOrdProductName(String ordProductName) {
            this.ordProductName = ordProductName;
        }

        public int getOrdProductNum() {
            return ordProductNum;
        }

        public void setOrdProductNum(int ordProductNum) {
            this.ordProductNum = ordProductNum;
        }

        public String getOrdProductPrice() {
            return ordProductPrice;
        }

        public void setOrdProductPrice(String ordProductPrice) {
            this.ordProductPrice = ordProductPrice;
        }

        public String getOrdProductProSpeUnitId() {
            return ordProductProSpeUnitId;
        }

        public void setOrdProductProSpeUnitId(String ordProductProSpeUnitId) {
            this.ordProductProSpeUnitId = ordProductProSpeUnitId;
        }

        public String getOrdProductShopId() {
            return ordProductShopId;
        }

        public void setOrdProductShopId(String ordProductShopId) {
            this.ordProductShopId = ordProductShopId;
        }

        public String getOrdProductSpecId() {
            return ordProductSpecId;
        }

        public void setOrdProductSpecId(String ordProductSpecId) {
            this.ordProductSpecId = ordProductSpecId;
        }

        public String getOrdProductSpecName() {
            return ordProductSpecName;
        }

        public void setOrdProductSpecName(String ordProductSpecName) {
            this.ordProductSpecName = ordProductSpecName;
        }

        public String getOrdProductUnitId() {
            return ordProductUnitId;
        }

        public void setOrdProductUnitId(String ordProductUnitId) {
            this.ordProductUnitId = ordProductUnitId;
        }

        public String getOrdProductUnitName() {
            return ordProductUnitName;
        }

        public void setOrdProductUnitName(String ordProductUnitName) {
            this.ordProductUnitName = ordProductUnitName;
        }
    }
}
