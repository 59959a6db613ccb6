/*
 * Holds a login reply: a message string and a resultObject with a session id, a login type, an
 * isRegister flag, a wxUnionid string and a user record. The user record holds id, mid, phone and
 * userIsUdatepass, all strings. All classes are plain mutable beans.
 */
package com.dorvazo.cailgou.bean;

public class LoginBean {

    private String message;
    private ResultObjectBean resultObject;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * The session id is stored as given; the bean does not persist or refresh it, so the
         * caller has to keep it.
         */
        private String sessionId;
        private String userLoginType;
        private boolean isRegister;
        private String wxUnionid;
        /**
         * Null when the reply carries no user, so user fields need a null check before they are
         * read.
         */
        private UserBean user;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getUserLoginType() {
            return userLoginType;
        }

        public void setUserLoginType(String userLoginType) {
            this.userLoginType = userLoginType;
        }

        /**
         * Following the JavaBeans pattern for booleans, isRegister() and setRegister() expose a
         * property named register, not isRegister; the value defaults to false.
         */
        public boolean isRegister() {
            return isRegister;
        }

        public void setRegister(boolean isRegister) {
            this.isRegister = isRegister;
        }

        public String getWxUnionid() {
            return wxUnionid;
        }

        public void setWxUnionid(String wxUnionid) {
            this.wxUnionid = wxUnionid;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {

            private String id;
            private String mid;
            private String userPhone;
            /**
             * Kept as a string, so any test on it compares text rather than a boolean.
             */
            private String userIsUdatepass;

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

            public String getUserPhone() {
                return userPhone;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }

            public String getUserIsUdatepass() {
                return userIsUdatepass;
            }

            public void setUserIsUdatepass(String userIsUdatepass) {
                this.userIsUdatepass = userIsUdatepass;
            }
        }
    }
}
