/*
 * Plain mutable holders for a merchant record: a top-level object with an int result, three
 * strings and one nested ResultObjectBean. That nested object carries flat string fields, three
 * untyped Object fields, a string flag read back as a boolean, and four lists of further nested
 * holder types. Every method reads or writes one field except getIsPayBindMobile, which turns its
 * string into a boolean on each read. Nothing is validated and no state is shared between
 * instances. Setters can be called in any order, and a value that is never set stays at its Java
 * default.
 */
package com.dorvazo.cailgou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer holder: result is a primitive int, so an instance whose setResult was never called reports
 * 0 rather than null. action, message, detail and resultObject all start as null, so a caller must
 * null-check getResultObject before reading any of the nested fields.
 */
public class MerchantDataBean {

    private int result;
    private String action;
    private String message;
    private String detail;
    private ResultObjectBean resultObject;
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Returns the stored nested object itself, not a copy, so changes made through it are seen by
     * every other holder of the same MerchantDataBean.
     */
    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    /**
     * Keeps the reference as given; passing null is accepted and makes getResultObject return null
     * afterwards.
     */
    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * Carries the merchant's own fields plus four lists of nested holders. Each getter returns
     * exactly what was last set, with no trimming, defaulting or format check, so an empty string
     * and null stay distinct.
     */
    public static class ResultObjectBean {

        private String id;
        private String dptNiubility;
        private String dptName;
        private String dptFacename;
        private String dptHeadname;
        private String dptHeadphone;
        private String dptPid;
        private String dptCid;
        private String dptAid;
        private String dptPname;
        private String dptCname;
        private String dptAname;
        private String dptAddress;
        private String dptContactName;
        private String dptContactPhone;
        private String dptLicense;
        private String userAccount;
        private String userPassword;
        private String userName;
        private String userPhone;
        private String dptStatus;
        private String dptType;
        /**
         * These three fields are typed Object, so the class imposes no structure on them: whatever
         * object is set comes back unchanged from the getter, and a caller must check its runtime
         * type before casting.
         */
        private Object svcSsuAttributeList;
        private Object dptAttr;
        private Object partnerAttr;
        private String isPayBindMobile;  //"1" 为是，其他为否

        /**
         * Each list starts as a new empty ArrayList per instance, so the four list getters return
         * a non-null, empty list until a setter replaces it. A setter given null makes the
         * matching getter return null, so callers that iterate cannot rely on a non-null list once
         * a setter has run.
         */
        private List<DptBusinessBean> dptBusiness = new ArrayList<>();
        private List<DptManagementBean> dptManagement = new ArrayList<>();
        private List<ShopDptBean> shopDpt = new ArrayList<>();
        private List<DptAddressAoBean> dptAddressAo = new ArrayList<>();

        /**
         * Puts the constant on the left so a null field yields false instead of throwing a
         * NullPointerException. For example, "1" gives true, while "0", " 1", "true" and null all
         * give false. Only this boolean view is exposed; there is no getter that returns the raw
         * string stored by setIsPayBindMobile.
         */
        public boolean getIsPayBindMobile() {
            return "1".equals(isPayBindMobile);
        }

