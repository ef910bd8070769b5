/*
 * Robolectric tests for the remote-control screens, all run against the stub server. The home
 * screen is hosted in FragmentHostActivity by passing the fragment's class name as an extra;
 * home() checks that the fragment is attached, resumed and shown. From home, the tests follow a
 * tab icon to the brand chooser and a brand to its operate screen. The detect test opens
 * OperateFsActivity directly and advances app time past its five-second check. The home test
 * changes the JVM default time zone, and tearDown resets it, so later tests run in the original
 * zone.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalix.iqrt.connect.activity.ChooseKtActivity;
import com.lantalix.iqrt.connect.activity.FragmentHostActivity;
import com.lantalix.iqrt.connect.activity.OperateFsActivity;
import com.lantalix.iqrt.connect.activity.OperateTvActivity;
import com.lantalix.iqrt.connect.activity.SettingActivity;
import com.lantalix.iqrt.connect.fragment.HomeFrament;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

/** The remote-control screens: home (in FragmentHostActivity) -> brand list -> Operate screen, and detect. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Cleared so the started list holds only this test's launches.
        Host.started.clear();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Passing null restores the JVM's original default zone, undoing the Los Angeles setting
        // made in the home test.
        TimeZone.setDefault(null);
    }

    private static Activity home() throws Exception {
        Activity host = Host.launch(new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class)
                .putExtra("fragment", HomeFrament.class.getName()));
        Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.fragment_host);
        assertTrue(f instanceof HomeFrament);
        assertTrue(f.isResumed() && f.getView().isShown());
        return host;
    }

    private static String title(Activity a, int barId) {
        // String.valueOf turns a missing title into the text null instead of throwing.
        return String.valueOf(((QMUITopBarLayout) a.findViewById(barId)).getTopBar().getTitle());
    }

    private static String expected(ZonedDateTime t) {
        // Greeting by hour: 0 to 11 morning, 12 and 13 noon, 14 to 18 afternoon, 19 to 23 evening;
        // for example, hour 14 gives 下午好！.
        int h = t.getHour();
        String greeting = h <= 11 ? "早上好！" : h <= 13 ? "中午好！" : h <= 18 ? "下午好！" : "晚上好！";
        // DayOfWeek values run from 1 (Monday) to 7 (Sunday); taking them modulo 7 maps Sunday to
        // index 0, which is 日, and Wednesday (3) to 三.
        return "Hi 主人" + greeting + "|" + t.getMonthValue() + "月" + t.getDayOfMonth() + "日 星期"
                + "日一二三四五六".charAt(t.getDayOfWeek().getValue() % 7);
    }

    @Test
    public void homeShowsGmt8GreetingAndDateWhateverTheDeviceZoneAndTopLeftOpensSettings() throws Exception {
        // The device clock is the machine's; the device zone is far from GMT+8, so a local-time reading would differ.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        // The expected text is computed before and after the launch, since the GMT+8 hour or day
        // may change in between; the shown text must equal one of them.
        String before = expected(ZonedDateTime.now(ZoneOffset.ofHours(8)));
        Activity host = home();
        String after = expected(ZonedDateTime.now(ZoneOffset.ofHours(8)));
        String shown = ((TextView) host.findViewById(R.id.tv_npc)).getText() + "|"
                + ((TextView) host.findViewById(R.id.tv_npc2)).getText();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        // The home grid has ten entries.
        assertEquals(10, ((RecyclerView) host.findViewById(R.id.tabList)).getAdapter().getItemCount());

        host.findViewById(R.id.top_bar_left_image).performClick();
        Host.run(500);
        assertEquals(SettingActivity.class, Host.current().getClass());
    }

    @Test
    public void iconThenBrandOpensItsOperateScreen() throws Exception {
        Activity host = home();
        RecyclerView grid = host.findViewById(R.id.tabList);
        // The icon at position 1 opens the chooser with type 1, as checked below.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.run(500);
        Activity choose = Host.current();
        assertEquals(ChooseKtActivity.class, choose.getClass());
        assertEquals(1, choose.getIntent().getIntExtra("type", -1));
        List<String> texts = Host.texts(choose.getWindow().getDecorView());
        assertEquals("选择电视品牌", title(choose, R.id.chooseTopBar));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("索尼", "长虹")));

        // Clicking a brand by its text opens OperateTvActivity and passes the brand as the title
        // extra, which the top bar shows.
        assertTrue(Host.click("长虹"));
        Activity operate = Host.current();
        assertEquals(OperateTvActivity.class, operate.getClass());
        assertEquals("长虹", operate.getIntent().getStringExtra("title"));
        assertEquals("长虹", title(operate, R.id.topBar));
    }

    @Test
    public void detectShowsCheckingThenNotDetectedAfterFiveSecondsAndBackCloses() throws Exception {
        Activity fs = Host.launch(new Intent(RuntimeEnvironment.getApplication(), OperateFsActivity.class)
                .putExtra("title", "美的"));
        assertEquals("美的", title(fs, R.id.topbar));
        fs.findViewById(R.id.btn_detect).performClick();
        // After one second the checking dialog is showing and no toast has appeared yet.
        Host.run(1000);
        Dialog checking = Host.dialog();
        assertTrue(Host.texts(checking.getWindow().getDecorView()).contains("正在检测..."));
        assertNull(ShadowToast.getTextOfLatestToast());

        // 4.5 more seconds bring the total to 5.5 s, past the five-second check: the not-detected
        // toast appears and the dialog is closed.
        Host.run(4500);
        assertEquals("未检测到风扇设备", ShadowToast.getTextOfLatestToast());
        assertTrue(!checking.isShowing());

        ViewGroup bar = ((QMUITopBarLayout) fs.findViewById(R.id.topbar)).getTopBar();
        // The back button is reached as an ImageButton child of the top bar; every such child is
        // clicked, and the screen must then be finishing.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(fs.isFinishing());
    }
}
