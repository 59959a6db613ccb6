/*
 * Lists payment options, each ResultObjectBean carrying two enum-like strings, a display name, an
 * image and a boolean check flag; the beans only store and return values.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class PaymentTypeBean {

    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Plain Strings despite the Enum suffix, so no set of allowed values is enforced by this
         * type.
         */
        private String ptEnum;
        private String pcEnum;
        private String ptName;
        private String ptImage;
        /**
         * The one boolean here: false by default, and setCheck changes only this item, so nothing
         * in this class ties one item's flag to another's.
         */
        private boolean check;

        public String getPtEnum() {
            return ptEnum;
        }

        public void setPtEnum(String ptEnum) {
            this.ptEnum = ptEnum;
        }

        public String getPcEnum() {
            return pcEnum;
        }

        public void setPcEnum(String pcEnum) {
            this.pcEnum = pcEnum;
        }

        public String getPtName() {
            return ptName;
        }

        public void setPtName(String ptName) {
            this.ptName = ptName;
        }

        public String getPtImage() {
            return ptImage;
        }

        public void setPtImage(String ptImage) {
            this.ptImage = ptImage;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
