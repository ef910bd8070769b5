package com.lantalix.iqrt.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The host's part shared by the start command and the tests: runs the app's flow in Robolectric as a user would. */
public final class Host {
    public static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private Host() {
    }

    /** Starts the activity of the intent and follows the activities the app starts from there. */
    public static Activity launch(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        started.add(c);
        run(3000);
        return current();
    }

    /** Lets the main looper, the clock and background threads run for about ms of app time, starting each activity that the app starts. */
    public static void run(long ms) throws Exception {
        for (long t = 0; t <= ms; t += 100) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Activities of other apps (system dialogs such as the screen-capture consent) are left to the test.
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(
                        org.robolectric.RuntimeEnvironment.getApplication().getPackageName())) continue;
                Class<?> cls = Class.forName(next.getComponent().getClassName());
                if (!Activity.class.isAssignableFrom(cls)) continue;
                started.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup());
            }
        }
    }

    /** Taps the view with a touch down and up at its top left corner (for views that read touches, e.g. QMUI tabs). */
    public static void tap(View v) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        run(500);
    }

    /**
     * Gives the next launch a fresh process's state: Robolectric keeps the app's statics between tests, so the ad
     * settings, the EventBus with the screens of earlier tests, the started list and the served config are reset.
     */
    public static void reset() throws Exception {
        started.clear();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.lantalix.iqrt.connect.ad.AdConfig.setAdMode("1");
        com.lantalix.iqrt.connect.ad.AdConfig.setFeedCodeId("");
        com.lantalix.iqrt.connect.ad.AdConfig.adDisabled = false;
        com.lantalix.iqrt.connect.ad.AdConfig.adStatus = 0;
        com.lantalix.iqrt.connect.ad.AdBaseActivity.adPendingClass = null;
        stubserver.StubServer.useConfig("config.json");
    }

    /** The newest started activity that is not finishing. */
    public static Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** The showing dialog, if any. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Text of the latest toast, plain or with its own view (utilcode's ToastUtils). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        View m = t == null || t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
        return m instanceof TextView ? ((TextView) m).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the first shown view (in the dialog if one shows, else the current activity) whose text is the given one. */
    public static boolean click(String text) throws Exception {
        Dialog d = dialog();
        View root = d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
        View v = find(root, text);
        if (v == null) return false;
        v.performClick();
        run(500);
        return true;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Texts of the shown views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws the view into a PNG file. */
    public static File png(View v, File file) throws Exception {
        int w = v.getWidth() > 0 ? v.getWidth() : 1080, h = v.getHeight() > 0 ? v.getHeight() : 1920;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
