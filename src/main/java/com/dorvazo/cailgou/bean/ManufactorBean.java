/*
 * Holds a list of manufacturers, each with an id and a name string; the outer bean only wraps that
 * list and stores it by reference, with no filtering or sorting.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Manufacturers found for a brand name. */
public class ManufactorBean {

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
         * Stored as given; duplicates and nulls pass through unchanged.
         */
        private String manufacturerName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getManufacturerName() {
            return manufacturerName;
        }

        public void setManufacturerName(String manufacturerName) {
            this.manufacturerName = manufacturerName;
        }
    }
}
