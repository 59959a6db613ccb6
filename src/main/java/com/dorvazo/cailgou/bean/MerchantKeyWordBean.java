/*
 * Keeps one list of strings under resultObject, and the getter and setter share that same list
 * reference.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/** Search keyword suggestions. */
public class MerchantKeyWordBean {

    private List<String> resultObject;

    public List<String> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<String> resultObject) {
        this.resultObject = resultObject;
    }
}
