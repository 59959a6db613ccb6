/*
 * Carries a set of form values as strings: a consignee name, phone and address with three
 * id-and-name pairs, a dpt name and phone, a pay phone with its own verify code, a pwd and a
 * verify code. Every accessor simply stores or returns its string, with no trimming, format check
 * or link between fields. Any field never set reads back as null, so callers building a request
 * from it must decide how to treat missing values.
 */
package com.dorvazo.cailgou.bean;

public class InformationPerfectBean {
    private  String consignee;
    /**
     * Each id field sits beside a name field (AId/AName, CId/CName, PId/PName), but the two are
     * set separately, and nothing here keeps a name matched to its id.
     */
    private  String consigneeAId;
    private  String consigneeAName;
    private  String consigneeAddress;
    private  String consigneeCId;
    private  String consigneeCName;
    private  String consigneePId;
    private  String consigneePName;
    private  String consigneePhone;
    private  String dptName;
    private  String dptPhone;
    /**
     * The pay phone and pay verify code are separate from consigneePhone and verifyCode. Setting
     * one pair leaves the other unchanged.
     */
    private  String payPhone;
    private  String payVerifyCode;
    /**
     * The pwd and both verify codes are stored and returned as the exact strings given, with no
     * encoding applied in this class.
     */
    private  String pwd;
    private  String verifyCode;

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneeAId() {
        return consigneeAId;
    }

    public void setConsigneeAId(String consigneeAId) {
        this.consigneeAId = consigneeAId;
    }

    public String getConsigneeAName() {
        return consigneeAName;
    }

    public void setConsigneeAName(String consigneeAName) {
        this.consigneeAName = consigneeAName;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeCId() {
        return consigneeCId;
    }

    public void setConsigneeCId(String consigneeCId) {
        this.consigneeCId = consigneeCId;
    }

    public String getConsigneeCName() {
        return consigneeCName;
    }

    public void setConsigneeCName(String consigneeCName) {
        this.consigneeCName = consigneeCName;
    }

    public String getConsigneePId() {
        return consigneePId;
    }

    public void setConsigneePId(String consigneePId) {
        this.consigneePId = consigneePId;
    }

    public String getConsigneePName() {
        return consigneePName;
    }

    public void setConsigneePName(String consigneePName) {
        this.consigneePName = consigneePName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getDptName() {
        return dptName;
    }

    public void setDptName(String dptName) {
        this.dptName = dptName;
    }

    public String getDptPhone() {
        return dptPhone;
    }

    public void setDptPhone(String dptPhone) {
        this.dptPhone = dptPhone;
    }

    public String getPayPhone() {
        return payPhone;
    }

    public void setPayPhone(String payPhone) {
        this.payPhone = payPhone;
    }

    public String getPayVerifyCode() {
        return payVerifyCode;
    }

    public void setPayVerifyCode(String payVerifyCode) {
        this.payVerifyCode = payVerifyCode;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
