/*
 * Robolectric tests of casting to the TV that StubServer offers. Helpers start the server, reset
 * Host, connect App to the first device found, and build TPActivity intents with MediaModel
 * extras. The tests cover the scan dialog and its connect toast, and the image, video and audio
 * buttons refusing until connected. They also cover timed image slides, video and audio casts with
 * play, pause and mute, and the back confirmation that stops the cast. Each cast is checked on the
 * ScreeningClient's current MediaItem through assertItem.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.lantalix.iqrt.connect.activity.ImageTPActivity;
import com.lantalix.iqrt.connect.activity.PickerMediaActivity;
import com.lantalix.iqrt.connect.activity.TPActivity;
import com.lantalix.iqrt.connect.entity.MediaModel;
import com.toupin.lib.screening.ScreeningClient;
import com.toupin.lib.screening.model.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    @Before
    public void setUp() throws Exception {
        start();
    }

    static void start() throws Exception {
        StubServer.start();
        // Order: the stub server first, then the Host reset, then one shared-storage directory.
        Host.reset();
        // A device has shared storage; Robolectric lists none until one is added.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    static Activity main() throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Connects the stand-in TV as the scan dialog does. */
    static ScreeningClient connect() throws Exception {
        // initAndConnect and selectDevice are called on App directly, with 300 ms run after each.
        // Index 0 needs the device list to hold at least one TV by then.
        App app = App.getContext();
        app.initAndConnect();
        Host.run(300);
        app.selectDevice(app.deviceList.get(0));
        Host.run(300);
        return app.screenClient;
    }

    static MediaModel model(String path) {
        // Only path and name are set; the name is the last path segment, so /sdcard/a.png gives
        // a.png.
        MediaModel m = new MediaModel();
        m.setPath(path);
        m.setName(new File(path).getName());
        return m;
    }

    static ArrayList<MediaModel> models(String... paths) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (String p : paths) list.add(model(p));
        return list;
    }

    static Intent tp(int type) {
        // TYPE selects the cast kind. These tests pass 1 for images, 2 for video and 3 for audio,
        // the same values they expect as MediaItem types.
        return new Intent(RuntimeEnvironment.getApplication(), TPActivity.class).putExtra("TYPE", type);
    }

    static void assertItem(MediaItem item, String path, int type) {
        // Checks the item the TV holds: the raw path as URL, its Base64 form without line breaks
        // (NO_WRAP) as encoded URL, the file name as title, and the media type.
        assertEquals(path, item.getUrl());
        assertEquals(Base64.encodeToString(path.getBytes(), Base64.NO_WRAP), item.getEncodedUrl());
        assertEquals(new File(path).getName(), item.getTitle());
        assertEquals(type, item.getType());
    }

    @Test
    public void scanFromTheCastTabListsTheTvAndConnectsTheChosenOne() throws Exception {
        Activity main = main();
        main.findViewById(R.id.ibScan).performClick();
        Host.run(1000);
        // The scan result is an AlertDialog list, and exactly one device, 客厅电视, is expected.
        ListView list = ((AlertDialog) Host.dialog()).getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("客厅电视", list.getAdapter().getItem(0));
        // performItemClick needs a row view; getView with a null convertView builds one for
        // position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Host.run(500);
        assertEquals("连接设备成功", Host.toast());
        assertTrue(App.getContext().isConnected());
        assertEquals("客厅电视", App.getContext().screenClient.getDevice().getName());
        // The image, video and audio buttons now pass their "connect first" check: each opens the picker.
        for (int id : new int[]{R.id.iv_image, R.id.iv_video, R.id.iv_audio}) {
            main.findViewById(id).performClick();
            Host.run(500);
            assertEquals(PickerMediaActivity.class, Host.current().getClass());
            Host.current().finish();
        }
    }

    @Test
    public void tabRefusesImageVideoAndAudioUntilATvIsConnected() throws Exception {
        Activity main = main();
        for (int id : new int[]{R.id.iv_image, R.id.iv_video, R.id.iv_audio}) {
            // Toasts are cleared each round, so every button is checked against a toast of its
            // own.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            Host.run(500);
            assertEquals("请先连接设备", Host.toast());
            assertEquals(main, Host.current());
        }
    }

    @Test
    public void imagesCastInTurnWithAutoPlayWrappingToTheFirst() throws Exception {
        ScreeningClient tv = connect();
        Host.launch(tp(1).putExtra("AUTO_PLAY", 2).putParcelableArrayListExtra("MODEL_LIST", models("/sdcard/a.png", "/sdcard/b.png")));
        // AUTO_PLAY 2 is 5 s; launch ran 3 s.
        assertItem(tv.getMediaItem(), "/sdcard/a.png", 1);
        // 3 s of launch plus 2.5 s passes the 5 s mark, so the second image is now cast.
        Host.run(2500);
        assertItem(tv.getMediaItem(), "/sdcard/b.png", 1);
        // Another 5 s moves past b.png, and the index wraps back to a.png.
        Host.run(5000);
        assertItem(tv.getMediaItem(), "/sdcard/a.png", 1);
    }

    @Test
    public void videoStartsPlaybackMutedAndAsksThePositionOnce() throws Exception {
        ScreeningClient tv = connect();
        Host.launch(tp(2).putExtra("MODEL", model("/sdcard/v.mp4")).putExtra("IS_MUTE", true));
        assertItem(tv.getMediaItem(), "/sdcard/v.mp4", 2);
        assertTrue(tv.isPlaying());
        assertTrue(tv.isMuted());
        Host.run(6000);
        // Counted from ShadowLog, so a query repeated during the 6 s would show as more than one
        // matching line.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.contains("(PositionInfo) Track: /sdcard/v.mp4")).count());
    }

    @Test
    public void audioCastsItsFileWithTheControllerShown() throws Exception {
        ScreeningClient tv = connect();
        Activity tp = Host.launch(tp(3).putExtra("MODEL", model("/sdcard/s.mp3")));
        assertItem(tv.getMediaItem(), "/sdcard/s.mp3", 3);
        assertTrue(tv.isPlaying());
        assertEquals(View.VISIBLE, tp.findViewById(R.id.cl_video_controller).getVisibility());
    }

    @Test
    public void playPauseAndMuteReachTheTv() throws Exception {
        ScreeningClient tv = connect();
        Activity tp = Host.launch(tp(2).putExtra("MODEL", model("/sdcard/v.mp4")));
        // State expected after each round of one play tap and one mute tap. The cast starts
        // playing and unmuted, so round 0 gives paused and muted, and round 1 gives playing and
        // unmuted.
        boolean[] playing = {false, true}, muted = {true, false};
        for (int i = 0; i < 2; i++) {
            tp.findViewById(R.id.ivPlay).performClick();
            tp.findViewById(R.id.ivMute).performClick();
            Host.run(200);
            assertEquals(playing[i], tv.isPlaying());
            assertEquals(muted[i], tv.isMuted());
        }
        // The last mute tap unmutes, so the latest toast is 取消静音.
        assertEquals("取消静音", Host.toast());
    }

    @Test
    public void backAsksAndConfirmStopsTheCastAndClosesTheCastingScreens() throws Exception {
        ScreeningClient tv = connect();
        Activity itp = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ImageTPActivity.class)
                .putParcelableArrayListExtra("MODEL_LIST", models("/sdcard/a.png")));
        // Tapping 投屏 on ImageTPActivity opens the casting screen, which is then the current
        // activity.
        assertTrue(Host.click("投屏"));
        Activity tp = Host.current();
        assertTrue(tv.isCasting());
        tp.onBackPressed();
        Host.run(200);
        // The confirm dialog is recognised by its text, not by its type.
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("是否退出投屏？"));
        assertTrue(Host.click("确定"));
        assertFalse(tv.isCasting());
        assertTrue(tp.isFinishing());
        // Confirming finishes both the casting screen and the ImageTPActivity under it.
        assertTrue(itp.isFinishing());
    }
}
