/*
 * Collects the fields of one customer record, from contact and head details and address data to
 * classification, scale and GPS position, so they can be passed as a single object. Every field is
 * private, with a matching getter and setter that store and return the value unchanged. No method
 * checks, trims or links fields, and all fields except the two coordinates are Strings. A caller
 * must therefore set every value the receiver needs and keep related fields consistent itself.
 */
package com.dorvazo.cailgou.bean;

public class CustomerAddBean {

    /**
     * Kept as a String, so turnover figures are neither parsed nor range-checked here, and
     * warehouseSize follows the same rule.
     */
    private String annualTurnover;
    private String clientAddress;
    /**
     * setClientAid leaves clientAname unchanged, and the same holds for the Cid/Cname and
     * Pid/Pname fields, since each setter writes only its own field.
     */
    private String clientAid;
    private String clientAname;
    private String clientCid;
    private String clientClass;
    private String clientCname;
    private String clientCondition;
    private String clientContactName;
    /**
     * Phone numbers are plain Strings with no format check, and clientHeadphone is handled the
     * same way.
     */
    private String clientContactPhone;
    private String clientFacename;
    /**
     * Primitive doubles default to 0.0, so a record whose position was never set reports
     * coordinates 0.0, 0.0, which cannot be told apart from a real reading at that point.
     */
    private double clientGpsLatitude;
    private double clientGpsLongitude;
    private String clientHeadname;
    private String clientHeadphone;
    private String clientLevel;
    private String clientName;
    private String clientPid;
    private String clientPname;
    private String clientScale;
    private String clientSource;
    private String clientType;
    /**
     * clientUseApp is a String rather than a boolean, so whatever text the caller sets is kept as
     * it is.
     */
    private String clientUseApp;
    /**
     * Stays null until set, because the class neither generates nor checks it, so a new record
     * carries a null id until a caller supplies one.
     */
    private String id;
    private String note;
    private String warehouseSize;

    public String getAnnualTurnover() {
        return annualTurnover;
    }

    public void setAnnualTurnover(String annualTurnover) {
        this.annualTurnover = annualTurnover;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getClientAid() {
        return clientAid;
    }

    public void setClientAid(String clientAid) {
        this.clientAid = clientAid;
    }

    public String getClientAname() {
        return clientAname;
    }

    public void setClientAname(String clientAname) {
        this.clientAname = clientAname;
    }

    public String getClientCid() {
        return clientCid;
    }

    public void setClientCid(String clientCid) {
        this.clientCid = clientCid;
    }

    public String getClientClass() {
        return clientClass;
    }

    public void setClientClass(String clientClass) {
        this.clientClass = clientClass;
    }

    public String getClientCname() {
        return clientCname;
    }

    public void setClientCname(String clientCname) {
        this.clientCname = clientCname;
    }

    public String getClientCondition() {
        return clientCondition;
    }

    public void setClientCondition(String clientCondition) {
        this.clientCondition = clientCondition;
    }

    public String getClientContactName() {
        return clientContactName;
    }

    public void setClientContactName(String clientContactName) {
        this.clientContactName = clientContactName;
    }

    public String getClientContactPhone() {
        return clientContactPhone;
    }

    public void setClientContactPhone(String clientContactPhone) {
        this.clientContactPhone = clientContactPhone;
    }

    public String getClientFacename() {
        return clientFacename;
    }

    public void setClientFacename(String clientFacename) {
        this.clientFacename = clientFacename;
    }

    public double getClientGpsLatitude() {
        return clientGpsLatitude;
    }

    /**
     * Any double is accepted, including NaN and values outside the -90 to 90 latitude range.
     */
    public void setClientGpsLatitude(double clientGpsLatitude) {
        this.clientGpsLatitude = clientGpsLatitude;
    }

    public double getClientGpsLongitude() {
        return clientGpsLongitude;
    }

    /**
     * As with latitude, there is no check against the -180 to 180 longitude range.
     */
    public void setClientGpsLongitude(double clientGpsLongitude) {
        this.clientGpsLongitude = clientGpsLongitude;
    }

    public String getClientHeadname() {
        return clientHeadname;
    }

    public void setClientHeadname(String clientHeadname) {
        this.clientHeadname = clientHeadname;
    }

    public String getClientHeadphone() {
        return clientHeadphone;
    }

    public void setClientHeadphone(String clientHeadphone) {
        this.clientHeadphone = clientHeadphone;
    }

    public String getClientLevel() {
        return clientLevel;
    }

    public void setClientLevel(String clientLevel) {
        this.clientLevel = clientLevel;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientPid() {
        return clientPid;
    }

    public void setClientPid(String clientPid) {
        this.clientPid = clientPid;
    }

    public String getClientPname() {
        return clientPname;
    }

    public void setClientPname(String clientPname) {
        this.clientPname = clientPname;
    }

    public String getClientScale() {
        return clientScale;
    }

    public void setClientScale(String clientScale) {
        this.clientScale = clientScale;
    }

    public String getClientSource() {
        return clientSource;
    }

    public void setClientSource(String clientSource) {
        this.clientSource = clientSource;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientUseApp() {
        return clientUseApp;
    }

    public void setClientUseApp(String clientUseApp) {
        this.clientUseApp = clientUseApp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getWarehouseSize() {
        return warehouseSize;
    }

    /**
     * This is the last accessor, and the class defines no constructor, so Java's default
     * no-argument constructor creates instances with every String null.
     */
    public void setWarehouseSize(String warehouseSize) {
        this.warehouseSize = warehouseSize;
    }
}
