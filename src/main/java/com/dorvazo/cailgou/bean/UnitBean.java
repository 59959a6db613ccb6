/*
 * Holds a list of units directly as resultObject, with no wrapper object in between. Each entry
 * pairs an id with a unit name.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Units a product can be sold in. */
public class UnitBean {

    /**
     * Null until set, which is distinct from an empty list, and the list reference is stored and
     * returned uncopied.
     */
    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String unitName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }
    }
}
