/*
 * Holds a three-level tree: a list of shop entries, each with a list of events, each holding
 * product and gift lists, with a jfzs int at the top. Every level is a static nested class with
 * plain getters and setters, so reading it means walking resultObject, then getClearShopVoList,
 * getClearEventVo, and finally getClearProduct or getClearGiftVo. None of these lists is
 * initialised here, so each needs a null check along the way. The only logic is
 * getIsStandardProduct, which turns a stored string into a boolean. Prices are doubles at shop
 * level but partly strings on products, so the two cannot be mixed without parsing.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Price trial from selectCatAndClear: per shop, its events with their products and gifts. */
public class CatAndClearBean {

    /**
     * Null until set; every nested getter below is reached through it, so callers check it first.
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
         * Kept as an int and defaults to 0 when never set, so 0 can mean either an actual zero or
         * no value at all.
         */
        private int jfzs;
        /**
         * One entry per shop; the list is null, not empty, when never set, so loops over it need a
         * null guard.
         */
        private List<ClearShopVoListBean> clearShopVoList;

        public int getJfzs() {
            return jfzs;
        }

        public void setJfzs(int jfzs) {
            this.jfzs = jfzs;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this bean.
         */
        public List<ClearShopVoListBean> getClearShopVoList() {
            return clearShopVoList;
        }

        public void setClearShopVoList(List<ClearShopVoListBean> clearShopVoList) {
            this.clearShopVoList = clearShopVoList;
        }

        /**
         * Per-shop totals and that shop's events; the price fields are independent doubles, and
         * nothing here derives price from the others or checks that they add up.
         */
        public static class ClearShopVoListBean {

            private String shopName;
            /**
             * Like every double field in this tree it starts at 0.0, so an absent price reads as
             * zero rather than unknown.
             */
            private double marketPrice;
            private double eventPrice;
            /**
             * Binary doubles cannot hold most cent values exactly, e.g. 0.1 + 0.2 gives
             * 0.30000000000000004, so totals built from these fields need rounding before display
             * or equality tests.
             */
            private double clearPrice;
            private double rebatePrice;
            private double deliverPrice;
            /**
             * Stored separately from the component prices; a caller that recomputes it from them
             * may get a value differing in the last digits, so compare with a tolerance.
             */
            private double price;
            /**
             * Null when never set, like each list in this tree.
             */
            private List<ClearEventVoBean> clearEventVo;

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public double getMarketPrice() {
                return marketPrice;
            }

            public void setMarketPrice(double marketPrice) {
                this.marketPrice = marketPrice;
            }

            public double getEventPrice() {
                return eventPrice;
            }

            public void setEventPrice(double eventPrice) {
                this.eventPrice = eventPrice;
            }

            public double getClearPrice() {
                return clearPrice;
            }

            public void setClearPrice(double clearPrice) {
                this.clearPrice = clearPrice;
            }

            public double getRebatePrice() {
                return rebatePrice;
            }

            public void setRebatePrice(double rebatePrice) {
                this.rebatePrice = rebatePrice;
            }

            public double getDeliverPrice() {
                return deliverPrice;
            }

            public void setDeliverPrice(double deliverPrice) {
                this.deliverPrice = deliverPrice;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public List<ClearEventVoBean> getClearEventVo() {
                return clearEventVo;
            }

            /**
             * Stores the caller's list by reference, so later changes made by the caller show
             * through this bean.
             */
            public void setClearEventVo(List<ClearEventVoBean> clearEventVo) {
                this.clearEventVo = clearEventVo;
            }

            /**
             * One event within a shop: its id, an int type and a rule name, plus its product and
             * gift lists.
             */
            public static class ClearEventVoBean {

                private String eventId;
                /**
                 * The same int type is also held on each product below; nothing keeps the two
                 * copies equal, so a setter call on one level does not update the other.
                 */
                private int eventType;
                private String ruleName;
                /**
                 * Products and gifts are set independently, so either list may be null while the
                 * other holds items.
                 */
                private List<ClearProductBean> clearProduct;
                private List<ClearGiftVoBean> clearGiftVo;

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

                /**
                 * Returns the stored list itself; null comes back when the list was never set, and
                 * changes to the returned list alter this event.
                 */
                public List<ClearProductBean> getClearProduct() {
                    return clearProduct;
                }

                public void setClearProduct(List<ClearProductBean> clearProduct) {
                    this.clearProduct = clearProduct;
                }

                public List<ClearGiftVoBean> getClearGiftVo() {
                    return clearGiftVo;
                }

                public void setClearGiftVo(List<ClearGiftVoBean> clearGiftVo) {
                    this.clearGiftVo = clearGiftVo;
                }

                /**
                 * One product line in an event, carrying catalogue data, shop and event ids,
                 * several prices and stock figures.
                 */
                public static class ClearProductBean {

                    private String proId;
                    private String proName;
                    private String proAlias;
                    private String proImage;
                    private String barCode;
                    private String brandId;
                    private String brandName;
                    private String manufacturer;
                    private String specId;
                    private String specName;
                    private String unitId;
                    private String unitName;
                    private String proSpecificationUnit;
                    /**
                     * shopId and eventId are copies kept on the product itself, so a product can
                     * be traced without its parent objects; they are set apart from the enclosing
                     * event's eventId.
                     */
                    private String shopId;
                    private String eventId;
                    private int eventType;
                    /**
                     * Stored as an int like eventType rather than a boolean, so readers compare it
                     * against numbers; it defaults to 0 when never set.
                     */
                    private int isJc;
                    /**
                     * Kept as the raw string; only getIsStandardProduct reads it, and no getter
                     * returns the string itself.
                     */
                    private String isStandardProduct;
                    /**
                     * onlinePrice, buyPrice and lastSalePrice are strings while marketPrice is a
                     * double, so arithmetic across them needs parsing first, e.g.
                     * Double.parseDouble("9.90") gives 9.9, and a null or non-numeric string
                     * throws.
                     */
                    private String onlinePrice;
                    private double marketPrice;
                    private String buyPrice;
                    private String lastSalePrice;
                    /**
                     * Quantities are doubles, so fractional amounts such as 2.5 fit; comparisons
                     * between productNum and the stock fields should allow for rounding.
                     */
                    private double productNum;
                    /**
                     * inventory, canUseInventory and takeUpInventory are three separate numbers;
                     * nothing here computes one from the others, so each must be read as given.
                     */
                    private double inventory;
                    private double canUseInventory;
                    private double takeUpInventory;
                    /**
                     * Null unless set; callers check it before reading its two ints.
                     */
                    private DptCumProBean dptCumPro;
                    /**
                     * A plain flag that defaults to false; nothing in this class sets it from the
                     * quantity or stock fields.
                     */
                    private boolean beyond;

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

                    public String getProSpecificationUnit() {
                        return proSpecificationUnit;
                    }

                    public void setProSpecificationUnit(String proSpecificationUnit) {
                        this.proSpecificationUnit = proSpecificationUnit;
                    }

                    public String getShopId() {
                        return shopId;
                    }

                    public void setShopId(String shopId) {
                        this.shopId = shopId;
                    }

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

                    public int getIsJc() {
                        return isJc;
                    }

                    public void setIsJc(int isJc) {
                        this.isJc = isJc;
                    }

                    /**
                     * Returns true when the stored string is null, empty or exactly "Y", and false
                     * otherwise: "Y" gives true, "" gives true, "N" gives false, and "y" gives
                     * false because equals is case-sensitive.
                     */
                    public boolean getIsStandardProduct() {
                        // The null test comes first so isEmpty and equals are never called on
                        // null; putting it later would throw NullPointerException for a missing
                        // value.
                        return isStandardProduct == null || isStandardProduct.isEmpty()
                                || isStandardProduct.equals("Y");
                    }

                    /**
                     * Takes a string while its getter yields a boolean, so copying the value to
                     * another product needs a string: passing "Y" or "" reproduces true and "N"
                     * reproduces false.
                     */
                    public void setIsStandardProduct(String isStandardProduct) {
                        this.isStandardProduct = isStandardProduct;
                    }

                    public String getOnlinePrice() {
                        return onlinePrice;
                    }

                    public void setOnlinePrice(String onlinePrice) {
                        this.onlinePrice = onlinePrice;
                    }

                    public double getMarketPrice() {
                        return marketPrice;
                    }

                    public void setMarketPrice(double marketPrice) {
                        this.marketPrice = marketPrice;
                    }

                    public String getBuyPrice() {
                        return buyPrice;
                    }

                    public void setBuyPrice(String buyPrice) {
                        this.buyPrice = buyPrice;
                    }

                    public String getLastSalePrice() {
                        return lastSalePrice;
                    }

                    public void setLastSalePrice(String lastSalePrice) {
                        this.lastSalePrice = lastSalePrice;
                    }

                    public double getProductNum() {
                        return productNum;
                    }

                    public void setProductNum(double productNum) {
                        this.productNum = productNum;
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

                    public boolean isBeyond() {
                        return beyond;
                    }

                    public void setBeyond(boolean beyond) {
                        this.beyond = beyond;
                    }

                    /**
                     * Two ints with no logic between them; both default to 0 when never set.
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

                /**
                 * One gift of an event: its name, spec unit text, an int count and a message
                 * string; unlike products it has no ids or prices.
                 */
                public static class ClearGiftVoBean {

                    private String proName;
                    private String proSpecificationUnit;
                    /**
                     * An int, unlike the double quantities on products, so fractional gift counts
                     * cannot be held; an absent value reads as 0.
                     */
                    private int proNumber;
                    private String eventMessageWm;

                    public String getProName() {
                        return proName;
                    }

                    public void setProName(String proName) {
                        this.proName = proName;
                    }

                    public String getProSpecificationUnit() {
                        return proSpecificationUnit;
                    }

                    public void setProSpecificationUnit(String proSpecificationUnit) {
                        this.proSpecificationUnit = proSpecificationUnit;
                    }

                    public int getProNumber() {
                        return proNumber;
                    }

                    public void setProNumber(int proNumber) {
                        this.proNumber = proNumber;
                    }

                    public String getEventMessageWm() {
                        return eventMessageWm;
                    }

                    public void setEventMessageWm(String eventMessageWm) {
                        this.eventMessageWm = eventMessageWm;
                    }
                }
            }
        }
    }
}
