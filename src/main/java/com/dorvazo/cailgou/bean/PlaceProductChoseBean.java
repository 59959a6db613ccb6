/*
 * Models one page of products: the outer bean wraps ResultObjectBean, which pairs a records count
 * with the rows of that page, and each RowsBean carries identity, naming, unit, activity, price
 * and stock fields plus a nested DptCumProBean. All classes are plain holders: getters return the
 * stored field directly and setters overwrite it, with no derived values or checks. Primitive
 * fields read 0 and reference fields null until their setter runs.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** A page of saleable products from /centerCore/productMain/saleProductList. */
public class PlaceProductChoseBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Kept apart from rows and never derived from it, so it need not equal rows.size(); a page
         * of 20 rows can carry a records value of 135.
         */
        private int records;
        /**
         * Null until setRows runs and returned as the stored list, so an empty page and a missing
         * one differ: one gives size 0, the other a NullPointerException on size().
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
             * Ids here are Strings, so comparing rows by id needs equals, not ==.
             */
            private String proId;
            private String proName;
            private String proAlias;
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
             * ratio is a String while the prices are doubles, so using it in arithmetic means
             * parsing it first; nothing here checks that it is numeric.
             */
            private String ratio;
            private String activityId;
            /**
             * activityLabel and isJc are ints, not booleans, so any test on them compares numbers
             * whose meaning this class does not fix; both read 0 when unset.
             */
            private int activityLabel;
            private int isJc;
            /**
             * Both prices are doubles, so amounts like 19.9 are held inexactly; round when
             * formatting or summing.
             */
            private double onlinePrice;
            private double marketPrice;
            /**
             * Unlike the two prices above, lastSalePrice is a String and may be null, so mixing it
             * with them needs a null check and a parse.
             */
            private String lastSalePrice;
            /**
             * The three stock figures are separate doubles set independently; nothing here keeps
             * canUseInventory equal to inventory minus takeUpInventory, so with inventory 10 and
             * takeUpInventory 3 this field still holds whatever was set, not 7.
             */
            private double inventory;
            private double canUseInventory;
            private double takeUpInventory;
            /**
             * Null until setDptCumPro runs, so reading its num or cum needs a null check on this
             * reference first.
             */
            private DptCumProBean dptCumPro;
            /**
             * A double like the stock fields, so fractional quantities such as 1.5 can be held.
             */
            private double productNum;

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

            public int getIsJc() {
                return isJc;
            }

            public void setIsJc(int isJc) {
                this.isJc = isJc;
            }

            public double getOnlinePrice() {
                return onlinePrice;
            }

            public void setOnlinePrice(double onlinePrice) {
                this.onlinePrice = onlinePrice;
            }

            public double getMarketPrice() {
                return marketPrice;
            }

            public void setMarketPrice(double marketPrice) {
                this.marketPrice = marketPrice;
            }

            public String getLastSalePrice() {
                return lastSalePrice;
            }

            public void setLastSalePrice(String lastSalePrice) {
                this.lastSalePrice = lastSalePrice;
            }

            public double getInventory() {
                return inventory;
            }

            public void setInventory(double inventory) {
                this.inventory = inventory;
            }

            public double getCanUseInventory() {
                return canUseInventory;
            }

            public void setCanUseInventory(double canUseInventory) {
                this.canUseInventory = canUseInventory;
            }

            public double getTakeUpInventory() {
                return takeUpInventory;
            }

            public void setTakeUpInventory(double takeUpInventory) {
                this.takeUpInventory = takeUpInventory;
            }

            public DptCumProBean getDptCumPro() {
                return dptCumPro;
            }

            public void setDptCumPro(DptCumProBean dptCumPro) {
                this.dptCumPro = dptCumPro;
            }

            public double getProductNum() {
                return productNum;
            }

            public void setProductNum(double productNum) {
                this.productNum = productNum;
            }

            /**
             * A holder of two ints that is a separate type from ProductDetailsBean's DptCumProBean
             * despite the same fields, so one cannot be assigned to the other without copying num
             * and cum.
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
