/*
 * Builds the request for a return order from an order number, a comment and one entry per returned
 * product, each an instance of the nested OrderBackProductListBean. The product list is the only
 * field with an initialiser, so a new instance can be filled with
 * getOrderBackProductList().add(...) straight away. The getter hands out the stored list itself,
 * so entries added that way become part of the request. Nothing here checks that the entries match
 * ordNo or that any entry exists, so an empty list is kept as empty.
 */
package com.dorvazo.cailgou.bean;

import java.util.ArrayList;
import java.util.List;

/** Request body for creating a return order from the checked order products. */
public class CreateReturnOrderBean {

    private String ordNo;
    private String ordBackComment;
    /**
     * Starts as an empty ArrayList rather than null, which is what lets callers add to it before
     * any setter call.
     */
    private List<OrderBackProductListBean> orderBackProductList = new ArrayList<>();

    public String getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
    }

    public String getOrdBackComment() {
        return ordBackComment;
    }

    public void setOrdBackComment(String ordBackComment) {
        this.ordBackComment = ordBackComment;
    }

    public List<OrderBackProductListBean> getOrderBackProductList() {
        return orderBackProductList;
    }

    /**
     * Replaces the list outright, dropping anything added earlier through the getter. Passing null
     * undoes the empty-list start, and a later add through the getter then throws
     * NullPointerException.
     */
    public void setOrderBackProductList(List<OrderBackProductListBean> orderBackProductList) {
        this.orderBackProductList = orderBackProductList;
    }

    /**
     * One returned product line holding stored values only; nothing here links it to a line of the
     * original order beyond the ids it carries.
     */
    public static class OrderBackProductListBean {

        /**
         * A separate field from ordBackProductId; neither is filled from the other here.
         */
        private String id;
        private String ordBackProductBrandId;
        private String ordBackProductBrandName;
        private String ordBackProductId;
        private String ordBackProductImage;
        private String ordBackProductManufacturer;
        private String ordBackProductName;
        /**
         * Double defaulting to 0.0, so a fractional amount such as 0.5 can be stored.
         */
        private double ordBackProductNum;
        /**
         * The three price fields are doubles defaulting to 0.0, so an unset price cannot be told
         * apart from a price of zero, and amounts such as 0.1 are binary approximations. Nothing
         * here relates the prices to each other or to the quantity, so any total is computed by
         * callers.
         */
        private double ordBackProductPriceBack;
        private double ordBackProductPricePay;
        private double ordBackProductPriceOnline;
        private String ordBackProductProSpeUnitId;
        private String ordBackProductSpecId;
        private String ordBackProductSpecName;
        private String ordBackProductUnitId;
        private String ordBackProductUnitName;
        private String ordBackShopId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrdBackProductBrandId() {
            return ordBackProductBrandId;
        }

        public void setOrdBackProductBrandId(String ordBackProductBrandId) {
            this.ordBackProductBrandId = ordBackProductBrandId;
        }

        public String getOrdBackProductBrandName() {
            return ordBackProductBrandName;
        }

        public void setOrdBackProductBrandName(String ordBackProductBrandName) {
            this.ordBackProductBrandName = ordBackProductBrandName;
        }

        public String getOrdBackProductId() {
            return ordBackProductId;
        }

        public void setOrdBackProductId(String ordBackProductId) {
            this.ordBackProductId = ordBackProductId;
        }

        public String getOrdBackProductImage() {
            return ordBackProductImage;
        }

        public void setOrdBackProductImage(String ordBackProductImage) {
            this.ordBackProductImage = ordBackProductImage;
        }

        public String getOrdBackProductManufacturer() {
            return ordBackProductManufacturer;
        }

        public void setOrdBackProductManufacturer(String ordBackProductManufacturer) {
            this.ordBackProductManufacturer = ordBackProductManufacturer;
        }

        public String getOrdBackProductName() {
            return ordBackProductName;
        }

        public void setOrdBackProductName(String ordBackProductName) {
            this.ordBackProductName = ordBackProductName;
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

        public double getOrdBackProductPricePay() {
            return ordBackProductPricePay;
        }

        public void setOrdBackProductPricePay(double ordBackProductPricePay) {
            this.ordBackProductPricePay = ordBackProductPricePay;
        }

        public double getOrdBackProductPriceOnline() {
            return ordBackProductPriceOnline;
        }

        public void setOrdBackProductPriceOnline(double ordBackProductPriceOnline) {
            this.ordBackProductPriceOnline = ordBackProductPriceOnline;
        }

        public String getOrdBackProductProSpeUnitId() {
            return ordBackProductProSpeUnitId;
        }

        public void setOrdBackProductProSpeUnitId(String ordBackProductProSpeUnitId) {
            this.ordBackProductProSpeUnitId = ordBackProductProSpeUnitId;
        }

        public String getOrdBackProductSpecId() {
            return ordBackProductSpecId;
        }

        public void setOrdBackProductSpecId(String ordBackProductSpecId) {
            this.ordBackProductSpecId = ordBackProductSpecId;
        }

        public String getOrdBackProductSpecName() {
            return ordBackProductSpecName;
        }

        public void setOrdBackProductSpecName(String ordBackProductSpecName) {
            this.ordBackProductSpecName = ordBackProductSpecName;
        }

        public String getOrdBackProductUnitId() {
            return ordBackProductUnitId;
        }

        public void setOrdBackProductUnitId(String ordBackProductUnitId) {
            this.ordBackProductUnitId = ordBackProductUnitId;
        }

        public String getOrdBackProductUnitName() {
            return ordBackProductUnitName;
        }

        public void setOrdBackProductUnitName(String ordBackProductUnitName) {
            this.ordBackProductUnitName = ordBackProductUnitName;
        }

        public String getOrdBackShopId() {
            return ordBackShopId;
        }

        public void setOrdBackShopId(String ordBackShopId) {
            this.ordBackShopId = ordBackShopId;
        }
    }
}
