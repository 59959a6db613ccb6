/*
 * Holds one page of customer rows inside a resultObject wrapper, with a total count beside the
 * list of rows on that page. records and rows are set separately, so records can exceed
 * rows.size() and nothing here keeps them in step. Each row is a flat record with getters and
 * setters only.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Paged customer list.
 */
public class CustomerListBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Primitive int defaulting to 0, so an unset total cannot be told apart from an empty
         * result.
         */
        private int records;
        /**
         * Null until set; an empty page and an unset page are different states.
         */
        private List<RowsBean> rows;

        public int getRecords() {
            return records;
        }

        public void setRecords(int records) {
            this.records = records;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Has a different field set from CustomerDetailData's record. The location names here are
         * pname, cname and aname, where that class uses clientPname, clientCname and clientAname,
         * so values must be copied field by field between them.
         */
        public static class RowsBean {

            /**
             * Kept as a String, so matching rows by id needs equals rather than ==.
             */
            private String id;
            private String clientName;
            /**
             * Named clientHeadName with a capital N, unlike clientHeadname in CustomerDetailData,
             * so the property names differ between the two classes.
             */
            private String clientHeadName;
            private String clientHeadPhone;
            private String clientContactName;
            private String clientContactPhone;
            private String pname;
            private String cname;
            private String aname;
            private String address;
            /**
             * Doubles defaulting to 0.0, so a row with no stored position reads as the point 0.0,
             * 0.0 rather than as missing.
             */
            private double clientGpsLatitude;
            private double clientGpsLongitude;
            private String clientCondition;
            /**
             * Text like the other values, so rows are not ordered by this time here; any sort
             * needs parsing first.
             */
            private String lastUpTime;
            /**
             * A plain String stored as given; no method here acts on it.
             */
            private String operate;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getClientName() {
                return clientName;
            }

            public void setClientName(String clientName) {
                this.clientName = clientName;
            }

            public String getClientHeadName() {
                return clientHeadName;
            }

            public void setClientHeadName(String clientHeadName) {
                this.clientHeadName = clientHeadName;
            }

            public String getClientHeadPhone() {
                return clientHeadPhone;
            }

            public void setClientHeadPhone(String clientHeadPhone) {
                this.clientHeadPhone = clientHeadPhone;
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

            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public String getAname() {
                return aname;
            }

            public void setAname(String aname) {
                this.aname = aname;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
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

            public String getClientCondition() {
                return clientCondition;
            }

            public void setClientCondition(String clientCondition) {
                this.clientCondition = clientCondition;
            }

            public String getLastUpTime() {
                return lastUpTime;
            }

            public void setLastUpTime(String lastUpTime) {
                this.lastUpTime = lastUpTime;
            }

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }
        }
    }
}
