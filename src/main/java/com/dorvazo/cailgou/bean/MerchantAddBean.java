/*
 * Holds one nested record of plain mutable beans: string fields, four single nested objects and
 * three lists at the top level, with more lists inside InitializationServiceAoBean and
 * DptAddressAoBean. Field names and nesting follow the JSON samples in the Javadoc comments, key
 * for key. No method computes anything: each getter returns the stored reference and each setter
 * overwrites it, so there is no validation, conversion or required call order. A caller builds the
 * tree by creating nested beans and passing them to setters, or by adding to the lists the getters
 * return.
 */
package com.dorvazo.cailgou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Most String and object fields start null. The three top-level lists start as empty ArrayLists,
 * so getDptAddressAo().add(x) works on a freshly constructed instance without first calling a
 * setter.
 */
public class MerchantAddBean {

    /**
     * contractUrl : string
     * dptAddress : string
     * dptAid : string
     * dptAname : string
     * dptAttr : {"dptEndtime":"string","dptFee":0,"dptFeeUnit":0,"dptModel":"string","dptStarttime":"string","id":0,"mid":0}
     * dptCid : string
     * dptCname : string
     * dptContactName : string
     * dptContactPhone : string
     * dptFacename : string
     * dptHeadname : string
     * dptHeadphone : string
     * dptLicense : string
     * dptManagement : {"id":"string","juniorId":0,"mid":0,"subMid":0,"userId":"string"}
     * dptName : string
     * dptPid : string
     * dptPname : string
     * dptStatus : string
     * dptType : string
     * initializationServiceAo : {"contractNo":"string","contractNoEndTime":"string","dptId":0,"id":0,"mchId":0,"svcService":[{"id":0,"servicesEndtime":"string","servicesStartTime":"string","servicesType":"string","svcServiceName":"string","serviceControls":[{"id":0,"svcControlName":"string","svcControlValue":"string","svcServiceId":0}]}]}
     * partnerAttr : {"id":0,"mid":0,"partnerDealFee":0,"partnerDealUnit":0,"partnerEndtime":"string","partnerFee":0,"partnerFeeUnit":0,"partnerNewFee":0,"partnerOpenNum":0,"partnerOrderFee":0,"partnerOrderUnit":0,"partnerStarttime":"string","partnerYearFee":0}
     * userAccount : string
     * userName : string
     * userPassword : string
     * userPhone : string
     * dptAddressAo : [{"mainEntity":{"addressAid":"string","addressAname":"string","addressCid":"string","addressCname":"string","addressContactName":"string","addressContactPhone":"string","addressDetail":"string","addressIsDefault":"string","addressPid":"string","addressPname":"string","id":"string","mid":"string"},"pdAddressLines":[{"id":"string","mchAddress":"string","mchAddressId":"string","pdLineDefault":"string","pdLineName":"string","pdMchLineId":"string"}]}]
     * dptBusiness : [{"businessName":"string","businessId":"string","id":0,"mid":0,"subMid":0,"superiorsId":0}]
     * shopDpt : [{"groupId":0,"id":0,"juniorId":0,"mid":0,"shopId":"string","subMid":0}]
     */

    private String contractUrl;
    private String dptAddress;
    private String dptAid;
    private String dptAname;
    /**
     * Null until setDptAttr is called, so getDptAttr() on a new instance returns null and its
     * fields cannot be written until a DptAttrBean is created and set.
     */
    private DptAttrBean dptAttr;
    private String dptCid;
    private String dptCname;
    private String dptContactName;
    private String dptContactPhone;
    private String dptFacename;
    private String dptHeadname;
    private String dptHeadphone;
    private String dptLicense;
    /**
     * Starts null like dptAttr; a DptManagementBean must be created and set before its juniorId,
     * mid or subMid can be read or written through this bean.
     */
    private DptManagementBean dptManagement;
    private String dptName;
    private String dptPid;
    private String dptPname;
    private String dptStatus;
    private String dptType;
    /**
     * Two levels start empty here: this field is null, and a new InitializationServiceAoBean also
     * has a null svcService list, so both must be created before a service can be added.
     */
    private InitializationServiceAoBean initializationServiceAo;
    /**
     * Null by default; every numeric field of a new PartnerAttrBean reads 0 until set.
     */
    private PartnerAttrBean partnerAttr;
    private String userAccount;
    private String userName;
    /**
     * Stored and returned exactly as given, like every other String here; the class neither
     * transforms nor clears it.
     */
    private String userPassword;
    private String userPhone;
    /**
     * Initialised to an empty list so callers can append at once; a later setDptAddressAo(null)
     * replaces this default, and then the getter returns null.
     */
    private List<DptAddressAoBean> dptAddressAo = new ArrayList<>();
    /**
     * Element beans define no equals, so contains or remove on this list match by object identity
     * only, and the same values may be added twice.
     */
    private List<DptBusinessBean> dptBusiness = new ArrayList<>();
    /**
     * Same defaults as the other two top-level lists: an empty ArrayList that accepts duplicates
     * and can be replaced wholesale by the setter.
     */
    private List<ShopDptBean> shopDpt = new ArrayList<>();

