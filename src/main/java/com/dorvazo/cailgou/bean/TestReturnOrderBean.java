package com.dorvazo.cailgou.bean;

/** One editable row of the order edit dialog. */
public class TestReturnOrderBean {

    private int num;
    private String price;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
