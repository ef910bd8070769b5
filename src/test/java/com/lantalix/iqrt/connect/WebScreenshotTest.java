/*
 * Tests cover address building on WebInputActivity and the back and cast actions of
 * WebScreenshotActivity. Robolectric's WebView is shadowed by CapturingWebView, whose static drawn
 * flag decides whether capturePicture records the view or returns an empty picture. setUp sets
 * that flag to true before each test, and one test clears it after launch to reach the
 * not-yet-loaded branch. The cast tests connect first through CastTest.connect, or leave the app
 * unconnected so that the device dialog appears.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.lantalix.iqrt.connect.activity.TPActivity;
import com.lantalix.iqrt.connect.activity.WebInputActivity;
import com.lantalix.iqrt.connect.activity.WebScreenshotActivity;
import com.lantalix.iqrt.connect.entity.MediaModel;

import com.toupin.lib.screening.ScreeningClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * Registering the shadow on the class applies it to every WebView created in every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebScreenshotTest.CapturingWebView.class)
public class WebScreenshotTest {
    private static final String PAGE = "http://127.0.0.1:8765/files/page.html";

    /** Robolectric's WebView renders no page; here capturePicture records what the view itself draws. */
    @Implements(WebView.class)
    public static class CapturingWebView extends ShadowWebView {
        /** False while the page has drawn nothing yet: the picture is empty. */
        static boolean drawn;
        /**
         * Robolectric injects the WebView being shadowed, so capturePicture can ask for its size
         * and draw it.
         */
        @RealObject WebView real;

        @Implementation
        protected Picture capturePicture() {
            // An unrecorded Picture has width and height 0, which the app is expected to treat as
            // a page with nothing drawn.
            Picture p = new Picture();
            if (!drawn) return p;
            // A view that has not been laid out is 0 by 0; the max with 1 still records a 1x1
            // picture, so a drawn page never looks empty.
            Canvas c = p.beginRecording(Math.max(real.getWidth(), 1), Math.max(real.getHeight(), 1));
            real.draw(c);
            p.endRecording();
            return p;
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Host.reset();
        // The flag is static, so it is set back to true here to keep a false from an earlier test
        // from carrying over.
        CapturingWebView.drawn = true;
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void addressButtonsBuildTheAddressAndEmptyFieldIsRefused() throws Exception {
        Activity input = Host.launch(new Intent(RuntimeEnvironment.getApplication(), WebInputActivity.class));
        EditText et = input.findViewById(R.id.et_web);
        // With the field empty, confirming shows 请输入网址 and stays on the input screen.
        assertTrue(Host.click("确定"));
        assertEquals("请输入网址", Host.toast());
        assertEquals(WebInputActivity.class, Host.current().getClass());

        input.findViewById(R.id.btn_www).performClick();
        et.append("example");
        input.findViewById(R.id.btn_com).performClick();
        input.findViewById(R.id.btn_https).performClick();
        assertEquals("https://www.example.com", et.getText().toString());
        assertEquals(et.length(), et.getSelectionStart());

        et.setText("127.0.0.1:8765/files/page.html");
        input.findViewById(R.id.btn_http).performClick();
        assertEquals(PAGE, et.getText().toString());
        assertTrue(Host.click("确定"));
        Activity shot = Host.current();
        assertEquals(WebScreenshotActivity.class, shot.getClass());
        assertEquals(PAGE, shadowOf(web(shot)).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughThePageHistoryFirst() throws Exception {
        Activity shot = screenshot();
        // Two history entries make the first back press step to PAGE without finishing; only the
        // second, with no history left, finishes the activity.
        shadowOf(web(shot)).pushEntryToHistory(PAGE);
        shadowOf(web(shot)).pushEntryToHistory("http://127.0.0.1:8765/files/other.html");
        shot.onBackPressed();
        assertFalse(shot.isFinishing());
        assertEquals(PAGE, web(shot).getUrl());
        shot.onBackPressed();
        assertTrue(shot.isFinishing());
    }

    @Test
    public void castWithoutDeviceAsksToConnect() throws Exception {
        Activity shot = screenshot();
        // top_bar_right_image is the cast action on the screenshot screen.
        shot.findViewById(R.id.top_bar_right_image).performClick();
        Host.run(1000);
        assertEquals("请先连接设备", Host.toast());
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("选择设备"));
        ListView devices = ((AlertDialog) Host.dialog()).getListView();
        assertEquals("客厅电视", devices.getAdapter().getItem(0));
        // Picking the first device connects, and the screenshot screen stays current instead of
        // moving on to casting.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        Host.run(500);
        assertTrue(App.getContext().connected);
        assertEquals(shot, Host.current());
    }

    @Test
    public void castWhenConnectedSavesThePageAndCastsIt() throws Exception {
        ScreeningClient tv = CastTest.connect();
        Activity shot = screenshot();
        shot.findViewById(R.id.top_bar_right_image).performClick();
        Host.run(1500);
        Activity tp = Host.current();
        assertEquals(TPActivity.class, tp.getClass());
        // The capture is handed to TPActivity as a one-item MODEL_LIST whose path is a non-empty
        // saved file, with TYPE 1 and AUDIO_PLAY-style flag AUTO_PLAY 0, and that same path is
        // what the TV receives.
        ArrayList<MediaModel> list = tp.getIntent().getParcelableArrayListExtra("MODEL_LIST");
        assertEquals(1, list.size());
        File saved = new File(list.get(0).getPath());
        assertTrue(saved.length() > 0);
        assertEquals(saved.getName(), list.get(0).getName());
        assertEquals(1, tp.getIntent().getIntExtra("TYPE", -1));
        assertEquals(0, tp.getIntent().getIntExtra("AUTO_PLAY", -1));
        assertEquals(saved.getPath(), tv.getMediaItem().getUrl());
        assertTrue(tv.isCasting());
    }

    @Test
    public void castBeforeThePageHasDrawnSaysToWait() throws Exception {
        CastTest.connect();
        Activity shot = screenshot();
        // Cleared after launch, so the page loads normally but its capture comes back empty when
        // cast is pressed.
        CapturingWebView.drawn = false;
        shot.findViewById(R.id.top_bar_right_image).performClick();
        Host.run(1500);
        assertEquals("网页还未加载完成，请稍后再试", Host.toast());
        assertEquals(shot, Host.current());
        // An empty capture only shows the wait toast; no device dialog opens and the screen does
        // not change.
        assertEquals(null, Host.dialog());
    }

    private Activity screenshot() throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), WebScreenshotActivity.class).putExtra("url", PAGE));
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webView);
    }

}
