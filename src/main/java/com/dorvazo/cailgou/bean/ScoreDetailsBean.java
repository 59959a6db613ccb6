/*
 * Holds one page of score entries: a record total and rows, each row holding a type, a creation
 * time and a score, all three as strings. No parsing happens here, and the rows list stays null
 * until set.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class ScoreDetailsBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Total for the whole query; it may differ from rows.size().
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

        public static class RowsBean {

            private String cumScoreType;
            private String createTime;
            /**
             * The score is kept as text, so a signed value such as "-10" stays a string and must
             * be parsed before entries are summed.
             */
            private String cumScore;

            public String getCumScoreType() {
                return cumScoreType;
            }

            public void setCumScoreType(String cumScoreType) {
                this.cumScoreType = cumScoreType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCumScore() {
                return cumScore;
            }

            public void setCumScore(String cumScore) {
                this.cumScore = cumScore;
            }
        }
    }
}
