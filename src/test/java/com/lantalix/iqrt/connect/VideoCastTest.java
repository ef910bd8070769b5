/*
 * Tests drive MainActivity's 投屏 tab end to end and check what reaches the ScreeningClient held by
 * App. pickFromTab launches MainActivity, connects the first device listed by the scan dialog,
 * opens the tab's picker, selects its first item and hands the picker's result back by hand.
 * pickVideo first puts a file into MediaStore through media(), then prepares a MediaPlayer and
 * passes it to the VideoView's prepared listener. The fields path and preview are set by these
 * helpers and read by the tests, so pickVideo must run before addWatermark and cast.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.iqrt.connect.activity.AudioTPActivity;
import com.lantalix.iqrt.connect.activity.PickerMediaActivity;
import com.lantalix.iqrt.connect.activity.TPActivity;
import com.lantalix.iqrt.connect.activity.VideoTPActivity;
import com.toupin.lib.screening.ScreeningClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

/** Video and audio casting from MainActivity's 投屏 tab, to the casting stand-in's TV. */
@RunWith(RobolectricTestRunner.class)
public class VideoCastTest {
    /**
     * Written into each file that media() creates; the watermark test compares the cast file with
     * these bytes, which only match because EpEditor.exec copies the source unchanged.
     */
    private static final byte[] CLIP = "clip bytes as the camera wrote them".getBytes();
    private Application app;
    /**
     * Set by media() and holds the file path the store chose, which the tests compare with the URL
     * sent to the TV.
     */
    private String path;
    /**
     * The player handed to the VideoView in pickVideo; the failed-edit test checks that it is
     * playing again afterwards.
     */
    private MediaPlayer preview;

    @Before
    public void setUp() throws Exception {
        CastTest.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void plainVideoIsCastAsPickedAndMuted() throws Exception {
        Activity video = pickVideo();
        // Muting happens on the video screen before casting, and the test expects isMuted() on the
        // client after the cast.
        video.findViewById(R.id.iv_mute).performClick();
        assertEquals("已静音", Host.toast());
        cast();
        assertEquals(TPActivity.class, Host.current().getClass());
        ScreeningClient tv = App.getContext().screenClient;
        // An unedited video is sent under its MediaStore path, with media type 2 for video.
        assertEquals(path, tv.getMediaItem().getUrl());
        assertEquals(2, tv.getMediaItem().getType());
        assertTrue(tv.isCasting() && tv.isMuted());
    }

    @Test
    public void videoWithAWatermarkIsEditedIntoMoviesAndCast() throws Exception {
        addWatermark(pickVideo());
        cast();
        assertEquals(TPActivity.class, Host.current().getClass());
        String sent = App.getContext().screenClient.getMediaItem().getUrl();
        // An edited video gets a new file whose name starts with video_ inside the app movies
        // folder, rather than the picked path.
        assertTrue(sent, sent.startsWith(App.getContext().getAppMoviesPath() + "/video_"));
        assertArrayEquals(CLIP, Files.readAllBytes(new File(sent).toPath()));
        // The watermark flow is expected to leave exactly one .png in the app picture folder.
        assertEquals(1, new File(App.getContext().getAppPicturePath()).list((d, n) -> n.endsWith(".png")).length);
    }

    @Test
    public void failedEditRemovesTheOutputAndResumesThePreview() throws Exception {
        Activity video = pickVideo();
        // With the source gone, the FileInputStream in EpEditor.exec throws, so the editor reports
        // onFailure instead of onSuccess.
        assertTrue(new File(path).delete()); // the source goes away before the edit
        addWatermark(video);
        cast();
        assertEquals("视频编辑失败", Host.toast());
        assertEquals(video, Host.current());
        assertTrue(preview.isPlaying());
        // The failed export must leave no video_ file behind in the movies folder.
        assertEquals(0, new File(App.getContext().getAppMoviesPath()).list((d, n) -> n.startsWith("video_")).length);
    }

    @Test
    public void audioIsPickedAndCastAsTypeThree() throws Exception {
        path = media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "song.mp3", "audio/mpeg");
        // The audio button on tab rb_main3 leads, after the pick, straight to TPActivity with no
        // preview step.
        assertEquals(TPActivity.class, pickFromTab(R.id.rb_main3, R.id.iv_audio).getClass());
        ScreeningClient tv = App.getContext().screenClient;
        assertEquals(path, tv.getMediaItem().getUrl());
        assertEquals(3, tv.getMediaItem().getType());
        assertTrue(tv.isCasting());
        // The activity started right after MainActivity must be AudioTPActivity, and it is
        // finishing once it has handed over to TPActivity.
        Activity audio = Host.started.get(1).get();
        assertTrue(audio instanceof AudioTPActivity && audio.isFinishing());
    }

