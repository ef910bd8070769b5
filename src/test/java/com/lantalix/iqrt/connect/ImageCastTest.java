/*
 * Runs the image-casting flow in Robolectric: choosing pictures, editing them with stickers, and
 * sending them to the TV client. setUp registers the Media provider under the MediaStore
 * authority, writes three solid-colour PNGs to the public Pictures folder and inserts a row for
 * each. Their paths are kept newest first in paths, so a path's index is the same as its picker
 * position. Tests drive screens through Host and hand a finished picker's result back to its
 * caller with returnPick. They check titles, dialog texts, toasts and the URL the ScreeningClient
 * from CastTest.connect holds; StubServer is stopped after each test.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.iqrt.connect.activity.ImageTPActivity;
import com.lantalix.iqrt.connect.activity.PickerMediaActivity;
import com.lantalix.iqrt.connect.activity.TPActivity;
import com.lantalix.iqrt.connect.entity.MediaModel;
import com.lantalix.iqrt.connect.entity.PickerMediaParameter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.toupin.lib.screening.ScreeningClient;

import com.zero.magicshow.stickers.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCastTest {
    /** The device's image index: inserted rows, queried newest first. */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept in insertion order; query walks them from the end, so the last inserted
         * image comes out first.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Selection, selection arguments and sort order are ignored; the only filter is the URI,
         * and any other URI gets an empty cursor with the requested columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0 && uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI); i--) {
                Object[] row = new Object[projection.length];
                // A projection column with no value in the row becomes null through
                // ContentValues.get, so the picker can ask for columns that were never inserted.
                for (int j = 0; j < row.length; j++) row[j] = rows.get(i).get(projection[j]);
                c.addRow(row);
            }
            return c;
        }

        /**
         * Returns the collection URI itself rather than a per-row URI, so inserted rows can't be
         * addressed one by one.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { rows.add(v); return uri; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The images put in MediaStore, newest first as the picker lists them. */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CastTest.start();
        // Registering under MediaStore.AUTHORITY makes the app's resolver queries on the images
        // URI reach Media instead of Robolectric's empty default.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Three distinct colours make photo0, photo1 and photo2, because paths.size() grows by one
        // per pass and names each file.
        for (int colour : new int[]{Color.GRAY, Color.DKGRAY, Color.LTGRAY}) {
            File f = new File(dir, "photo" + paths.size() + ".png");
            Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            b.eraseColor(colour);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, f.getPath());
            v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // Inserting at index 0 reverses the order to match query, so paths becomes photo2,
            // photo1, photo0 and paths.get(1) is photo1.
            paths.add(0, f.getPath());
        }
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * The position must already be laid out: findViewHolderForAdapterPosition returns null for
     * rows off screen.
     */
    private static void tap(Activity a, int recyclerId, int position) throws Exception {
        ((RecyclerView) a.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.run(300);
    }

    private static String title(Activity a) {
        return ((QMUITopBarLayout) a.findViewById(R.id.topBar)).getTopBar().getTitle().toString();
    }

    private static List<String> dialogTexts() {
        return Host.texts(Host.dialog().getWindow().getDecorView());
    }

    /** Hands the finished picker's result back to the screen that opened it. */
    private static void returnPick(Activity picker, Activity caller) throws Exception {
        assertTrue(picker.isFinishing());
        // Robolectric returns no activity result by itself; passing the picker's own start intent
        // lets receiveResult find the request code the caller used.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two seconds of app time let the caller load the returned images before the next
        // assertion.
        Host.run(2000);
    }

    @Test
    public void pickedImagesFromTheTabAreBrowsedGrownAndCast() throws Exception {
        Activity main = CastTest.main();
        ScreeningClient tv = CastTest.connect();
        main.findViewById(R.id.iv_image).performClick();
        Host.run(2000);
        Activity picker = Host.current();
        // Position 1 is photo1; the title counts picks against the limit of 20.
        tap(picker, R.id.recycler_picker_media, 1);
        assertEquals("选择图片(1/20)", title(picker));
        assertTrue(Host.click("确定"));
        returnPick(picker, main);

        ImageTPActivity itp = (ImageTPActivity) Host.current();
        // With one image there is nothing to step to, so the next arrow stays hidden.
        assertEquals(View.GONE, itp.findViewById(R.id.iv_next).getVisibility());
        // Edit -> add images: the picker again, with the current image already picked.
        Host.click("编辑");
        // Edit item 0 opens the picker again, and tapping position 2 adds photo0 as a second pick:
        // the title reads 2/20.
        tap(itp, R.id.recycler_view_edit, 0);
        picker = Host.current();
        tap(picker, R.id.recycler_picker_media, 2);
        assertEquals("选择图片(2/20)", title(picker));
        assertTrue(Host.click("确定"));
        returnPick(picker, itp);
        // The arrows now lead to the added image.
        assertEquals(View.VISIBLE, itp.findViewById(R.id.iv_next).getVisibility());
        itp.findViewById(R.id.iv_next).performClick();
        Host.run(500);
        Host.click("自动播放");
        tap(itp, R.id.recycler_view_auto_play, 2); // 5S
        assertTrue(Host.click("投屏"));
        TPActivity tp = (TPActivity) Host.current();
        // Auto-play item 2 travels to TPActivity as the extra value 2.
        assertEquals(2, tp.getIntent().getIntExtra("AUTO_PLAY", -1));
        // The TV gets the first picked image first; after five seconds of app time the auto play
        // has moved it on to photo0, the second.
        assertEquals(paths.get(1), tv.getMediaItem().getUrl());
        Host.run(5000);
        assertEquals(paths.get(2), tv.getMediaItem().getUrl());
    }

    @Test
    public void savingStickersWritesAPictureHoldingThemAndCastsIt() throws Exception {
        ScreeningClient tv = CastTest.connect();
        ImageTPActivity itp = (ImageTPActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(),
                ImageTPActivity.class).putParcelableArrayListExtra("MODEL_LIST", CastTest.models(paths.get(1))));
        Host.click("编辑");
        // Edit item 1 opens the watermark list and item 2 the text sticker entry; each watermark
        // or colour tap adds a sticker to the picture.
        tap(itp, R.id.recycler_view_edit, 1);
        tap(itp, R.id.recycler_watermark, 0);
        tap(itp, R.id.recycler_view_edit, 2);
        ((EditText) itp.findViewById(R.id.et_text)).setText("投屏");
        tap(itp, R.id.recycler_text, 12); // blue
        itp.findViewById(R.id.ivOk).performClick();
        Host.run(500);
        assertTrue(Host.click("投屏"));
        // Casting with unapplied stickers asks first, and confirming saves the merged picture
        // before the cast.
        assertTrue(dialogTexts().contains("是否应用当前修改？"));
        assertTrue(Host.click("确定"));

        File[] saved = new File(App.getContext().getPicturePath()).listFiles();
        // Exactly one file is expected, so the picture folder must hold nothing from other tests.
        assertEquals(1, saved.length);
        // Robolectric's legacy graphics (the one mode that runs on Arm and x86) draws no pixels: the merge is
        // checked through the file it writes and the stickers it takes over.
        byte[] png = Files.readAllBytes(saved[0].toPath());
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);
        assertTrue(((StickerView) itp.findViewById(R.id.sticker_view)).isNoneSticker());
        // The saved picture took the item's place: it is what goes to the TV.
        assertTrue(Host.click("投屏"));
        assertEquals(saved[0].getPath(), tv.getMediaItem().getUrl());
    }

    @Test
    public void pickerKeepsToItsLimits() throws Exception {
        // With max and min both 2, confirming is refused with 0 or 1 picks and a third pick is
        // refused.
        Activity picker = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PickerMediaActivity.class)
                .putExtra("PickerMediaOptions", new PickerMediaParameter().picture().max(2).min(2)));
        String[] refusals = {"请选择图片(0/2)", "最少2张图片(1/2)"};
        for (int i = 0; i < 2; i++) {
            assertTrue(Host.click("确定"));
            assertTrue(dialogTexts().contains(refusals[i]));
            // Each refusal tip is given two seconds so it is gone before the next tap or click.
            Host.run(2000);
            tap(picker, R.id.recycler_picker_media, i);
        }
        tap(picker, R.id.recycler_picker_media, 2);
        assertTrue(dialogTexts().contains("最多2张图片(2/2)"));
        Host.run(2000);
        assertTrue(Host.click("确定"));
        // Result code 1000 carries the picks under the same extra key the options came in.
        assertEquals(1000, shadowOf(picker).getResultCode());
        ArrayList<MediaModel> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions");
        // Picks come back in tap order: positions 0 and 1, that is paths 0 and 1.
        assertEquals(paths.subList(0, 2), List.of(picked.get(0).getPath(), picked.get(1).getPath()));
    }

    @Test
    public void pickerWithoutStorageAccessOffersTheSettingsPage() throws Exception {
        Activity main = CastTest.main();
        CastTest.connect();
        // Ignoring the all-files access op makes the app see storage access as not granted.
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                main.getApplicationInfo().uid, main.getPackageName(), AppOpsManager.MODE_IGNORED);
        main.findViewById(R.id.iv_image).performClick();
        Host.run(1000);
        Activity picker = Host.current();
        Intent settings = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + main.getPackageName()));
        // The user comes back from the settings page without granting.
        shadowOf(picker).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.run(500);
        assertTrue(Host.texts(picker.getWindow().getDecorView()).contains("未授予访问存储权限，无法访问本地图片(0/20)！"));
        // Host.find plus performClick instead of Host.click: Host.run would drain the
        // started-activity queue and skip the settings intent, so it is read right after the
        // click.
        Host.find(picker.getWindow().getDecorView(), "去授权").performClick();
        assertEquals(settings.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyPickSaysSoAndCloses() throws Exception {
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), ImageTPActivity.class));
        assertEquals("请选择图片", Host.toast());
        // Host.current skips finishing activities and would give null here, so the first started
        // controller is read directly.
        assertTrue(Host.started.get(0).get().isFinishing());
    }
}
