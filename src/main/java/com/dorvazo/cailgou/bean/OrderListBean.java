/*
 * Holds a page of orders: one ResultObjectBean with a record count and a list of RowsBean orders,
 * and each order owns a list of OrderProductVoListBean line items. Order state is spread over
 * several int fields, while isJc and depositIsPayed are Strings, so callers compare them
 * differently. Amounts also differ in type: ordPrice and ordProductNum are doubles, but
 * ordProductPrice and totalNum are Strings that must be parsed before any arithmetic. No accessor
 * converts, validates or copies anything.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** A page of orders from /centerCore/orderMain/selectOrder. */
public class OrderListBean {

    /**
     * Null until setResultObject runs, so guard it before reading records or rows.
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
         * Kept apart from rows. Setting a rows list of 20 orders leaves records at whatever was
         * last set, which is 0 by default.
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
             * Order number as a String, so leading zeros or non-digit characters are kept as
             * given.
             */
            private String ordNo;
            /**
             * ordType and ordStatus are bare int codes, and this class gives them no names or
             * range checks.
             */
            private int ordType;
            private int ordStatus;
            private double ordPrice;
            /**
             * The four ordIs fields are ints rather than booleans, so they can hold values other
             * than 0 and 1. An unset field reads the same as an explicit 0.
             */
            private int ordIsPayed;
            private int ordIsReceive;
            /**
             * The spelling ordIsArrvie is shared by the field, its getter and its setter, so
             * change all three together.
             */
            private int ordIsArrvie;
            private int ordIsBackType;
            /**
             * Buyer and seller are each identified by a mid String, and the seller also by a shop
             * id and shop name, all stored as given.
             */
            private String ordBuyerMid;
            private String ordBuyerName;
            private String ordSellerMid;
            private String ordSellerShopId;
            private String ordSellerShopName;
            private String ordAddressName;
            /**
             * totalNum holds text, not a number, so parse it before summing. For example, "3" +
             * "4" as Strings concatenates to "34".
             */
            private String totalNum;
            /**
             * A long, unlike the String createtime in MerchantListBean. This class does no unit or
             * time-zone conversion, and it reads 0 when never set.
             */
            private long createTime;
            /**
             * isJc appears both on the order and on each line item. The two are separate fields,
             * and nothing keeps them consistent.
             */
            private String isJc;
            private String depositIsPayed;
            /**
             * Line items for this order. The field is null until set, and the getter hands back
             * the same list, so edits to it change this order.
             */
            private List<OrderProductVoListBean> orderProductVoList;

            public String getOrdNo() {
                return ordNo;
            }

            public void setOrdNo(String ordNo) {
                this.ordNo = ordNo;
            }

            public int getOrdType() {
                return ordType;
            }

            public void setOrdType(int ordType) {
                this.ordType = ordType;
            }

            public int getOrdStatus() {
                return ordStatus;
            }

            public void setOrdStatus(int ordStatus) {
                this.ordStatus = ordStatus;
            }

            public double getOrdPrice() {
                return ordPrice;
            }

            public void setOrdPrice(double ordPrice) {
                this.ordPrice = ordPrice;
            }

            public int getOrdIsPayed() {
                return ordIsPayed;
            }

            public void setOrdIsPayed(int ordIsPayed) {
                this.ordIsPayed = ordIsPayed;
            }

            public int getOrdIsReceive() {
                return ordIsReceive;
            }

            public void setOrdIsReceive(int ordIsReceive) {
                this.ordIsReceive = ordIsReceive;
            }

            public int getOrdIsArrvie() {
                return ordIsArrvie;
            }

            public void setOrdIsArrvie(int ordIsArrvie) {
                this.ordIsArrvie = ordIsArrvie;
            }

            public int getOrdIsBackType() {
                return ordIsBackType;
            }

            public void setOrdIsBackType(int ordIsBackType) {
                this.ordIsBackType = ordIsBackType;
            }

            public String getOrdBuyerMid() {
                return ordBuyerMid;
            }

            public void setOrdBuyerMid(String ordBuyerMid) {
                this.ordBuyerMid = ordBuyerMid;
            }

            public String getOrdBuyerName() {
                return ordBuyerName;
            }

            public void setOrdBuyerName(String ordBuyerName) {
                this.ordBuyerName = ordBuyerName;
            }

            public String getOrdSellerMid() {
                return ordSellerMid;
            }

            public void setOrdSellerMid(String ordSellerMid) {
                this.ordSellerMid = ordSellerMid;
            }

            public String getOrdSellerShopId() {
                return ordSellerShopId;
            }

            public void setOrdSellerShopId(String ordSellerShopId) {
                this.ordSellerShopId = ordSellerShopId;
            }

            public String getOrdSellerShopName() {
                return ordSellerShopName;
            }

            public void setOrdSellerShopName(String ordSellerShopName) {
                this.ordSellerShopName = ordSellerShopName;
            }

            public String getOrdAddressName() {
                return ordAddressName;
            }

            public void setOrdAddressName(String ordAddressName) {
                this.ordAddressName = ordAddressName;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(String totalNum) {
                this.totalNum = totalNum;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getIsJc() {
                return isJc;
            }

            public void setIsJc(String isJc) {
                this.isJc = isJc;
            }

            public String getDepositIsPayed() {
                return depositIsPayed;
            }

            public void setDepositIsPayed(String depositIsPayed) {
                this.depositIsPayed = depositIsPayed;
            }

            public List<OrderProductVoListBean> getOrderProductVoList() {
                return orderProductVoList;
            }

            public void setOrderProductVoList(List<OrderProductVoListBean> orderProductVoList) {
                this.orderProductVoList = orderProductVoList;
            }

            /**
             * One line item: product labels and image as Strings, quantity as a double and price
             * as a String.
             */
            public static class OrderProductVoListBean {

                private String ordProductName;
                private String ordProductAliasName;
                private String ordProductBrandName;
                private String ordProductSpecName;
                private String ordProductUnitName;
                private String ordProductImage;
                /**
                 * Quantity is a double, so fractional amounts such as 1.5 are kept. Multiplying it
                 * by ordProductPrice first needs that String parsed; for example, 1.5 times "4.00"
                 * parsed to 4.0 gives 6.0.
                 */
                private double ordProductNum;
                private String ordProductPrice;
                private String isJc;

                public String getOrdProductName() {
                    return ordProductName;
                }

                public void setOrdProductName(String ordProductName) {
                    this.ordProductName = ordProductName;
                }

                public String getOrdProductAliasName() {
                    return ordProductAliasName;
                }

                public void setOrdProductAliasName(String ordProductAliasName) {
                    this.ordProductAliasName = ordProductAliasName;
                }

                public String getOrdProductBrandName() {
                    return ordProductBrandName;
                }

                public void setOrdProductBrandName(String ordProductBrandName) {
                    this.ordProductBrandName = ordProductBrandName;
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

                public String getOrdProductImage() {
                    return ordProductImage;
                }

                public void setOrdProductImage(String ordProductImage) {
                    this.ordProductImage = ordProductImage;
                }

                public double getOrdProductNum() {
                    return ordProductNum;
                }

                public void setOrdProductNum(double ordProductNum) {
                    this.ordProductNum = ordProductNum;
                }

                public String getOrdProductPrice() {
                    return ordProductPrice;
                }

                public void setOrdProductPrice(String ordProductPrice) {
                    this.ordProductPrice = ordProductPrice;
                }

                public String getIsJc() {
                    return isJc;
                }

                public void setIsJc(String isJc) {
                    this.isJc = isJc;
                }
            }
        }
    }
}
