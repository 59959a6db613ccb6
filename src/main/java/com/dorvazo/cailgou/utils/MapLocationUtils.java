/*
 * Wraps the AMap location client: initLocation creates a client in high-accuracy mode with a 2000
 * ms interval, attaches the given listener and starts it at once, while startMapLocation and
 * stopMapLocation change its state only when a client exists.
 */
package com.dorvazo.cailgou.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class MapLocationUtils {
    private Context context;
    public MapLocationUtils(Context con){
        context=con;
    }
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption  = null;
    /**
     * 初始化定位
     *
     */
    public void initLocation(AMapLocationListener mLocationListener) {
        //初始化client
        mLocationClient = new AMapLocationClient(context);
        mLocationOption= new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Interval in milliseconds, so the listener gets a fix about every two seconds while the
        // client runs.
        mLocationOption.setInterval(2000);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        startMapLocation();
    }
    /**
     * 开始定位
     */
    public void startMapLocation() {
        // Does nothing before initLocation has created the client or while it is already running,
        // so repeated calls have no effect.
        if(null != mLocationClient && !mLocationClient.isStarted())
            mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopMapLocation() {
        if(null != mLocationClient && mLocationClient.isStarted())
            mLocationClient.stopLocation();
    }

}
