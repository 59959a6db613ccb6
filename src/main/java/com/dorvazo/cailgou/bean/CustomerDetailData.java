/*
 * Holds one customer's record inside a single resultObject wrapper. Every detail is reached
 * through getResultObject() first, which returns null when nothing was set, so callers must check
 * it before reading fields. The nested ResultObjectBean is a flat set of values with getters and
 * setters only. Its text fields start null and its two coordinates start at 0.0.
 */
package com.dorvazo.cailgou.bean;

/**
 * One customer's details.
 */
public class CustomerDetailData {

    /**
     * Null until set, so calling getResultObject().getClientName() on an empty instance throws
     * NullPointerException.
     */
    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * The customer's values themselves. No method here formats, validates or combines them; for
     * example, clientAddress is not built from the id and name fields around it.
     */
    public static class ResultObjectBean {

        private String clientName;
        /**
         * Spelled with a lower-case n, so its property name is clientHeadname, while
         * CustomerListBean's row uses clientHeadName. Code moving values between the two classes
         * must call the matching getter and setter by hand, and clientHeadphone differs from
         * clientHeadPhone in the same way.
         */
        private String clientHeadname;
        private String clientHeadphone;
        private String clientPid;
        private String clientPname;
        private String clientCid;
        private String clientCname;
        private String clientAid;
        private String clientAname;
        private String clientAddress;
        /**
         * Primitive doubles defaulting to 0.0, so a customer with no stored position reads as
         * latitude 0.0, longitude 0.0. That is also a real point, so a zero reading here does not
         * prove a position was set.
         */
        private double clientGpsLatitude;
        private double clientGpsLongitude;
        private String clientFacename;
        private String clientContactName;
        private String clientContactPhone;
        private String clientClass;
        private String clientScale;
        /**
         * Kept as text, like warehouseSize below, so no number is parsed and any comparison or sum
         * needs the caller to convert it first.
         */
        private String annualTurnover;
        private String warehouseSize;
        /**
         * These four each hold a single String; nothing here checks them against a fixed set of
         * options.
         */
        private String clientType;
        private String clientLevel;
        private String clientSource;
        private String clientCondition;
        /**
         * A String rather than a boolean, so its content is passed through exactly as given.
         */
        private String clientUseApp;
        /**
         * Free text, null until set, stored without trimming or length checks.
         */
        private String note;

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientHeadname() {
            return clientHeadname;
        }

        public void setClientHeadname(String clientHeadname) {
            this.clientHeadname = clientHeadname;
        }

        public String getClientHeadphone() {
            return clientHeadphone;
        }

        public void setClientHeadphone(String clientHeadphone) {
            this.clientHeadphone = clientHeadphone;
        }

        public String getClientPid() {
            return clientPid;
        }

        public void setClientPid(String clientPid) {
            this.clientPid = clientPid;
        }

        public String getClientPname() {
            return clientPname;
        }

        public void setClientPname(String clientPname) {
            this.clientPname = clientPname;
        }

        public String getClientCid() {
            return clientCid;
        }

        public void setClientCid(String clientCid) {
            this.clientCid = clientCid;
        }

        public String getClientCname() {
            return clientCname;
        }

        public void setClientCname(String clientCname) {
            this.clientCname = clientCname;
        }

        public String getClientAid() {
            return clientAid;
        }

        public void setClientAid(String clientAid) {
            this.clientAid = clientAid;
        }

        public String getClientAname() {
            return clientAname;
        }

        public void setClientAname(String clientAname) {
            this.clientAname = clientAname;
        }

        public String getClientAddress() {
            return clientAddress;
        }

        public void setClientAddress(String clientAddress) {
            this.clientAddress = clientAddress;
        }

        public double getClientGpsLatitude() {
            return clientGpsLatitude;
        }

        public void setClientGpsLatitude(double clientGpsLatitude) {
            this.clientGpsLatitude = clientGpsLatitude;
        }

        public double getClientGpsLongitude() {
            return clientGpsLongitude;
        }

        public void setClientGpsLongitude(double clientGpsLongitude) {
            this.clientGpsLongitude = clientGpsLongitude;
        }

        public String getClientFacename() {
            return clientFacename;
        }

        public void setClientFacename(String clientFacename) {
            this.clientFacename = clientFacename;
        }

        public String getClientContactName() {
            return clientContactName;
        }

        public void setClientContactName(String clientContactName) {
            this.clientContactName = clientContactName;
        }

        public String getClientContactPhone() {
            return clientContactPhone;
        }

        public void setClientContactPhone(String clientContactPhone) {
            this.clientContactPhone = clientContactPhone;
        }

        public String getClientClass() {
            return clientClass;
        }

        public void setClientClass(String clientClass) {
            this.clientClass = clientClass;
        }

        public String getClientScale() {
            return clientScale;
        }

        public void setClientScale(String clientScale) {
            this.clientScale = clientScale;
        }

        public String getAnnualTurnover() {
            return annualTurnover;
        }

        public void setAnnualTurnover(String annualTurnover) {
            this.annualTurnover = annualTurnover;
        }

        public String getWarehouseSize() {
            return warehouseSize;
        }

        public void setWarehouseSize(String warehouseSize) {
            this.warehouseSize = warehouseSize;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getClientLevel() {
            return clientLevel;
        }

        public void setClientLevel(String clientLevel) {
            this.clientLevel = clientLevel;
        }

        public String getClientSource() {
            return clientSource;
        }

        public void setClientSource(String clientSource) {
            this.clientSource = clientSource;
        }

        public String getClientCondition() {
            return clientCondition;
        }

        public void setClientCondition(String clientCondition) {
            this.clientCondition = clientCondition;
        }

        public String getClientUseApp() {
            return clientUseApp;
        }

        public void setClientUseApp(String clientUseApp) {
            this.clientUseApp = clientUseApp;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
