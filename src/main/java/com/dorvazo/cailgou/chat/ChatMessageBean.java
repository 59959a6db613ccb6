/*
 * Plain mutable holder for one chat message record: fifteen private fields, each with a getter and
 * setter that read or write it directly, with no validation, defaults or derived values.
 */
package com.dorvazo.cailgou.chat;

/**
 * No constructor is declared, so a new instance has every field null except xtime, which starts at
 * 0, until the setters fill them in.
 */
public class ChatMessageBean {

    private String id;
    private String xtype;
    private String xtext;
    /**
     * Xblob is typed Object, so callers of getXblob must cast to whatever was stored. Its
     * capitalised name is reused by the setter's parameter, which is why the setter has to assign
     * through this.
     */
    private Object Xblob;
    /**
     * xtime is the only primitive field, so an unset instance reports 0 rather than null.
     * xcreatetime, by contrast, is held as a String and may be null.
     */
    private int xtime;
    private String xseller;
    private String xbuyer;
    private String xcreatetime;
    private String xdirection;
    private String xsellername;
    private String xbuyername;
    private String xshopid;
    private String xshopname;
    private String xgroupid;
    private String xgroupname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXtype() {
        return xtype;
    }

    public void setXtype(String xtype) {
        this.xtype = xtype;
    }

    public String getXtext() {
        return xtext;
    }

    public void setXtext(String xtext) {
        this.xtext = xtext;
    }

    public Object getXblob() {
        return Xblob;
    }

    public void setXblob(Object Xblob) {
        this.Xblob = Xblob;
    }

    public int getXtime() {
        return xtime;
    }

    public void setXtime(int xtime) {
        this.xtime = xtime;
    }

    public String getXseller() {
        return xseller;
    }

    public void setXseller(String xseller) {
        this.xseller = xseller;
    }

    public String getXbuyer() {
        return xbuyer;
    }

    public void setXbuyer(String xbuyer) {
        this.xbuyer = xbuyer;
    }

    public String getXcreatetime() {
        return xcreatetime;
    }

    public void setXcreatetime(String xcreatetime) {
        this.xcreatetime = xcreatetime;
    }

    public String getXdirection() {
        return xdirection;
    }

    public void setXdirection(String xdirection) {
        this.xdirection = xdirection;
    }

    public String getXsellername() {
        return xsellername;
    }

    public void setXsellername(String xsellername) {
        this.xsellername = xsellername;
    }

    public String getXbuyername() {
        return xbuyername;
    }

    public void setXbuyername(String xbuyername) {
        this.xbuyername = xbuyername;
    }

    public String getXshopid() {
        return xshopid;
    }

    public void setXshopid(String xshopid) {
        this.xshopid = xshopid;
    }

    public String getXshopname() {
        return xshopname;
    }

    public void setXshopname(String xshopname) {
        this.xshopname = xshopname;
    }

    public String getXgroupid() {
        return xgroupid;
    }

    public void setXgroupid(String xgroupid) {
        this.xgroupid = xgroupid;
    }

    public String getXgroupname() {
        return xgroupname;
    }

    public void setXgroupname(String xgroupname) {
        this.xgroupname = xgroupname;
    }
}
