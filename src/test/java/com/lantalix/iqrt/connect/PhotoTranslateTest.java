/*
 * Robolectric tests that drive the camera screen and the picture-translation screen against the
 * stub server. setUp starts the server, registers one back-facing camera and grants the camera
 * permission before any screen is launched, and tearDown stops the server. Each test launches a
 * screen through Host and advances app time with Host.run. It then reads the outcome from
 * Robolectric shadows: the result code and intent, the latest toast, or the activity now on top.
 * TYPE 0 only returns the picture file. TYPE 1 shows the language bar and hands the picture to
 * TranslatePictureActivity, whose export writes one file under the app's picture path.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalix.iqrt.connect.activity.PhotographActivity;
import com.lantalix.iqrt.connect.activity.TranslatePictureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoTranslateTest {
    /**
     * Application context used to build every launch intent in this class.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Host.reset();
        // Robolectric lists no external volume, which Environment.isExternalStorageManager() reads.
        ShadowEnvironment.addExternalDir("sdcard");
        // Robolectric reports no cameras unless one is added, so a back-facing camera is
        // registered at index 0 for the camera screen to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Granted before launch, so a permission check made when the camera screen starts finds
        // the permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void typeZeroReturnsThePicturePath() throws Exception {
        // With TYPE 0 the language bar rlPhotograph is hidden, as the next assertion checks.
        Activity camera = Host.launch(new Intent(app, PhotographActivity.class).putExtra("TYPE", 0));
        assertEquals(View.GONE, camera.findViewById(R.id.rlPhotograph).getVisibility());
        camera.findViewById(R.id.qibFlash).performClick();
        assertTrue(camera.findViewById(R.id.qibFlash).isSelected());
        camera.findViewById(R.id.qibTakePicture).performClick();
        // 500 ms of app time lets the capture finish and the picture be written before the result
        // is read.
        Host.run(500);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The path arrives in the result intent's picturePath extra; a length above 0 shows the
        // picture was actually written.
        File picture = new File(shadowOf(camera).getResultIntent().getStringExtra("picturePath"));
        assertTrue(picture.length() > 0);
    }

    @Test
    public void pictureIsTranslatedShownAndExported() throws Exception {
        Activity camera = Host.launch(new Intent(app, PhotographActivity.class).putExtra("TYPE", 1));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rlPhotograph).getVisibility());
        camera.findViewById(R.id.qibSwitchLanguage).performClick(); // no swap while the source is "auto"
        // Opens the source-language picker; the 300 ms let its list appear before 中文 is clicked by
        // its text.
        camera.findViewById(R.id.qtvLanguage1).performClick();
        Host.run(300);
        assertTrue(Host.click("中文"));
        // With 中文 as the source, the swap moves it to the target side, so qtvLanguage2 shows 中文
        // and the former target becomes the source.
        camera.findViewById(R.id.qibSwitchLanguage).performClick();
        assertEquals("中文", ((TextView) camera.findViewById(R.id.qtvLanguage2)).getText().toString());
        camera.findViewById(R.id.qibTakePicture).performClick();
        // 3000 ms covers the capture, the translation request to the stub server and the start of
        // the result screen.
        Host.run(3000);
        Activity page = Host.current();
        assertEquals(TranslatePictureActivity.class, page.getClass());
        // Traced from the steps above: source 中文 then swap gives languageFrom en and languageTo
        // zh.
        assertEquals("en", page.getIntent().getStringExtra("languageFrom"));
        assertEquals("zh", page.getIntent().getStringExtra("languageTo"));
        assertNotNull(((ImageView) page.findViewById(R.id.photoView)).getDrawable());
        View export = page.findViewById(R.id.exportButton);
        assertEquals(View.VISIBLE, export.getVisibility());

        // The storage permission is granted only now, right before the export tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        export.performClick();
        Host.run(2000);
        assertEquals("图片导出成功~", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty file must be in the picture directory, so the export wrote a
        // single picture.
        File[] saved = new File(App.getContext().getPicturePath()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void missingExtraClosesWithParameterError() throws Exception {
        // Only picturePath is given, without languageFrom and languageTo, so the screen shows the
        // parameter-error toast and finishes.
        Host.launch(new Intent(app, TranslatePictureActivity.class).putExtra("picturePath", "x.jpg"));
        assertEquals("翻译参数错误！", ShadowToast.getTextOfLatestToast());
        // Host.started.get(0) is the controller of the first activity this test launched.
        assertTrue(Host.started.get(0).get().isFinishing());
    }

    @Test
    public void errorReplyShowsItsMessageAndCloses() throws Exception {
        // A zero-byte picture makes the reply an error whose message, image is empty, is shown as
        // the toast before the screen closes.
        File empty = File.createTempFile("empty", ".jpg");
        Host.launch(new Intent(app, TranslatePictureActivity.class).putExtra("picturePath", empty.getPath())
                .putExtra("languageFrom", "auto").putExtra("languageTo", "en"));
        assertEquals("image is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.started.get(0).get().isFinishing());
    }
}
