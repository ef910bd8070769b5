/*
 * Opens MoreActivity with types 1, 2 and 3 and checks each grid's column count and item count,
 * then that a tapped item opens its detail screen. The stills grid's picture screen loads the
 * picture from StubServer and downloads it into the download folder. A good download gives a file
 * equal to the served one, a media-scanner entry and a success tip; with the server stopped only
 * the error tip shows and no file is written. setUp clears only Host.started, unlike Host.reset,
 * adds the first storage volume and grants all-files access so saving is allowed.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.iqrt.connect.activity.ArticleDetailActivity;
import com.lantalix.iqrt.connect.activity.ImageDetailsActivity;
import com.lantalix.iqrt.connect.activity.MoreActivity;
import com.lantalix.iqrt.connect.entity.ArticleModel;
import com.lantalix.iqrt.connect.entity.CardModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** MoreActivity's three grids, the detail screens they open, and the picture download. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @Before
    public void setUp() throws Exception {
        // Only the started list is cleared here; ad settings and the EventBus keep whatever
        // earlier tests left.
        Host.started.clear();
        // Environment.isExternalStorageManager reads the first storage volume, which Robolectric adds only on request.
        ShadowEnvironment.addExternalDir("sdcard");
        // Granting all-files access lets the download write to shared storage without asking the
        // user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens MoreActivity with the type, checks the grid's columns and size, and taps the item. */
    private static Activity openAndTap(int type, int columns, int count, int item) throws Exception {
        // The type extra picks the grid: 1 gives movies, 2 stills, 3 articles.
        Activity more = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("type", type));
        RecyclerView list = more.findViewById(R.id.list1);
        assertEquals(columns, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(count, list.getAdapter().getItemCount());
        // The tapped item must already be laid out, or findViewHolderForAdapterPosition returns
        // null.
        list.findViewHolderForAdapterPosition(item).itemView.performClick();
        Host.run(2000);
        return Host.current();
    }

    /** Texts of the latest tip (shown or already closed after its 1.5 s). */
    private static List<String> tip() {
        // Host.dialog returns null once the tip has closed, so the latest dialog is read whether
        // it is showing or not.
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void movieGridOpensTheTappedEntry() throws Exception {
        // Type 1: four columns, 80 entries, item 2.
        Activity detail = openAndTap(1, 4, 80, 2);
        assertEquals(ArticleDetailActivity.class, detail.getClass());
        // The grid starts at entry 8 ("影视 9"), so the third item is "影视 11".
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("影视 11"));
    }

    @Test
    public void articleGridOpensTheTappedArticle() throws Exception {
        // Type 3: two columns, six articles; item 1 maps to index 1 of ArticleModel.getData1, so
        // the grid keeps that list's order.
        Activity detail = openAndTap(3, 2, 6, 1);
        ArticleModel article = ArticleModel.getData1().get(1);
        assertEquals(ArticleDetailActivity.class, detail.getClass());
        assertTrue(Host.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(article.title, article.content)));
    }

    @Test
    public void stillsGridOpensThePictureAndDownloadsIt() throws Exception {
        // Type 2: three columns, six stills; item 1 leads to the card2.png file, item 0 to
        // card1.png.
        Activity details = openAndTap(2, 3, 6, 1);
        assertEquals(ImageDetailsActivity.class, details.getClass());
        // Extra app time lets the preview image load from the stub server before its drawable is
        // checked.
        Host.run(3000);
        assertTrue(((ImageView) details.findViewById(R.id.previewImage)).getDrawable() instanceof BitmapDrawable);

        details.findViewById(R.id.downloadButton).performClick();
        Host.run(3000);
        // The target is the download folder plus the address from its first "/" on.
        String target = App.getContext().getDownloadPath() + "//127.0.0.1:8765/files/card2.png";
        // The download is compared byte for byte with the file the stub server serves from disk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/card2.png").toPath()), Files.readAllBytes(new File(target).toPath()));
        // The saved path is also passed to the media scanner, so the picture appears in the
        // device's gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(target));
        assertTrue(tip().contains("下载成功~"));
    }

    @Test
    public void aReadOnlyListOfPicturesOpensToo() throws Exception {
        Activity more = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("type", 2));
        // Starts the picture screen directly with an immutable List.of of one card, which must
        // open like a grid tap.
        ImageDetailsActivity.Launcher.start(more, 0, List.of(CardModel.getData2().get(0)));
        Host.run(1000);
        assertEquals(ImageDetailsActivity.class, Host.current().getClass());
    }

    @Test
    public void aFailedDownloadShowsTheErrorTip() throws Exception {
        Activity details = openAndTap(2, 3, 6, 0);
        // The server is stopped only after the picture screen opened, so just the download fails.
        StubServer.stop();
        details.findViewById(R.id.downloadButton).performClick();
        Host.run(3000);
        assertTrue(tip().contains("下载失败！"));
        // A failed download leaves no file at the target path for card1.png.
        assertFalse(new File(App.getContext().getDownloadPath() + "//127.0.0.1:8765/files/card1.png").exists());
    }
}
