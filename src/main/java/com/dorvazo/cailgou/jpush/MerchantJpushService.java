package com.dorvazo.cailgou.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 用来开启极光推送
 */
public class MerchantJpushService extends JCommonService {
}
