/*
 * Flat bag of ten string fields read from a notification's extras: an order number, title and
 * content, an audio flag, port, message type, shop, bill, payment method and amount. No field has
 * a non-string type, so values such as amt and isAudio arrive as text and must be parsed, or
 * compared as strings. Any field missing from the source stays null.
 */
package com.dorvazo.cailgou.bean;

/** Extras of a JPush notification, parsed with JSON.parseObject. */
public class JpushBean {

    private String ordNo;
    private String title;
    private String content;
    private String isAudio;
    private String port;
    private String messageType;
    private String shopId;
    private String billId;
    private String paymentMethod;
    /**
     * An amount as text, for example "12.50"; it must go through Double.parseDouble or new
     * BigDecimal before arithmetic, and both throw on null or malformed input.
     */
    private String amt;

    public String getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsAudio() {
        return isAudio;
    }

    public void setIsAudio(String isAudio) {
        this.isAudio = isAudio;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }
}