    public String getContractUrl() {
        return contractUrl;
    }

    /**
     * No format or null check is made; whatever string is passed is returned unchanged by
     * getContractUrl.
     */
    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public String getDptAddress() {
        return dptAddress;
    }

    public void setDptAddress(String dptAddress) {
        this.dptAddress = dptAddress;
    }

    public String getDptAid() {
        return dptAid;
    }

    public void setDptAid(String dptAid) {
        this.dptAid = dptAid;
    }

    public String getDptAname() {
        return dptAname;
    }

    public void setDptAname(String dptAname) {
        this.dptAname = dptAname;
    }

    /**
     * Returns the stored instance itself, so setting a field on the result, for example
     * getDptAttr().setDptFee(5), changes this bean directly.
     */
    public DptAttrBean getDptAttr() {
        return dptAttr;
    }

    /**
     * Stores the caller's object by reference; later changes the caller makes to that object are
     * visible here, and passing null clears the attribute.
     */
    public void setDptAttr(DptAttrBean dptAttr) {
        this.dptAttr = dptAttr;
    }

    public String getDptCid() {
        return dptCid;
    }

    public void setDptCid(String dptCid) {
        this.dptCid = dptCid;
    }

    public String getDptCname() {
        return dptCname;
    }

    public void setDptCname(String dptCname) {
        this.dptCname = dptCname;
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

    public String getDptLicense() {
        return dptLicense;
    }

    public void setDptLicense(String dptLicense) {
        this.dptLicense = dptLicense;
    }

    public DptManagementBean getDptManagement() {
        return dptManagement;
    }

    public void setDptManagement(DptManagementBean dptManagement) {
        this.dptManagement = dptManagement;
    }

    public String getDptName() {
        return dptName;
    }

    public void setDptName(String dptName) {
        this.dptName = dptName;
    }

    public String getDptPid() {
        return dptPid;
    }

    public void setDptPid(String dptPid) {
        this.dptPid = dptPid;
    }

    public String getDptPname() {
        return dptPname;
    }

    public void setDptPname(String dptPname) {
        this.dptPname = dptPname;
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

    /**
     * Returns the live nested bean, so a service added through
     * getInitializationServiceAo().getSvcService() becomes part of this record.
     */
    public InitializationServiceAoBean getInitializationServiceAo() {
        return initializationServiceAo;
    }

    public void setInitializationServiceAo(InitializationServiceAoBean initializationServiceAo) {
        this.initializationServiceAo = initializationServiceAo;
    }

    public PartnerAttrBean getPartnerAttr() {
        return partnerAttr;
    }

    public void setPartnerAttr(PartnerAttrBean partnerAttr) {
        this.partnerAttr = partnerAttr;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Returns the list object itself, not a copy; adding or removing through the result changes
     * this bean's contents.
     */
    public List<DptAddressAoBean> getDptAddressAo() {
        return dptAddressAo;
    }

    /**
     * Keeps the given list reference rather than copying its elements, so caller and bean share
     * one list afterwards; any later add on either side appears in both.
     */
    public void setDptAddressAo(List<DptAddressAoBean> dptAddressAo) {
        this.dptAddressAo = dptAddressAo;
    }

    /**
     * Same live-list behaviour as getDptAddressAo: the returned list is the field itself.
     */
    public List<DptBusinessBean> getDptBusiness() {
        return dptBusiness;
    }

    /**
     * Replaces the whole list reference; the previous list, including the initial empty one, is
     * dropped from this bean.
     */
    public void setDptBusiness(List<DptBusinessBean> dptBusiness) {
        this.dptBusiness = dptBusiness;
    }

    /**
     * Returns the field itself, so callers can append ShopDptBean entries directly.
     */
    public List<ShopDptBean> getShopDpt() {
        return shopDpt;
    }

    /**
     * Stores the reference as given; null is accepted and then returned by getShopDpt.
     */
    public void setShopDpt(List<ShopDptBean> shopDpt) {
        this.shopDpt = shopDpt;
    }

    /**
     * Static nested class, so it can be built with new MerchantAddBean.DptAttrBean() without an
     * outer instance; it holds no link back to the bean that contains it.
     */
    public static class DptAttrBean {
        /**
         * dptEndtime : string
         * dptFee : 0
         * dptFeeUnit : 0
         * dptModel : string
         * dptStarttime : string
         * id : 0
         * mid : 0
         */

        private String dptEndtime;
        /**
         * Primitive int, so only whole values fit, and an unset fee reads 0, the same as an
         * explicit fee of zero.
         */
        private int dptFee;
        /**
         * The meaning of each unit value is not defined in this class; any int is stored.
         */
        private int dptFeeUnit;
        private String dptModel;
        /**
         * Start and end times are plain strings; nothing parses them or checks that dptStarttime
         * comes before dptEndtime, so an end earlier than the start is kept as is.
         */
        private String dptStarttime;
        /**
         * Defaults to 0, so a bean whose id was never set cannot be told apart from one whose id
         * is 0.
         */
        private int id;
        private int mid;

        public String getDptEndtime() {
            return dptEndtime;
        }

        public void setDptEndtime(String dptEndtime) {
            this.dptEndtime = dptEndtime;
        }

        public int getDptFee() {
            return dptFee;
        }

        /**
         * Accepts any int, negatives included; there is no range check.
         */
        public void setDptFee(int dptFee) {
            this.dptFee = dptFee;
        }

        public int getDptFeeUnit() {
            return dptFeeUnit;
        }

        public void setDptFeeUnit(int dptFeeUnit) {
            this.dptFeeUnit = dptFeeUnit;
        }

        public String getDptModel() {
            return dptModel;
        }

        public void setDptModel(String dptModel) {
            this.dptModel = dptModel;
        }

        public String getDptStarttime() {
            return dptStarttime;
        }

        public void setDptStarttime(String dptStarttime) {
            this.dptStarttime = dptStarttime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }
    }

    /**
     * id here is a String while juniorId, mid and subMid are ints, unlike DptAttrBean where id is
     * an int, so ids are not of one type across the nested beans.
     */
    public static class DptManagementBean {
        /**
         * id : string
         * juniorId : 0
         * mid : 0
         * subMid : 0
         * userId : string
         */

        private String id;
        private int juniorId;
        private int mid;
        private int subMid;
        private String userId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getJuniorId() {
            return juniorId;
        }

        public void setJuniorId(int juniorId) {
            this.juniorId = juniorId;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public int getSubMid() {
            return subMid;
        }

        public void setSubMid(int subMid) {
            this.subMid = subMid;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Root of a two-level list tree: this bean holds a list of SvcServiceBean, and each of those
     * holds a list of ServiceControlsBean.
     */
    public static class InitializationServiceAoBean {
        /**
         * contractNo : string
         * contractNoEndTime : string
         * dptId : 0
         * id : 0
         * mchId : 0
         * svcService : [{"id":0,"servicesEndtime":"string","servicesStartTime":"string","servicesType":"string","svcServiceName":"string","serviceControls":[{"id":0,"svcControlName":"string","svcControlValue":"string","svcServiceId":0}]}]
         */

        private String contractNo;
        private String contractNoEndTime;
        /**
         * Nothing in this class ties dptId or mchId to any other field of the enclosing record;
         * the caller must fill them.
         */
        private int dptId;
        private int id;
        private int mchId;
        /**
         * Unlike the top-level lists, this one is not initialised, so getSvcService().add(...) on
         * a new instance throws NullPointerException until setSvcService gives it a list.
         */
        private List<SvcServiceBean> svcService;

        public String getContractNo() {
            return contractNo;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String getContractNoEndTime() {
            return contractNoEndTime;
        }

        public void setContractNoEndTime(String contractNoEndTime) {
            this.contractNoEndTime = contractNoEndTime;
        }

        public int getDptId() {
            return dptId;
        }

        public void setDptId(int dptId) {
            this.dptId = dptId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMchId() {
            return mchId;
        }

        public void setMchId(int mchId) {
            this.mchId = mchId;
        }

        public List<SvcServiceBean> getSvcService() {
            return svcService;
        }

        /**
         * Stores the list by reference; with a null argument the getter returns null again.
         */
        public void setSvcService(List<SvcServiceBean> svcService) {
            this.svcService = svcService;
        }

        /**
         * One service entry; its own controls list starts null, just like svcService on the parent
         * bean.
         */
        public static class SvcServiceBean {
            /**
             * id : 0
             * servicesEndtime : string
             * servicesStartTime : string
             * servicesType : string
             * svcServiceName : string
             * serviceControls : [{"id":0,"svcControlName":"string","svcControlValue":"string","svcServiceId":0}]
             */

            private int id;
            private String servicesEndtime;
            /**
             * Start and end times are strings with no parsing or ordering check between them, as
             * in DptAttrBean.
             */
            private String servicesStartTime;
            private String servicesType;
            private String svcServiceName;
            /**
             * Starts null, so a list must be set before any control can be added through
             * getServiceControls().
             */
            private List<ServiceControlsBean> serviceControls;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getServicesEndtime() {
                return servicesEndtime;
            }

            public void setServicesEndtime(String servicesEndtime) {
                this.servicesEndtime = servicesEndtime;
            }

            public String getServicesStartTime() {
                return servicesStartTime;
            }

            public void setServicesStartTime(String servicesStartTime) {
                this.servicesStartTime = servicesStartTime;
            }

            public String getServicesType() {
                return servicesType;
            }

            public void setServicesType(String servicesType) {
                this.servicesType = servicesType;
            }

            public String getSvcServiceName() {
                return svcServiceName;
            }

            public void setSvcServiceName(String svcServiceName) {
                this.svcServiceName = svcServiceName;
            }

            /**
             * Returns the live list, or null if none was set, so callers reading it should handle
             * null.
             */
            public List<ServiceControlsBean> getServiceControls() {
                return serviceControls;
            }

            public void setServiceControls(List<ServiceControlsBean> serviceControls) {
                this.serviceControls = serviceControls;
            }

            /**
             * Leaf of the service tree: a name/value pair of strings plus two int ids, with no
             * nested objects.
             */
            public static class ServiceControlsBean {
                /**
                 * id : 0
                 * svcControlName : string
                 * svcControlValue : string
                 * svcServiceId : 0
                 */

                private int id;
                /**
                 * Name and value are independent strings; nothing prevents two controls in one
                 * list from sharing a name.
                 */
                private String svcControlName;
                private String svcControlValue;
                /**
                 * Not filled in from the enclosing SvcServiceBean's id; an entry added under a
                 * service with id 7 keeps svcServiceId 0 until the caller sets it to 7.
                 */
                private int svcServiceId;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getSvcControlName() {
                    return svcControlName;
                }

                public void setSvcControlName(String svcControlName) {
                    this.svcControlName = svcControlName;
                }

                public String getSvcControlValue() {
                    return svcControlValue;
                }

                public void setSvcControlValue(String svcControlValue) {
                    this.svcControlValue = svcControlValue;
                }

                public int getSvcServiceId() {
                    return svcServiceId;
                }

                public void setSvcServiceId(int svcServiceId) {
                    this.svcServiceId = svcServiceId;
                }
            }
        }
    }

    /**
     * Eleven int fields and two String times; every int reads 0 until set, so a freshly created
     * bean reports zero for every fee and count.
     */
    public static class PartnerAttrBean {
        /**
         * id : 0
         * mid : 0
         * partnerDealFee : 0
         * partnerDealUnit : 0
         * partnerEndtime : string
         * partnerFee : 0
         * partnerFeeUnit : 0
         * partnerNewFee : 0
         * partnerOpenNum : 0
         * partnerOrderFee : 0
         * partnerOrderUnit : 0
         * partnerStarttime : string
         * partnerYearFee : 0
         */

        private int id;
        private int mid;
        /**
         * Each fee here is paired with a separate unit int, as with partnerFee/partnerFeeUnit and
         * partnerOrderFee/partnerOrderUnit, and no code checks that a unit is set whenever its fee
         * is.
         */
        private int partnerDealFee;
        private int partnerDealUnit;
        private String partnerEndtime;
        private int partnerFee;
        private int partnerFeeUnit;
        private int partnerNewFee;
        /**
         * A plain int count with no lower bound; a negative value is stored as given.
         */
        private int partnerOpenNum;
        private int partnerOrderFee;
        private int partnerOrderUnit;
        private String partnerStarttime;
        /**
         * Stored as an int like the other fees, so fractional amounts cannot be represented in
         * this field.
         */
        private int partnerYearFee;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public int getPartnerDealFee() {
            return partnerDealFee;
        }

        public void setPartnerDealFee(int partnerDealFee) {
            this.partnerDealFee = partnerDealFee;
        }

        public int getPartnerDealUnit() {
            return partnerDealUnit;
        }

        public void setPartnerDealUnit(int partnerDealUnit) {
            this.partnerDealUnit = partnerDealUnit;
        }

        public String getPartnerEndtime() {
            return partnerEndtime;
        }

        public void setPartnerEndtime(String partnerEndtime) {
            this.partnerEndtime = partnerEndtime;
        }

        public int getPartnerFee() {
            return partnerFee;
        }

        public void setPartnerFee(int partnerFee) {
            this.partnerFee = partnerFee;
        }

        public int getPartnerFeeUnit() {
            return partnerFeeUnit;
        }

        public void setPartnerFeeUnit(int partnerFeeUnit) {
            this.partnerFeeUnit = partnerFeeUnit;
        }

        public int getPartnerNewFee() {
            return partnerNewFee;
        }

        public void setPartnerNewFee(int partnerNewFee) {
            this.partnerNewFee = partnerNewFee;
        }

        public int getPartnerOpenNum() {
            return partnerOpenNum;
        }

        public void setPartnerOpenNum(int partnerOpenNum) {
            this.partnerOpenNum = partnerOpenNum;
        }

        public int getPartnerOrderFee() {
            return partnerOrderFee;
        }

        public void setPartnerOrderFee(int partnerOrderFee) {
            this.partnerOrderFee = partnerOrderFee;
        }

        public int getPartnerOrderUnit() {
            return partnerOrderUnit;
        }

        public void setPartnerOrderUnit(int partnerOrderUnit) {
            this.partnerOrderUnit = partnerOrderUnit;
        }

        public String getPartnerStarttime() {
            return partnerStarttime;
        }

        public void setPartnerStarttime(String partnerStarttime) {
            this.partnerStarttime = partnerStarttime;
        }

        public int getPartnerYearFee() {
            return partnerYearFee;
        }

        public void setPartnerYearFee(int partnerYearFee) {
            this.partnerYearFee = partnerYearFee;
        }
    }

    /**
     * Pairs one MainEntityBean with its list of PdAddressLinesBean; the list starts empty but
     * mainEntity starts null.
     */
    public static class DptAddressAoBean {
        /**
         * mainEntity : {"addressAid":"string","addressAname":"string","addressCid":"string","addressCname":"string","addressContactName":"string","addressContactPhone":"string","addressDetail":"string","addressIsDefault":"string","addressPid":"string","addressPname":"string","id":"string","mid":"string"}
         * pdAddressLines : [{"id":"string","mchAddress":"string","mchAddressId":"string","pdLineDefault":"string","pdLineName":"string","pdMchLineId":"string"}]
         */

        private MainEntityBean mainEntity;
        /**
         * Initialised so lines can be appended at once; the same live-list and
         * replace-by-reference rules apply as for the top-level lists.
         */
        private List<PdAddressLinesBean> pdAddressLines = new ArrayList<>();

        public MainEntityBean getMainEntity() {
            return mainEntity;
        }

        /**
         * Stores the reference given; without this call getMainEntity() returns null even though
         * pdAddressLines is usable.
         */
        public void setMainEntity(MainEntityBean mainEntity) {
            this.mainEntity = mainEntity;
        }

        public List<PdAddressLinesBean> getPdAddressLines() {
            return pdAddressLines;
        }

        public void setPdAddressLines(List<PdAddressLinesBean> pdAddressLines) {
            this.pdAddressLines = pdAddressLines;
        }

        /**
         * All twelve fields, id and mid included, are Strings here, while mid is an int in
         * DptAttrBean, DptManagementBean and others, so comparing them needs a conversion.
         */
        public static class MainEntityBean {
            /**
             * addressAid : string
             * addressAname : string
             * addressCid : string
             * addressCname : string
             * addressContactName : string
             * addressContactPhone : string
             * addressDetail : string
             * addressIsDefault : string
             * addressPid : string
             * addressPname : string
             * id : string
             * mid : string
             */

            private String addressAid;
            private String addressAname;
            private String addressCid;
            private String addressCname;
            private String addressContactName;
            private String addressContactPhone;
            private String addressDetail;
            /**
             * A String rather than a boolean; nothing checks that only one entry in dptAddressAo
             * carries a default flag.
             */
            private String addressIsDefault;
            private String addressPid;
            private String addressPname;
            private String id;
            private String mid;

            public String getAddressAid() {
                return addressAid;
            }

            public void setAddressAid(String addressAid) {
                this.addressAid = addressAid;
            }

            public String getAddressAname() {
                return addressAname;
            }

            public void setAddressAname(String addressAname) {
                this.addressAname = addressAname;
            }

            public String getAddressCid() {
                return addressCid;
            }

            public void setAddressCid(String addressCid) {
                this.addressCid = addressCid;
            }

            public String getAddressCname() {
                return addressCname;
            }

            public void setAddressCname(String addressCname) {
                this.addressCname = addressCname;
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

            public String getAddressDetail() {
                return addressDetail;
            }

            public void setAddressDetail(String addressDetail) {
                this.addressDetail = addressDetail;
            }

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

            public String getAddressPname() {
                return addressPname;
            }

            public void setAddressPname(String addressPname) {
                this.addressPname = addressPname;
            }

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
        }

        /**
         * Every field is a String, including the ids, with no nested objects.
         */
        public static class PdAddressLinesBean {
            /**
             * id : string
             * mchAddress : string
             * mchAddressId : string
             * pdLineDefault : string
             * pdLineName : string
             * pdMchLineId : string
             */

            private String id;
            private String mchAddress;
            /**
             * No code links mchAddressId to the id of the enclosing MainEntityBean; keeping them
             * consistent is left to the caller.
             */
            private String mchAddressId;
            /**
             * Free-form string, like addressIsDefault; no check limits how many lines in one list
             * carry a default value.
             */
            private String pdLineDefault;
            private String pdLineName;
            private String pdMchLineId;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMchAddress() {
                return mchAddress;
            }

            public void setMchAddress(String mchAddress) {
                this.mchAddress = mchAddress;
            }

            public String getMchAddressId() {
                return mchAddressId;
            }

            public void setMchAddressId(String mchAddressId) {
                this.mchAddressId = mchAddressId;
            }

            public String getPdLineDefault() {
                return pdLineDefault;
            }

            public void setPdLineDefault(String pdLineDefault) {
                this.pdLineDefault = pdLineDefault;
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
        }
    }

    /**
     * Mixes String ids (businessId) with int ids (id, mid, subMid, superiorsId); the ints default
     * to 0 when not set.
     */
    public static class DptBusinessBean {
        /**
         * businessName : string
         * businessId : string
         * id : 0
         * mid : 0
         * subMid : 0
         * superiorsId : 0
         */

        private String businessName;
        private String businessId;
        private int id;
        private int mid;
        private int subMid;
        /**
         * Any int is accepted; nothing here checks that it refers to another entry in the
         * dptBusiness list.
         */
        private int superiorsId;

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public int getSubMid() {
            return subMid;
        }

        public void setSubMid(int subMid) {
            this.subMid = subMid;
        }

        public int getSuperiorsId() {
            return superiorsId;
        }

        public void setSuperiorsId(int superiorsId) {
            this.superiorsId = superiorsId;
        }
    }

    /**
     * shopId is a String while groupId, id, juniorId, mid and subMid are ints, each defaulting to
     * 0.
     */
    public static class ShopDptBean {
        /**
         * groupId : 0
         * id : 0
         * juniorId : 0
         * mid : 0
         * shopId : string
         * subMid : 0
         */

        private int groupId;
        private int id;
        private int juniorId;
        private int mid;
        /**
         * Starts null; no format check is applied when it is set.
         */
        private String shopId;
        private int subMid;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getJuniorId() {
            return juniorId;
        }

        public void setJuniorId(int juniorId) {
            this.juniorId = juniorId;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public int getSubMid() {
            return subMid;
        }

        /**
         * Last setter of the deepest top-level list element; like every setter here it only
         * assigns, with no validation.
         */
        public void setSubMid(int subMid) {
            this.subMid = subMid;
        }
    }
}
