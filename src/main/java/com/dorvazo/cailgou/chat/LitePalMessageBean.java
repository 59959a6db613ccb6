/*
 * A LitePal model: each field maps to a column of the model's table, and LitePalSupport supplies
 * the save and query methods. The message history sits in one text column, so this class does not
 * parse it.
 */
package com.dorvazo.cailgou.chat;

import org.litepal.crud.LitePalSupport;

/** Cached chat history, one LitePal row per seller, buyer and shop. */
public class LitePalMessageBean extends LitePalSupport {

    private String sellerID;
    private String buyerID;
    private String shopID;
    /**
     * A plain String, so the history's format is set by whatever code writes and reads it.
     */
    private String messageJson;

    public String getSellerID() {
        return sellerID;
    }

    public void setSellerID(String sellerID) {
        this.sellerID = sellerID;
    }

    public String getBuyerID() {
        return buyerID;
    }

    public void setBuyerID(String buyerID) {
        this.buyerID = buyerID;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public String getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(String messageJson) {
        this.messageJson = messageJson;
    }
}
