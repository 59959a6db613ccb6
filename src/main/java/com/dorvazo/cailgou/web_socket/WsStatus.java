package com.dorvazo.cailgou.web_socket;

/**
 * WebSocket 连接状态
 */
public enum WsStatus {
    CONNECTING,         //连接中
    CONNECT_SUCCESS,    //已连接
    RECONNECT,          //断线重连中
    CONNECT_FAIL,       //连接失败
    DISCONNECT          //已断开（主动关闭）
}
