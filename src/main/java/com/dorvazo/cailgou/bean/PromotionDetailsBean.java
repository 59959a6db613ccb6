/*
 * Holds a promotion response as nested plain objects: one result carrying the event text, rule
 * lines, three time strings, a countdown number and one page of product rows. Getters and setters
 * pass values through unchanged, and the lists stay null until set. The product rows reuse the row
 * type nested in BaseProductBean, so this page and that bean describe a product with one shared
 * shape.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** A promotion event with its rules, times and a page of its products. */
public class PromotionDetailsBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String eventDescription;
        /**
         * Each rule is one string line; the list is null, not empty, when never set.
         */
        private List<String> eventRules;
        /**
         * Start, end and current time are all strings, and no parsing or comparison happens here.
         * Any countdown arithmetic must convert them first.
         */
        private String startTime;
        private String endTime;
        private String nowTime;
        /**
         * Plain int that reads 0 when absent. Nothing here derives it from the three time strings
         * or keeps it consistent with them.
         */
        private int eventCountTime;
        private PageViewBean pageView;

        public String getEventDescription() {
            return eventDescription;
        }

        public void setEventDescription(String eventDescription) {
            this.eventDescription = eventDescription;
        }

        public List<String> getEventRules() {
            return eventRules;
        }

        public void setEventRules(List<String> eventRules) {
            this.eventRules = eventRules;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getNowTime() {
            return nowTime;
        }

        public void setNowTime(String nowTime) {
            this.nowTime = nowTime;
        }

        public int getEventCountTime() {
            return eventCountTime;
        }

        public void setEventCountTime(int eventCountTime) {
            this.eventCountTime = eventCountTime;
        }

        public PageViewBean getPageView() {
            return pageView;
        }

        public void setPageView(PageViewBean pageView) {
            this.pageView = pageView;
        }

        public static class PageViewBean {

            /**
             * Total record count, kept apart from rows. Nothing ties it to rows.size(), so on a
             * partial page it can be larger than the number of rows held.
             */
            private int records;
            /**
             * The element type belongs to BaseProductBean, so changing that nested class changes
             * what this list can hold.
             */
            private List<BaseProductBean.ResultObjectBean.RowsBean> rows;

            public int getRecords() {
                return records;
            }

            public void setRecords(int records) {
                this.records = records;
            }

            public List<BaseProductBean.ResultObjectBean.RowsBean> getRows() {
                return rows;
            }

            public void setRows(List<BaseProductBean.ResultObjectBean.RowsBean> rows) {
                this.rows = rows;
            }
        }
    }
}
