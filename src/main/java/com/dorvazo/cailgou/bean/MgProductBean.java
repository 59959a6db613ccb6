/*
 * Holds a page of product rows: one ResultObjectBean with a record count and a list of RowsBean.
 * Each row names a product together with a specification id and a unit id. Rows mix String
 * identifiers and labels with double prices, double stock figures and an int eventType. Accessors
 * neither compute nor validate, so any relation between the price fields or between the three
 * inventory figures is left to whoever fills the row.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** A page of a shop's products as the manager sees them, on or off the shelf. */
public class MgProductBean {

    /**
     * Null until setResultObject runs.
     */
    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Stored apart from rows, and it is not recomputed from rows.size() when setRows is
         * called.
         */
        private int records;
        /**
         * Holds the list reference passed to setRows, and is null until then.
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

            private String proId;
            private String shopId;
            /**
             * Each row carries proId alongside proSpecificationId and proSpecUnitId, so two rows
             * can share a proId while differing in specification or unit.
             */
            private String proSpecificationId;
            private String proSpecUnitId;
            private String proName;
            private String proBrandName;
            /**
             * proMainImage and productImage are separate Strings, and neither is derived from the
             * other.
             */
            private String proMainImage;
            private String productImage;
            /**
             * alias and proAlias are likewise independent Strings, each returned exactly as set.
             */
            private String alias;
            private String proAlias;
            private String specificationName;
            private String specification;
            private String unitName;
            /**
             * Prices are doubles, so a value like 0.1 is held as the nearest binary fraction.
             * Compare or total them with that in mind.
             */
            private double lowOnlinePrice;
            /**
             * The spelling higOnlinePrice is shared by the field, getHigOnlinePrice and
             * setHigOnlinePrice, so change all three together.
             */
            private double higOnlinePrice;
            private double lowMarketPrice;
            private double pricing;
            /**
             * Inventory figures are doubles, so fractional quantities such as 2.5 can be stored.
             */
            private double inventory;
            private double canUseInventory;
            private double takeUpInventory;
            /**
             * A bare int code that reads 0 until set; this class attaches no meaning to its
             * values.
             */
            private int eventType;

            public String getProId() {
                return proId;
            }

            public void setProId(String proId) {
                this.proId = proId;
            }

            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public String getProSpecificationId() {
                return proSpecificationId;
            }

            public void setProSpecificationId(String proSpecificationId) {
                this.proSpecificationId = proSpecificationId;
            }

            public String getProSpecUnitId() {
                return proSpecUnitId;
            }

            public void setProSpecUnitId(String proSpecUnitId) {
                this.proSpecUnitId = proSpecUnitId;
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

            public String getProMainImage() {
                return proMainImage;
            }

            public void setProMainImage(String proMainImage) {
                this.proMainImage = proMainImage;
            }

            public String getProductImage() {
                return productImage;
            }

            public void setProductImage(String productImage) {
                this.productImage = productImage;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getProAlias() {
                return proAlias;
            }

            public void setProAlias(String proAlias) {
                this.proAlias = proAlias;
            }

            public String getSpecificationName() {
                return specificationName;
            }

            public void setSpecificationName(String specificationName) {
                this.specificationName = specificationName;
            }

            public String getSpecification() {
                return specification;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public double getLowOnlinePrice() {
                return lowOnlinePrice;
            }

            public void setLowOnlinePrice(double lowOnlinePrice) {
                this.lowOnlinePrice = lowOnlinePrice;
            }

            public double getHigOnlinePrice() {
                return higOnlinePrice;
            }

            public void setHigOnlinePrice(double higOnlinePrice) {
                this.higOnlinePrice = higOnlinePrice;
            }

            public double getLowMarketPrice() {
                return lowMarketPrice;
            }

            public void setLowMarketPrice(double lowMarketPrice) {
                this.lowMarketPrice = lowMarketPrice;
            }

            public double getPricing() {
                return pricing;
            }

            public void setPricing(double pricing) {
                this.pricing = pricing;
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

            public int getEventType() {
                return eventType;
            }

            public void setEventType(int eventType) {
                this.eventType = eventType;
            }
        }
    }
}
