package com.dorvazo.cailgou.ui_mg

import com.dorvazo.cailgou.web_socket.NetStatusReceiver

/**
 * These are top-level properties, shared by all instances for the life of the process.
 */
var isRegisterReceiver = false
var netStatusReceiver: NetStatusReceiver? = null
