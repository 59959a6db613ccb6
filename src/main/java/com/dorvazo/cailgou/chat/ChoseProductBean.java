/*
 * Holds one page of products for picking in the chat order panel: a record count and a list of
 * rows. Each row mixes String ids, a double price, an int label, an optional nested pair of int
 * counts and a double choseNum. Nothing is derived or checked. choseNum is the only field that
 * looks like per-row choice state, yet it is stored like the rest, so callers keep it up to date
 * themselves.
 */
package com.dorvazo.cailgou.chat;

import java.util.List;

/** A page of products to pick from in the chat order panel. */
public class ChoseProductBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Defaults to 0 and is set separately from rows, so it need not equal rows.size().
         */
        private int records;
        /**
         * Null until set, and shared by reference, so edits through getRows() change the stored
         * page.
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
         * Holds one product row. It is a separate type from StockProductChoseBean's RowsBean, with
         * differently named fields such as productImage and proSpecificationUnitId.
         */
        public static class RowsBean {

            private String proId;
            private String proName;
            private String productImage;
            private String barCode;
            private String proBrandId;
            private String proBrandName;
            private String proManufacturersName;
            private String specificationId;
            private String specification;
            private String unitId;
            private String unitName;
            private String proSpecificationUnitId;
            /**
             * Kept as a String, so it must be parsed before it can be used in arithmetic with
             * onlinePrice.
             */
            private String ratio;
            private String activityId;
            /**
             * An int that defaults to 0, so a label never set cannot be told apart from a label
             * set to 0.
             */
            private int activityLabel;
            /**
             * Binary double, so multiplying by a count only approximates a decimal total: 3 * 0.1
             * gives 0.30000000000000004.
             */
            private double onlinePrice;
            /**
             * Null unless set. A caller must test for null before reading num or cum, or the call
             * throws NullPointerException.
             */
            private DptCumProBean dptCumPro;
            /**
             * A double, unlike the int counts in DptCumProBean, so fractional values such as 2.5
             * are kept. Casting that value to int truncates it to 2.
             */
            private double choseNum;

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

            public String getProductImage() {
                return productImage;
            }

            public void setProductImage(String productImage) {
                this.productImage = productImage;
            }

            public String getBarCode() {
                return barCode;
            }

            public void setBarCode(String barCode) {
                this.barCode = barCode;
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

            public String getProSpecificationUnitId() {
                return proSpecificationUnitId;
            }

            public void setProSpecificationUnitId(String proSpecificationUnitId) {
                this.proSpecificationUnitId = proSpecificationUnitId;
            }

            public String getRatio() {
                return ratio;
            }

            public void setRatio(String ratio) {
                this.ratio = ratio;
            }

            public String getActivityId() {
                return activityId;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public int getActivityLabel() {
                return activityLabel;
            }

            public void setActivityLabel(int activityLabel) {
                this.activityLabel = activityLabel;
            }

            public double getOnlinePrice() {
                return onlinePrice;
            }

            public void setOnlinePrice(double onlinePrice) {
                this.onlinePrice = onlinePrice;
            }

            public DptCumProBean getDptCumPro() {
                return dptCumPro;
            }

            public void setDptCumPro(DptCumProBean dptCumPro) {
                this.dptCumPro = dptCumPro;
            }

            public double getChoseNum() {
                return choseNum;
            }

            public void setChoseNum(double choseNum) {
                this.choseNum = choseNum;
            }

            /**
             * Has the same two int fields as the nested type of the same name in ShopCartBean, but
             * it is a distinct class, so values must be copied field by field between them.
             */
            public static class DptCumProBean {

                private int num;
                private int cum;

                public int getNum() {
                    return num;
                }

                public void setNum(int num) {
                    this.num = num;
                }

                public int getCum() {
                    return cum;
                }

                public void setCum(int cum) {
                    this.cum = cum;
                }
            }
        }
    }
}
