// Plain stand-in for the casting SDK's client (com.toupin.lib.screening, not served) together with the
// TV it casts to (a device is not rebuilt): connect answers onConnect(device, 100000); the client keeps
// the media item, play/pause and mute it is sent, and getPositionInfo answers with the time played.
// Every callback arrives on the main thread. The public getters let tests read what the TV was sent.
package com.toupin.lib.screening;

import android.content.Context;
import android.os.SystemClock;

import com.toupin.lib.screening.callback.ControlCallback;
import com.toupin.lib.screening.listener.ConnectListener;
import com.toupin.lib.screening.model.Device;
import com.toupin.lib.screening.model.MediaItem;

import org.fourthline.cling.support.model.PositionInfo;

public class ScreeningClient {
    /** The id ConnectListener.onConnect reports for a made connection. */
    private static final int CONNECTED = 100000;

    private ConnectListener connectListener;
    private Device device;
    private MediaItem mediaItem;
    private boolean casting;
    private boolean playing;
    private boolean muted;
    private long playedMillis;
    private long resumedAt;

    public ScreeningClient(Context context) {
    }

    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    public void connect(final Device d) {
        device = d;
        ScreeningManager.MAIN.post(() -> {
            if (connectListener != null) {
                connectListener.onConnect(d, CONNECTED);
            }
        });
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
    }

    /** Plays the media item last set, from the start. */
    public void startCast(ControlCallback cb) {
        if (device == null || mediaItem == null) {
            fail(cb, device == null ? "no device connected" : "no media item");
            return;
        }
        casting = true;
        playing = true;
        resumedAt = SystemClock.uptimeMillis();
        playedMillis = 0;
        succeed(cb);
    }

    public void pause(ControlCallback cb) {
        if (!casting) {
            fail(cb, "not casting");
            return;
        }
        if (playing) {
            playedMillis += SystemClock.uptimeMillis() - resumedAt;
            playing = false;
        }
        succeed(cb);
    }

    public void play(ControlCallback cb) {
        if (!casting) {
            fail(cb, "not casting");
            return;
        }
        if (!playing) {
            resumedAt = SystemClock.uptimeMillis();
            playing = true;
        }
        succeed(cb);
    }

    public void setMute(boolean mute, ControlCallback cb) {
        if (device == null) {
            fail(cb, "no device connected");
            return;
        }
        muted = mute;
        succeed(cb);
    }

    /** Answers onReceived with the position played since startCast (pauses left out), then onSuccess. */
    public void getPositionInfo(final ControlCallback cb) {
        if (!casting) {
            fail(cb, "not casting");
            return;
        }
        final PositionInfo info = new PositionInfo(mediaItem.getUrl(), getPlayedMillis() / 1000);
        ScreeningManager.MAIN.post(() -> {
            cb.onReceived(null, info);
            cb.onSuccess(null);
        });
    }

    public void stopCast(ControlCallback cb) {
        if (casting && playing) {
            playedMillis += SystemClock.uptimeMillis() - resumedAt;
        }
        casting = false;
        playing = false;
        succeed(cb);
    }

    private void succeed(final ControlCallback cb) {
        ScreeningManager.MAIN.post(() -> cb.onSuccess(null));
    }

    private void fail(final ControlCallback cb, final String message) {
        ScreeningManager.MAIN.post(() -> cb.onFailure(null, -1, message));
    }

    public Device getDevice() {
        return device;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public boolean isCasting() {
        return casting;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isMuted() {
        return muted;
    }

    private long getPlayedMillis() {
        return playedMillis + (casting && playing ? SystemClock.uptimeMillis() - resumedAt : 0);
    }
}
