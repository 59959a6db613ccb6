/*
 * Holds one result with an int records value and a list of rows, each row being a nested subclass
 * of BaseProductBean.ResultObjectBean.RowsBean that adds no members.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** A page of the products of one category. */
public class CategoryProductBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Separate from rows; nothing ties it to rows.size(), so it can hold 45 while rows holds
         * 20 items.
         */
        private int records;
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

        /** The same product endpoint as BaseProductBean, so the same row. */
        public static class RowsBean extends BaseProductBean.ResultObjectBean.RowsBean {
        }
    }
}
