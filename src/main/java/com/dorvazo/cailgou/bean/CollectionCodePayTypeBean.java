/*
 * Holds one payment-type row with a name, an int image value, an amount and a percentage share,
 * each read and written through plain accessors.
 */
package com.dorvazo.cailgou.bean;

public class CollectionCodePayTypeBean {
    //类型名称
    private String payName;
    //图标
    private int payImage;
    //金额
    private double payAmount;
    //占比
    private double percentage;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public int getPayImage() {
        return payImage;
    }

    public void setPayImage(int payImage) {
        this.payImage = payImage;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getPercentage() {
        return percentage;
    }

    /**
     * Stored exactly as passed, with no range enforced, and nothing recomputes it from payAmount.
     */
    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
