package com.dorvazo.cailgou.http;

/**
 * 封装网络请求的回调接口
 *
 */

public abstract class HttpUtilsRequestCallBack {

    /**
     * 接口出错的回调方法
     *
     * @param message
     */
    public void onError(String message) {

    }

    /**
     * 接口完成的回调方法
     */
    public void onFinish() {

    }

    /**
     * 接口成功的回调方法
     *
     * @param data
     */
    public abstract void onSucceed(String data);
}
