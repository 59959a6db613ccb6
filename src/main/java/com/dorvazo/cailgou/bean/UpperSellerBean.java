/*
 * Holds a flat list of sellers directly as resultObject. Each entry pairs a sellerMid with a
 * sellerName, both kept as Strings.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class UpperSellerBean {

    /**
     * This is a list rather than a single object, unlike the cart's resultObject. It is null until
     * set and shared by reference.
     */
    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Kept as given and never parsed or checked.
         */
        private String sellerMid;
        private String sellerName;

        public String getSellerMid() {
            return sellerMid;
        }

        public void setSellerMid(String sellerMid) {
            this.sellerMid = sellerMid;
        }

        public String getSellerName() {
            return sellerName;
        }

        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }
    }
}
