/*
 * Wraps a single int under resultObject, which reads 0 until setResultObject runs.
 */
package com.dorvazo.cailgou.bean;

public class PersonalScoreBean {

    private int resultObject;

    public int getResultObject() {
        return resultObject;
    }

    public void setResultObject(int resultObject) {
        this.resultObject = resultObject;
    }
}
