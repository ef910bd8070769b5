/*
 * Robolectric tests of the document screens over a fixture tree that setUp writes under external
 * storage. WjActivity lists documents per type tab, and its row actions copy, move, delete or show
 * details. SelectActivity picks a target folder after asking for all-files access, TbsPrewActivity
 * previews a text file, and FileTPActivity lists, filters and drops files for casting. Helpers
 * find the list of the resumed FileListFragment, find rows by their text and take each row's first
 * text as its name. act chains a row action through the folder picker and hands the picker's
 * result back to WjActivity by hand.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.iqrt.connect.activity.FileTPActivity;
import com.lantalix.iqrt.connect.activity.SelectActivity;
import com.lantalix.iqrt.connect.activity.TbsPrewActivity;
import com.lantalix.iqrt.connect.activity.WjActivity;
import com.lantalix.iqrt.connect.fragment.FileListFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * root is shared storage; docs holds the fixtures, and download is the target of copy and
     * move.
     */
    private File root, docs, download;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Host.reset();
        root = Environment.getExternalStorageDirectory();
        docs = new File(root, "Documents");
        download = new File(root, "Download");
        new File(docs, "sub").mkdirs();
        download.mkdirs();
        // Each file holds "text of " plus its name. sub/d.xlsx lands in a subfolder, .hidden.txt
        // is hidden, pic.png is an image, and ../e.pptx lands in root itself. Lengths follow from
        // the text: c.pdf has 13 bytes and e.pptx has 17.
        for (String name : new String[]{"a.txt", "b.docx", "c.pdf", "sub/d.xlsx", ".hidden.txt", "pic.png", "../e.pptx"}) {
            try (FileWriter w = new FileWriter(new File(docs, name))) {
                w.write("text of " + name);
            }
        }
        // Robolectric lists no external volume, which Environment.isExternalStorageManager() reads.
        ShadowEnvironment.addExternalDir("emulated");
        // Environment.getExternalStoragePublicDirectory then resolves under the same root as the
        // fixtures.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsDocumentsByType() throws Exception {
        Activity wj = wj(1);
        // The first tab gathers all five documents from Documents, its sub folder and root, and
        // leaves out .hidden.txt and pic.png.
        assertEquals("[a.txt, b.docx, c.pdf, d.xlsx, e.pptx]", names(list(wj)).toString());
        QMUITabSegment tabs = wj.findViewById(R.id.tabSegment);
        tabs.selectTab(1);
        Host.run(1000);
        assertEquals("[b.docx]", names(list(wj)).toString());
        // Tab 5 keeps a.txt alone, the one .txt file that is not hidden; tab 1 kept b.docx alone.
        tabs.selectTab(5);
        Host.run(1000);
        assertEquals("[a.txt]", names(list(wj)).toString());
        // Turning the screen builds the tabs again from the intent, on the same tab.
        wj = Host.started.get(0).recreate().get();
        Host.run(1000);
        assertEquals("[a.txt]", names(list(wj)).toString());
    }

    @Test
    public void copyPutsTheFileInTheChosenFolder() throws Exception {
        Activity wj = act("a.txt", R.id.qtv1);
        // After a copy both files exist, so the source row stays in the list.
        assertEquals("copy成功！", Host.toast());
        assertTrue(new File(download, "a.txt").isFile());
        assertTrue(new File(docs, "a.txt").isFile());
        assertTrue(names(list(wj)).contains("a.txt"));
    }

    @Test
    public void moveTakesTheFileAndItsRowAway() throws Exception {
        Activity wj = act("c.pdf", R.id.qtv3);
        assertEquals("移动成功！", Host.toast());
        // 13 bytes is the length of "text of c.pdf", so the moved file keeps its content while the
        // source is gone.
        assertEquals(13, new File(download, "c.pdf").length());
        assertFalse(new File(docs, "c.pdf").exists());
        assertFalse(names(list(wj)).contains("c.pdf"));
    }

    @Test
    public void deleteAfterConfirmRemovesFileAndRow() throws Exception {
        Activity wj = wj(1);
        // qtv4 asks before deleting, and only 確定 removes the file and its row.
        tapAction(wj, "b.docx", R.id.qtv4);
        assertTrue(Host.click("确定"));
        assertEquals("删除成功！", Host.toast());
        assertFalse(new File(docs, "b.docx").exists());
        assertFalse(names(list(wj)).contains("b.docx"));
    }

    @Test
    public void detailsShowNamePathSizeAndTime() throws Exception {
        tapAction(wj(1), "e.pptx", R.id.qtv5);
        String details = ((TextView) Host.dialog().findViewById(R.id.tv_details)).getText().toString();
        // e.pptx sits in root, and its 17 bytes print as 17.000B. Only the start of the time line
        // is checked, because its value depends on when the file was written.
        assertTrue(details, details.contains("名称：e.pptx\n路径：" + new File(root, "e.pptx")
                + "\n大小：17.000B\n时间："));
    }

    @Test
    public void folderPickerAsksForStorageThenReturnsTheCheckedFolder() throws Exception {
        // MODE_ERRORED denies all-files access, so SelectActivity starts the settings screen for a
        // result as soon as it opens.
        storageAccess(AppOpsManager.MODE_ERRORED);
        Activity select = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class));
        Intent settings = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Cancelling that settings screen leaves the picker showing its no-access state.
        shadowOf(select).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.run(500);
        assertTrue(Host.texts(select.getWindow().getDecorView()).contains("未授予相关权限"));
        // No folder list without access: confirming asks for a choice.
        assertTrue(Host.click("确认"));
        assertEquals("请先选择", Host.toast());
        // The 去授权 button opens the same settings action again.
        Host.find(select.getWindow().getDecorView(), "去授权").performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(select).getNextStartedActivity().getAction());

        storageAccess(AppOpsManager.MODE_ALLOWED);
        select = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class));
        RecyclerView folders = select.findViewById(R.id.recycler_home);
        // With access allowed, the picker lists root's folders but not its files, such as e.pptx.
        assertTrue(names(folders).containsAll(Arrays.asList("Documents", "Download")));
        assertFalse(names(folders).contains("e.pptx"));
        assertTrue(Host.click("确认"));
        assertEquals("请先选择", Host.toast());
        // A long press opens nothing.
        longPress(row(folders, "Documents"));
        // Still at root after the long press: the folder title shows root's path.
        assertEquals(root.getAbsolutePath(), ((TextView) select.findViewById(R.id.tv_home_folder)).getText());
        assertTrue(Host.click("Documents"));
        // Opening Documents lists only its folder sub; the files beside it are not rows.
        assertEquals("[sub]", names(folders).toString());
        // The back row's text is 返回上一级 and the current path on two lines, matched here as one
        // string.
        assertTrue(Host.click("返回上一级\n" + docs.getAbsolutePath()));
        assertEquals(root.getAbsolutePath(), ((TextView) select.findViewById(R.id.tv_home_folder)).getText());
        // Ticking a row's check, not tapping the row, chooses the folder. 确认 then finishes with
        // RESULT_OK and the path under movePath.
        row(folders, "Download").findViewById(R.id.iv_item_home_file_check).performClick();
        assertTrue(Host.click("确认"));
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(download.getAbsolutePath(), shadowOf(select).getResultIntent().getStringExtra("movePath"));
    }

    @Test
    public void viewerRowOpensThePreview() throws Exception {
        Activity wj = wj(2);
        // With type 2 a row tap opens TbsPrewActivity, which shows the file name and the file's
        // text.
        row(list(wj), "a.txt").performClick();
        Host.run(1000);
        assertEquals(TbsPrewActivity.class, Host.current().getClass());
        List<String> texts = Host.texts(Host.current().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("a.txt", "text of a.txt")));
    }

    @Test
    public void fileCastScreenScansFiltersAndDropsRows() throws Exception {
        Activity tp = Host.launch(new Intent(RuntimeEnvironment.getApplication(), FileTPActivity.class));
        RecyclerView files = tp.findViewById(R.id.recyclerView);
        // The names go through a TreeSet before comparing, so their order on screen does not
        // matter; duplicates would collapse.
        assertEquals("[a.txt, b.docx, c.pdf, d.xlsx, e.pptx]", new TreeSet<>(names(files)).toString());
        assertTrue(Host.click("PDF"));
        assertEquals("[c.pdf]", names(files).toString());
        row(files, "c.pdf").performClick();
        // Tapping a PDF casts nothing, and the toast ends with the file's absolute path.
        assertEquals("文件暂时无法投屏" + new File(docs, "c.pdf").getAbsolutePath(), Host.toast());
        assertTrue(Host.click("全部"));
        // iv_delete drops the d.xlsx row; after 全部 the other four remain.
        row(files, "d.xlsx").findViewById(R.id.iv_delete).performClick();
        Host.run(500);
        assertEquals("[a.txt, b.docx, c.pdf, e.pptx]", new TreeSet<>(names(files)).toString());
    }

    private static void longPress(View v) throws Exception {
        // A DOWN, 1000 ms of run time, then an UP stamped 1000 ms later, which goes past the
        // long-press timeout.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.run(1000);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        Host.run(500);
    }

    private Activity wj(int type) throws Exception {
        // The type extra is 1 for the screen with row actions and 2 for the one whose rows open
        // the preview.
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), WjActivity.class).putExtra("type", type));
    }

    /** Checks the row, taps the action, picks Download in the folder picker and hands its result back. */
    private Activity act(String name, int action) throws Exception {
        Activity wj = wj(1);
        tapAction(wj, name, action);
        Activity select = Host.current();
        assertEquals(SelectActivity.class, select.getClass());
        row((RecyclerView) select.findViewById(R.id.recycler_home), "Download")
                .findViewById(R.id.iv_item_home_file_check).performClick();
        assertTrue(Host.click("确认"));
        // Robolectric does not deliver one activity's result to another, so the picker's intent,
        // result code and data are passed to WjActivity here.
        shadowOf(wj).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Host.run(1000);
        return wj;
    }

    /** Checks the row (its actions show), then taps one of them. */
    private static void tapAction(Activity wj, String name, int action) throws Exception {
        row(list(wj), name).findViewById(R.id.iv_item_home_file_check).performClick();
        Host.run(500);
        // The edit bar must be visible before an action inside the row is tapped.
        assertEquals(View.VISIBLE, row(list(wj), name).findViewById(R.id.edit).getVisibility());
        row(list(wj), name).findViewById(action).performClick();
        Host.run(1000);
    }

    private static RecyclerView list(Activity wj) {
        for (Fragment f : ((FragmentActivity) wj).getSupportFragmentManager().getFragments()) {
            // Of the FileListFragment instances present, the resumed one is taken as the list on
            // screen.
            if (f instanceof FileListFragment && f.isResumed()) return f.requireView().findViewById(R.id.rv);
        }
        throw new AssertionError("no list shown");
    }

    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A row matches when any of its texts equals name; on failure, the error lists the
            // names shown.
            if (Host.texts(rv.getChildAt(i)).contains(name)) return rv.getChildAt(i);
        }
        throw new AssertionError(name + " not in " + names(rv));
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are not listed.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(Host.texts(rv.getChildAt(i)).get(0));
        return out;
    }

    /** All-files access (MANAGE_EXTERNAL_STORAGE) is an app op; Robolectric allows it unless told otherwise. */
    private static void storageAccess(int mode) {
        // The op is set for the app's own uid and package, and a later call with MODE_ALLOWED
        // grants access for the second half of the picker test.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

}
