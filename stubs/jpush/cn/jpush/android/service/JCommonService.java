/* Stand-in for the JPush SDK (cn.jpush.android), not served here: the service an app subclasses to host the push connection. No push connection exists here, so it is a plain Service that binds to nothing and stops itself when started. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
