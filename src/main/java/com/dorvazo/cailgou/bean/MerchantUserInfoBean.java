/*
 * Holds a single user record, wrapped in ResultObjectBean, with five String fields and plain
 * getters and setters. Every field, including userIsNb, is a String. Any flag or number it carries
 * must be compared or parsed by the caller, and unset fields read as null.
 */
package com.dorvazo.cailgou.bean;

public class MerchantUserInfoBean {

    /**
     * Null until setResultObject runs, so check it before reading any user field.
     */
    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String mid;
        private String userName;
        private String userPhone;
        private String userIsNb;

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

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserIsNb() {
            return userIsNb;
        }

        public void setUserIsNb(String userIsNb) {
            this.userIsNb = userIsNb;
        }
    }
}
