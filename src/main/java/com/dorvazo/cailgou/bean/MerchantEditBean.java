/*
 * Plain mutable holder for the merchant fields an edit carries: seven strings, including
 * requestSource, and three lists of nested types. The nested DptBusinessBean, ShopDptBean and
 * DptAddressAoBean have the same simple names as types nested in
 * MerchantDataBean.ResultObjectBean, but they are separate classes. Values therefore move between
 * the two only by copying field by field. Every method here only reads or writes one field, so
 * there is no validation, no shared state and no required call order.
 */
package com.dorvazo.cailgou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Compared with MerchantDataBean.ResultObjectBean, this class has no dptManagement list, no user
 * account, status or type fields, and no Object-typed fields. Code that fills it from a loaded
 * record must drop or map those fields itself.
 */
public class MerchantEditBean {

    private String id;
    private String dptName;
    private String dptHeadname;
    private String dptHeadphone;
    private String dptFacename;
    private String dptLicense;
    private String requestSource;
    /**
     * Each list starts as a new empty ArrayList per instance, so the getters return a non-null
     * list until a setter replaces it. The getters return the live list, and the setters keep the
     * reference they are given, including null.
     */
    private List<DptBusinessBean> dptBusiness = new ArrayList<>();
    private List<ShopDptBean> shopDpt = new ArrayList<>();
    private List<DptAddressAoBean> dptAddressAo = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDptName() {
        return dptName;
    }

    public void setDptName(String dptName) {
        this.dptName = dptName;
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

    public String getDptFacename() {
        return dptFacename;
    }

    public void setDptFacename(String dptFacename) {
        this.dptFacename = dptFacename;
    }

    public String getDptLicense() {
        return dptLicense;
    }

    public void setDptLicense(String dptLicense) {
        this.dptLicense = dptLicense;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public List<DptBusinessBean> getDptBusiness() {
        return dptBusiness;
    }

    public void setDptBusiness(List<DptBusinessBean> dptBusiness) {
        this.dptBusiness = dptBusiness;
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
     * Flat business entry holding businessId, businessName and mid directly. It has no nested
     * entity and no chose or selected field, so copying from the data-side DptBusinessBean means
     * reading that bean's mainEntity and setting these fields one by one.
     */
    public static class DptBusinessBean {

        private String businessId;
        private String businessName;
        private String mid;

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }
    }

    /**
     * Carries only shopId. The data-side ShopDptBean's name, chose and selected fields have no
     * place here.
     */
    public static class ShopDptBean {

        private String shopId;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }
    }

    /**
     * Same shape as the data-side DptAddressAoBean: one MainEntityBeanX, null until set, and a
     * PdAddressLinesBean list that starts empty. Because the nested types are distinct classes, a
     * list from one bean cannot be put into the other without building new objects.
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
         * Declares the same twelve string fields as the data-side MainEntityBeanX, listed in a
         * different order. The getter and setter names match, so a field-by-field copy needs no
         * renaming.
         */
        public static class MainEntityBeanX {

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
            private String id;
            private String mid;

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
             * Holds the raw string as given. Nothing here turns it into a boolean or checks which
             * values are allowed.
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
         * Same six string fields as the data-side PdAddressLinesBean, with id declared last. Every
         * value is stored and returned unchanged, so pdLineDefault keeps whatever text was set.
         */
        public static class PdAddressLinesBean {

            private String mchAddressId;
            private String mchAddress;
            private String pdLineName;
            private String pdMchLineId;
            private String pdLineDefault;
            private String id;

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