        /**
         * Stores the string unchanged, and the conversion happens on every read, so the value set
         * here decides what getIsPayBindMobile returns from then on.
         */
        public void setIsPayBindMobile(String isPayBindMobile) {
            this.isPayBindMobile = isPayBindMobile;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDptNiubility() {
            return dptNiubility;
        }

        public void setDptNiubility(String dptNiubility) {
            this.dptNiubility = dptNiubility;
        }

        public String getDptName() {
            return dptName;
        }

        public void setDptName(String dptName) {
            this.dptName = dptName;
        }

        public String getDptFacename() {
            return dptFacename;
        }

        public void setDptFacename(String dptFacename) {
            this.dptFacename = dptFacename;
        }

        public String getDptHeadname() {
            return dptHeadname;
        }

        public void setDptHeadname(String dptHeadname) {
            this.dptHeadname = dptHeadname;
        }

        public String getDptHeadphone() {
            return dptHeadphone;
        }

        public void setDptHeadphone(String dptHeadphone) {
            this.dptHeadphone = dptHeadphone;
        }

        public String getDptPid() {
            return dptPid;
        }

        public void setDptPid(String dptPid) {
            this.dptPid = dptPid;
        }

        public String getDptCid() {
            return dptCid;
        }

        public void setDptCid(String dptCid) {
            this.dptCid = dptCid;
        }

        public String getDptAid() {
            return dptAid;
        }

        public void setDptAid(String dptAid) {
            this.dptAid = dptAid;
        }

        public String getDptPname() {
            return dptPname;
        }

        public void setDptPname(String dptPname) {
            this.dptPname = dptPname;
        }

        public String getDptCname() {
            return dptCname;
        }

        public void setDptCname(String dptCname) {
            this.dptCname = dptCname;
        }

        public String getDptAname() {
            return dptAname;
        }

        public void setDptAname(String dptAname) {
            this.dptAname = dptAname;
        }

        public String getDptAddress() {
            return dptAddress;
        }

        public void setDptAddress(String dptAddress) {
            this.dptAddress = dptAddress;
        }

        public String getDptContactName() {
            return dptContactName;
        }

        public void setDptContactName(String dptContactName) {
            this.dptContactName = dptContactName;
        }

        public String getDptContactPhone() {
            return dptContactPhone;
        }

        public void setDptContactPhone(String dptContactPhone) {
            this.dptContactPhone = dptContactPhone;
        }

        public String getDptLicense() {
            return dptLicense;
        }

        public void setDptLicense(String dptLicense) {
            this.dptLicense = dptLicense;
        }

        public String getUserAccount() {
            return userAccount;
        }

        public void setUserAccount(String userAccount) {
            this.userAccount = userAccount;
        }

        public String getUserPassword() {
            return userPassword;
        }

        public void setUserPassword(String userPassword) {
            this.userPassword = userPassword;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getDptStatus() {
            return dptStatus;
        }

        public void setDptStatus(String dptStatus) {
            this.dptStatus = dptStatus;
        }

        public String getDptType() {
            return dptType;
        }

        public void setDptType(String dptType) {
            this.dptType = dptType;
        }

        public Object getSvcSsuAttributeList() {
            return svcSsuAttributeList;
        }

        public void setSvcSsuAttributeList(Object svcSsuAttributeList) {
            this.svcSsuAttributeList = svcSsuAttributeList;
        }

        public Object getDptAttr() {
            return dptAttr;
        }

        public void setDptAttr(Object dptAttr) {
            this.dptAttr = dptAttr;
        }

        public Object getPartnerAttr() {
            return partnerAttr;
        }

        public void setPartnerAttr(Object partnerAttr) {
            this.partnerAttr = partnerAttr;
        }

        /**
         * Returns the bean's own list rather than a copy, so adding or removing entries through
         * the returned list changes this bean directly. The same holds for getDptManagement,
         * getShopDpt and getDptAddressAo.
         */
        public List<DptBusinessBean> getDptBusiness() {
            return dptBusiness;
        }

        /**
         * Keeps the caller's list reference instead of copying it, so later changes the caller
         * makes to that list show through getDptBusiness. The other three list setters behave the
         * same way.
         */
        public void setDptBusiness(List<DptBusinessBean> dptBusiness) {
            this.dptBusiness = dptBusiness;
        }

        public List<DptManagementBean> getDptManagement() {
            return dptManagement;
        }

        public void setDptManagement(List<DptManagementBean> dptManagement) {
            this.dptManagement = dptManagement;
        }

        public List<ShopDptBean> getShopDpt() {
            return shopDpt;
        }

        public void setShopDpt(List<ShopDptBean> shopDpt) {
            this.shopDpt = shopDpt;
        }

        public List<DptAddressAoBean> getDptAddressAo() {
            return dptAddressAo;
        }

        public void setDptAddressAo(List<DptAddressAoBean> dptAddressAo) {
            this.dptAddressAo = dptAddressAo;
        }

        /**
         * Entry of the dptBusiness list. chose is a primitive boolean that starts as false, while
         * selected is a separate String that starts as null. Nothing in this class links the two,
         * so setting one does not change the other. mainEntity stays null until setMainEntity is
         * called, so callers must check it before reading its fields.
         */
        public static class DptBusinessBean {

            private boolean chose;
            private MainEntityBean mainEntity;
            private String selected;

            public boolean isChose() {
                return chose;
            }

            public void setChose(boolean chose) {
                this.chose = chose;
            }

            public MainEntityBean getMainEntity() {
                return mainEntity;
            }

            public void setMainEntity(MainEntityBean mainEntity) {
                this.mainEntity = mainEntity;
            }

            public String getSelected() {
                return selected;
            }

            public void setSelected(String selected) {
                this.selected = selected;
            }

            /**
             * Three plain string fields that are stored and returned unchanged. This class is
             * separate from MainEntityBeanX further down, even though both are reached through a
             * getMainEntity method.
             */
            public static class MainEntityBean {

                private String id;
                private String mid;
                private String businessName;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getMid() {
                    return mid;
                }

                public void setMid(String mid) {
                    this.mid = mid;
                }

                public String getBusinessName() {
                    return businessName;
                }

                public void setBusinessName(String businessName) {
                    this.businessName = businessName;
                }
            }
        }

        /**
         * Entry of the dptManagement list. Unlike DptBusinessBean and ShopDptBean, it has no chose
         * flag, only the selected string, so code that handles all three lists alike cannot call
         * isChose here.
         */
        public static class DptManagementBean {

            private String id;
            private String userName;
            private String selected;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getSelected() {
                return selected;
            }

            public void setSelected(String selected) {
                this.selected = selected;
            }
        }

        /**
         * Entry of the shopDpt list. It has the same chose/selected pair as DptBusinessBean, with
         * chose defaulting to false and selected to null, but here the id and shopName sit
         * directly on the entry instead of inside a nested object.
         */
        public static class ShopDptBean {
            private boolean chose;
            private String id;
            private String shopName;
            private String selected;

            public boolean isChose() {
                return chose;
            }

            public void setChose(boolean chose) {
                this.chose = chose;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getSelected() {
                return selected;
            }

            public void setSelected(String selected) {
                this.selected = selected;
            }
        }

        /**
         * Entry of the dptAddressAo list. It pairs one MainEntityBeanX, which is null until set,
         * with a list of PdAddressLinesBean that starts empty. This code does not tie a line's
         * mchAddressId to the entity's id, so any such link has to be kept by whoever fills the
         * bean.
         */
        public static class DptAddressAoBean {

            private MainEntityBeanX mainEntity;
            private List<PdAddressLinesBean> pdAddressLines = new ArrayList<>();

            public MainEntityBeanX getMainEntity() {
                return mainEntity;
            }

            public void setMainEntity(MainEntityBeanX mainEntity) {
                this.mainEntity = mainEntity;
            }

            public List<PdAddressLinesBean> getPdAddressLines() {
                return pdAddressLines;
            }

            public void setPdAddressLines(List<PdAddressLinesBean> pdAddressLines) {
                this.pdAddressLines = pdAddressLines;
            }

            /**
             * Address holder with twelve string fields, including its own id and mid. It is a
             * different type from DptBusinessBean.MainEntityBean, so an instance of one cannot be
             * assigned where the other is expected.
             */
            public static class MainEntityBeanX {

                private String id;
                private String mid;
                private String addressIsDefault;
                private String addressPid;
                private String addressCid;
                private String addressAid;
                private String addressPname;
                private String addressCname;
                private String addressAname;
                private String addressDetail;
                private String addressContactName;
                private String addressContactPhone;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getMid() {
                    return mid;
                }

                public void setMid(String mid) {
                    this.mid = mid;
                }

                /**
                 * Returns the raw string with no interpretation. Unlike isPayBindMobile, this flag
                 * has no boolean getter, so each caller must decide which values count as default.
                 */
                public String getAddressIsDefault() {
                    return addressIsDefault;
                }

                public void setAddressIsDefault(String addressIsDefault) {
                    this.addressIsDefault = addressIsDefault;
                }

                public String getAddressPid() {
                    return addressPid;
                }

                public void setAddressPid(String addressPid) {
                    this.addressPid = addressPid;
                }

                public String getAddressCid() {
                    return addressCid;
                }

                public void setAddressCid(String addressCid) {
                    this.addressCid = addressCid;
                }

                public String getAddressAid() {
                    return addressAid;
                }

                public void setAddressAid(String addressAid) {
                    this.addressAid = addressAid;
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
            }

            /**
             * Entry of pdAddressLines, with six string fields that are stored and returned
             * unchanged. pdLineDefault is kept as a string rather than read as a boolean, so
             * callers must compare its value themselves.
             */
            public static class PdAddressLinesBean {

                private String id;
                private String mchAddressId;
                private String mchAddress;
                private String pdLineName;
                private String pdMchLineId;
                private String pdLineDefault;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getMchAddressId() {
                    return mchAddressId;
                }

                public void setMchAddressId(String mchAddressId) {
                    this.mchAddressId = mchAddressId;
                }

                public String getMchAddress() {
                    return mchAddress;
                }

                public void setMchAddress(String mchAddress) {
                    this.mchAddress = mchAddress;
                }

                public String getPdLineName() {
                    return pdLineName;
                }

                public void setPdLineName(String pdLineName) {
                    this.pdLineName = pdLineName;
                }

                public String getPdMchLineId() {
                    return pdMchLineId;
                }

                public void setPdMchLineId(String pdMchLineId) {
                    this.pdMchLineId = pdMchLineId;
                }

                public String getPdLineDefault() {
                    return pdLineDefault;
                }

                public void setPdLineDefault(String pdLineDefault) {
                    this.pdLineDefault = pdLineDefault;
                }
            }
        }
    }
}
