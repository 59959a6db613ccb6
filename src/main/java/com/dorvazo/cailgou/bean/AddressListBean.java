/*
 * Response model holding a list of saved addresses. Each row has an id and mid, a contact name and
 * phone, a default marker, three id-and-name pairs and a detail line. Every field is a String,
 * including the default marker.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class AddressListBean {

    /**
     * Remains null until set, so callers need a null check before iterating.
     */
    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String mid;
        private String addressContactName;
        private String addressContactPhone;
        /**
         * A String, not a boolean, so callers have to compare its text to decide which row is the
         * default.
         */
        private String addressIsDefault;
        /**
         * The fields come in pairs: Pid with Pname, Cid with Cname, Aid with Aname. Each pair is
         * set independently, so nothing here keeps an id and its name consistent.
         */
        private String addressPid;
        private String addressPname;
        private String addressCid;
        private String addressCname;
        private String addressAid;
        private String addressAname;
        /**
         * Kept apart from the three paired fields above; building a full address line means
         * joining them yourself.
         */
        private String addressDetail;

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

        public String getAddressContactName() {
            return addressContactName;
        }

        public void setAddressContactName(String addressContactName) {
            this.addressContactName = addressContactName;
        }

        public String getAddressContactPhone() {
            return addressContactPhone;
        }

        public void setAddressContactPhone(String addressContactPhone) {
            this.addressContactPhone = addressContactPhone;
        }

        public String getAddressIsDefault() {
            return addressIsDefault;
        }

        public void setAddressIsDefault(String addressIsDefault) {
            this.addressIsDefault = addressIsDefault;
        }

        public String getAddressPid() {
            return addressPid;
        }

        public void setAddressPid(String addressPid) {
            this.addressPid = addressPid;
        }

        public String getAddressPname() {
            return addressPname;
        }

        public void setAddressPname(String addressPname) {
            this.addressPname = addressPname;
        }

        public String getAddressCid() {
            return addressCid;
        }

        public void setAddressCid(String addressCid) {
            this.addressCid = addressCid;
        }

        public String getAddressCname() {
            return addressCname;
        }

        public void setAddressCname(String addressCname) {
            this.addressCname = addressCname;
        }

        public String getAddressAid() {
            return addressAid;
        }

        public void setAddressAid(String addressAid) {
            this.addressAid = addressAid;
        }

        public String getAddressAname() {
            return addressAname;
        }

        public void setAddressAname(String addressAname) {
            this.addressAname = addressAname;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }
    }
}
