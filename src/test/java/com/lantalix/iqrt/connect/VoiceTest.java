/*
 * Tests drive TranslateVoiceActivity: its language-pair menu, and recording through
 * press-and-release touches on btn_record. setUp starts StubServer, resets Host and launches a new
 * activity for each test, and tearDown stops the server. record() sends ACTION_DOWN, reads the
 * recording dialog's title, then sends ACTION_UP. assertItem inspects the last row of
 * recycler_translate_voice. Recording only shows the dialog after grant() has given RECORD_AUDIO
 * and MANAGE_EXTERNAL_STORAGE, which is why the permission test skips it.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.iqrt.connect.activity.TranslateVoiceActivity;
import com.lantalix.iqrt.connect.utils.ThisUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Each test works on the single TranslateVoiceActivity launched in setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Reset before launching, so Host's started list, dialogs and toasts hold only this test's
        // activity.
        Host.reset();
        // Robolectric lists no external volume, which Environment.isExternalStorageManager() reads.
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        activity = Host.launch(new Intent(app, TranslateVoiceActivity.class));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void pairMenuSetsLabelForeignButtonAndIntroItems() throws Exception {
        // The count taken before the menu is used so the check below measures only the intro items
        // the 中日对话 pair appends, one per entry of ThisUtils.getZtJ().
        int before = list().getAdapter().getItemCount();
        activity.findViewById(R.id.qtv_language).performClick();
        Host.run(500);
        assertTrue(Host.click("中日对话"));
        assertEquals("中日对话翻译", text(R.id.qtv_language));
        RadioButton foreign = activity.findViewById(R.id.rb_translate_voice2);
        // The second radio button carries the foreign side's label and is visible once the pair is
        // chosen.
        assertEquals("日本語を話す", foreign.getText().toString());
        assertEquals(View.VISIBLE, foreign.getVisibility());
        assertEquals(before + ThisUtils.getZtJ().size(), list().getAdapter().getItemCount());

        activity.findViewById(R.id.qtv_language).performClick();
        Host.run(500);
        assertTrue(Host.click("中韩对话"));
        assertEquals("中韩对话翻译", text(R.id.qtv_language));
        // Every pair offers its foreign side.
        assertEquals("한국말을하다", foreign.getText().toString());
        assertEquals(View.VISIBLE, foreign.getVisibility());
        // Switching pairs leaves the first, Chinese side selected.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_translate_voice1)).isChecked());
    }

    @Test
    public void recordingAddsChineseItemLeftAndForeignItemRight() throws Exception {
        grant();
        // The two strings set here are the text and translation that assertItem then expects on
        // the new row.
        f.a.a.a.c_2.setNextResult("你好", "Hello");
        // With the first button selected, the dialog is titled 说中文; after rb_translate_voice2 is
        // clicked, the title is Speak English.
        assertEquals("说中文", record());
        // A recording on the Chinese side adds a row of the left layout; the foreign side adds a
        // right-layout row.
        assertItem(R.layout.item_translate_voice_left, "你好", "Hello");

        activity.findViewById(R.id.rb_translate_voice2).performClick();
        f.a.a.a.c_2.setNextResult("Good morning", "早上好");
        assertEquals("Speak English", record());
        assertItem(R.layout.item_translate_voice_right, "Good morning", "早上好");
    }

    @Test
    public void recordingWithoutServiceShowsRecognitionFailed() throws Exception {
        grant();
        int before = list().getAdapter().getItemCount();
        // No result is set before this recording, and the test expects 识别失败！ in the dialog with no
        // row added.
        record();
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("识别失败！"));
        assertEquals(before, list().getAdapter().getItemCount());
    }

    @Test
    public void recordingWithoutPermissionAsksForIt() throws Exception {
        // Without grant() the press opens no dialog and only records a permission request, which
        // must include RECORD_AUDIO.
        touch(MotionEvent.ACTION_DOWN);
        Host.run(500);
        assertNull(Host.dialog());
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.RECORD_AUDIO));
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** Holds the record button, returns the recording dialog's title, then releases the button. */
    private String record() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        // The 300 ms run lets the dialog appear before its title is read; reading it after the
        // release could find no dialog.
        Host.run(300);
        String title = ((TextView) Host.dialog().findViewById(R.id.tv_title)).getText().toString();
        touch(MotionEvent.ACTION_UP);
        Host.run(500);
        return title;
    }

    private void touch(int action) {
        // Down time and event time 0, at x 10 and y 10 in the button's own coordinates; the event
        // goes back to the pool once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, 10, 0);
        activity.findViewById(R.id.btn_record).dispatchTouchEvent(e);
        e.recycle();
    }

    private void assertItem(int layout, String text, String translation) {
        RecyclerView list = list();
        int last = list.getAdapter().getItemCount() - 1;
        assertEquals(layout, list.getAdapter().getItemViewType(last));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(last);
        // The row must show exactly these two texts, in this order.
        assertEquals(Arrays.asList(text, translation), Host.texts(holder.itemView));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_translate_voice);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
