/*
 * Holds a list of lines, each with an id, a name, a chose flag and a list of people whose id, name
 * and phone are strings. Each line also offers getPickerViewText, which returns the line name and
 * is kept out of fastjson serialization.
 */
package com.dorvazo.cailgou.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class MerchantAddressLineBean {

    private List<ResultObjectBean> resultObject;

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        private String id;
        private String pdLineName;
        /**
         * Defaults to false and is not linked to any other field, so marking one line chosen does
         * not clear the others.
         */
        private boolean chose;
        /**
         * Null until set; a line may also have an empty user list, so readers should check for
         * both null and empty.
         */
        private List<PdLineUsersBean> pdLineUsers;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPdLineName() {
            return pdLineName;
        }

        public void setPdLineName(String pdLineName) {
            this.pdLineName = pdLineName;
        }

        public boolean isChose() {
            return chose;
        }

        public void setChose(boolean chose) {
            this.chose = chose;
        }

        public List<PdLineUsersBean> getPdLineUsers() {
            return pdLineUsers;
        }

        public void setPdLineUsers(List<PdLineUsersBean> pdLineUsers) {
            this.pdLineUsers = pdLineUsers;
        }

        /**
         * serialize = false stops fastjson from writing a pickerViewText key when the bean is
         * turned into JSON; without it the line name would be written twice, once as pdLineName
         * and once under this getter's property name.
         */
        @JSONField(serialize = false)
        public String getPickerViewText() {
            return pdLineName;
        }

        public static class PdLineUsersBean {

            private String pdUserId;
            private String pdUserName;
            private String pdUserPhone;

            public String getPdUserId() {
                return pdUserId;
            }

            public void setPdUserId(String pdUserId) {
                this.pdUserId = pdUserId;
            }

            public String getPdUserName() {
                return pdUserName;
            }

            public void setPdUserName(String pdUserName) {
                this.pdUserName = pdUserName;
            }

            public String getPdUserPhone() {
                return pdUserPhone;
            }

            public void setPdUserPhone(String pdUserPhone) {
                this.pdUserPhone = pdUserPhone;
            }
        }
    }
}
