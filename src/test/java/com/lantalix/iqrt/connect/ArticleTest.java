/*
 * Robolectric tests of the 网络安全常识 tab on MainActivity. setUp registers a 2000 ms media entry for
 * every VideoModel URL with ShadowMediaPlayer and collects each MediaPlayer the app creates.
 * openTab launches MainActivity, finds the second QMUITabView by walking the view tree, taps it
 * with raw touch events and returns the ArticleFrament list. The tests match the rows against
 * VideoModel.getVideos(), then follow a tap into SimplePlayer, through full screen and back, to
 * the player's release.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.iqrt.connect.activity.SimplePlayer;
import com.lantalix.iqrt.connect.entity.VideoModel;
import com.lantalix.iqrt.connect.fragment.ArticleFrament;
import com.qmuiteam.qmui.widget.tab.QMUITabView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The 网络安全常识 tab: its video list and the player a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * Every MediaPlayer created during the test, in creation order; the last one belongs to the
     * player screen just opened.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Host.started.clear();
        for (VideoModel v : VideoModel.getVideos()) {
            // ShadowMediaPlayer has no data for a URL until it is registered. MediaInfo(2000, 0)
            // gives each video a 2000 ms length and no prepare delay, so the time label reads
            // 00:02.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Opens MainActivity, taps the 网络安全常识 tab and returns its video list. */
    private static RecyclerView openTab() throws Exception {
        Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Index 1 is the second tab in tree order, which the depth-first walk in tabs keeps.
        View tab = tabs(main.getWindow().getDecorView(), new ArrayList<>()).get(1);
        long t = SystemClock.uptimeMillis();
        // The tap is sent as a DOWN and an UP touch at (5, 5), 50 ms apart.
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.run(1000);
        // The fragment is found by type among the activity's fragments; get() fails the test if
        // the tab added no ArticleFrament.
        RecyclerView list = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArticleFrament).findFirst().get().requireView().findViewById(R.id.list1);
        assertTrue(list.isShown());
        return list;
    }

    private static List<View> tabs(View v, List<View> out) {
        if (v instanceof QMUITabView) out.add(v);
        // Depth-first with the parent before its children, so tabs come out in child order; a view
        // that is not a ViewGroup ends that branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tabs(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void theTabListsTheVideos() throws Exception {
        RecyclerView list = openTab();
        List<VideoModel> videos = VideoModel.getVideos();
        assertEquals(videos.size(), list.getAdapter().getItemCount());
        assertEquals(videos.get(0).title, Host.texts(list).get(0));
        assertEquals(videos.get(1).title, Host.texts(list).get(1));
        // Row 1's view type is pinned to 2, as the adapter returns it.
        assertEquals(2, list.getAdapter().getItemViewType(1));
    }

    @Test
    public void aTapPlaysTheChosenVideoAndBackClosesThePlayer() throws Exception {
        VideoModel chosen = VideoModel.getVideos().get(1);
        openTab().getChildAt(1).performClick();
        Host.run(500);
        Activity player = Host.current();
        assertEquals(SimplePlayer.class, player.getClass());
        List<String> texts = Host.texts(player.getWindow().getDecorView());
        assertTrue(texts.contains(chosen.title));
        // The newest MediaPlayer is the one SimplePlayer made for the tapped video.
        MediaPlayer mp = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(chosen.url), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        // 00:00 played out of the 2000 ms length registered in setUp.
        assertTrue(texts.contains("00:00 / 00:02"));

        // Back leaves full screen first, then the page; leaving releases the player.
        NiceVideoPlayer video = player.findViewById(R.id.video_player);
        assertTrue(Host.click("全屏"));
        assertTrue(video.isFullScreen());
        player.onBackPressed();
        assertFalse(video.isFullScreen());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Drives the last started activity through pause, stop and destroy. The shadow then
        // reports END, the MediaPlayer state after release().
        Host.started.get(Host.started.size() - 1).pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }
}
