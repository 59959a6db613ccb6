/*
 * Describes one product for editing: the outer bean wraps ResultObjectBean, whose scalar fields
 * hold ids, names, keyword and category, and whose three lists hold attribute values, images, and
 * specifications that each nest their own unit list. Every class only stores values; getters
 * return the field as held, lists included, and setters replace it. Unset Strings and lists read
 * null and ints read 0.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class PresentEditBean {

    /**
     * Null until setResultObject runs, so every read path starts with a null check here.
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
         * proId is a String, so matching it against another id needs equals, not ==.
         */
        private String proId;
        private String proName;
        private String proBrandName;
        private String proBrandId;
        private String proManufacturersName;
        private String proKeyword;
        /**
         * A String, not a boolean, so its test depends on the exact text compared against; no
         * values are fixed here.
         */
        private String isStandardProduct;
        /**
         * categoryId, oneCategory and categoryName are set independently; nothing keeps the name
         * in step with either id.
         */
        private String categoryId;
        private String oneCategory;
        private String categoryName;
        /**
         * Each list reads null rather than empty when unset, and its getter hands back the stored
         * list, so adding or removing through it edits this bean in place.
         */
        private List<ProAttributeListBean> proAttributeList;
        private List<ImageListBean> imageList;
        private List<ProductDetailSpecificationsBean> productDetailSpecifications;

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

        public String getProBrandName() {
            return proBrandName;
        }

        public void setProBrandName(String proBrandName) {
            this.proBrandName = proBrandName;
        }

        public String getProBrandId() {
            return proBrandId;
        }

        public void setProBrandId(String proBrandId) {
            this.proBrandId = proBrandId;
        }

        public String getProManufacturersName() {
            return proManufacturersName;
        }

        public void setProManufacturersName(String proManufacturersName) {
            this.proManufacturersName = proManufacturersName;
        }

        public String getProKeyword() {
            return proKeyword;
        }

        public void setProKeyword(String proKeyword) {
            this.proKeyword = proKeyword;
        }

        public String getIsStandardProduct() {
            return isStandardProduct;
        }

        public void setIsStandardProduct(String isStandardProduct) {
            this.isStandardProduct = isStandardProduct;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getOneCategory() {
            return oneCategory;
        }

        public void setOneCategory(String oneCategory) {
            this.oneCategory = oneCategory;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public List<ProAttributeListBean> getProAttributeList() {
            return proAttributeList;
        }

        public void setProAttributeList(List<ProAttributeListBean> proAttributeList) {
            this.proAttributeList = proAttributeList;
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

        /**
         * Carries only attributeValue; ProductDetailsBean's class of the same name also has
         * attributeName, and the two are distinct types that cannot stand in for each other.
         */
        public static class ProAttributeListBean {

            private String attributeValue;

            public String getAttributeValue() {
                return attributeValue;
            }

            public void setAttributeValue(String attributeValue) {
                this.attributeValue = attributeValue;
            }
        }

        /**
         * Carries a serialNumber that ProductDetailsBean's image class lacks; the two are separate
         * types.
         */
        public static class ImageListBean {

            private String imgUrl;
            /**
             * An int that reads 0 when unset; nothing here sorts imageList by it, so list order
             * and serialNumber order can differ.
             */
            private int serialNumber;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public int getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(int serialNumber) {
                this.serialNumber = serialNumber;
            }
        }

        public static class ProductDetailSpecificationsBean {

            /**
             * specification and specificationImage are set separately, so one may be null while
             * the other is filled.
             */
            private String specification;
            private String specificationImage;
            /**
             * Each specification owns its own unit list, so the units for a specification are
             * found by walking this nested list, not a shared one.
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

            public List<ProDetailUnitsBean> getProDetailUnits() {
                return proDetailUnits;
            }

            public void setProDetailUnits(List<ProDetailUnitsBean> proDetailUnits) {
                this.proDetailUnits = proDetailUnits;
            }

            /**
             * Unlike ProductDetailsBean's unit class, this one carries ids, bar code and ratio but
             * no prices.
             */
            public static class ProDetailUnitsBean {

                /**
                 * unitId and barCode are Strings, so a bar code keeps any leading zeros that a
                 * numeric type would drop.
                 */
                private String unitId;
                private String unitName;
                private String barCode;
                /**
                 * ratio and isMinUnit are Strings, so numeric use of ratio needs a parse and
                 * isMinUnit is tested as text; neither is validated here.
                 */
                private String ratio;
                private String isMinUnit;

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

                public String getBarCode() {
                    return barCode;
                }

                public void setBarCode(String barCode) {
                    this.barCode = barCode;
                }

                public String getRatio() {
                    return ratio;
                }

                public void setRatio(String ratio) {
                    this.ratio = ratio;
                }

                public String getIsMinUnit() {
                    return isMinUnit;
                }

                public void setIsMinUnit(String isMinUnit) {
                    this.isMinUnit = isMinUnit;
                }
            }
        }
    }
}
