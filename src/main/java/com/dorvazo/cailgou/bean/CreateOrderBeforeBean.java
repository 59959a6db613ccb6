/*
 * Carries one order as plain mutable fields plus a list of line items, each line item an instance
 * of the nested OrderProductAoListBean. Callers fill both levels through setters and pass the
 * whole object on. No method here checks, converts or computes anything, so every rule about
 * required or consistent values lives in the calling code. No field has an initialiser: object
 * fields start null, int fields at 0 and double fields at 0.0 until set. The list is stored and
 * returned by reference, so line items added through the getter belong to this order.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Order sent to selectCatAndClear (price trial) and commonOrderCreate. */
public class CreateOrderBeforeBean {

    private String ordResource;
    /**
     * Primitive int, so an order whose type was never set reads as 0 rather than as missing, and a
     * reader cannot tell the two apart from this field.
     */
    private int ordType;
    private String ordPaymentType;
    private String ordPaymentMethod;
    private String ordBuyerMid;
    private String ordBuyerName;
    private String ordBuyerPhone;
    private String ordBuyerLevel;
    private String ordSellerMid;
    private String ordSellerShopId;
    private String ordSellerShopName;
    private String ordAddressId;
    private String ordAddressName;
    private String ordAddressUserName;
    private String ordAddressUserPhone;
    private String ordComment;
    /**
     * Starts null, not empty, so calling getOrderProductAoList().add(...) on a fresh instance
     * throws NullPointerException; set a list first.
     */
    private List<OrderProductAoListBean> orderProductAoList;

    public String getOrdResource() {
        return ordResource;
    }

    public void setOrdResource(String ordResource) {
        this.ordResource = ordResource;
    }

    public int getOrdType() {
        return ordType;
    }

    public void setOrdType(int ordType) {
        this.ordType = ordType;
    }

    public String getOrdPaymentType() {
        return ordPaymentType;
    }

    public void setOrdPaymentType(String ordPaymentType) {
        this.ordPaymentType = ordPaymentType;
    }

    public String getOrdPaymentMethod() {
        return ordPaymentMethod;
    }

    public void setOrdPaymentMethod(String ordPaymentMethod) {
        this.ordPaymentMethod = ordPaymentMethod;
    }

    public String getOrdBuyerMid() {
        return ordBuyerMid;
    }

