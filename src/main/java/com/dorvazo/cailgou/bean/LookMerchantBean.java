/*
 * Holds a response made of the same status envelope fields as the home promotion response (action,
 * detail, message, result) and a list of merchant records. Each record mixes strings, ints,
 * doubles and one boolean, and every accessor only stores or returns its value. The select flag is
 * the one field with an is-prefixed getter, and it defaults to false. The list and any string
 * field stay null until set, and numeric fields default to zero, so callers must handle both
 * before use.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class LookMerchantBean {

    private String action;
    private String detail;
    private String message;
    /**
     * Defaults to 0, and nothing in this class reads or interprets it.
     */
    private int result;
    /**
     * Null until setResultObject is called. The getter returns the stored list itself, so changes
     * a caller makes through it show up in this bean.
     */
    private List<ResultObjectBean> resultObject;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * One merchant record. Its getters and setters are grouped alphabetically, not in field order,
     * which matters only when reading the source.
     */
    public static class ResultObjectBean {

        /**
         * Creation and update times are strings here, so ordering by them needs parsing by the
         * caller.
         */
        private String createtime;
        private String dptId;
        /**
         * Defaults to false and is read and written only through isSelect and setSelect. No other
         * member of this class uses it.
         */
        private boolean select;
        private String dptPid;
        private String dptPname;
        /**
         * AId and CId are ints while PId stays a String. Code comparing or joining these ids must
         * handle the two types separately, and an unset int reads as 0, not null.
         */
        private int dptAid;
        private String dptAname;
        private int dptCid;
        private String dptCname;
        /**
         * Coordinates are doubles. An unset record reports 0.0 for both rather than null, so a
         * missing location cannot be told apart from a real 0.0.
         */
        private double dptGpsLongitude;
        private double dptGpsLatitude;
        private String dptAddress;
        private String dptContactName;
        private String dptContactPhone;
        private String dptName;
        private String dptLicense;
        /**
         * Status and the is-prefixed fields below are strings, not booleans, so any true or false
         * test is a string comparison done by callers.
         */
        private String dptStatus;
        private String dptIsWithdrawal;
        private String dptHeadname;
        private String dptHeadphone;
        private String dptFacename;
        private String dptImage;
        private String dptType;
        private String dptIsDpt;
        private String dptNiubility;
        private String dptIn;
        private String dptIsOpen;
        private String dptIsTop;
        private String dptIsUppro;
        private String updatetime;
        /**
         * The id, mid and pid fields are separate strings with no link to dptId or dptPid in this
         * class.
         */
        private String id;
        private String mid;
        private String pid;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDptAddress() {
            return dptAddress;
        }

        public void setDptAddress(String dptAddress) {
            this.dptAddress = dptAddress;
        }

        public int getDptAid() {
            return dptAid;
        }

        public void setDptAid(int dptAid) {
            this.dptAid = dptAid;
        }

        public String getDptAname() {
            return dptAname;
        }

        public void setDptAname(String dptAname) {
            this.dptAname = dptAname;
        }

        public int getDptCid() {
            return dptCid;
        }

        public void setDptCid(int dptCid) {
            this.dptCid = dptCid;
        }

        public String getDptCname() {
            return dptCname;
        }

        public void setDptCname(String dptCname) {
            this.dptCname = dptCname;
        }

        public String getDptContactName() {
            return dptContactName;
        }

        public void setDptContactName(String dptContactName) {
            this.dptContactName = dptContactName;
        }

        public String getDptContactPhone() {
            return dptContactPhone;
        }

        public void setDptContactPhone(String dptContactPhone) {
            this.dptContactPhone = dptContactPhone;
        }

        public String getDptFacename() {
            return dptFacename;
        }

        public void setDptFacename(String dptFacename) {
            this.dptFacename = dptFacename;
        }

        public double getDptGpsLatitude() {
            return dptGpsLatitude;
        }

        public void setDptGpsLatitude(double dptGpsLatitude) {
            this.dptGpsLatitude = dptGpsLatitude;
        }

        public double getDptGpsLongitude() {
            return dptGpsLongitude;
        }

        public void setDptGpsLongitude(double dptGpsLongitude) {
            this.dptGpsLongitude = dptGpsLongitude;
        }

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

        public String getDptId() {
            return dptId;
        }

        public void setDptId(String dptId) {
            this.dptId = dptId;
        }

        public String getDptImage() {
            return dptImage;
        }

        public void setDptImage(String dptImage) {
            this.dptImage = dptImage;
        }

        public String getDptIn() {
            return dptIn;
        }

        public void setDptIn(String dptIn) {
            this.dptIn = dptIn;
        }

        public String getDptIsDpt() {
            return dptIsDpt;
        }

        public void setDptIsDpt(String dptIsDpt) {
            this.dptIsDpt = dptIsDpt;
        }

        public String getDptIsOpen() {
            return dptIsOpen;
        }

        public void setDptIsOpen(String dptIsOpen) {
            this.dptIsOpen = dptIsOpen;
        }

        public String getDptIsTop() {
            return dptIsTop;
        }

        public void setDptIsTop(String dptIsTop) {
            this.dptIsTop = dptIsTop;
        }

        public String getDptIsUppro() {
            return dptIsUppro;
        }

        public void setDptIsUppro(String dptIsUppro) {
            this.dptIsUppro = dptIsUppro;
        }

        public String getDptIsWithdrawal() {
            return dptIsWithdrawal;
        }

        public void setDptIsWithdrawal(String dptIsWithdrawal) {
            this.dptIsWithdrawal = dptIsWithdrawal;
        }

        public String getDptLicense() {
            return dptLicense;
        }

        public void setDptLicense(String dptLicense) {
            this.dptLicense = dptLicense;
        }

        public String getDptName() {
            return dptName;
        }

        public void setDptName(String dptName) {
            this.dptName = dptName;
        }

        public String getDptNiubility() {
            return dptNiubility;
        }

        public void setDptNiubility(String dptNiubility) {
            this.dptNiubility = dptNiubility;
        }

        public String getDptPid() {
            return dptPid;
        }

        public void setDptPid(String dptPid) {
            this.dptPid = dptPid;
        }

        public String getDptPname() {
            return dptPname;
        }

        public void setDptPname(String dptPname) {
            this.dptPname = dptPname;
        }

        public String getDptStatus() {
            return dptStatus;
        }

        public void setDptStatus(String dptStatus) {
            this.dptStatus = dptStatus;
        }

        public String getDptType() {
            return dptType;
        }

        public void setDptType(String dptType) {
            this.dptType = dptType;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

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

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        /**
         * Uses the is prefix because the field is a primitive boolean, and returns false until
         * setSelect(true) is called.
         */
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
