/*
 * Holds one page of follow-up entries inside a resultObject wrapper, as a record count plus the
 * rows of that page. The count and the list are set independently, so nothing keeps records equal
 * to rows.size(); a count of 50 with 10 rows is a valid state. Each row is a flat set of Strings
 * with no parsing, formatting or checks.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Paged follow-up records of one customer.
 */
public class CustomerFollowRecordBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Primitive int, so an unset count reads as 0 even when rows holds entries.
         */
        private int records;
        /**
         * Null until set, so looping over getRows() on an empty instance throws
         * NullPointerException; an empty list and null are different states here.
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

        public static class RowsBean {

            /**
             * Times are kept as text exactly as set, so any ordering or difference between
             * followTime and createTime must be worked out by the caller after parsing.
             */
            private String followTime;
            private String createTime;
            /**
             * A String like the times, stored as given; no value is derived from the two times
             * here.
             */
            private String dateIsDiff;
            private String followType;
            private String userName;
            private String followContent;
            /**
             * Three fixed image slots, each null when unset. A follow-up with more than three
             * images has nowhere to keep the rest, and an image in slot 3 with slot 1 empty is
             * allowed.
             */
            private String imageUrl1;
            private String imageUrl2;
            private String imageUrl3;
            /**
             * These three names and followAddress are separate strings; followAddress is not built
             * from them here.
             */
            private String followPname;
            private String followCname;
            private String followAname;
            private String followAddress;

            public String getFollowTime() {
                return followTime;
            }

            public void setFollowTime(String followTime) {
                this.followTime = followTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getDateIsDiff() {
                return dateIsDiff;
            }

            public void setDateIsDiff(String dateIsDiff) {
                this.dateIsDiff = dateIsDiff;
            }

            public String getFollowType() {
                return followType;
            }

            public void setFollowType(String followType) {
                this.followType = followType;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getFollowContent() {
                return followContent;
            }

            public void setFollowContent(String followContent) {
                this.followContent = followContent;
            }

            public String getImageUrl1() {
                return imageUrl1;
            }

            public void setImageUrl1(String imageUrl1) {
                this.imageUrl1 = imageUrl1;
            }

            public String getImageUrl2() {
                return imageUrl2;
            }

            public void setImageUrl2(String imageUrl2) {
                this.imageUrl2 = imageUrl2;
            }

            public String getImageUrl3() {
                return imageUrl3;
            }

            public void setImageUrl3(String imageUrl3) {
                this.imageUrl3 = imageUrl3;
            }

            public String getFollowPname() {
                return followPname;
            }

            public void setFollowPname(String followPname) {
                this.followPname = followPname;
            }

            public String getFollowCname() {
                return followCname;
            }

            public void setFollowCname(String followCname) {
                this.followCname = followCname;
            }

            public String getFollowAname() {
                return followAname;
            }

            public void setFollowAname(String followAname) {
                this.followAname = followAname;
            }

            public String getFollowAddress() {
                return followAddress;
            }

            public void setFollowAddress(String followAddress) {
                this.followAddress = followAddress;
            }
        }
    }
}
