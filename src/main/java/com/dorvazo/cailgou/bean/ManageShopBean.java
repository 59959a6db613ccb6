/*
 * Holds a list of shops, each with an id, a mid and a shop name, all strings; the list is stored
 * and returned by reference with no copying or checks.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class ManageShopBean {

    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String mid;
        /**
         * Display name only; nothing here keeps names unique, so two entries can share one.
         */
        private String shopName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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
    }
}
