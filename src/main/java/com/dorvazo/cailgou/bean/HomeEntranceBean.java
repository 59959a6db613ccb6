/*
 * Holds a list of home-screen entry items, each with an id, a name, an icon, an integer image
 * type, background and font colours as strings, and a check flag. Unlike most beans here,
 * resultObject is a list itself rather than an object wrapping one.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class HomeEntranceBean {

    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String entryName;
        /**
         * An int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
         */
        private int entryImgType;
        private String entryAppIcon;
        /**
         * Colours are stored as text; nothing here parses or validates their format.
         */
        private String entryBackGroundColor;
        private String entryFontColor;
        /**
         * Not tied to any other field; it defaults to false, so a newly built item starts
         * unchecked.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEntryName() {
            return entryName;
        }

        public void setEntryName(String entryName) {
            this.entryName = entryName;
        }

        public int getEntryImgType() {
            return entryImgType;
        }

        public void setEntryImgType(int entryImgType) {
            this.entryImgType = entryImgType;
        }

        public String getEntryAppIcon() {
            return entryAppIcon;
        }

        public void setEntryAppIcon(String entryAppIcon) {
            this.entryAppIcon = entryAppIcon;
        }

        public String getEntryBackGroundColor() {
            return entryBackGroundColor;
        }

        public void setEntryBackGroundColor(String entryBackGroundColor) {
            this.entryBackGroundColor = entryBackGroundColor;
        }

        public String getEntryFontColor() {
            return entryFontColor;
        }

        public void setEntryFontColor(String entryFontColor) {
            this.entryFontColor = entryFontColor;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
