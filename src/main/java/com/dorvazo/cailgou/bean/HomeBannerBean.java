/*
 * Holds home-screen promotional data under one resultObject: a list of banners, a list of
 * advertisements that each bundle a product list, and a single idxpop item. The pop-up reuses the
 * banner type, so it carries just an id, a name and an image URL. Product rows hold identity,
 * display text, three prices as doubles and a specifications list whose element type comes from
 * BaseProductBean, so these rows share that type with other product beans. Every class is a
 * mutable bean with getters and setters and no logic.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Home banners, billboard ads with their products, and the pop-up ad (idxpop). */
public class HomeBannerBean {

    /**
     * Null until set; every list and the pop-up are reached through it.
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
         * The getter returns this same list reference; null and empty are different states that
         * readers need to handle separately.
         */
        private List<BannerListBean> bannerList;
        private List<AdvertisementListBean> advertisementList;
        /**
         * A single item, not a list; it is null when no pop-up is set, and reading its fields
         * without a null check would throw NullPointerException.
         */
        private BannerListBean idxpop;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerListBean> bannerList) {
            this.bannerList = bannerList;
        }

        public List<AdvertisementListBean> getAdvertisementList() {
            return advertisementList;
        }

        public void setAdvertisementList(List<AdvertisementListBean> advertisementList) {
            this.advertisementList = advertisementList;
        }

        public BannerListBean getIdxpop() {
            return idxpop;
        }

        public void setIdxpop(BannerListBean idxpop) {
            this.idxpop = idxpop;
        }

        /**
         * Only id, name and image URL; the same class backs both the entries of bannerList and the
         * idxpop pop-up.
         */
        public static class BannerListBean {

            private String id;
            private String bannerName;
            private String bannerAppImageUrl;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBannerName() {
                return bannerName;
            }

            public void setBannerName(String bannerName) {
                this.bannerName = bannerName;
            }

            public String getBannerAppImageUrl() {
                return bannerAppImageUrl;
            }

            public void setBannerAppImageUrl(String bannerAppImageUrl) {
                this.bannerAppImageUrl = bannerAppImageUrl;
            }
        }

        /**
         * Repeats the three banner fields instead of extending BannerListBean, so a change to the
         * banner fields has to be made in both classes to keep them alike.
         */
        public static class AdvertisementListBean {

            private String id;
            private String bannerName;
            private String bannerAppImageUrl;
            /**
             * Products shown with this advertisement; null until set, and the list is shared by
             * reference with whoever set it.
             */
            private List<AppProductVosBean> appProductVos;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBannerName() {
                return bannerName;
            }

            public void setBannerName(String bannerName) {
                this.bannerName = bannerName;
            }

            public String getBannerAppImageUrl() {
                return bannerAppImageUrl;
            }

            public void setBannerAppImageUrl(String bannerAppImageUrl) {
                this.bannerAppImageUrl = bannerAppImageUrl;
            }

            public List<AppProductVosBean> getAppProductVos() {
                return appProductVos;
            }

            public void setAppProductVos(List<AppProductVosBean> appProductVos) {
                this.appProductVos = appProductVos;
            }

            /**
             * Has the same fields with the same types as
             * HomePageBoomBean.ResultObjectBean.RowsBean, but the two are separate classes, so one
             * cannot be passed where the other is expected without copying fields across.
             */
            public static class AppProductVosBean {

                private String proId;
                private String shopId;
                private String name;
                private String brand;
                private String brandId;
                private String manufacturers;
                private String alias;
                private String minImgUrl;
                /**
                 * minEventRule and isCumScorePro are kept as strings, so any check on them
                 * compares text rather than a boolean or a number.
                 */
                private String minEventRule;
                private String isCumScorePro;
                /**
                 * Prices are doubles and read as 0.0 when unset; binary floating point holds most
                 * decimal amounts only approximately, so sums can show small errors, for example
                 * 0.1 + 0.2 giving 0.30000000000000004.
                 */
                private double minMarketPricing;
                private double minGradePricing;
                /**
                 * Nothing here ties minGradePricing to maxGradePricing; the bean stores whatever
                 * pair is set, whether or not min is at most max.
                 */
                private double maxGradePricing;
                /**
                 * The element type is nested inside BaseProductBean, so moving or renaming that
                 * nested class changes this field and the matching one in HomePageBoomBean.
                 */
                private List<BaseProductBean.ResultObjectBean.RowsBean.SpecificationsBean> specifications;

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

                public String getManufacturers() {
                    return manufacturers;
                }

                public void setManufacturers(String manufacturers) {
                    this.manufacturers = manufacturers;
                }

                public String getAlias() {
                    return alias;
                }

                public void setAlias(String alias) {
                    this.alias = alias;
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

                public double getMinMarketPricing() {
                    return minMarketPricing;
                }

                public void setMinMarketPricing(double minMarketPricing) {
                    this.minMarketPricing = minMarketPricing;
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

                public List<BaseProductBean.ResultObjectBean.RowsBean.SpecificationsBean> getSpecifications() {
                    return specifications;
                }

                public void setSpecifications(List<BaseProductBean.ResultObjectBean.RowsBean.SpecificationsBean> specifications) {
                    this.specifications = specifications;
                }
            }
        }
    }
}
