/*
 * Builds a three-level tree: a list of product entries, each with a list of specifications, each
 * of which lists its units with two prices. Lookups walk down from getResultObject to
 * getSpecifications to getUnitVos. Any level can be null, because no constructor creates these
 * lists. Accessors only store and return values, and they share list references with the caller.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Products found by a scanned bar code. */
public class MerchantScanProductBean {

    /**
     * The top level is a list rather than one object, so several products can be carried at once.
     * It is null, not empty, until set.
     */
    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String proId;
        private String shopId;
        private String name;
        private String brand;
        private String brandId;
        private String alias;
        private String manufacturers;
        private String barcode;
        private String minImgUrl;
        /**
         * Kept as an opaque String; this class does not interpret it.
         */
        private String minEventRule;
        /**
         * Each specification carries its own unit list, so a product with 2 specifications of 3
         * units each holds 6 unit entries in total.
         */
        private List<SpecificationsBean> specifications;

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

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getManufacturers() {
            return manufacturers;
        }

        public void setManufacturers(String manufacturers) {
            this.manufacturers = manufacturers;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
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

        public List<SpecificationsBean> getSpecifications() {
            return specifications;
        }

        public void setSpecifications(List<SpecificationsBean> specifications) {
            this.specifications = specifications;
        }

        /**
         * Groups unit entries under one specification id and name.
         */
        public static class SpecificationsBean {

            private String specificationId;
            private String specificationName;
            private List<UnitVosBean> unitVos;

            public String getSpecificationId() {
                return specificationId;
            }

            public void setSpecificationId(String specificationId) {
                this.specificationId = specificationId;
            }

            public String getSpecificationName() {
                return specificationName;
            }

            public void setSpecificationName(String specificationName) {
                this.specificationName = specificationName;
            }

            /**
             * Returns the stored list itself, so adding to it changes this specification's units.
             */
            public List<UnitVosBean> getUnitVos() {
                return unitVos;
            }

            public void setUnitVos(List<UnitVosBean> unitVos) {
                this.unitVos = unitVos;
            }

            /**
             * Leaf of the tree, one entry per unit, carrying two double prices.
             */
            public static class UnitVosBean {

                /**
                 * Both ids are Strings stored as given, with no check for empty or duplicate
                 * values.
                 */
                private String proSpecUnitId;
                private String unitId;
                private String unitName;
                /**
                 * gradePricing and marketPricing are separate values. Nothing here relates one to
                 * the other or checks which is larger, and both read 0.0 until set.
                 */
                private double gradePricing;
                private double marketPricing;

                public String getProSpecUnitId() {
                    return proSpecUnitId;
                }

                public void setProSpecUnitId(String proSpecUnitId) {
                    this.proSpecUnitId = proSpecUnitId;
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

                public double getGradePricing() {
                    return gradePricing;
                }

                public void setGradePricing(double gradePricing) {
                    this.gradePricing = gradePricing;
                }

                public double getMarketPricing() {
                    return marketPricing;
                }

                public void setMarketPricing(double marketPricing) {
                    this.marketPricing = marketPricing;
                }
            }
        }
    }
}
