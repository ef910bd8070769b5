// Part of the screen-recording helper (working replacement, see b_2): the foreground service that
// must run while the screen is captured; it shows the notification of the helper's engine.
package f.h.a.b;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

public class MediaProjectionService extends Service {

    private static final int NOTIFICATION_ID = 0x5c;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        f.h.a.a.a engine = b_2.e().engine;
        Notification notification = engine != null ? engine.a() : null;
        if (notification != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
