/*
 * Groups shops under named entries: the top-level list holds ResultObjectBean items with an id and
 * a name, and each item owns a list of ShopListBean. Besides the String shop details, each shop
 * has two boolean flags, near and check, which start out false and can be changed through setters.
 * All accessors store and return references without copying.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class MerchantSiteBean {

    /**
     * Null until set, so a caller must handle both a null list and an empty one.
     */
    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String name;
        /**
         * The setter stores the reference as given, so edits to the caller's list show up here.
         */
        private List<ShopListBean> shopList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ShopListBean> getShopList() {
            return shopList;
        }

        public void setShopList(List<ShopListBean> shopList) {
            this.shopList = shopList;
        }

        public static class ShopListBean {

            private String id;
            private String mid;
            private String shopName;
            private String shopHeadLogo;
            private String shopHeadImg;
            private String shopPhone;
            private String shopReadme;
            /**
             * near and check are primitive booleans, so an unset value reads as false rather than
             * null.
             */
            private boolean near;
            private boolean check;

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

            public String getShopHeadLogo() {
                return shopHeadLogo;
            }

            public void setShopHeadLogo(String shopHeadLogo) {
                this.shopHeadLogo = shopHeadLogo;
            }

            public String getShopHeadImg() {
                return shopHeadImg;
            }

            public void setShopHeadImg(String shopHeadImg) {
                this.shopHeadImg = shopHeadImg;
            }

            public String getShopPhone() {
                return shopPhone;
            }

            public void setShopPhone(String shopPhone) {
                this.shopPhone = shopPhone;
            }

            public String getShopReadme() {
                return shopReadme;
            }

            public void setShopReadme(String shopReadme) {
                this.shopReadme = shopReadme;
            }

            public boolean isNear() {
                return near;
            }

            public void setNear(boolean near) {
                this.near = near;
            }

            /**
             * The boolean accessors use the is prefix, following JavaBean naming for boolean
             * properties, and this pairs isCheck with setCheck.
             */
            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
