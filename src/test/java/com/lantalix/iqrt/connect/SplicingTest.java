package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.iqrt.connect.activity.SplicingActivity;
import com.lantalix.iqrt.connect.activity.TPActivity;
import com.lantalix.iqrt.connect.entity.MediaModel;
import com.lantalix.iqrt.connect.fragment.SplicingFragment;
import com.lantalix.iqrt.connect.fragment.SplicingFrameFragment;
import com.toupin.lib.screening.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** SplicingActivity: both directions, the frame, the crop, save and cast, and the empty list. */
@RunWith(RobolectricTestRunner.class)
public class SplicingTest {

    @Before
    public void setUp() {
        Host.started.clear();
    }

    /** Opens the screen on pictures of the given sizes (w, h, w, h...), each saved as a PNG. */
    private static Activity open(int... sizes) throws Exception {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (int i = 0; i < sizes.length; i += 2) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(sizes[i], sizes[i + 1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaModel m = new MediaModel();
            m.setPath(f.getPath());
            list.add(m);
        }
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplicingActivity.class).putParcelableArrayListExtra("MODEL_LIST", list));
    }

    private static View page(Activity a, Class<?> type) {
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().requireView();
    }

    /** Drags the handle by dx, dy. */
    private static void drag(View handle, float dx, float dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, dx, dy, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, dx, dy, 0));
        Host.run(200);
    }

    private static void tap(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        Host.run(800);
    }

    /** Taps the cast button: unconnected it asks to connect and lists the TV; picking it connects; a second tap saves and casts. */
    private static Bitmap saveAndCast(Activity a) throws Exception {
        View cast = a.findViewById(R.id.top_bar_right_image);
        cast.performClick();
        Host.run(1000);
        assertEquals("请先连接设备", toast());
        ListView devices = ((AlertDialog) Host.dialog()).getListView();
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        Host.run(1000);
        assertEquals(a, Host.current());
        cast.performClick();
        Host.run(3000);
        assertEquals(TPActivity.class, Host.current().getClass());
        MediaItem sent = App.getContext().screenClient.getMediaItem();
        assertTrue(sent.getUrl().startsWith(App.getContext().getPicturePath()));
        return BitmapFactory.decodeFile(sent.getUrl());
    }

    private static void pickFrame(View page, int color, int width, int done) throws Exception {
        tap(page, R.id.btn_frame);
        ((RecyclerView) page.findViewById(R.id.recycler_frame_color)).findViewHolderForAdapterPosition(color).itemView.performClick();
        tap(page, width);
        tap(page, done);
    }

    /** utilcode's ToastUtils shows its text in its own view. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static int background(View v) {
        return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : Color.TRANSPARENT;
    }

    // Robolectric's screen: 320 x 470 px. Its legacy graphics (the only kind on every machine) lay views out
    // but paint no pixels, so the saved picture is checked by its size.

    @Test
    public void verticalStripIsCutFramedSavedAndCast() throws Exception {
        Activity a = open(200, 100, 200, 100);
        View page = page(a, SplicingFrameFragment.class);
        LinearLayout strip = page.findViewById(R.id.ll_splicing);
        // Half the screen wide: two 160 x 80 pictures one under the other.
        assertEquals(160, strip.getWidth());
        assertEquals(160, strip.getHeight());

        tap(page, R.id.btn_frame_cut);
        // The handles travel over the strip's width: 60 of 160 px off the left of each picture.
        drag(page.findViewById(R.id.iv_frame_cut_left), 60, 0);
        tap(page, R.id.btn_frame_cut_done);
        assertEquals(100, strip.getWidth());
        assertEquals(160, strip.getHeight());

        pickFrame(page, 2, R.id.rb_frame3, R.id.btn_frame_done);
        assertEquals(Color.parseColor("#44D7B6"), background(strip));

        Bitmap saved = saveAndCast(a);
        assertEquals(100 + 2 * 10, saved.getWidth());
        assertEquals(160 + 2 * 10, saved.getHeight());
    }

    @Test
    public void horizontalTabJoinsThePicturesSideBySide() throws Exception {
        Activity a = open(100, 200, 100, 200);
        TextView vertical = a.findViewById(R.id.tv_vertical), horizontal = a.findViewById(R.id.tv_horizontal);
        horizontal.performClick();
        Host.run(500);
        assertTrue(horizontal.isSelected());
        assertFalse(vertical.isSelected());
        View page = page(a, SplicingFragment.class);
        assertTrue(page.isShown());
        LinearLayout strip = page.findViewById(R.id.ll_splicing);
        // A third of the screen high (156): two 78 x 157 pictures side by side.
        assertEquals(156, strip.getWidth());
        assertEquals(156, strip.getHeight());

        tap(page, R.id.btn_frame_cut);
        drag(page.findViewById(R.id.iv_frame_cut_top), 0, 30);
        drag(page.findViewById(R.id.iv_frame_cut_bottom), 0, -15);
        tap(page, R.id.btn_frame_cut_confirm);
        // Travel 156: 30 px off the top, 15 off the bottom: 157 rows less 30 and 15.1 leave 111.
        assertEquals(156, strip.getWidth());
        assertEquals(111, strip.getHeight());

        pickFrame(page, 1, R.id.rb_frame2, R.id.btn_frame_confirm);
        Bitmap saved = saveAndCast(a);
        assertEquals(156 + 2 * 5, saved.getWidth());
        assertEquals(111 + 2 * 5, saved.getHeight());
    }

    @Test
    public void frameIsPaintedOnlyWithAWidthAndComesBackAfterCutMode() throws Exception {
        Activity a = open(200, 100);
        View page = page(a, SplicingFrameFragment.class);
        LinearLayout strip = page.findViewById(R.id.ll_splicing);
        tap(page, R.id.btn_frame);
        RecyclerView colors = page.findViewById(R.id.recycler_frame_color);
        assertEquals(16, colors.getAdapter().getItemCount());
        // With 无边框 checked a colour is kept but not painted.
        colors.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(Color.TRANSPARENT, background(strip));
        tap(page, R.id.rb_frame2);
        assertEquals(5, strip.getPaddingTop());
        assertEquals(Color.parseColor("#FA6400"), background(strip));
        // Cut mode drops the frame; closing it without a cut puts it back and leaves the picture.
        tap(page, R.id.btn_frame_cut);
        assertEquals(0, strip.getPaddingTop());
        drag(page.findViewById(R.id.iv_frame_cut_right), -50, 0);
        tap(page, R.id.btn_frame_cut_close);
        assertEquals(5, strip.getPaddingTop());
        assertEquals(160 + 2 * 5, strip.getWidth());
        tap(page, R.id.rb_frame1);
        assertEquals(0, strip.getPaddingTop());
        assertEquals(Color.TRANSPARENT, background(strip));
    }

    @Test
    public void turningTheScreenBuildsThePagesAgain() throws Exception {
        open(200, 100, 200, 100);
        Activity a = Host.started.get(0).recreate().get();
        Host.run(2000);
        assertEquals(2, ((LinearLayout) page(a, SplicingFrameFragment.class).findViewById(R.id.ll_splicing)).getChildCount());
    }

    @Test
    public void anEmptyListClosesTheScreen() throws Exception {
        assertEquals(null, open());
        assertEquals("请选择图片", toast());
    }
}
