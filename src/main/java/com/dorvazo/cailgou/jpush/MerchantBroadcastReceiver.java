/*
 * Receives JPush broadcasts and, for each received notification, reads its JSON extras into a
 * JpushBean and posts a local notification of its own. onReceive only logs every action except
 * NOTIFICATION_RECEIVED, which goes to processCustomMessage. That method picks one of three
 * builders by whether an order number is present, the audio flag and the message type; for QR-code
 * payments it also speaks the amount and posts an EventBus refresh message. The builders attach a
 * PendingIntent from getOrderIntent or getDefaultIntent, which share a request-code counter stored
 * through SharedUtils, and they post to the channel ids that NotificationUtils creates.
 */
package com.dorvazo.cailgou.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.JpushBean;
import com.dorvazo.cailgou.ui_mc.OrderDetailsActivity;
import com.dorvazo.cailgou.ui_mc.PaymentSlipMsgDetailsActivity;
import com.dorvazo.cailgou.ui_mc.ProductListDetailsActivity;
import com.dorvazo.cailgou.ui_mg.MgOrderDetailsActivity;
import com.dorvazo.cailgou.utils.SharedUtils;
import com.hyy.zxing.util.LogUtils;
import com.yzy.voice.VoicePlay;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class MerchantBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    Intent intent;

    /**
     * Dispatches on the action string. Only NOTIFICATION_RECEIVED leads to further work; the other
     * branches just log values from the extras, and unknown actions are logged as unhandled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // This JPush id is only logged; the notification posted later gets its own id in
            // processCustomMessage.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知ID:" + notifactionId);
            //自定义处理Jpush通知
            processCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //点击了推送通知
            LogUtil.i("用户点开了通知");
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * The locals start with the values used when extras are null or empty: isAudio "N" and
     * orderType "buyer", so such a push ends as a plain default notification. Once extras parse,
     * every field comes from the bean and may be null, orderType included, so the "buyer" default
     * no longer applies then.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        LogUtils.i("收到了极光推送的通知消息：" + extras);
        String orderNo = "";
        String title = "";
        String content = "";
        String isAudio = "N";
        String orderType = "buyer";
        String messageType = "";
        String shopID = "";
        String billID = "";
        String paymentMethod = "";
        String amount = "";

        if (!(extras == null || extras.equals(""))) {
            JpushBean jpushBean = JSON.parseObject(extras, JpushBean.class);
            orderNo = jpushBean.getOrdNo();
            title = jpushBean.getTitle();
            content = jpushBean.getContent();
            isAudio = jpushBean.getIsAudio();
            orderType = jpushBean.getPort();
            messageType = jpushBean.getMessageType();
            shopID = jpushBean.getShopId();
            billID = jpushBean.getBillId();
            paymentMethod = jpushBean.getPaymentMethod();
            amount = jpushBean.getAmt();
        }
        NotificationCompat.Builder notification;
        // A non-empty order number wins over messageType. isAudio must equal "Y" exactly to get
        // the order channel with sound. For example {ordNo:"A1", isAudio:"y"} gives
        // getOrderBuilder, because the comparison is case-sensitive.
        if (!(orderNo == null || orderNo.equals(""))) {
            if ("Y".equals(isAudio)) {
                notification = getOrderAudioBuilder(context, title, content, orderNo, orderType);
            } else {
                notification = getOrderBuilder(context, title, content, orderNo, orderType);
            }
        } else {
            // The null guard is needed because switching on a null String throws
            // NullPointerException; null and unknown types fall to the default case, whose tap
            // intent carries no target activity.
            switch (messageType == null ? "" : messageType) {
                case "hotList":
                    // For hotList the shop id becomes typeID; for insertReceivableBill the bill id
                    // does.
                    notification = getDefaultBuilder(context, title, content, messageType, shopID);
                    break;
                case "insertReceivableBill":
                    notification = getDefaultBuilder(context, title, content, messageType, billID);
                    break;
                case "qrCode":
                    // A qrCode notification has no tap target. The amount is spoken only when both
                    // paymentMethod and amount are non-empty: ALIPAY plays type 2 and WXPAY plays
                    // type 1. Any other method plays nothing, but the refresh event is still
                    // posted.
                    notification = getDefaultBuilder(context, title, content, "", "");
                    if (!TextUtils.isEmpty(paymentMethod) && !TextUtils.isEmpty(amount)) {
                        // VoicePlay is created on first use and kept in the field, so later qrCode
                        // pushes handled by this instance reuse it.
                        if (voicePlay == null) {
                            voicePlay = VoicePlay.with(context);
                        }
                        if (paymentMethod.equals("ALIPAY")) {
                            voicePlay.play(2, amount);
                        } else if (paymentMethod.equals("WXPAY")) {
                            voicePlay.play(1, amount);
                        }
                        EventBus.getDefault().post(new EventMessage("refCollectionCodeList"));//更新收款码列表
                    }
                    break;
                default:
                    notification = getDefaultBuilder(context, title, content, "", "");
            }
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting the millisecond time to int keeps its low 32 bits, which may be negative. Pushes
        // arriving in different milliseconds get different ids, so a new notification does not
        // replace an earlier one.
        int notifyId = (int) System.currentTimeMillis();

        // The builder is already made at this point; without a manager it is dropped after
        // logging.
        if (notificationManager == null) {
            LogUtil.e("DeliveryBroadcastReceiver.class processCustomMessage 极光推送 NotificationManager为NULL");
            return;
        }
        notificationManager.notify(notifyId, notification.build());
    }

    /**
     * Uses the order channel. On Android 8.0 and above the channel's sound, vibration and
     * importance apply, and setSound, setVibrate and setPriority here only affect older versions.
     * A null or empty title becomes a fixed default.
     */
    private NotificationCompat.Builder getOrderAudioBuilder(Context context, String title, String content, String orderNo, String orderType) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "CLGMerchantPlusOrder");
        if (title == null || title.equals("")) {
            title = "菜乐购Plus";
        }
        notification.setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setContentIntent(getOrderIntent(context, orderNo, orderType))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)//设置锁屏通知显示
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_order))
                .setSmallIcon(R.mipmap.ic_launcher);
        return notification;
    }

    /**
     * Same as getOrderAudioBuilder but on the default channel and with no custom sound. Because
     * setDefaults leaves out DEFAULT_SOUND, older versions play no sound.
     */
    private NotificationCompat.Builder getOrderBuilder(Context context, String title, String content, String orderNo, String orderType) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "CLGMerchantPlusDefault");
        if (title == null || title.equals("")) {
            title = "菜乐购Plus";
        }
        notification.setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setContentIntent(getOrderIntent(context, orderNo, orderType))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)//设置锁屏通知显示
                .setSmallIcon(R.mipmap.ic_launcher);
        return notification;
    }

    /**
     * messageType and typeID are passed on to getDefaultIntent, which uses them to choose what a
     * tap opens.
     */
    private NotificationCompat.Builder getDefaultBuilder(Context context, String title, String content, String messageType, String typeID) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "CLGMerchantPlusDefault");
        if (title == null || title.equals("")) {
            title = "菜乐购Plus";
        }
        notification.setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setContentIntent(getDefaultIntent(context, messageType, typeID))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)//设置锁屏通知显示
                .setSmallIcon(R.mipmap.ic_launcher);
        return notification;
    }

    /**
     * "buyer" opens OrderDetailsActivity with the extra key orderID. Any other value, null
     * included, opens MgOrderDetailsActivity with the key orderNo, so the two targets read
     * different keys.
     */
    private PendingIntent getOrderIntent(Context context, String ordOrderNo, String orderType) {
        Intent transferIntent;
        if ("buyer".equals(orderType)) {
            transferIntent = new Intent(context, OrderDetailsActivity.class);
            transferIntent.putExtra("orderID", ordOrderNo);
        } else {
            transferIntent = new Intent(context, MgOrderDetailsActivity.class);
            transferIntent.putExtra("orderNo", ordOrderNo);
        }
        // NEW_TASK is required to start an activity from a receiver's Context, which is not an
        // activity.
        transferIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The stored counter starts at 1 when nothing is saved, is bumped before use and wraps
        // after 60000. For example, stored 1 gives 2, stored 59999 gives 60000, and stored 60000
        // gives 1.
        int requestCode = SharedUtils.readIntMethod("JpushIntentRequestCode", 1);
        if (requestCode < 60000) {
            requestCode++;
        } else {
            requestCode = 1;
        }
        SharedUtils.writeIntMethod("JpushIntentRequestCode", requestCode);
        // PendingIntents are matched ignoring extras. Reusing one request code with
        // FLAG_UPDATE_CURRENT would therefore overwrite the order number in notifications still
        // shown; distinct codes keep each tap target separate.
        return PendingIntent.getActivity(context, requestCode, transferIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Only hotList and insertReceivableBill get a real target. Every other type, including "",
     * returns at once with request code 0 and does not advance the counter.
     */
    private PendingIntent getDefaultIntent(Context context, String messageType, String typeID) {
        Intent transferIntent;
        switch (messageType) {
            case "hotList":
                transferIntent = new Intent(context, ProductListDetailsActivity.class);
                transferIntent.putExtra(ProductListDetailsActivity.KEY_TYPE, ProductListDetailsActivity.TYPE_HOT);//热销商品
                transferIntent.putExtra("shopID", typeID);
                break;
            case "insertReceivableBill":
                transferIntent = new Intent(context, PaymentSlipMsgDetailsActivity.class);
                transferIntent.putExtra("billID", typeID);
                break;
            default:
                return PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        }
        transferIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This draws from the same counter as getOrderIntent, so order and list notifications
        // share one sequence of codes.
        int requestCode = SharedUtils.readIntMethod("JpushIntentRequestCode", 1);
        if (requestCode < 60000) {
            requestCode++;
        } else {
            requestCode = 1;
        }
        SharedUtils.writeIntMethod("JpushIntentRequestCode", requestCode);
        return PendingIntent.getActivity(context, requestCode, transferIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    private void jumpToPushAct(Context context, Bundle bundle) {
    }

    /**
     * Created lazily in the qrCode branch of processCustomMessage.
     */
    private VoicePlay voicePlay;
}
