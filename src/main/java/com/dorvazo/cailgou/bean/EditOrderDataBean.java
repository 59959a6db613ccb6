/*
 * Holds a status envelope (an int result plus action, message and detail strings) and one nested
 * ResultObjectBean. That object holds order-level flags, a payment method, one OrderDepositBean
 * and a list of ClearShopVoListBean entries. Each shop entry holds a list of ClearEventVoBean, and
 * each event holds lists of ClearProductBean and ClearGiftVoBean, so data is reached by walking
 * down getResultObject, getClearShopVoList, getClearEventVo and then getClearProduct or
 * getClearGiftVo. Every class is static and nested, so any level can be built on its own, and no
 * level keeps a link back to its parent. Apart from two getters that turn stored values into
 * booleans, every method only reads or writes one field, and no call order is required.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class EditOrderDataBean {

    /**
     * The result code is a primitive int, so a bean whose setter was never called reads 0, and
     * nothing here gives any value a special meaning.
     */
    private int result;
    private String action;
    private String message;
    private String detail;
    /**
     * Null until setResultObject is called; a caller walking down to shops, events or products
     * must check each level for null, since every object and list field in this tree starts null.
     */
    private ResultObjectBean resultObject;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Order-level payload: four int flags, a payment-method string, one deposit record and the
     * list of per-shop entries.
     */
    public static class ResultObjectBean {

        /**
         * Stored as the raw int, but the only getter exposes it as a boolean, so the number itself
         * cannot be read back through this class.
         */
        private int isJcUser;
        /**
         * isEvent and isPayed are plain ints returned unchanged; left unset they read 0, the same
         * as an explicit 0.
         */
        private int isEvent;
        private int isPayed;
        private String ordPaymentMethod;
        private OrderDepositBean orderDeposit;

        /**
         * Null until set; the getter hands back the same list object, so adding or removing
         * entries through it changes this bean.
         */
        private List<ClearShopVoListBean> clearShopVoList;

        public int getIsPayed() {
            return isPayed;
        }

        public void setIsPayed(int isPayed) {
            this.isPayed = isPayed;
        }

        public OrderDepositBean getOrderDeposit() {
            return orderDeposit;
        }

        public void setOrderDeposit(OrderDepositBean orderDeposit) {
            this.orderDeposit = orderDeposit;
        }

        public String getOrdPaymentMethod() {
            return ordPaymentMethod;
        }

        public void setOrdPaymentMethod(String ordPaymentMethod) {
            this.ordPaymentMethod = ordPaymentMethod;
        }

        public int getIsEvent() {
            return isEvent;
        }

        public void setIsEvent(int isEvent) {
            this.isEvent = isEvent;
        }

        // The server sends 1 for true
        public boolean getIsJcUser() {
            // Only exactly 1 gives true, so 0, 2 or -1 all give false, and a bean whose setter was
            // never called reads 0 and therefore false.
            return isJcUser==1;
        }

        public void setIsJcUser(int isJcUser) {
            this.isJcUser = isJcUser;
        }

        /**
         * Declared between methods; Java field order has no effect, and when unset it reads 0 like
         * the other int flags.
         */
        private int isUseCum;

        public int getIsUseCum() {
            return isUseCum;
        }

        public void setIsUseCum(int isUseCum) {
            this.isUseCum = isUseCum;
        }

        public List<ClearShopVoListBean> getClearShopVoList() {
            return clearShopVoList;
        }

        public void setClearShopVoList(List<ClearShopVoListBean> clearShopVoList) {
            this.clearShopVoList = clearShopVoList;
        }

        /**
         * One entry per shop: identifiers, payment settings, a set of price figures, delivery
         * text, the pd-prefixed fields, and the list of events whose products belong to this shop.
         */
        public static class ClearShopVoListBean {
            private String shopId;
            private String shopName;
            private String mid;
            private String buyerId;
            private String shopGroupId;
            /**
             * Kept as free text and returned as stored, with no check against any fixed set of
             * values.
             */
            private String paymentType;
            /**
             * The price figures are independent doubles with no rounding or validation; none is
             * computed from another here, so keeping, say, price, clearPrice and deliverPrice
             * consistent is up to whoever sets them.
             */
            private double buyerOnlinePayRatio;
            private double marketPrice;
            private double rebatePrice;
            private double eventPrice;
            private double clearPrice;
            private double price;
            private double orderProtoPrice;
            private double deliverPrice;
            private String deliverMessage;
            /**
             * A String, unlike the int and boolean flags elsewhere in this tree, and returned as
             * stored with no interpretation.
             */
            private String isRetail;
            /**
             * Events for this shop; null until set and returned by reference, so changes through
             * the returned list affect this entry.
             */
            private List<ClearEventVoBean> clearEventVo;
            /**
             * 订单改动差价
             */
            private double ordChangePrice;

            public double getOrdChangePrice() {
                return ordChangePrice;
            }

            public void setOrdChangePrice(double ordChangePrice) {
                this.ordChangePrice = ordChangePrice;
            }

            /**
             * The five pd fields are independent strings with plain accessors; nothing ties the id
             * to the name or phone, so updating one leaves the others as they were.
             */
            private String pdLineName;
            private String pdLineId;
            private String pdUserId;
            private String pdUserName;
            private String pdUserPhone;

            public String getPdLineName() {
                return pdLineName;
            }

            public void setPdLineName(String pdLineName) {
                this.pdLineName = pdLineName;
            }

            public String getPdLineId() {
                return pdLineId;
            }

            public void setPdLineId(String pdLineId) {
                this.pdLineId = pdLineId;
            }

            public String getPdUserId() {
                return pdUserId;
            }

            public void setPdUserId(String pdUserId) {
                this.pdUserId = pdUserId;
            }

            public String getPdUserName() {
                return pdUserName;
            }

            public void setPdUserName(String pdUserName) {
                this.pdUserName = pdUserName;
            }

            public String getPdUserPhone() {
                return pdUserPhone;
            }

            public void setPdUserPhone(String pdUserPhone) {
                this.pdUserPhone = pdUserPhone;
            }

            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getBuyerId() {
                return buyerId;
            }

            public void setBuyerId(String buyerId) {
                this.buyerId = buyerId;
            }

            public String getShopGroupId() {
                return shopGroupId;
            }

            public void setShopGroupId(String shopGroupId) {
                this.shopGroupId = shopGroupId;
            }

            public String getPaymentType() {
                return paymentType;
            }

            public void setPaymentType(String paymentType) {
                this.paymentType = paymentType;
            }

            public double getBuyerOnlinePayRatio() {
                return buyerOnlinePayRatio;
            }

            public void setBuyerOnlinePayRatio(double buyerOnlinePayRatio) {
                this.buyerOnlinePayRatio = buyerOnlinePayRatio;
            }

            public double getMarketPrice() {
                return marketPrice;
            }

            public void setMarketPrice(double marketPrice) {
                this.marketPrice = marketPrice;
            }

            public double getRebatePrice() {
                return rebatePrice;
            }

            public void setRebatePrice(double rebatePrice) {
                this.rebatePrice = rebatePrice;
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

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getOrderProtoPrice() {
                return orderProtoPrice;
            }

            public void setOrderProtoPrice(double orderProtoPrice) {
                this.orderProtoPrice = orderProtoPrice;
            }

            public double getDeliverPrice() {
                return deliverPrice;
            }

            public void setDeliverPrice(double deliverPrice) {
                this.deliverPrice = deliverPrice;
            }

            public String getDeliverMessage() {
                return deliverMessage;
            }

            public void setDeliverMessage(String deliverMessage) {
                this.deliverMessage = deliverMessage;
            }

            public String getIsRetail() {
                return isRetail;
            }

            public void setIsRetail(String isRetail) {
                this.isRetail = isRetail;
            }

            public List<ClearEventVoBean> getClearEventVo() {
                return clearEventVo;
            }

            public void setClearEventVo(List<ClearEventVoBean> clearEventVo) {
                this.clearEventVo = clearEventVo;
            }

            /**
             * Groups one rule's products and gifts under an event id, an int eventType and a rule
             * name.
             */
            public static class ClearEventVoBean {

                private String eventId;
                /**
                 * This eventType is separate from the eventType on each ClearProductBean; nothing
                 * here copies one into the other, so they can differ.
                 */
                private int eventType;
                private String ruleName;
                /**
                 * Typed Object, so any value may be stored; a reader must check the runtime type
                 * before casting. The gift class declares its eventMessageYm as a String instead.
                 */
                private Object eventMessageYm;
                private Object eventMessageWm;
                /**
                 * Both lists start null and are returned by reference, like the shop's event list.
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

                public Object getEventMessageYm() {
                    return eventMessageYm;
                }

                public void setEventMessageYm(Object eventMessageYm) {
                    this.eventMessageYm = eventMessageYm;
                }

                public Object getEventMessageWm() {
                    return eventMessageWm;
                }

                public void setEventMessageWm(Object eventMessageWm) {
                    this.eventMessageWm = eventMessageWm;
                }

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
                 * One product line within an event: identity and spec strings, image and barcode,
                 * its own shop, event and group ids, prices, stock fields, quantity, and the
                 * booleans isBeyond, isSelect and isPurchase.
                 */
                public static class ClearProductBean {

                    private String proId;
                    /**
                     * shopId, eventId, eventType and shopGroupId are this product's own copies;
                     * they are not read from the enclosing shop or event and may disagree with
                     * them.
                     */
                    private String shopId;
                    /**
                     * Unlike isJcUser on the result object, isJc is returned as the raw int with
                     * no conversion.
                     */
                    private int isJc;
                    private String proName;
                    private String proSpecificationUnit;
                    private String brandName;
                    /**
                     * brandId, specialPrice, productStatus and productRestNum are typed Object, so
                     * they hold whatever was assigned and need a type check before use.
                     */
                    private Object brandId;
                    private String manufacturer;
                    private String unitName;
                    private String unitId;
                    private String specName;
                    private String specId;

                    private String proImage;
                    private String barCode;
                    private int eventType;
                    private String eventId;
                    private String shopGroupId;
                    private double onlinePrice;
                    private double marketPrice;
                    private Object specialPrice;
                    /**
                     * A String, while onlinePrice and marketPrice are doubles; nothing here
                     * converts between them.
                     */
                    private String buyPrice;
                    private Object productStatus;
                    private Object productRestNum;
                    /**
                     * Read through isIsParticipationEvent and written through
                     * setIsParticipationEvent; starts false.
                     */
                    private boolean isParticipationEvent;
                    /**
                     * Quantity is a double, so fractional amounts such as 1.5 are kept, whereas
                     * proNumber on a gift is an int.
                     */
                    private double productNum;
                    /**
                     * Raw string; only getIsStandardProduct interprets it, and no getter returns
                     * the string itself.
                     */
                    private String isStandardProduct;

                    /**
                     * The accessors for isBeyond, isSelect and isPurchase drop the "is" from the
                     * field name, as in isBeyond and setBeyond; all three fields start false.
                     */
                    public boolean isBeyond() {
                        return isBeyond;
                    }

                    public void setBeyond(boolean beyond) {
                        isBeyond = beyond;
                    }

                    /**
                     * Declared after its accessors; Java field order does not matter.
                     */
                    private boolean isBeyond;
                    private boolean isSelect;//是否加入购物车
                    private boolean isPurchase;//是否是活动起购商

                    public boolean isSelect() {
                        return isSelect;
                    }

                    public void setSelect(boolean select) {
                        isSelect = select;
                    }

                    public boolean isPurchase() {
                        return isPurchase;
                    }

                    public void setPurchase(boolean purchase) {
                        isPurchase = purchase;
                    }

                    public int getIsJc() {
                        return isJc;
                    }

                    public void setIsJc(int isJc) {
                        this.isJc = isJc;
                    }

                    // A missing or empty value counts as a standard product
                    public boolean getIsStandardProduct() {
                        // Null is tested first so that equals is never called on a null reference.
                        if (isStandardProduct == null || isStandardProduct.equals("")) {
                            return true;
                        } else {
                            // The match is exact and case sensitive: "Y" gives true, while "N",
                            // "y" and " " all give false.
                            return isStandardProduct.equals("Y");
                        }
                    }

                    public void setIsStandardProduct(String isStandardProduct) {
                        this.isStandardProduct = isStandardProduct;
                    }

                    public String getProSpecificationUnit() {
                        return proSpecificationUnit;
                    }

                    public void setProSpecificationUnit(String proSpecificationUnit) {
                        this.proSpecificationUnit = proSpecificationUnit;
                    }

                    public String getProName() {
                        return proName;
                    }

                    public void setProName(String proName) {
                        this.proName = proName;
                    }

                    public String getEventId() {
                        return eventId;
                    }

                    public void setEventId(String eventId) {
                        this.eventId = eventId;
                    }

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

                    public String getBrandName() {
                        return brandName;
                    }

                    public void setBrandName(String brandName) {
                        this.brandName = brandName;
                    }

                    public Object getBrandId() {
                        return brandId;
                    }

                    public void setBrandId(Object brandId) {
                        this.brandId = brandId;
                    }

                    public String getManufacturer() {
                        return manufacturer;
                    }

                    public void setManufacturer(String manufacturer) {
                        this.manufacturer = manufacturer;
                    }

                    public String getUnitName() {
                        return unitName;
                    }

                    public void setUnitName(String unitName) {
                        this.unitName = unitName;
                    }

                    public String getUnitId() {
                        return unitId;
                    }

                    public void setUnitId(String unitId) {
                        this.unitId = unitId;
                    }

                    public String getSpecName() {
                        return specName;
                    }

                    public void setSpecName(String specName) {
                        this.specName = specName;
                    }

                    public String getSpecId() {
                        return specId;
                    }

                    public void setSpecId(String specId) {
                        this.specId = specId;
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

                    public int getEventType() {
                        return eventType;
                    }

                    public void setEventType(int eventType) {
                        this.eventType = eventType;
                    }

                    public String getShopGroupId() {
                        return shopGroupId;
                    }

                    public void setShopGroupId(String shopGroupId) {
                        this.shopGroupId = shopGroupId;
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

                    public Object getSpecialPrice() {
                        return specialPrice;
                    }

                    public void setSpecialPrice(Object specialPrice) {
                        this.specialPrice = specialPrice;
                    }

                    public String getBuyPrice() {
                        return buyPrice;
                    }

                    public void setBuyPrice(String buyPrice) {
                        this.buyPrice = buyPrice;
                    }

                    public double getProductNum() {
                        return productNum;
                    }

                    public void setProductNum(double productNum) {
                        this.productNum = productNum;
                    }

                    public Object getProductStatus() {
                        return productStatus;
                    }

                    public void setProductStatus(Object productStatus) {
                        this.productStatus = productStatus;
                    }

                    public Object getProductRestNum() {
                        return productRestNum;
                    }

                    public void setProductRestNum(Object productRestNum) {
                        this.productRestNum = productRestNum;
                    }

                    public boolean isIsParticipationEvent() {
                        return isParticipationEvent;
                    }

                    public void setIsParticipationEvent(boolean isParticipationEvent) {
                        this.isParticipationEvent = isParticipationEvent;
                    }
                }

                /**
                 * A gift item attached to an event: product and spec ids, an int count, unit and
                 * name strings, and two event message fields.
                 */
                public static class ClearGiftVoBean {

                    private String productId;
                    private String productSpecificationId;
                    /**
                     * Whole-number count; when unset it reads 0.
                     */
                    private int proNumber;
                    private String proSpecificationUnit;
                    private String proName;
                    /**
                     * Declared String here but Object on ClearEventVoBean, so values cannot be
                     * moved between the two without a type check.
                     */
                    private String eventMessageYm;
                    private Object eventMessageWm;

                    public String getProSpecificationUnit() {
                        return proSpecificationUnit;
                    }

                    public void setProSpecificationUnit(String proSpecificationUnit) {
                        this.proSpecificationUnit = proSpecificationUnit;
                    }

                    public String getProductId() {
                        return productId;
                    }

                    public void setProductId(String productId) {
                        this.productId = productId;
                    }

                    public String getProductSpecificationId() {
                        return productSpecificationId;
                    }

                    public void setProductSpecificationId(String productSpecificationId) {
                        this.productSpecificationId = productSpecificationId;
                    }

                    public int getProNumber() {
                        return proNumber;
                    }

                    public void setProNumber(int proNumber) {
                        this.proNumber = proNumber;
                    }

                    public String getProName() {
                        return proName;
                    }

                    public void setProName(String proName) {
                        this.proName = proName;
                    }

                    public String getEventMessageYm() {
                        return eventMessageYm;
                    }

                    public void setEventMessageYm(String eventMessageYm) {
                        this.eventMessageYm = eventMessageYm;
                    }

                    public Object getEventMessageWm() {
                        return eventMessageWm;
                    }

                    public void setEventMessageWm(Object eventMessageWm) {
                        this.eventMessageWm = eventMessageWm;
                    }
                }
            }
        }

        /**
         * A single deposit record for the order: identifiers, the amount as a String, an int paid
         * flag, payment details, four Object-typed fields and two long timestamps.
         */
        public static class OrderDepositBean {

            private String id;
            private String ordNo;
            /**
             * Kept as a String, not a number, so any arithmetic needs parsing first, and no
             * parsing is done here.
             */
            private String ordDepositAmt;
            private String ordDepositOrderNo;
            /**
             * A raw int like isPayed on the parent object; when unset it reads 0.
             */
            private int ordDepositIsPayed;
            private String ordDepositPayTime;
            private String ordDepositPaymentMethod;
            private String ordDepositMid;
            /**
             * These four fields are typed Object and returned as stored, so check the type before
             * casting.
             */
            private Object ordDepositPayMid;
            private Object ordDepositPayWxUnionid;
            private Object ordDepositWxName;
            private Object ordDepositWithdrawStatus;
            /**
             * Primitive longs, so an unset time reads 0 rather than null.
             */
            private long ordDepositCreateTime;
            private long ordDepositUpdateTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrdNo() {
                return ordNo;
            }

            public void setOrdNo(String ordNo) {
                this.ordNo = ordNo;
            }

            public String getOrdDepositAmt() {
                return ordDepositAmt;
            }

            public void setOrdDepositAmt(String ordDepositAmt) {
                this.ordDepositAmt = ordDepositAmt;
            }

            public String getOrdDepositOrderNo() {
                return ordDepositOrderNo;
            }

            public void setOrdDepositOrderNo(String ordDepositOrderNo) {
                this.ordDepositOrderNo = ordDepositOrderNo;
            }

            public int getOrdDepositIsPayed() {
                return ordDepositIsPayed;
            }

            public void setOrdDepositIsPayed(int ordDepositIsPayed) {
                this.ordDepositIsPayed = ordDepositIsPayed;
            }

            public String getOrdDepositPayTime() {
                return ordDepositPayTime;
            }

            public void setOrdDepositPayTime(String ordDepositPayTime) {
                this.ordDepositPayTime = ordDepositPayTime;
            }

            public String getOrdDepositPaymentMethod() {
                return ordDepositPaymentMethod;
            }

            public void setOrdDepositPaymentMethod(String ordDepositPaymentMethod) {
                this.ordDepositPaymentMethod = ordDepositPaymentMethod;
            }

            public String getOrdDepositMid() {
                return ordDepositMid;
            }

            public void setOrdDepositMid(String ordDepositMid) {
                this.ordDepositMid = ordDepositMid;
            }

            public Object getOrdDepositPayMid() {
                return ordDepositPayMid;
            }

            public void setOrdDepositPayMid(Object ordDepositPayMid) {
                this.ordDepositPayMid = ordDepositPayMid;
            }

            public Object getOrdDepositPayWxUnionid() {
                return ordDepositPayWxUnionid;
            }

            public void setOrdDepositPayWxUnionid(Object ordDepositPayWxUnionid) {
                this.ordDepositPayWxUnionid = ordDepositPayWxUnionid;
            }

            public Object getOrdDepositWxName() {
                return ordDepositWxName;
            }

            public void setOrdDepositWxName(Object ordDepositWxName) {
                this.ordDepositWxName = ordDepositWxName;
            }

            public Object getOrdDepositWithdrawStatus() {
                return ordDepositWithdrawStatus;
            }

            public void setOrdDepositWithdrawStatus(Object ordDepositWithdrawStatus) {
                this.ordDepositWithdrawStatus = ordDepositWithdrawStatus;
            }

            public long getOrdDepositCreateTime() {
                return ordDepositCreateTime;
            }

            public void setOrdDepositCreateTime(long ordDepositCreateTime) {
                this.ordDepositCreateTime = ordDepositCreateTime;
            }

            public long getOrdDepositUpdateTime() {
                return ordDepositUpdateTime;
            }

            public void setOrdDepositUpdateTime(long ordDepositUpdateTime) {
                this.ordDepositUpdateTime = ordDepositUpdateTime;
            }
        }
    }

}
