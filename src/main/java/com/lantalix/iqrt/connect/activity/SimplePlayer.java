/*
 * Video page that plays one url. start packs a title and the url into intent extras, and init,
 * called by the base activity, reads them back to set the top bar, set up a native NiceVideoPlayer
 * with a TxVideoPlayerController and start playback. Banner ads go through showAdsIfDue after
 * playback starts. Back presses go to the player first, so full screen is left before the page
 * closes, and onDestroy releases the player through NiceVideoPlayerManager.
 */
package com.lantalix.iqrt.connect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

/**
 * Video page opened through start; the title and the url it plays both come from intent extras.
 */
public class SimplePlayer extends AdBaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    private void setupPlayer() {
        String title = getIntent().getStringExtra("title");
        // The url travels under the key "rawId", the same key start writes, so the two must change
        // together.
        String url = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.top_bar_left_image)
                .setOnClickListener(this::onBackClicked);
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        videoPlayer.setUp(url, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.start();
        // bannerView2 has no butterknife binding, so it is looked up here directly.
        showAdsIfDue(bannerView, findViewById(R.id.bannerView2));
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected void init() {
        setupPlayer();
    }


    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        intent.putExtra("rawId", url);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, so it is torn down before the base
        // activity's own teardown runs.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }

    /**
     * 让播放器优先处理返回键
     */
    @Override
    protected void handleBack() {
        if (videoPlayer == null || !videoPlayer.isFullScreen()) {
            super.handleBack();
        } else {
            videoPlayer.exitFullScreen();
        }
    }
}
