package com.dorvazo.cailgou.utils;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import org.xutils.common.util.LogUtil;

/**
 * 运行时权限申请
 * 结果通过 OnPermissionListener 返回：agree 已授权，cancel 被拒绝，finish 在每次申请结束时最后调用
 */
public class PermissionUtils {

    private Context context;

    public PermissionUtils(Context context) {
        this.context = context;
    }

    /**
     * 申请单个权限
     *
     * @param name       权限的中文名称，如 "访问相机"
     * @param permission 权限，如 Manifest.permission.CAMERA
     */
    public void showSinglePermission(String name, String permission, OnPermissionListener listener) {
        request(name, listener, permission);
    }

    public void showLocation(OnPermissionListener listener) {
        request("定位", listener, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION);
    }

    public void showRecord(OnPermissionListener listener) {
        request("录音", listener, Permission.RECORD_AUDIO);
    }

    public void showMultiplePermission(OnPermissionListener listener, String... permissions) {
        request("存储与相机", listener, permissions);
    }

    public void showMultiplePermission(String name, OnPermissionListener listener, String... permissions) {
        request(name, listener, permissions);
    }

    private void request(String name, OnPermissionListener listener, String... permissions) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(data -> {
                    listener.agree();
                    listener.finish();
                })
                .onDenied(data -> {
                    LogUtil.i(name + "权限被拒绝:" + data);
                    listener.cancel();
                    listener.finish();
                })
                .start();
    }

    public interface OnPermissionListener {
        void agree();   //已授权

        void cancel();  //未授权

        void finish();  //申请结束
    }
}
