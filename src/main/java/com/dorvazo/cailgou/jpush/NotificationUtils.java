/*
 * Registers the two notification channels that MerchantBroadcastReceiver posts to, on Android 8.0
 * and above only. The caller builds it with a Context and calls initChannel. Before creating the
 * channels, initChannel checks whether the order channel already exists with importance NONE,
 * meaning the user turned it off, and shows a toast asking for it to be turned back on. Both
 * channels share lights, the vibration pattern and public lock-screen visibility. The order
 * channel has high importance and the raw new_order sound; the default channel has default
 * importance.
 */
package com.dorvazo.cailgou.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.dorvazo.cailgou.R;

/**
 * 创建默认通知和订单通知的通知渠道
 */
public class NotificationUtils {

    /**
     * The Context is used for the system service, the toast and the package name in the sound URI.
     */
    public NotificationUtils(Context context) {
        this.context = context;
    }

    Context context;

    /**
     * Creating a channel whose id already exists does not change its sound, vibration or
     * importance. Edits to those settings here therefore reach only devices where the channel does
     * not exist yet.
     */
    public void initChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("CLGMerchantPlusOrder");
                if (notificationChannel != null) {
                    // The check runs before creation, so on first run no channel exists yet and no
                    // toast appears.
                    if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        Toast.makeText(context, "您已关闭订单消息的通知，将收不到新订单通知消息，请到设置中开启", Toast.LENGTH_SHORT).show();
                    }
                }
                String defaultChannelId = "CLGMerchantPlusDefault";
                CharSequence defaultChannelName = "默认通知";//由用户可见
                int defaultChannelImportance = NotificationManager.IMPORTANCE_DEFAULT; //低=2 中=3 高=4
                createDefaultNotificationChannel(mNotificationManager, defaultChannelId, defaultChannelName, defaultChannelImportance);
                String orderChannelId = "CLGMerchantPlusOrder";
                CharSequence orderChannelName = "订单通知";
                int orderChannelImportance = NotificationManager.IMPORTANCE_HIGH;
                createOrderNotificationChannel(mNotificationManager, orderChannelId, orderChannelName, orderChannelImportance);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createOrderNotificationChannel(NotificationManager mNotificationManager, String id, CharSequence name, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setDescription("发出提示音并且在屏幕上弹出通知");
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.canShowBadge();
        notificationChannel.shouldShowLights();
        // The sound URI points at the app's raw new_order resource, matching the sound
        // getOrderAudioBuilder sets for older versions.
        notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_order), null);
        mNotificationManager.createNotificationChannel(notificationChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createDefaultNotificationChannel(NotificationManager mNotificationManager, String id, CharSequence name, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setDescription("默认通知");
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.canShowBadge();
        notificationChannel.shouldShowLights();
        mNotificationManager.createNotificationChannel(notificationChannel);
    }
}
