package com.dorvazo.cailgou.bean;

/** WeChat app-pay parameters; WXPay reads the fields directly. */
public class WxPayBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
