/*
 * Holds a list of top-level categories, each with an id, a name, an isDefault int, a select flag
 * and a list of subcategories carrying the same id, name and flag. Both levels are plain mutable
 * holders, so callers can flip the select flags through the setters.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Product categories, each with its subcategories. */
public class CategoryBean {

    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String dptclassName;
        /**
         * An int rather than a boolean; defaults to 0 when never set, and nothing here limits it
         * to a single entry in the list.
         */
        private int isDefault;
        /**
         * Defaults to false; nothing in either class clears other entries when one is set, so any
         * number of categories and subcategories can be selected at once.
         */
        private boolean select;
        /**
         * Null when never set, not empty, so a category without subcategories may need a null
         * guard.
         */
        private List<DptClassListBean> dptClassList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDptclassName() {
            return dptclassName;
        }

        public void setDptclassName(String dptclassName) {
            this.dptclassName = dptclassName;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public List<DptClassListBean> getDptClassList() {
            return dptClassList;
        }

        public void setDptClassList(List<DptClassListBean> dptClassList) {
            this.dptClassList = dptClassList;
        }

        public static class DptClassListBean {

            private String id;
            private String dptclassName;
            private boolean select;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDptclassName() {
                return dptclassName;
            }

            public void setDptclassName(String dptclassName) {
                this.dptclassName = dptclassName;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
