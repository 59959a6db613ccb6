/*
 * Wraps a list of follow-up type options two levels deep: resultObject holds followType, whose
 * items each carry a display name and a value string. Either level can be null if it was never
 * set.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Follow-up type options as name/value pairs.
 */
public class FollowRecordTypeBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private List<FollowTypeBean> followType;

        public List<FollowTypeBean> getFollowType() {
            return followType;
        }

        public void setFollowType(List<FollowTypeBean> followType) {
            this.followType = followType;
        }

        public static class FollowTypeBean {

            private String name;
            /**
             * Both name and value are plain strings with no uniqueness check, so duplicate values
             * in the list are kept as given.
             */
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