    @Test
    public void emptyPickClosesTheVideoScreen() throws Exception {
        // An empty MODEL_LIST stands for a pick of nothing.
        Host.launch(new Intent(app, VideoTPActivity.class).putParcelableArrayListExtra("MODEL_LIST", new ArrayList<>()));
        assertEquals("请选择视频", Host.toast());
        // The last started activity, the video screen, finishes itself after the toast.
        assertTrue(Host.started.get(Host.started.size() - 1).get().isFinishing());
    }

    /** Opens the 投屏 tab, connects the TV through the scan button, then picks the one item of the tab's picker. */
    private Activity pickFromTab(int tab, int button) throws Exception {
        Activity main = Host.launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.ibScan).performClick();
        Host.run(1000);
        // The scan button is expected to open an AlertDialog whose list holds the found devices.
        ListView devices = ((AlertDialog) Host.dialog()).getListView();
        assertEquals("客厅电视", devices.getAdapter().getItem(0));
        // Choosing position 0 connects to 客厅电视; the isConnected check below fails if the
        // connection does not complete within the 500 ms run.
        devices.performItemClick(null, 0, 0);
        Host.run(500);
        assertTrue(App.getContext().isConnected());

        main.findViewById(tab).performClick();
        main.findViewById(button).performClick();
        Host.run(2000);
        Activity picker = Host.current();
        assertEquals(PickerMediaActivity.class, picker.getClass());
        // The second-to-last started activity is the screen that opened the picker, which is the
        // one that must receive its result.
        Activity caller = Host.started.get(Host.started.size() - 2).get();
        ((RecyclerView) picker.findViewById(R.id.recycler_picker_media)).getChildAt(0).performClick();
        assertTrue(Host.click("确定"));
        // The host hands the picker's result back to the screen that asked for it.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.run(2000);
        return Host.current();
    }

    /** Picks a video put into MediaStore from the tab; the host prepares the preview's player. */
    private Activity pickVideo() throws Exception {
        // The DURATION, WIDTH and HEIGHT values put in by media() give the picker a 2000 ms,
        // 320x240 item.
        path = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "clip.mp4", "video/mp4");
        Activity video = pickFromTab(R.id.rb_main2, R.id.iv_video);
        assertEquals(VideoTPActivity.class, video.getClass());
        VideoView view = video.findViewById(R.id.video_view);
        // The view's duration and the MediaInfo are both 2000 ms, matching the DURATION put into
        // MediaStore, so every source reports the same length.
        shadowOf(view).setDuration(2000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        preview = new MediaPlayer();
        shadowOf(preview).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player
        preview.setDataSource(path);
        preview.prepare();
        // Calling the view's own OnPreparedListener with this player lets the activity keep
        // preview as its playback player, so the test can later see whether it resumed.
        shadowOf(view).getOnPreparedListener().onPrepared(preview);
        return video;
    }

    private static void cast() throws Exception {
        // Host.click returns whether a view with that text was clicked, so a missing 投屏 button
        // fails here instead of later.
        assertTrue(Host.click("投屏"));
        Host.run(2000);
    }

    private static void addWatermark(Activity video) throws Exception {
        // The steps open the watermark panel, choose its first watermark and confirm, each
        // followed by a 500 ms run so the next view exists.
        video.findViewById(R.id.imageVideoWatermark).performClick();
        Host.run(500);
        ((RecyclerView) video.findViewById(R.id.recycler_watermark)).getChildAt(0).performClick();
        video.findViewById(R.id.imageWatermarkConfirm).performClick();
        Host.run(500);
    }

    /** Puts a file into MediaStore (insert, then write the file the store made); returns its path. */
    private String media(Uri collection, String dir, String name, String mime) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        values.put(MediaStore.MediaColumns.DURATION, 2000);
        values.put(MediaStore.MediaColumns.WIDTH, 320);
        values.put(MediaStore.MediaColumns.HEIGHT, 240);
        ContentResolver resolver = app.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        // The DATA column gives the file path the store assigned from RELATIVE_PATH and
        // DISPLAY_NAME; the test writes CLIP there itself.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            File file = new File(c.getString(0));
            // The folder under the store's path may not exist yet, so it is created before
            // writing.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), CLIP);
            return c.getString(0);
        }
    }
}
