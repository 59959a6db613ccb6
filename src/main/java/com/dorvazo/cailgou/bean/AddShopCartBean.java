/*
 * Carries the attributes of one product to be put into a shopping cart: identifiers, display
 * names, an image reference, seller and shop ids, a quantity and cartMostRate. Each field has a
 * plain getter and setter, with no validation, no defaults beyond Java's own and no derived
 * values. The caller must therefore fill every field the consumer needs before handing the object
 * on.
 */
package com.dorvazo.cailgou.bean;

public class AddShopCartBean {

    /**
     * cartBarCode : string
     * cartBrandId : string
     * cartBrandName : string
     * cartManufacturer : string
     * cartMostRate : 0
     * cartProSpeUnitId : string
     * cartProductId : string
     * cartProductImage : string
     * cartProductName : string
     * cartProductNum : 0
     * cartSellerMid : string
     * cartShopId : string
     * cartSpecId : string
     * cartSpecName : string
     * cartUnitId : string
     * cartUnitName : string
     */

    private String cartBarCode;
    private String cartBrandId;
    private String cartBrandName;
    private String cartManufacturer;
    /**
     * As a primitive int, an unset value reads as 0 rather than null, and the class puts no upper
     * or lower bound on it.
     */
    private int cartMostRate;
    /**
     * This id is held apart from cartSpecId and cartUnitId, and setting any one of these three ids
     * never changes the others.
     */
    private String cartProSpeUnitId;
    private String cartProductId;
    /**
     * Stored as a plain String, and the class neither loads nor checks the image it names.
     */
    private String cartProductImage;
    private String cartProductName;
    /**
     * A whole-number quantity that defaults to 0, and nothing here rejects zero or negative
     * values.
     */
    private int cartProductNum;
    private String cartSellerMid;
    private String cartShopId;
    private String cartSpecId;
    private String cartSpecName;
    /**
     * cartUnitId and cartUnitName are stored independently, so setCartUnitId leaves cartUnitName
     * as it was.
     */
    private String cartUnitId;
    private String cartUnitName;


    public String getCartBarCode() {
        return cartBarCode;
    }

    public void setCartBarCode(String cartBarCode) {
        this.cartBarCode = cartBarCode;
    }

    public String getCartBrandId() {
        return cartBrandId;
    }

    public void setCartBrandId(String cartBrandId) {
        this.cartBrandId = cartBrandId;
    }

    public String getCartBrandName() {
        return cartBrandName;
    }

    public void setCartBrandName(String cartBrandName) {
        this.cartBrandName = cartBrandName;
    }

    public String getCartManufacturer() {
        return cartManufacturer;
    }

    public void setCartManufacturer(String cartManufacturer) {
        this.cartManufacturer = cartManufacturer;
    }

    public int getCartMostRate() {
        return cartMostRate;
    }

    public void setCartMostRate(int cartMostRate) {
        this.cartMostRate = cartMostRate;
    }

    public String getCartProSpeUnitId() {
        return cartProSpeUnitId;
    }

    public void setCartProSpeUnitId(String cartProSpeUnitId) {
        this.cartProSpeUnitId = cartProSpeUnitId;
    }

    public String getCartProductId() {
        return cartProductId;
    }

    public void setCartProductId(String cartProductId) {
        this.cartProductId = cartProductId;
    }

    public String getCartProductImage() {
        return cartProductImage;
    }

    public void setCartProductImage(String cartProductImage) {
        this.cartProductImage = cartProductImage;
    }

    public String getCartProductName() {
        return cartProductName;
    }

    public void setCartProductName(String cartProductName) {
        this.cartProductName = cartProductName;
    }

    public int getCartProductNum() {
        return cartProductNum;
    }

    /**
     * Stores the value exactly as given, e.g. setCartProductNum(-1) makes getCartProductNum()
     * return -1.
     */
    public void setCartProductNum(int cartProductNum) {
        this.cartProductNum = cartProductNum;
    }

    public String getCartSellerMid() {
        return cartSellerMid;
    }

    public void setCartSellerMid(String cartSellerMid) {
        this.cartSellerMid = cartSellerMid;
    }

    public String getCartShopId() {
        return cartShopId;
    }

    public void setCartShopId(String cartShopId) {
        this.cartShopId = cartShopId;
    }

    public String getCartSpecId() {
        return cartSpecId;
    }

    public void setCartSpecId(String cartSpecId) {
        this.cartSpecId = cartSpecId;
    }

    public String getCartSpecName() {
        return cartSpecName;
    }

    public void setCartSpecName(String cartSpecName) {
        this.cartSpecName = cartSpecName;
    }

    public String getCartUnitId() {
        return cartUnitId;
    }

    public void setCartUnitId(String cartUnitId) {
        this.cartUnitId = cartUnitId;
    }

    public String getCartUnitName() {
        return cartUnitName;
    }

    /**
     * This is the last setter of the class, and like the others it returns void, so calls cannot
     * be chained and each field must be set in its own statement.
     */
    public void setCartUnitName(String cartUnitName) {
        this.cartUnitName = cartUnitName;
    }
}
