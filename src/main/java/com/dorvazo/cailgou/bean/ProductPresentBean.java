/*
 * Holds the fields of one product submission as a tree of plain mutable objects. At the top are
 * the product's own data, then three lists: attribute name/value pairs, images, and
 * specifications. Each specification in turn owns a list of units. No method validates, trims or
 * converts anything. Each setter stores the given value or list reference as it is, and each
 * getter returns what was stored, so callers can fill the object through setters in any order and
 * read it back unchanged.
 */
package com.dorvazo.cailgou.bean;

import java.util.ArrayList;
import java.util.List;

/** Request body of a product submission, filled step by step. */
public class ProductPresentBean {

    /**
     * Left null until setProId is called; nothing in this class generates or checks an id.
     */
    private String proId;
    private String proName;
    private String proBrandName;
    private String proBrandId;
    private String proManufacturersName;
    private String proKeyword;
    /**
     * This flag is kept as text, not boolean, so callers compare string values. This class
     * enforces no set of allowed values.
     */
    private String isStandardProduct;
    private String proGroupId;
    /**
     * Because this is a primitive int, an unset saveType reads as 0 rather than null. A reader
     * cannot tell "never set" from an explicit 0.
     */
    private int saveType;
    /**
     * Another text flag with no default; it stays null until set.
     */
    private String isTwo;
    /**
     * Unlike imageList, this list starts null. Code that reads it must check for null before
     * iterating or adding.
     */
    private List<ProAttributeListBean> proAttributeList;
    /**
     * Starts as an empty ArrayList, so getImageList().add(...) works on a freshly built object. A
     * later setImageList(null) would remove that guarantee.
     */
    private List<ImageListBean> imageList = new ArrayList<>();
    /**
     * Starts null like proAttributeList; each element carries its own unit list.
     */
    private List<NewProSpecificationAOSBean> newProSpecificationAOS;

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

    public String getProGroupId() {
        return proGroupId;
    }

    public void setProGroupId(String proGroupId) {
        this.proGroupId = proGroupId;
    }

    public int getSaveType() {
        return saveType;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public String getIsTwo() {
        return isTwo;
    }

    public void setIsTwo(String isTwo) {
        this.isTwo = isTwo;
    }

    public List<ProAttributeListBean> getProAttributeList() {
        return proAttributeList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes made through either reference
     * show up in both.
     */
    public void setProAttributeList(List<ProAttributeListBean> proAttributeList) {
        this.proAttributeList = proAttributeList;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    /**
     * Replaces the default empty list with the caller's list reference.
     */
    public void setImageList(List<ImageListBean> imageList) {
        this.imageList = imageList;
    }

    public List<NewProSpecificationAOSBean> getNewProSpecificationAOS() {
        return newProSpecificationAOS;
    }

    public void setNewProSpecificationAOS(List<NewProSpecificationAOSBean> newProSpecificationAOS) {
        this.newProSpecificationAOS = newProSpecificationAOS;
    }

    /**
     * A single attribute as a name/value pair. Both parts are free text, and nothing checks that a
     * name is unique within the list.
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

    /**
     * One image entry. serialNumber is a plain int that defaults to 0, and nothing here keeps the
     * numbers distinct or in step with the list order.
     */
    public static class ImageListBean {

        private String imgUrl;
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

    /**
     * One specification of the product, owning its units. The unit list starts empty, so units can
     * be appended right after construction.
     */
    public static class NewProSpecificationAOSBean {

        private String specification;
        private String specificationImage;
        private String proCoding;
        /**
         * Initialised here, unlike the outer proAttributeList, so
         * getNewProSpecificationUnitAOS().add(...) never meets a null list unless a setter put one
         * there.
         */
        private List<NewProSpecificationUnitAOSBean> newProSpecificationUnitAOS = new ArrayList<>();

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

        public String getProCoding() {
            return proCoding;
        }

        public void setProCoding(String proCoding) {
            this.proCoding = proCoding;
        }

        public List<NewProSpecificationUnitAOSBean> getNewProSpecificationUnitAOS() {
            return newProSpecificationUnitAOS;
        }

        public void setNewProSpecificationUnitAOS(List<NewProSpecificationUnitAOSBean> newProSpecificationUnitAOS) {
            this.newProSpecificationUnitAOS = newProSpecificationUnitAOS;
        }

        /**
         * One unit inside a specification. Every field is a String, so any numeric or flag meaning
         * has to be parsed by the caller.
         */
        public static class NewProSpecificationUnitAOSBean {

            private String unitId;
            private String unitName;
            private String barCode;
            /**
             * Kept as text, not a number: a ratio entered as "12" stays the string "12" and must
             * be parsed, for example with Integer.parseInt, before it is used in arithmetic.
             */
            private String ratio;
            /**
             * Text flag; nothing here ensures that only one unit per specification carries it.
             */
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
