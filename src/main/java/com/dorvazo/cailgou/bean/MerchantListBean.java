/*
 * Holds a page of merchant rows: the outer object wraps one ResultObjectBean, which carries a
 * record count and a list of RowsBean entries. Each row keeps twelve String fields, with one plain
 * getter and setter for each field. No method converts or validates anything, so every value reads
 * back exactly as it was set, and unset fields stay null or 0.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class MerchantListBean {

    /**
     * Null until setResultObject is called, so a caller reading getResultObject().getRows() has to
     * check it first.
     */
    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Held apart from rows and never recomputed. For example, setting records to 45 and rows
         * to a list of 10 leaves both values exactly as set.
         */
        private int records;
        /**
         * The setter keeps the caller's list reference rather than a copy, so later changes to
         * that list show up through getRows.
         */
        private List<RowsBean> rows;

        /**
         * Returns 0 until setRecords is called, since int fields start at zero.
         */
        public int getRecords() {
            return records;
        }

        public void setRecords(int records) {
            this.records = records;
        }

        /**
         * Returns null until setRows is called, so a missing list and an empty page are different
         * cases here.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One entry in rows. Every field is a String, including createtime, so any parsing into a
         * date or number is left to the caller.
         */
        public static class RowsBean {

            private String id;
            private String mid;
            private String groupId;
            private String dptName;
            private String dptContactName;
            private String dptContactPhone;
            private String dptHeadphone;
            private String dptPcaname;
            private String dptAddress;
            private String dptrz;
            private String dptIn;
            private String createtime;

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

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getDptName() {
                return dptName;
            }

            public void setDptName(String dptName) {
                this.dptName = dptName;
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

            public String getDptHeadphone() {
                return dptHeadphone;
            }

            public void setDptHeadphone(String dptHeadphone) {
                this.dptHeadphone = dptHeadphone;
            }

            public String getDptPcaname() {
                return dptPcaname;
            }

            public void setDptPcaname(String dptPcaname) {
                this.dptPcaname = dptPcaname;
            }

            public String getDptAddress() {
                return dptAddress;
            }

            public void setDptAddress(String dptAddress) {
                this.dptAddress = dptAddress;
            }

            public String getDptrz() {
                return dptrz;
            }

            public void setDptrz(String dptrz) {
                this.dptrz = dptrz;
            }

            public String getDptIn() {
                return dptIn;
            }

            public void setDptIn(String dptIn) {
                this.dptIn = dptIn;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }
        }
    }
}