    public void setOrdBuyerMid(String ordBuyerMid) {
        this.ordBuyerMid = ordBuyerMid;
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

    public String getOrdBuyerLevel() {
        return ordBuyerLevel;
    }

    public void setOrdBuyerLevel(String ordBuyerLevel) {
        this.ordBuyerLevel = ordBuyerLevel;
    }

    public String getOrdSellerMid() {
        return ordSellerMid;
    }

    public void setOrdSellerMid(String ordSellerMid) {
        this.ordSellerMid = ordSellerMid;
    }

    public String getOrdSellerShopId() {
        return ordSellerShopId;
    }

    public void setOrdSellerShopId(String ordSellerShopId) {
        this.ordSellerShopId = ordSellerShopId;
    }

    public String getOrdSellerShopName() {
        return ordSellerShopName;
    }

    public void setOrdSellerShopName(String ordSellerShopName) {
        this.ordSellerShopName = ordSellerShopName;
    }

    public String getOrdAddressId() {
        return ordAddressId;
    }

    public void setOrdAddressId(String ordAddressId) {
        this.ordAddressId = ordAddressId;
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

    public String getOrdAddressUserPhone() {
        return ordAddressUserPhone;
    }

    public void setOrdAddressUserPhone(String ordAddressUserPhone) {
        this.ordAddressUserPhone = ordAddressUserPhone;
    }

    public String getOrdComment() {
        return ordComment;
    }

    public void setOrdComment(String ordComment) {
        this.ordComment = ordComment;
    }

    public List<OrderProductAoListBean> getOrderProductAoList() {
        return orderProductAoList;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list show up in this order. Passing null returns the field to its starting state.
     */
    public void setOrderProductAoList(List<OrderProductAoListBean> orderProductAoList) {
        this.orderProductAoList = orderProductAoList;
    }

    /**
     * One product line of the order, storing values only. Each instance is independent, so two
     * lines with the same ordProductId are kept as two entries and nothing here merges them.
     */
    public static class OrderProductAoListBean {

        private String ordProductId;
        private String ordProductName;
        private String ordProductBarCode;
        private String ordProductImage;
        private String ordProductBrandId;
        private String ordProductBrandName;
        private String ordProductManufacturer;
        private String ordProductSpecId;
        private String ordProductSpecName;
        private String ordProductUnitId;
        private String ordProductUnitName;
        private String ordProductProSpeUnitId;
        private String ordProductShopId;
        private String ordProductEventId;
        /**
         * Int defaulting to 0; nothing here limits it to particular values.
         */
        private int ordProductIsGift;
        /**
         * Kept as a String, so any rate is passed through without parsing or range checks.
         */
        private String ordProductMostRate;
        /**
         * Double, so a quantity such as 1.5 can be stored, but values like 0.1 are held as binary
         * approximations and exact comparisons on sums of quantities can miss.
         */
        private double ordProductNum;
        /**
         * Held as text, unlike the quantity and inventory, so whatever decimal string is set comes
         * back unchanged with no float rounding inside this class; any arithmetic needs the caller
         * to parse it first.
         */
        private String ordProductPrice;
        /**
         * Int defaulting to 0, stored and returned as is.
         */
        private int isJc;
        /**
         * Double defaulting to 0.0, so an unset inventory looks the same as an inventory of zero;
         * nothing here compares it with ordProductNum.
         */
        private double inventory;
        /**
         * Text like ordProductPrice and null until set. It is kept separate from ordProductPrice,
         * and neither value is derived from the other here.
         */
        private String lastSalePrice;

        public String getOrdProductId() {
            return ordProductId;
        }

        public void setOrdProductId(String ordProductId) {
            this.ordProductId = ordProductId;
        }

        public String getOrdProductName() {
            return ordProductName;
        }

        public void setOrdProductName(String ordProductName) {
            this.ordProductName = ordProductName;
        }

        public String getOrdProductBarCode() {
            return ordProductBarCode;
        }

        public void setOrdProductBarCode(String ordProductBarCode) {
            this.ordProductBarCode = ordProductBarCode;
        }

        public String getOrdProductImage() {
            return ordProductImage;
        }

        public void setOrdProductImage(String ordProductImage) {
            this.ordProductImage = ordProductImage;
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

        public String getOrdProductManufacturer() {
            return ordProductManufacturer;
        }

        public void setOrdProductManufacturer(String ordProductManufacturer) {
            this.ordProductManufacturer = ordProductManufacturer;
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

        public String getOrdProductEventId() {
            return ordProductEventId;
        }

        public void setOrdProductEventId(String ordProductEventId) {
            this.ordProductEventId = ordProductEventId;
        }

        public int getOrdProductIsGift() {
            return ordProductIsGift;
        }

        public void setOrdProductIsGift(int ordProductIsGift) {
            this.ordProductIsGift = ordProductIsGift;
        }

        public String getOrdProductMostRate() {
            return ordProductMostRate;
        }

        public void setOrdProductMostRate(String ordProductMostRate) {
            this.ordProductMostRate = ordProductMostRate;
        }

        public double getOrdProductNum() {
            return ordProductNum;
        }

        public void setOrdProductNum(double ordProductNum) {
            this.ordProductNum = ordProductNum;
        }

        public String getOrdProductPrice() {
            return ordProductPrice;
        }

        public void setOrdProductPrice(String ordProductPrice) {
            this.ordProductPrice = ordProductPrice;
        }

        public int getIsJc() {
            return isJc;
        }

        public void setIsJc(int isJc) {
            this.isJc = isJc;
        }

        public double getInventory() {
            return inventory;
        }

        public void setInventory(double inventory) {
            this.inventory = inventory;
        }

        public String getLastSalePrice() {
            return lastSalePrice;
        }

        public void setLastSalePrice(String lastSalePrice) {
            this.lastSalePrice = lastSalePrice;
        }
    }
}
