/*
 * Holds a page of suppliers as a count plus a list of rows, each row carrying four String
 * properties. The count and the list are set separately and never reconciled.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** A page of suppliers. */
public class SupplierBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Defaults to 0 and is never recomputed from list. After setList with three entries,
         * getSize() still returns 0 unless setSize is also called.
         */
        private int size;
        /**
         * Null until set, and the same reference is returned, so changes made through getList()
         * affect the stored page.
         */
        private List<ListBean> list;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String id;
            private String supplierName;
            private String contact;
            /**
             * Stored as a String, so leading zeros and a leading plus sign survive. No format
             * check is made.
             */
            private String mobileNumber;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getMobileNumber() {
                return mobileNumber;
            }

            public void setMobileNumber(String mobileNumber) {
                this.mobileNumber = mobileNumber;
            }
        }
    }
}
