/*
 * Menu response holding two lists of entries, appMenuLevel1 and appMenuLevel2. Each entry has a
 * name, an image string, an int resource image and an appMenuEnum string; level-1 entries also
 * carry an int cornerMark. The three-argument constructors set only the name, resource image and
 * enum, leaving appMenuImage null. The no-argument constructors create empty entries to be filled
 * by setters.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class AppMenuBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Either list stays null until set, so a response missing one level gives null rather than
         * an empty list.
         */
        private List<AppMenuLevel1Bean> appMenuLevel1;
        private List<AppMenuLevel2Bean> appMenuLevel2;

        public List<AppMenuLevel1Bean> getAppMenuLevel1() {
            return appMenuLevel1;
        }

        public void setAppMenuLevel1(List<AppMenuLevel1Bean> appMenuLevel1) {
            this.appMenuLevel1 = appMenuLevel1;
        }

        public List<AppMenuLevel2Bean> getAppMenuLevel2() {
            return appMenuLevel2;
        }

        public void setAppMenuLevel2(List<AppMenuLevel2Bean> appMenuLevel2) {
            this.appMenuLevel2 = appMenuLevel2;
        }

        public static class AppMenuLevel1Bean {

            private String appMenuName;
            private String appMenuImage;
            /**
             * An int resource id, separate from the string appMenuImage; it stays 0 unless set,
             * which is how an unset value shows.
             */
            private int resourceImage;
            /**
             * A String, so callers match entries by comparing text.
             */
            private String appMenuEnum;
            /**
             * Only level-1 entries have this; it defaults to 0 and the three-argument constructor
             * does not set it.
             */
            private int cornerMark;

            /**
             * Declared explicitly because adding the three-argument constructor removes Java's
             * implicit no-argument one.
             */
            public AppMenuLevel1Bean() {
            }

            /**
             * Sets only the three given fields; appMenuImage stays null and cornerMark stays 0.
             */
            public AppMenuLevel1Bean(String appMenuName, int resourceImage, String appMenuEnum) {
                this.appMenuName = appMenuName;
                this.resourceImage = resourceImage;
                this.appMenuEnum = appMenuEnum;
            }

            public String getAppMenuName() {
                return appMenuName;
            }

            public void setAppMenuName(String appMenuName) {
                this.appMenuName = appMenuName;
            }

            public String getAppMenuImage() {
                return appMenuImage;
            }

            public void setAppMenuImage(String appMenuImage) {
                this.appMenuImage = appMenuImage;
            }

            public int getResourceImage() {
                return resourceImage;
            }

            public void setResourceImage(int resourceImage) {
                this.resourceImage = resourceImage;
            }

            public String getAppMenuEnum() {
                return appMenuEnum;
            }

            public void setAppMenuEnum(String appMenuEnum) {
                this.appMenuEnum = appMenuEnum;
            }

            public int getCornerMark() {
                return cornerMark;
            }

            public void setCornerMark(int cornerMark) {
                this.cornerMark = cornerMark;
            }
        }

        /**
         * Same shape as level 1 but without cornerMark, so code handling both levels cannot read
         * that field here.
         */
        public static class AppMenuLevel2Bean {

            private String appMenuName;
            private String appMenuImage;
            private int resourceImage;
            private String appMenuEnum;

            /**
             * Declared for the same reason as the level-1 no-argument constructor.
             */
            public AppMenuLevel2Bean() {
            }

            /**
             * Leaves appMenuImage null, like the level-1 three-argument constructor.
             */
            public AppMenuLevel2Bean(String appMenuName, int resourceImage, String appMenuEnum) {
                this.appMenuName = appMenuName;
                this.resourceImage = resourceImage;
                this.appMenuEnum = appMenuEnum;
            }

            public String getAppMenuName() {
                return appMenuName;
            }

            public void setAppMenuName(String appMenuName) {
                this.appMenuName = appMenuName;
            }

            public String getAppMenuImage() {
                return appMenuImage;
            }

            public void setAppMenuImage(String appMenuImage) {
                this.appMenuImage = appMenuImage;
            }

            public int getResourceImage() {
                return resourceImage;
            }

            public void setResourceImage(int resourceImage) {
                this.resourceImage = resourceImage;
            }

            public String getAppMenuEnum() {
                return appMenuEnum;
            }

            public void setAppMenuEnum(String appMenuEnum) {
                this.appMenuEnum = appMenuEnum;
            }
        }
    }
}
