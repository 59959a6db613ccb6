/*
 * Models a page of products: the outer bean wraps ResultObjectBean, which holds a records count
 * beside the rows, each RowsBean giving id, names, image, spec, unit, a status number and a reject
 * reason. The classes store and return values with no logic.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class PresentListBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Set apart from rows and never computed from it, so it need not match rows.size().
         */
        private int records;
        /**
         * Reads null until setRows runs, so a missing page is null while an empty one has size 0.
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
         * Same page shape as PlaceProductChoseBean but a distinct RowsBean with fewer fields, so
         * rows from one list cannot be put in the other.
         */
        public static class RowsBean {

            private String proId;
            private String proName;
            private String proBrandName;
            private String image;
            private String proSpec;
            private String unitName;
            /**
             * An int that reads 0 when unset, so an unset status and a status of 0 look alike;
             * proRejectReason beside it is a separate field that nothing here clears or sets when
             * proStatus changes.
             */
            private int proStatus;
            private String proRejectReason;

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

            public String getProBrandName() {
                return proBrandName;
            }

            public void setProBrandName(String proBrandName) {
                this.proBrandName = proBrandName;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getProSpec() {
                return proSpec;
            }

            public void setProSpec(String proSpec) {
                this.proSpec = proSpec;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public int getProStatus() {
                return proStatus;
            }

            public void setProStatus(int proStatus) {
                this.proStatus = proStatus;
            }

            public String getProRejectReason() {
                return proRejectReason;
            }

            public void setProRejectReason(String proRejectReason) {
                this.proRejectReason = proRejectReason;
            }
        }
    }
}
