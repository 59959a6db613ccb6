/*
 * Response model carrying a list of users, each holding only an id and a display name.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class AchievementUserBean {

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

        /**
         * The id is kept as a String, so comparisons must use equals rather than numeric checks.
         */
        private String userId;
        private String userName;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
