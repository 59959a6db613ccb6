/*
 * Request body holding an order number, a shop id and a list of quantity-per-id lines, mapped to
 * JSON by Gson.
 */
package com.dorvazo.cailgou.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckInventoryRequestBean {

    @SerializedName("ordNo")
    private String ordNo;
    @SerializedName("shopId")
    private String shopId;
    @SerializedName("list")
    private List<ListDTO> list;

    public String getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ListDTO {

        /**
         * Being a double, fractional quantities such as 1.5 are sent as they are, and the value is
         * 0.0 when unset.
         */
        @SerializedName("num")
        private double num;
        @SerializedName("proSpecUnitId")
        private String proSpecUnitId;

        public double getNum() {
            return num;
        }

        public void setNum(double num) {
            this.num = num;
        }

        public String getProSpecUnitId() {
            return proSpecUnitId;
        }

        public void setProSpecUnitId(String proSpecUnitId) {
            this.proSpecUnitId = proSpecUnitId;
        }
    }
}
