/*
 * Butterknife binder for SimplePlayer: the constructor fills the top bar, video player and banner
 * fields from the given root view, each fetched as a required view of the stated type.
 */
package com.lantalix.iqrt.connect.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class SimplePlayer_ViewBinding implements Unbinder {
    public SimplePlayer_ViewBinding(SimplePlayer simplePlayer, View view) {
        simplePlayer.topBar = Utils.findRequiredViewAsType(view, R.id.topbar,
                "field 'topBar'", QMUITopBarLayout.class);
        simplePlayer.videoPlayer = Utils.findRequiredViewAsType(view, R.id.video_player,
                "field 'videoPlayer'", NiceVideoPlayer.class);
        simplePlayer.bannerView = Utils.findRequiredViewAsType(view, R.id.bannerView,
                "field 'bannerView'", ViewGroup.class);
    }

    /**
     * Nothing is released here, so the activity keeps its view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
