/*
 * Robolectric tests for the screen recorder, reached from MainActivity through ibLupinTP. A
 * recording needs several steps in order: the record tap, the permission round for RECORD_AUDIO
 * when it is not yet held, and then the screen-capture consent. After the consent the test creates
 * the recording service by hand from the start intent the app issued, and finally returns the
 * consent result. While the recording runs, the test appends known bytes to the recorder's screen_
 * file. A second tap must then produce a vid_ movie holding exactly those bytes and remove the
 * screen_ file. The helper methods read state through shadows: the consent intent, the stopped
 * service, the icon's resource id and the recorder file.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.media.projection.MediaProjectionManager;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.lantalix.iqrt.connect.activity.LupinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import f.h.a.b.MediaProjectionService;
import stubserver.StubServer;

/** Screen recording from the 投屏 tab's record button (LupinActivity). */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    /**
     * Appended to the recorder's file during the recording; the saved movie is later compared to
     * these bytes byte for byte.
     */
    private static final byte[] FRAMES = "frames the recorder wrote".getBytes();
    private Application app;

    @Before
    public void setUp() throws Exception {
        CastTest.start();
        app = RuntimeEnvironment.getApplication();
        // The storage permission is granted for every test, so saving into the movies path is
        // allowed.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void recordingStartsOnConsentAndStopSavesTheFile() throws Exception {
        Activity lupin = openRecorder();
        lupin.findViewById(R.id.qib_lz).performClick();
        // The record tap requests permissions; the request must include RECORD_AUDIO.
        ShadowActivity.PermissionsRequest asked = shadowOf(lupin).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(RECORD_AUDIO));
        shadowOf(app).grantPermissions(RECORD_AUDIO); // the user allows
        // The result is fed back by hand with two grant codes, 0 being
        // PackageManager.PERMISSION_GRANTED.
        lupin.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult consent = consent(lupin);

        // The host runs the recording service the helper started: its notification comes from NotificationHelper.
        Service service = Robolectric.buildService(MediaProjectionService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The foreground notification must use the system channel and carry the service_start
        // text, and the other channel must also exist.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("system", notification.getChannelId());
        assertEquals(app.getString(R.string.service_start), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("other"));

        // The consent is accepted with RESULT_OK and an empty data intent.
        shadowOf(lupin).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        // Three seconds of app time let the recording start and move the chronometer past 00:00.
        Host.run(3000);
        Chronometer time = lupin.findViewById(R.id.c_time);
        assertNotEquals("00:00", time.getText().toString());
        assertEquals(R.mipmap.stop_lz, icon(lupin));
        File recording = recorderFile();
        // Appended, not overwritten, so the bytes join whatever the recorder file already holds.
        Files.write(recording.toPath(), FRAMES, StandardOpenOption.APPEND); // what a device's recorder would write

        lupin.findViewById(R.id.qib_lz).performClick();
        Host.run(500);
        assertEquals("录屏已保存！", ShadowToast.getTextOfLatestToast());
        // Only names matching vid_ followed by digits and .mp4 are counted, so other files in the
        // movies directory are ignored.
        File[] saved = new File(App.getContext().getMoviesPath()).listFiles((d, n) -> n.matches("vid_\\d+\\.mp4"));
        assertEquals(1, saved.length);
        assertArrayEquals(FRAMES, Files.readAllBytes(saved[0].toPath()));
        // The saved path must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertFalse(recording.exists());
        assertEquals("00:00", time.getText().toString());
        assertEquals(R.mipmap.kai, icon(lupin));
        assertServiceStopped();
    }

    @Test
    public void refusedConsentStopsTheServiceAndLeavesTheScreen() throws Exception {
        // With RECORD_AUDIO already held, the record tap needs no permission round and goes
        // straight to the consent.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        Activity lupin = openRecorder();
        lupin.findViewById(R.id.qib_lz).performClick();
        // The consent is refused with RESULT_CANCELED and no data.
        shadowOf(lupin).receiveResult(consent(lupin).intent, Activity.RESULT_CANCELED, null);
        Host.run(2000);
        assertServiceStopped();
        assertEquals(R.mipmap.kai, icon(lupin));
        assertEquals("00:00", ((Chronometer) lupin.findViewById(R.id.c_time)).getText().toString());
        // A refused consent leaves no screen_ file in either files directory.
        assertNull(recorderFile());
        lupin.findViewById(R.id.qib_lz).performClick(); // a new tap asks for the consent again
        consent(lupin);
    }

    private static Activity openRecorder() throws Exception {
        // Opens MainActivity, taps ibLupinTP and waits one second for LupinActivity to be on top.
        Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.ibLupinTP).performClick();
        Host.run(1000);
        assertEquals(LupinActivity.class, Host.current().getClass());
        // Robolectric never reports the window as shown (a device does), so the chronometer would not tick.
        Host.current().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return Host.current();
    }

    /** The screen-capture consent that the record tap asked for. */
    private ShadowActivity.IntentForResult consent(Activity lupin) throws Exception {
        // 500 ms let the consent request be issued before the next started-for-result intent is
        // taken.
        Host.run(500);
        ShadowActivity.IntentForResult consent = shadowOf(lupin).getNextStartedActivityForResult();
        // The started intent must target the same component as the system screen-capture intent
        // from MediaProjectionManager.
        assertEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent(),
                consent.intent.getComponent());
        return consent;
    }

    private void assertServiceStopped() {
        // getNextStoppedService takes the next stop record, so the first service stopped after the
        // earlier checks must be the recording service.
        assertEquals(MediaProjectionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private static int icon(Activity lupin) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so it can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) lupin.findViewById(R.id.qib_lz)).getDrawable()).getCreatedFromResId();
    }

    /** The file the recorder is writing, if a recording runs. */
    private File recorderFile() {
        // The external files directory is tried first and may be null; then the internal one. The
        // first screen_ file found is returned, or null if there is none.
        for (File dir : new File[]{app.getExternalFilesDir(null), app.getFilesDir()}) {
            File[] files = dir == null ? null : dir.listFiles((d, n) -> n.startsWith("screen_"));
            if (files != null && files.length > 0) return files[0];
        }
        return null;
    }
}
