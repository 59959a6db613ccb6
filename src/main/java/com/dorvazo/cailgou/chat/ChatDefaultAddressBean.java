/*
 * Holds one default address as a result object with seven String properties. The region parts and
 * the detail line are kept as separate fields, and nothing joins or validates them. Callers must
 * null-check resultObject first, because it stays null until set.
 */
package com.dorvazo.cailgou.chat;

/** The buyer's default address, from /centerCore/shoppingCart/selectDefaultAddress. */
public class ChatDefaultAddressBean {

    /**
     * Null until setResultObject is called, so every read through it needs a null check.
     */
    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String addressContactName;
        /**
         * Kept as text, so leading zeros survive, and no format check is made.
         */
        private String addressContactPhone;
        /**
         * This region name, together with addressCname, addressAname and addressDetail, is stored
         * separately, so a full address exists only when a caller concatenates them itself.
         */
        private String addressPname;
        private String addressCname;
        private String addressAname;
        private String addressDetail;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAddressContactName() {
            return addressContactName;
        }

        public void setAddressContactName(String addressContactName) {
            this.addressContactName = addressContactName;
        }

        public String getAddressContactPhone() {
            return addressContactPhone;
        }

        public void setAddressContactPhone(String addressContactPhone) {
            this.addressContactPhone = addressContactPhone;
        }

        public String getAddressPname() {
            return addressPname;
        }

        public void setAddressPname(String addressPname) {
            this.addressPname = addressPname;
        }

        public String getAddressCname() {
            return addressCname;
        }

        public void setAddressCname(String addressCname) {
            this.addressCname = addressCname;
        }

        public String getAddressAname() {
            return addressAname;
        }

        public void setAddressAname(String addressAname) {
            this.addressAname = addressAname;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }
    }
}
