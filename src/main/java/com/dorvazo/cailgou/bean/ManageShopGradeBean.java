/*
 * Holds a list of groups, each with an id and a group name as strings; the list is null until set
 * and is shared by reference between the setter and the getter.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class ManageShopGradeBean {

    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        /**
         * A plain string with no validation; empty and null names are both kept as given.
         */
        private String groupName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
