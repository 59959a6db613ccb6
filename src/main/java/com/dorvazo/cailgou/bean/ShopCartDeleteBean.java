/*
 * Carries the product spec unit id and shop id as two plain Strings, each null until set, with no
 * checks.
 */
package com.dorvazo.cailgou.bean;

public class ShopCartDeleteBean {

    private String proSpeUnitId;
    private String shopId;

    public String getProSpeUnitId() {
        return proSpeUnitId;
    }

    public void setProSpeUnitId(String proSpeUnitId) {
        this.proSpeUnitId = proSpeUnitId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
