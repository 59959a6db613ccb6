/*
 * Models a cart as a tree of plain mutable holders: a result object holds shops, each shop holds
 * events, each event holds products, and each product holds one pair of counts. Nothing is
 * computed, validated or copied, and every list is stored and returned by reference. Shops and
 * products each carry their own selection flag. Setting one flag leaves the other unchanged, so
 * any caller that wants them to match must update both.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class ShopCartBean {

    /**
     * Null until set, so code that reaches a product must null-check resultObject,
     * clearShopVoList, each clearEventVo and each clearProduct in turn.
     */
    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Declared static, so it holds no reference to an enclosing ShopCartBean and can be created on
     * its own. Every nested class below is static in the same way.
     */
    public static class ResultObjectBean {

        /**
         * getClearShopVoList().add(...) changes the stored cart directly, because no copy is made.
         */
        private List<ClearShopVoListBean> clearShopVoList;

        public List<ClearShopVoListBean> getClearShopVoList() {
            return clearShopVoList;
        }

        public void setClearShopVoList(List<ClearShopVoListBean> clearShopVoList) {
            this.clearShopVoList = clearShopVoList;
        }

        public static class ClearShopVoListBean {

            private String mid;
            private String shopName;
            /**
             * Defaults to false and is separate from the product flags. For example,
             * setSelect(true) on a shop leaves isSelect() false on every product that was false.
             */
            private boolean select;
            /**
             * Null until set. An empty list and null are different states, and a loop over this
             * field needs the null check.
             */
            private List<ClearEventVoBean> clearEventVo;

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public List<ClearEventVoBean> getClearEventVo() {
                return clearEventVo;
            }

            public void setClearEventVo(List<ClearEventVoBean> clearEventVo) {
                this.clearEventVo = clearEventVo;
            }

            public static class ClearEventVoBean {

                private String eventId;
                /**
                 * An int that defaults to 0, so an event whose type was never set cannot be told
                 * apart from one set to 0.
                 */
                private int eventType;
                private String ruleName;
                /**
                 * The same list reference goes in and comes out, so edits through the getter
                 * change this event's product list directly.
                 */
                private List<ClearProductBean> clearProduct;

                public String getEventId() {
                    return eventId;
                }

                public void setEventId(String eventId) {
                    this.eventId = eventId;
                }

                public int getEventType() {
                    return eventType;
                }

                public void setEventType(int eventType) {
                    this.eventType = eventType;
                }

                public String getRuleName() {
                    return ruleName;
                }

                public void setRuleName(String ruleName) {
                    this.ruleName = ruleName;
                }

                public List<ClearProductBean> getClearProduct() {
                    return clearProduct;
                }

                public void setClearProduct(List<ClearProductBean> clearProduct) {
                    this.clearProduct = clearProduct;
                }

                /**
                 * Holds one product line under an event, with every field independent of the
                 * enclosing shop and event objects.
                 */
                public static class ClearProductBean {

                    private String shopId;
                    private String proId;
                    private String proName;
                    private String proAlias;
                    private String proImage;
                    private String barCode;
                    private String brandId;
                    private String brandName;
                    private String manufacturer;
                    /**
                     * Holds its own copy of an event id and is not read from the enclosing
                     * ClearEventVoBean, so the two can disagree unless whoever fills them sets
                     * both.
                     */
                    private String eventId;
                    /**
                     * This combined String sits beside the separate specId and unitId fields, and
                     * nothing checks that they agree.
                     */
                    private String proSpecificationUnit;
                    private String specId;
                    private String specName;
                    private String unitId;
                    private String unitName;
                    /**
                     * Nothing relates this field to marketPrice, so either one may be the larger.
                     * Both are doubles, so a line total such as 3 * 0.1 comes out as
                     * 0.30000000000000004.
                     */
                    private double onlinePrice;
                    private double marketPrice;
                    /**
                     * A plain int with no bounds, so 0 and negative counts are stored without
                     * complaint.
                     */
                    private int productNum;
                    /**
                     * Defaults to false and is not derived from, or pushed to, the enclosing
                     * shop's select flag.
                     */
                    private boolean select;
                    /**
                     * Null unless set, which is a different state from an object whose two counts
                     * are both 0.
                     */
                    private DptCumProBean dptCumPro;

                    public String getShopId() {
                        return shopId;
                    }

                    public void setShopId(String shopId) {
                        this.shopId = shopId;
                    }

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

                    public String getProImage() {
                        return proImage;
                    }

                    public void setProImage(String proImage) {
                        this.proImage = proImage;
                    }

                    public String getBarCode() {
                        return barCode;
                    }

                    public void setBarCode(String barCode) {
                        this.barCode = barCode;
                    }

                    public String getBrandId() {
                        return brandId;
                    }

                    public void setBrandId(String brandId) {
                        this.brandId = brandId;
                    }

                    public String getBrandName() {
                        return brandName;
                    }

                    public void setBrandName(String brandName) {
                        this.brandName = brandName;
                    }

                    public String getManufacturer() {
                        return manufacturer;
                    }

                    public void setManufacturer(String manufacturer) {
                        this.manufacturer = manufacturer;
                    }

                    public String getEventId() {
                        return eventId;
                    }

                    public void setEventId(String eventId) {
                        this.eventId = eventId;
                    }

                    public String getProSpecificationUnit() {
                        return proSpecificationUnit;
                    }

                    public void setProSpecificationUnit(String proSpecificationUnit) {
                        this.proSpecificationUnit = proSpecificationUnit;
                    }

                    public String getSpecId() {
                        return specId;
                    }

                    public void setSpecId(String specId) {
                        this.specId = specId;
                    }

                    public String getSpecName() {
                        return specName;
                    }

                    public void setSpecName(String specName) {
                        this.specName = specName;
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

                    public int getProductNum() {
                        return productNum;
                    }

                    public void setProductNum(int productNum) {
                        this.productNum = productNum;
                    }

                    /**
                     * The is-prefix makes the JavaBeans property name "select", matching the
                     * field.
                     */
                    public boolean isSelect() {
                        return select;
                    }

                    public void setSelect(boolean select) {
                        this.select = select;
                    }

                    public DptCumProBean getDptCumPro() {
                        return dptCumPro;
                    }

                    public void setDptCumPro(DptCumProBean dptCumPro) {
                        this.dptCumPro = dptCumPro;
                    }

                    /**
                     * Holds two int counters that both default to 0, with no relation enforced
                     * between them. It is a separate class from the nested type of the same name
                     * in ChoseProductBean, so instances of one cannot be assigned to the other.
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
