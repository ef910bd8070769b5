/*
 * Lazily created singleton that registers two notification channels on first use and hands out
 * notification builders. Builders come preset with the app name as title, the current time and
 * launcher icons. getInstance triggers SingletonHolder's class initialisation, and its constructor
 * registers "other" (minimum importance, no badge) and "system" (high importance, badge). On API
 * levels below 26 nothing is registered.
 */
package com.lantalix.iqrt.connect.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lantalix.iqrt.connect.App;
import com.lantalix.iqrt.connect.R;

/**
 * 通知小助手
 */
public class NotificationHelper {

    /**
     * Private, so the only instance is the one SingletonHolder creates; that creation registers
     * the channels.
     */
    private NotificationHelper() {
        initChannels();
    }

    /**
     * 注册自定义通知渠道
     */
    private void initChannels() {
        // 通知渠道仅在 API 26 及以上可用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // 其他事件
        String channelId = "other";
        // Each id is reassigned and registered in turn. A builder targets one of these channels by
        // passing the same id string.
        createChannel(channelId, "其他消息", NotificationManager.IMPORTANCE_MIN, false);

        // 系统通知
        channelId = "system";
        createChannel(channelId, "系统通知", NotificationManager.IMPORTANCE_HIGH, true);

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String channelId, String channelName, int importance, boolean showBadge) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(showBadge);
        // Uses the application context from App, so callers pass no context. A null manager
        // silently skips registration.
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    public static NotificationHelper getInstance() {
        // Holder-class idiom: the JVM initialises SingletonHolder once, on first access, and class
        // initialisation makes that thread-safe.
        return NotificationHelper.SingletonHolder.instance;
    }

    /**
     * 创建自定义渠道通知
     *
     * @param channelId 渠道 ID
     * @return 构建器
     */
    public NotificationCompat.Builder createNotificationBuilder(String channelId) {
        Context context = App.getContext();
        // The large icon is decoded from resources anew on every call.
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
    }


    /**
     * 创建系统通知
     *
     * @return 构建器对象
     */
    public NotificationCompat.Builder createSystemNotificationBuilder() {
        // Targets the high-importance channel registered in initChannels.
        return createNotificationBuilder("system");
    }

    private static class SingletonHolder {

        private static final NotificationHelper instance = new NotificationHelper();
    }


}
