/*
 * Carries one page of purchase bills: a result with a record total and rows. Each row is a bill
 * with header fields, two money amounts and a list of line items. All members are plain fields
 * with pass-through accessors and no list defaults, so rows and each bill's line list are null
 * until set. Quantities mix types: some line quantities are strings and others are ints, so
 * callers must parse the string ones before doing arithmetic with the int ones.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class PurchaseBillListBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Total across the whole query, separate from rows; nothing here keeps it equal to
         * rows.size().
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

            /**
             * Bill number as text; no format is checked.
             */
            private String ordNo;
            private String dptName;
            /**
             * begin and end are plain strings; no ordering between them is enforced or parsed
             * here.
             */
            private String begin;
            private String end;
            /**
             * Type and status are free strings; this class defines no allowed values for either.
             */
            private String billType;
            private String billStatus;
            /**
             * Money is held as a double with no rounding in this class. Formatting, for example to
             * two decimal places, is left to whoever displays the value.
             */
            private double totalMoney;
            private double deposit;
            /**
             * Line items of this bill; null until set, so iterate only after a null check.
             */
            private List<ListBean> list;

            public String getOrdNo() {
                return ordNo;
            }

            public void setOrdNo(String ordNo) {
                this.ordNo = ordNo;
            }

            public String getDptName() {
                return dptName;
            }

            public void setDptName(String dptName) {
                this.dptName = dptName;
            }

            public String getBegin() {
                return begin;
            }

            public void setBegin(String begin) {
                this.begin = begin;
            }

            public String getEnd() {
                return end;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public String getBillType() {
                return billType;
            }

            public void setBillType(String billType) {
                this.billType = billType;
            }

            public String getBillStatus() {
                return billStatus;
            }

            public void setBillStatus(String billStatus) {
                this.billStatus = billStatus;
            }

            public double getTotalMoney() {
                return totalMoney;
            }

            public void setTotalMoney(double totalMoney) {
                this.totalMoney = totalMoney;
            }

            public double getDeposit() {
                return deposit;
            }

            public void setDeposit(double deposit) {
                this.deposit = deposit;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One line item of a bill; all of its fields default to null or 0 until set.
             */
            public static class ListBean {

                private String id;
                private String ordProductName;
                private String ordProductSpecName;
                private String ordProductUnitName;
                /**
                 * Ordered quantity kept as a String, unlike nowWhNum and subWhNum, which are ints.
                 * A value of "5" must be parsed to 5 before it can be compared with them.
                 */
                private String ordProductNum;
                /**
                 * Flag kept as text; it stays null until set.
                 */
                private String isWhIn;
                private String originalWhNum;
                private String saleNum;
                /**
                 * Both int counts default to 0 when unset, so a 0 here cannot be told apart from a
                 * missing value.
                 */
                private int nowWhNum;
                private int subWhNum;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getOrdProductName() {
                    return ordProductName;
                }

                public void setOrdProductName(String ordProductName) {
                    this.ordProductName = ordProductName;
                }

                public String getOrdProductSpecName() {
                    return ordProductSpecName;
                }

                public void setOrdProductSpecName(String ordProductSpecName) {
                    this.ordProductSpecName = ordProductSpecName;
                }

                public String getOrdProductUnitName() {
                    return ordProductUnitName;
                }

                public void setOrdProductUnitName(String ordProductUnitName) {
                    this.ordProductUnitName = ordProductUnitName;
                }

                public String getOrdProductNum() {
                    return ordProductNum;
                }

                public void setOrdProductNum(String ordProductNum) {
                    this.ordProductNum = ordProductNum;
                }

                public String getIsWhIn() {
                    return isWhIn;
                }

                public void setIsWhIn(String isWhIn) {
                    this.isWhIn = isWhIn;
                }

                public String getOriginalWhNum() {
                    return originalWhNum;
                }

                public void setOriginalWhNum(String originalWhNum) {
                    this.originalWhNum = originalWhNum;
                }

                public String getSaleNum() {
                    return saleNum;
                }

                public void setSaleNum(String saleNum) {
                    this.saleNum = saleNum;
                }

                public int getNowWhNum() {
                    return nowWhNum;
                }

                public void setNowWhNum(int nowWhNum) {
                    this.nowWhNum = nowWhNum;
                }

                public int getSubWhNum() {
                    return subWhNum;
                }

                public void setSubWhNum(int subWhNum) {
                    this.subWhNum = subWhNum;
                }
            }
        }
    }
}
