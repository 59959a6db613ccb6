/*
 * Wraps four boolean flags named label_1, label_2, label_3 and label_all.
 */
package com.dorvazo.cailgou.bean;

public class CommonVerifyBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private boolean label_1;
        private boolean label_2;
        private boolean label_3;
        /**
         * Set on its own like the others; nothing here computes it from the three numbered flags,
         * so label_all can be false while all three are true.
         */
        private boolean label_all;

        /**
         * Accessors keep the underscore in their names, such as isLabel_1, and each flag defaults
         * to false.
         */
        public boolean isLabel_1() {
            return label_1;
        }

        public void setLabel_1(boolean label_1) {
            this.label_1 = label_1;
        }

        public boolean isLabel_2() {
            return label_2;
        }

        public void setLabel_2(boolean label_2) {
            this.label_2 = label_2;
        }

        public boolean isLabel_3() {
            return label_3;
        }

        public void setLabel_3(boolean label_3) {
            this.label_3 = label_3;
        }

        public boolean isLabel_all() {
            return label_all;
        }

        public void setLabel_all(boolean label_all) {
            this.label_all = label_all;
        }
    }
}
