/*
 * Mutable event payload with four constructors that each set only some fields; the rest keep Java
 * defaults, so new EventMessage("x", true) leaves messageText null and returnCode 0.
 */
package com.dorvazo.cailgou.bean;

/** EventBus event: messageCode names the event, messageText / isRequest / returnCode carry its data. */
public class EventMessage {

    private String messageCode;
    private String messageText;
    private boolean isRequest;
    /**
     * No constructor takes this value, so it stays 0 unless setReturnCode is called.
     */
    private int returnCode;

    /**
     * Leaves all four fields at their defaults: two nulls, false and 0.
     */
    public EventMessage() {
    }

    public EventMessage(String messageCode) {
        this.messageCode = messageCode;
    }

    public EventMessage(String messageCode, String messageText) {
        this.messageCode = messageCode;
        this.messageText = messageText;
    }

    public EventMessage(String messageCode, boolean isRequest) {
        this.messageCode = messageCode;
        this.isRequest = isRequest;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * Under the JavaBeans naming pattern for booleans, isRequest and setRequest expose a property
     * called request.
     */
    public boolean isRequest() {
        return isRequest;
    }

    public void setRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
