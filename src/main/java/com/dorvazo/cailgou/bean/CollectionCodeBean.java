/*
 * Holds an int applyStatus and the details of one application, each detail being a plain string or
 * int field. The two parts are set independently, so baseQrCodeApply can be null whatever the
 * status value is.
 */
package com.dorvazo.cailgou.bean;

/**
 * Collection code application status and the last application.
 */
public class CollectionCodeBean {

    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Defaults to 0 when never set, so 0 cannot be told apart from a missing value; its codes
         * are compared as plain ints.
         */
        private int applyStatus;
        /**
         * Null until set; readers check it before calling any of its getters.
         */
        private BaseQrCodeApplyBean baseQrCodeApply;

        public int getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        public BaseQrCodeApplyBean getBaseQrCodeApply() {
            return baseQrCodeApply;
        }

        public void setBaseQrCodeApply(BaseQrCodeApplyBean baseQrCodeApply) {
            this.baseQrCodeApply = baseQrCodeApply;
        }

        public static class BaseQrCodeApplyBean {

            /**
             * An int flag rather than a boolean, defaulting to 0 when never set.
             */
            private int haveGoods;
            /**
             * pname, cname and aname are three separate strings kept as given; nothing here joins
             * them with takeGoodsAddress.
             */
            private String pname;
            private String cname;
            private String aname;
            /**
             * takeGoodsAddress, takeGoodsUserName and takeGoodsUserPhone are stored as given, with
             * no format or length check on any of them.
             */
            private String takeGoodsAddress;
            private String takeGoodsUserName;
            private String takeGoodsUserPhone;
            private String sceneDescribe;
            /**
             * May be null; nothing here ties its presence to applyStatus, so check it for null on
             * its own rather than inferring it from the status value.
             */
            private String applyReject;

            public int getHaveGoods() {
                return haveGoods;
            }

            public void setHaveGoods(int haveGoods) {
                this.haveGoods = haveGoods;
            }

            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public String getAname() {
                return aname;
            }

            public void setAname(String aname) {
                this.aname = aname;
            }

            public String getTakeGoodsAddress() {
                return takeGoodsAddress;
            }

            public void setTakeGoodsAddress(String takeGoodsAddress) {
                this.takeGoodsAddress = takeGoodsAddress;
            }

            public String getTakeGoodsUserName() {
                return takeGoodsUserName;
            }

            public void setTakeGoodsUserName(String takeGoodsUserName) {
                this.takeGoodsUserName = takeGoodsUserName;
            }

            public String getTakeGoodsUserPhone() {
                return takeGoodsUserPhone;
            }

            public void setTakeGoodsUserPhone(String takeGoodsUserPhone) {
                this.takeGoodsUserPhone = takeGoodsUserPhone;
            }

            public String getSceneDescribe() {
                return sceneDescribe;
            }

            public void setSceneDescribe(String sceneDescribe) {
                this.sceneDescribe = sceneDescribe;
            }

            public String getApplyReject() {
                return applyReject;
            }

            public void setApplyReject(String applyReject) {
                this.applyReject = applyReject;
            }
        }
    }
}
