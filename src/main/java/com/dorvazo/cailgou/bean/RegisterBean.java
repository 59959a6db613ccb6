/*
 * Holds one registration request as flat string fields plus a list of shop ids. Every accessor
 * passes values straight through, with no validation, trimming or encoding, so whatever a caller
 * sets is exactly what a reader gets. Only shopDptList has a default: it starts as an empty list,
 * while every String field is null until set.
 */
package com.dorvazo.cailgou.bean;

import java.util.ArrayList;
import java.util.List;

public class RegisterBean {

    private String dptHeadname;
    private String dptHeadphone;
    private String dptName;
    private String mid;
    private String userAccount;
    /**
     * Stored exactly as set; this class does no hashing or clearing of the value.
     */
    private String userPassword;
    private String validatorCode;
    private String userId;
    private String registerSource;
    private String wxUnionid;
    /**
     * Starts as an empty ArrayList, so shop entries can be added without a null check.
     * setShopDptList replaces it with the caller's own list, not a copy.
     */
    private List<ShopDptListBean> shopDptList = new ArrayList<>();

    public String getDptHeadname() {
        return dptHeadname;
    }

    public void setDptHeadname(String dptHeadname) {
        this.dptHeadname = dptHeadname;
    }

    public String getDptHeadphone() {
        return dptHeadphone;
    }

    public void setDptHeadphone(String dptHeadphone) {
        this.dptHeadphone = dptHeadphone;
    }

    public String getDptName() {
        return dptName;
    }

    public void setDptName(String dptName) {
        this.dptName = dptName;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getValidatorCode() {
        return validatorCode;
    }

    public void setValidatorCode(String validatorCode) {
        this.validatorCode = validatorCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRegisterSource() {
        return registerSource;
    }

    public void setRegisterSource(String registerSource) {
        this.registerSource = registerSource;
    }

    public String getWxUnionid() {
        return wxUnionid;
    }

    public void setWxUnionid(String wxUnionid) {
        this.wxUnionid = wxUnionid;
    }

    public List<ShopDptListBean> getShopDptList() {
        return shopDptList;
    }

    public void setShopDptList(List<ShopDptListBean> shopDptList) {
        this.shopDptList = shopDptList;
    }

    /**
     * Wraps one shopId, so each list element is an object holding a shopId member rather than a
     * bare string.
     */
    public static class ShopDptListBean {

        private String shopId;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }
    }
}
