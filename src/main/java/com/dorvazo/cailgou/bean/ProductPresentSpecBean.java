/*
 * Describes one product specification: its name, coding, link text and smallest-unit identifiers,
 * plus a list of ProductUnitBean entries for the units it can be sold in. Each unit carries its
 * bar code, unit id and name, and a min-unit flag and ratio that are both stored as text. The
 * class holds data only and does no conversion.
 */
package com.dorvazo.cailgou.bean;

import java.util.ArrayList;
import java.util.List;

public class ProductPresentSpecBean {

    private String specName;
    private String proCoding;
    private String specUrl;
    private String smallUnitName;
    private String smallUnitID;
    private String smallUnitCode;
    /**
     * Starts as an empty ArrayList, so getUnitList() on a new bean returns an empty list rather
     * than null; only setUnitList(null) brings back null.
     */
    private List<ProductUnitBean> unitList = new ArrayList<>();

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getProCoding() {
        return proCoding;
    }

    public void setProCoding(String proCoding) {
        this.proCoding = proCoding;
    }

    public String getSpecUrl() {
        return specUrl;
    }

    public void setSpecUrl(String specUrl) {
        this.specUrl = specUrl;
    }

    public String getSmallUnitName() {
        return smallUnitName;
    }

    public void setSmallUnitName(String smallUnitName) {
        this.smallUnitName = smallUnitName;
    }

    public String getSmallUnitID() {
        return smallUnitID;
    }

    public void setSmallUnitID(String smallUnitID) {
        this.smallUnitID = smallUnitID;
    }

    public String getSmallUnitCode() {
        return smallUnitCode;
    }

    public void setSmallUnitCode(String smallUnitCode) {
        this.smallUnitCode = smallUnitCode;
    }

    public List<ProductUnitBean> getUnitList() {
        return unitList;
    }

    /**
     * Stores the given list reference without copying, replacing the default empty list.
     */
    public void setUnitList(List<ProductUnitBean> unitList) {
        this.unitList = unitList;
    }

    public static class ProductUnitBean {

        private String barCode;
        /**
         * isMinUnit is a String, not a boolean, so checks on it are text comparisons, and null
         * means it was never set.
         */
        private String isMinUnit;
        /**
         * ratio is text, so it must be parsed before any arithmetic, and parsing throws on
         * non-numeric input.
         */
        private String ratio;
        private String unitId;
        private String unitName;

        public String getBarCode() {
            return barCode;
        }

        public void setBarCode(String barCode) {
            this.barCode = barCode;
        }

        public String getIsMinUnit() {
            return isMinUnit;
        }

        public void setIsMinUnit(String isMinUnit) {
            this.isMinUnit = isMinUnit;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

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
    }
}
