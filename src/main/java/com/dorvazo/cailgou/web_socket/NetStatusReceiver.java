/*
 * Turns WsManager's connection-state broadcasts into short toast messages about syncing with the
 * PC side.
 */
package com.dorvazo.cailgou.web_socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 接收 WsManager 发出的连接状态广播（action: netStatusReceiver），提示与PC端的同步状态
 */
public class NetStatusReceiver extends BroadcastReceiver {

    public static final String ACTION = "netStatusReceiver";
    public static final String KEY_STATUS = "status";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra carries the enum constant's name as written by WsManager.setStatus; only the
        // three connection outcomes show a toast, and any other state does nothing.
        switch (WsStatus.valueOf(intent.getStringExtra(KEY_STATUS))) {
            case CONNECT_SUCCESS:
                Toast.makeText(context, "已与PC端同步", Toast.LENGTH_SHORT).show();
                break;
            case RECONNECT:
                Toast.makeText(context, "与PC端连接断开，正在重新连接...", Toast.LENGTH_SHORT).show();
                break;
            case CONNECT_FAIL:
                Toast.makeText(context, "与PC端同步失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
