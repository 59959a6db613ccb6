/*
 * Holds the warehouses of one response as a result object wrapping a list of rows, each pairing an
 * id with a whName. Nothing is validated, and the list is shared by reference.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** The warehouses of the account. */
public class WarehouseBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Null until set, so callers must check both getResultObject() and getRows() before
         * iterating.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {

            private String id;
            /**
             * A free-text name with no uniqueness or emptiness check.
             */
            private String whName;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getWhName() {
                return whName;
            }

            public void setWhName(String whName) {
                this.whName = whName;
            }
        }
    }
}
