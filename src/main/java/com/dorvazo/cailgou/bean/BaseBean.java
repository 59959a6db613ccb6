/*
 * Generic response envelope with an int result code, a message and an untyped resultObject.
 */
package com.dorvazo.cailgou.bean;

/** Plain response envelope; resultObject is left untyped. */
public class BaseBean {

    private int result;
    private String message;
    /**
     * Typed as Object, so callers must cast or convert it themselves; a wrong type shows up only
     * at that point.
     */
    private Object resultObject;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResultObject() {
        return resultObject;
    }

    public void setResultObject(Object resultObject) {
        this.resultObject = resultObject;
    }
}
