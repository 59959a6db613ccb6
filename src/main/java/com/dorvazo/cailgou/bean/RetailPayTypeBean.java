package com.dorvazo.cailgou.bean;

/** One pay method tile on the retail pay screen; built locally, payImage is a drawable id. */
public class RetailPayTypeBean {

    private int payImage;
    private String payName;
    private String payMethod;
    private boolean isChose;

    public int getPayImage() {
        return payImage;
    }

    public void setPayImage(int payImage) {
        this.payImage = payImage;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setChose(boolean chose) {
        this.isChose = chose;
    }
}
