/*
 * Paged product response: a records count plus a list of rows. Each row summarises one product
 * with string ids, names, brand, image, event rule, a min/max price range and a list of
 * specifications. Each specification holds units with their own prices, barcode, event rule and a
 * nested num/cum pair. Specifications and units also carry boolean check flags, which the response
 * data and the selection state share.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** A page of shop products with their specifications and units. */
public class BaseProductBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Kept separately from rows, and nothing here makes it equal rows.size(). A page of 10
         * rows can carry records of 53, for example.
         */
        private int records;
        /**
         * Remains null until set, so callers need a null check before iterating.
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
             * Ids are Strings throughout this tree, so matching a product, shop or brand uses
             * equals.
             */
            private String proId;
            private String shopId;
            private String name;
            private String brand;
            private String brandId;
            private String alias;
            private String manufacturers;
            private String minImgUrl;
            /**
             * Row-level event rule stored as its own String; nothing here derives it from the
             * units' eventRule values.
             */
            private String minEventRule;
            /**
             * A String rather than a boolean, so callers must compare its text.
             */
            private String isCumScorePro;
            /**
             * The row's minimum and maximum grade prices are stored values, not computed from the
             * unit list. A row showing 5.0 to 12.0 stays unchanged when its units change.
             */
            private double minGradePricing;
            private double maxGradePricing;
            /**
             * Only a minimum market price exists at row level; there is no matching maximum field.
             */
            private double minMarketPricing;
            /**
             * Remains null until set; a product without specifications gives null rather than an
             * empty list.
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

            public double getMinMarketPricing() {
                return minMarketPricing;
            }

            public void setMinMarketPricing(double minMarketPricing) {
                this.minMarketPricing = minMarketPricing;
            }

            public List<SpecificationsBean> getSpecifications() {
                return specifications;
            }

            public void setSpecifications(List<SpecificationsBean> specifications) {
                this.specifications = specifications;
            }

            public static class SpecificationsBean {

                /**
                 * Identifies the specification within its product; units under it hold their own
                 * proSpecUnitId.
                 */
                private String specificationId;
                private String specificationName;
                private String imgUrl;
                /**
                 * Defaults to false and is set independently of each unit's check, so marking a
                 * spec does not mark its units.
                 */
                private boolean check;
                /**
                 * Remains null until set, so callers need a null check before iterating.
                 */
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

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public boolean isCheck() {
                    return check;
                }

                public void setCheck(boolean check) {
                    this.check = check;
                }

                public List<UnitVosBean> getUnitVos() {
                    return unitVos;
                }

                public void setUnitVos(List<UnitVosBean> unitVos) {
                    this.unitVos = unitVos;
                }

                public static class UnitVosBean {

                    /**
                     * proSpecUnitId is separate from unitId, so the same unitId can appear under
                     * different specifications with different proSpecUnitIds.
                     */
                    private String proSpecUnitId;
                    private String unitId;
                    private String unitName;
                    private String barCode;
                    /**
                     * Prices are doubles, so sums can pick up rounding: 0.1 plus 0.2 gives
                     * 0.30000000000000004, and totals need rounding before display.
                     */
                    private double gradePricing;
                    private double marketPricing;
                    /**
                     * Per-unit rule, stored separately from the row-level minEventRule.
                     */
                    private String eventRule;
                    /**
                     * Defaults to false; kept per unit and changed independently of the parent
                     * specification's check.
                     */
                    private boolean check;
                    /**
                     * Stays null when the response has no such object, so callers must check
                     * before reading num or cum.
                     */
                    private DptCumProBean dptCumPro;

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

                    public String getBarCode() {
                        return barCode;
                    }

                    public void setBarCode(String barCode) {
                        this.barCode = barCode;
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

                    public String getEventRule() {
                        return eventRule;
                    }

                    public void setEventRule(String eventRule) {
                        this.eventRule = eventRule;
                    }

                    public boolean isCheck() {
                        return check;
                    }

                    public void setCheck(boolean check) {
                        this.check = check;
                    }

                    public DptCumProBean getDptCumPro() {
                        return dptCumPro;
                    }

                    public void setDptCumPro(DptCumProBean dptCumPro) {
                        this.dptCumPro = dptCumPro;
                    }

                    /**
                     * Holds two int counters, num and cum; both default to 0 when absent from the
                     * data.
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
    }
}
