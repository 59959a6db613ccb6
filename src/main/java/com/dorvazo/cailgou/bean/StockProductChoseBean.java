/*
 * Holds one page of products for a stock choice: a record count plus rows whose properties are all
 * Strings. The count is a separate field that nothing derives from the rows. Lists are stored and
 * returned by reference, and no value is parsed or checked.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class StockProductChoseBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Defaults to 0 and is never recomputed from rows. A rows list of 20 entries beside
         * records 0 is therefore a state this class allows.
         */
        private int records;
        /**
         * Null until set, and the same reference is returned, so edits through getRows() change
         * the stored page.
         */
        private List<RowsBean> rows;

        public int getRecords() {
            return records;
        }

        public void setRecords(int records) {
            this.records = records;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Holds one selectable product row. Despite similar fields, it is a separate type from
         * ChoseProductBean's RowsBean, with different names such as proMainImage and
         * proSpecUnitId.
         */
        public static class RowsBean {

            private String proId;
            private String proName;
            private String proAlias;
            private String proMainImage;
            private String proBrandId;
            private String proBrandName;
            private String proManufacturersName;
            /**
             * This combined id sits beside the separate specificationId and unitId fields, and
             * nothing checks that they match.
             */
            private String proSpecUnitId;
            private String specificationId;
            private String specification;
            private String unitId;
            private String unitName;
            /**
             * The price is text, so it must be parsed before arithmetic. Comparing two prices as
             * Strings orders them by character: "9.5".compareTo("10.0") is positive.
             */
            private String price;

            public String getProId() {
                return proId;
            }

            public void setProId(String proId) {
                this.proId = proId;
            }

            public String getProName() {
                return proName;
            }

            public void setProName(String proName) {
                this.proName = proName;
            }

            public String getProAlias() {
                return proAlias;
            }

            public void setProAlias(String proAlias) {
                this.proAlias = proAlias;
            }

            public String getProMainImage() {
                return proMainImage;
            }

            public void setProMainImage(String proMainImage) {
                this.proMainImage = proMainImage;
            }

            public String getProBrandId() {
                return proBrandId;
            }

            public void setProBrandId(String proBrandId) {
                this.proBrandId = proBrandId;
            }

            public String getProBrandName() {
                return proBrandName;
            }

            public void setProBrandName(String proBrandName) {
                this.proBrandName = proBrandName;
            }

            public String getProManufacturersName() {
                return proManufacturersName;
            }

            public void setProManufacturersName(String proManufacturersName) {
                this.proManufacturersName = proManufacturersName;
            }

            public String getProSpecUnitId() {
                return proSpecUnitId;
            }

            public void setProSpecUnitId(String proSpecUnitId) {
                this.proSpecUnitId = proSpecUnitId;
            }

            public String getSpecificationId() {
                return specificationId;
            }

            public void setSpecificationId(String specificationId) {
                this.specificationId = specificationId;
            }

            public String getSpecification() {
                return specification;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public String getUnitId() {
                return unitId;
            }

            public void setUnitId(String unitId) {
                this.unitId = unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
