package com.dorvazo.cailgou.bean;

import java.util.List;

/** Answer of /centerCore/orderMain/proInventoryIsHas: the spec-unit ids short of stock. */
public class CheckInventoryBean {

    private List<String> resultObject;

    public List<String> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<String> resultObject) {
        this.resultObject = resultObject;
    }
}
