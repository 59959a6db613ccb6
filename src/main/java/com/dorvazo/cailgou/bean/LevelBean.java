/*
 * Holds one group record as thirteen string fields: ids (id, mid, shopId), a name, three values
 * each with a matching unit field, and two flags. Accessors only store and return the strings, so
 * any numeric or flag meaning is parsed by callers. An unset field reads back as null.
 */
package com.dorvazo.cailgou.bean;

public class LevelBean {
    private String id;
    private String mid;
    private String shopId;
    private String groupName;
    /**
     * The online, market and rebate values are held as text, not numbers, so arithmetic or
     * comparison needs parsing first. A null or non-numeric string reaches callers unchanged.
     */
    private String groupOnline;
    private String groupMarket;
    private String groupOnlineRebate;
    /**
     * Each unit is stored separately from its value. Setting a value never changes its unit, so
     * callers must keep both in step.
     */
    private String groupOnlineUnit;
    private String groupMarketUnit;
    private String groupOnlineRebateUnit;
    /**
     * These flags are strings, not booleans, so a test against them is a string comparison chosen
     * by the caller.
     */
    private String groupIsDefault;
    private String groupIsRetail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupOnline() {
        return groupOnline;
    }

    public void setGroupOnline(String groupOnline) {
        this.groupOnline = groupOnline;
    }

    public String getGroupMarket() {
        return groupMarket;
    }

    public void setGroupMarket(String groupMarket) {
        this.groupMarket = groupMarket;
    }

    public String getGroupOnlineRebate() {
        return groupOnlineRebate;
    }

    public void setGroupOnlineRebate(String groupOnlineRebate) {
        this.groupOnlineRebate = groupOnlineRebate;
    }

    public String getGroupOnlineUnit() {
        return groupOnlineUnit;
    }

    public void setGroupOnlineUnit(String groupOnlineUnit) {
        this.groupOnlineUnit = groupOnlineUnit;
    }

    public String getGroupMarketUnit() {
        return groupMarketUnit;
    }

    public void setGroupMarketUnit(String groupMarketUnit) {
        this.groupMarketUnit = groupMarketUnit;
    }

    public String getGroupOnlineRebateUnit() {
        return groupOnlineRebateUnit;
    }

    public void setGroupOnlineRebateUnit(String groupOnlineRebateUnit) {
        this.groupOnlineRebateUnit = groupOnlineRebateUnit;
    }

    public String getGroupIsDefault() {
        return groupIsDefault;
    }

    public void setGroupIsDefault(String groupIsDefault) {
        this.groupIsDefault = groupIsDefault;
    }

    public String getGroupIsRetail() {
        return groupIsRetail;
    }

    public void setGroupIsRetail(String groupIsRetail) {
        this.groupIsRetail = groupIsRetail;
    }
}
