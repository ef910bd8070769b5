// Stands in for NiceVieoPlayer's com.xiao.nicevideoplayer.TxVideoPlayerController. Working
// replacement: the controls over the video: its title, the state (loading, error, finished), the
// time played, a play/pause button and a full-screen button.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the title, a state line, a position and duration readout refreshed once a second while
 * playing, a play/pause toggle and a full-screen toggle, all redrawn on each state change from the
 * player. Unlike the library's controller, it has no seek bar and no cover image.
 */
public class TxVideoPlayerController extends FrameLayout {

    private final TextView titleView;
    private final TextView stateView;
    private final TextView timeView;
    private final ImageView playButton;
    private final TextView fullScreenButton;
    private NiceVideoPlayer player;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateTime();
            if (player != null && player.getState() == NiceVideoPlayer.STATE_PLAYING) {
                postDelayed(this, 1000);
            }
        }
    };

    public TxVideoPlayerController(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        bottom.setPadding(pad, pad / 2, pad, pad / 2);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.getState() == NiceVideoPlayer.STATE_PLAYING) {
                player.pause();
            } else {
                player.start();
            }
        });
        bottom.addView(playButton);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setPadding(pad, 0, pad, 0);
        bottom.addView(timeView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        fullScreenButton = new TextView(context);
        fullScreenButton.setTextColor(Color.WHITE);
        fullScreenButton.setText("全屏");
        fullScreenButton.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                player.enterFullScreen();
            }
        });
        bottom.addView(fullScreenButton);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    void setPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void onStateChanged(int state) {
        removeCallbacks(ticker);
        switch (state) {
            case NiceVideoPlayer.STATE_PREPARING:
                stateView.setText("正在加载...");
                break;
            case NiceVideoPlayer.STATE_ERROR:
                stateView.setText("播放错误，请重试");
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                stateView.setText("播放完成");
                break;
            default:
                stateView.setText(null);
                break;
        }
        playButton.setImageResource(state == NiceVideoPlayer.STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        fullScreenButton.setText(player != null && player.isFullScreen() ? "退出全屏" : "全屏");
        ticker.run();
    }

    private void updateTime() {
        if (player == null) {
            return;
        }
        timeView.setText(format(player.getCurrentPosition()) + " / " + format(player.getDuration()));
    }

    private static String format(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
