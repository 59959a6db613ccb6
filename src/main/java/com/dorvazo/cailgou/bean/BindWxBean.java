/*
 * Wraps one result carrying the isBindingWx flag.
 */
package com.dorvazo.cailgou.bean;

public class BindWxBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * A primitive that defaults to false when never set; the accessor pair
         * isIsBindingWx/setIsBindingWx keeps the prefix, so the JavaBeans property name is
         * isBindingWx.
         */
        private boolean isBindingWx;

        public boolean isIsBindingWx() {
            return isBindingWx;
        }

        public void setIsBindingWx(boolean isBindingWx) {
            this.isBindingWx = isBindingWx;
        }
    }
}
