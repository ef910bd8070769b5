// Stands in for NiceVieoPlayer's com.xiao.nicevideoplayer.NiceVideoPlayerManager. Working
// replacement: keeps the player that plays now (a new one releases the old) and releases it.
package com.xiao.nicevideoplayer;

public final class NiceVideoPlayerManager {

    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    private NiceVideoPlayer current;

    private NiceVideoPlayerManager() {
    }

    /** The one manager. */
    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    /** Releases the current player. */
    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
