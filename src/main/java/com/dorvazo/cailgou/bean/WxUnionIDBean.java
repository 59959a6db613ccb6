/*
 * Wraps a single wxUnionid String inside resultObject. Reading it takes
 * getResultObject().getWxUnionid(), which throws NullPointerException if resultObject was never
 * set.
 */
package com.dorvazo.cailgou.bean;

public class WxUnionIDBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String wxUnionid;

        public String getWxUnionid() {
            return wxUnionid;
        }

        public void setWxUnionid(String wxUnionid) {
            this.wxUnionid = wxUnionid;
        }
    }
}
