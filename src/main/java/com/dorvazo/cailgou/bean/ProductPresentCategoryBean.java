/*
 * Wraps a list of category entries, each holding an id and a display name as text. The list stays
 * null until it is set, so readers should check it before iterating.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class ProductPresentCategoryBean {

    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String dptclassName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDptclassName() {
            return dptclassName;
        }

        public void setDptclassName(String dptclassName) {
            this.dptclassName = dptclassName;
        }
    }
}
