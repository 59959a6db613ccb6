/*
 * Holds one product's detail as a tree: ResultObjectBean has text fields and three lists, and each
 * specification in productDetailSpecifications holds its own list of units, each with prices,
 * rules, an update flag and a DptCumProBean. All classes are plain holders; getters return the
 * stored field, lists included, and setters replace it, so nothing is derived or checked. To reach
 * a unit's price a reader walks resultObject, then a specification, then its proDetailUnits,
 * null-checking each step.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** One product with its images, specifications, units and attributes. */
public class ProductDetailsBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * This class carries no product id, unlike PresentEditBean's, so which product it
         * describes has to be known by the caller.
         */
        private String proName;
        private String proBrandName;
        private String proAlias;
        private String proManufacturersName;
        /**
         * proContext is a single String kept as given; nothing here escapes or parses it.
         */
        private String proContext;
        /**
         * These lists read null, not empty, when unset; each getter returns the stored list
         * itself, so changes made through it land in this bean.
         */
        private List<ImageListBean> imageList;
        private List<ProductDetailSpecificationsBean> productDetailSpecifications;
        private List<ProAttributeListBean> proAttributeList;

        public String getProName() {
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public String getProBrandName() {
            return proBrandName;
        }

        public void setProBrandName(String proBrandName) {
            this.proBrandName = proBrandName;
        }

        public String getProAlias() {
            return proAlias;
        }

        public void setProAlias(String proAlias) {
            this.proAlias = proAlias;
        }

        public String getProManufacturersName() {
            return proManufacturersName;
        }

        public void setProManufacturersName(String proManufacturersName) {
            this.proManufacturersName = proManufacturersName;
        }

        public String getProContext() {
            return proContext;
        }

        public void setProContext(String proContext) {
            this.proContext = proContext;
        }

        public List<ImageListBean> getImageList() {
            return imageList;
        }

        public void setImageList(List<ImageListBean> imageList) {
            this.imageList = imageList;
        }

        public List<ProductDetailSpecificationsBean> getProductDetailSpecifications() {
            return productDetailSpecifications;
        }

        public void setProductDetailSpecifications(List<ProductDetailSpecificationsBean> productDetailSpecifications) {
            this.productDetailSpecifications = productDetailSpecifications;
        }

        public List<ProAttributeListBean> getProAttributeList() {
            return proAttributeList;
        }

        public void setProAttributeList(List<ProAttributeListBean> proAttributeList) {
            this.proAttributeList = proAttributeList;
        }

        /**
         * Holds only imgUrl, unlike PresentEditBean's image class, which adds serialNumber; the
         * two types are distinct.
         */
        public static class ImageListBean {

            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }

        public static class ProductDetailSpecificationsBean {

            private String specification;
            private String specificationImage;
            /**
             * A boolean with accessors isIsUpdate and setIsUpdate; it defaults to false and is
             * independent of the isUpdate flag on each unit below, so setting one does not change
             * the other.
             */
            private boolean isUpdate;
            /**
             * Each specification owns its unit list, so a product with 2 specifications of 3 units
             * each holds 6 unit objects across two separate lists.
             */
            private List<ProDetailUnitsBean> proDetailUnits;

            public String getSpecification() {
                return specification;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public String getSpecificationImage() {
                return specificationImage;
            }

            public void setSpecificationImage(String specificationImage) {
                this.specificationImage = specificationImage;
            }

            public boolean isIsUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }

            public List<ProDetailUnitsBean> getProDetailUnits() {
                return proDetailUnits;
            }

            public void setProDetailUnits(List<ProDetailUnitsBean> proDetailUnits) {
                this.proDetailUnits = proDetailUnits;
            }

            public static class ProDetailUnitsBean {

                /**
                 * unitName is the only label for a unit here; there is no unitId as in
                 * PresentEditBean's unit class.
                 */
                private String unitName;
                /**
                 * Prices are doubles, so values like 9.9 are stored inexactly; round before
                 * showing or comparing for equality.
                 */
                private double onlinePrice;
                private double marketPrice;
                /**
                 * A list of plain strings whose content this class does not interpret; null until
                 * setRules runs.
                 */
                private List<String> rules;
                private boolean isUpdate;
                /**
                 * Null until set, so num and cum are reachable only after a null check on this
                 * reference.
                 */
                private DptCumProBean dptCumPro;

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

                public List<String> getRules() {
                    return rules;
                }

                public void setRules(List<String> rules) {
                    this.rules = rules;
                }

                public boolean isIsUpdate() {
                    return isUpdate;
                }

                public void setIsUpdate(boolean isUpdate) {
                    this.isUpdate = isUpdate;
                }

                public DptCumProBean getDptCumPro() {
                    return dptCumPro;
                }

                public void setDptCumPro(DptCumProBean dptCumPro) {
                    this.dptCumPro = dptCumPro;
                }

                /**
                 * Same two int fields as PlaceProductChoseBean's DptCumProBean but a separate
                 * type, so values move between them only by copying num and cum.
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

        /**
         * Pairs attributeName with attributeValue; PresentEditBean's class of the same name keeps
         * only the value.
         */
        public static class ProAttributeListBean {

            private String attributeName;
            private String attributeValue;

            public String getAttributeName() {
                return attributeName;
            }

            public void setAttributeName(String attributeName) {
                this.attributeName = attributeName;
            }

            public String getAttributeValue() {
                return attributeValue;
            }

            public void setAttributeValue(String attributeValue) {
                this.attributeValue = attributeValue;
            }
        }
    }
}
