/*
 * Holds one page of product rows under resultObject, with a records count next to the row list.
 * Each row carries product and shop ids, name, brand, manufacturer, alias, a thumbnail URL, two
 * string fields, three prices as doubles and a specifications list typed by a nested class of
 * BaseProductBean. All classes are plain mutable beans, and nothing is computed.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Hot / new product page of the home screen. */
public class HomePageBoomBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Stored separately from rows and never computed or checked against them, so records may
         * be 57 while rows holds 10 items.
         */
        private int records;
        /**
         * Null until set, and returned by reference, so code that appends to the returned list
         * changes this bean's contents.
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
         * Same field set and types as the advertisement products in HomeBannerBean, but a separate
         * class with no shared supertype.
         */
        public static class RowsBean {

            private String proId;
            private String shopId;
            private String name;
            private String brand;
            private String brandId;
            private String manufacturers;
            private String alias;
            private String minImgUrl;
            private String minEventRule;
            /**
             * Kept as a string, so any test on it compares text.
             */
            private String isCumScorePro;
            /**
             * Doubles default to 0.0 when unset, so a missing price looks the same as a price of
             * zero.
             */
            private double minMarketPricing;
            private double minGradePricing;
            /**
             * The min and max grade prices are stored independently; no check keeps min at or
             * below max.
             */
            private double maxGradePricing;
            /**
             * Shares its element type with other product beans through BaseProductBean; the list
             * may be null or empty, and readers need to handle both.
             */
            private List<BaseProductBean.ResultObjectBean.RowsBean.SpecificationsBean> specifications;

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

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public String getBrandId() {
                return brandId;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }

            public String getManufacturers() {
                return manufacturers;
            }

            public void setManufacturers(String manufacturers) {
                this.manufacturers = manufacturers;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getMinImgUrl() {
                return minImgUrl;
            }

            public void setMinImgUrl(String minImgUrl) {
                this.minImgUrl = minImgUrl;
            }

            public String getMinEventRule() {
                return minEventRule;
            }

            public void setMinEventRule(String minEventRule) {
                this.minEventRule = minEventRule;
            }

            public String getIsCumScorePro() {
                return isCumScorePro;
            }

            public void setIsCumScorePro(String isCumScorePro) {
                this.isCumScorePro = isCumScorePro;
            }

            public double getMinMarketPricing() {
                return minMarketPricing;
            }

            public void setMinMarketPricing(double minMarketPricing) {
                this.minMarketPricing = minMarketPricing;
            }

            public double getMinGradePricing() {
                return minGradePricing;
            }

            public void setMinGradePricing(double minGradePricing) {
                this.minGradePricing = minGradePricing;
            }

            public double getMaxGradePricing() {
                return maxGradePricing;
            }

            public void setMaxGradePricing(double maxGradePricing) {
                this.maxGradePricing = maxGradePricing;
            }

            public List<BaseProductBean.ResultObjectBean.RowsBean.SpecificationsBean> getSpecifications() {
                return specifications;
            }

            public void setSpecifications(List<BaseProductBean.ResultObjectBean.RowsBean.SpecificationsBean> specifications) {
                this.specifications = specifications;
            }
        }
    }
}
