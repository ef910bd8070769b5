/*
 * Robolectric tests for the speed-test fragment. It is hosted in FragmentHostActivity and
 * downloads a file from the stub server at the speedtest.url system property, which is set before
 * each test and cleared after it. runTest taps start, then polls in 500 ms steps while the button
 * reads 停止测速. Each latency label that differs from the pre-tap text goes into delays, and the
 * button must end reset. The tests cover a full run, a stop followed by a new run, leaving the
 * screen while a download is running, and a stopped server.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantalix.iqrt.connect.activity.FragmentHostActivity;
import com.lantalix.iqrt.connect.fragment.InterTestFrament;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** The network speed test (InterTestFrament in FragmentHostActivity) against the stub server's file. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The property points the download at the stub server's speedtest.bin on the local port.
        System.setProperty("speedtest.url", "http://127.0.0.1:8765/files/speedtest.bin");
        Host.started.clear();
        host = Host.launch(new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class)
                .putExtra("fragment", InterTestFrament.class.getName()));
        Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.fragment_host);
        assertTrue(f instanceof InterTestFrament);
        assertTrue(f.isResumed() && f.getView().isShown());
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("speedtest.url");
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** The latencies shown while the last test ran. */
    private final Set<String> delays = new HashSet<>();

    /** Taps start, lets the test run until the button is reset (or 50 s of app time pass); the label shown after the tap. */
    private String runTest() throws Exception {
        assertTrue(Host.click("开始测速"));
        // Read right after the tap, while the run is going, so a started test yields 停止测速.
        String label = text(R.id.startBtn);
        String before = text(R.id.delaytime);
        // At most 100 polls of 500 ms bound a run to 50 s of app time.
        for (int i = 0; i < 100 && text(R.id.startBtn).equals("停止测速"); i++) {
            Host.run(500);
            // Only labels that differ from the text shown before the tap are recorded.
            if (!text(R.id.delaytime).equals(before)) delays.add(text(R.id.delaytime));
        }
        assertEquals("开始测速", text(R.id.startBtn));
        return label;
    }

    @Test
    public void finishedTestShowsSpeedsFromTheBytesReadAndResetsTheButton() throws Exception {
        assertEquals("停止测速", runTest());
        String down = text(R.id.downSpeed), up = text(R.id.upSpeed);
        // The MB/s suffix is stripped for parsing, so 0.10MB/s becomes 0.10.
        double mb = Double.parseDouble(down.replace("MB/s", ""));
        // The server sends 100 KiB/s: the bytes read per second can be no more than that (0.10 MB/s, 0.11 rounded up).
        assertTrue(down, mb > 0 && mb <= 0.11);
        assertTrue(up, !up.equals("0.00MB/s"));
        assertTrue(text(R.id.averageSpeed), Double.parseDouble(text(R.id.averageSpeed)) > 0);
        // The latency is one or two digits followed by ms.
        assertTrue(text(R.id.delaytime).matches("\\d{1,2}ms"));
        // The latency is measured once, when the connection opens: every sample shows the same.
        assertEquals(1, delays.size());
    }

    @Test
    public void stoppingEndsTheDownloadSoANewTestCountsOnlyItsOwn() throws Exception {
        // The first run is stopped after 3 s. The new run's download figure must stay within the
        // server's limit, which it could exceed if bytes from the stopped download were added in.
        assertTrue(Host.click("开始测速"));
        Host.run(3000);
        assertTrue(Host.click("停止测速"));
        runTest();
        double mb = Double.parseDouble(text(R.id.downSpeed).replace("MB/s", ""));
        assertTrue(text(R.id.downSpeed), mb > 0 && mb <= 0.11);
    }

    @Test
    public void leavingTheScreenEndsTheDownload() throws Exception {
        // A lower server rate keeps the download running when the screen is torn down.
        System.setProperty("stubserver.rate", "10240");
        try {
            assertTrue(Host.click("开始测速"));
            Host.run(3000);
            // Takes the activity through pause, stop and destroy.
            Host.started.get(0).pause().stop().destroy();
            // A real sleep, since the download runs on its own thread, which Host.run's app time
            // does not drive.
            Thread.sleep(1500);
            // No live JVM thread of the fragment's DownloadThread class may remain.
            assertTrue(Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.isAlive() && t.getClass().getName().endsWith("InterTestFrament$DownloadThread")));
        } finally {
            // Cleared in finally, so later tests get the server's default rate even if an
            // assertion fails.
            System.clearProperty("stubserver.rate");
        }
    }

    @Test
    public void serverDownZeroesTheFiguresAndShowsTheFailure() throws Exception {
        // The server is stopped before the run starts, so the connection fails.
        StubServer.stop();
        runTest();
        assertEquals("0.00MB/s", text(R.id.downSpeed));
        assertEquals("0.00MB/s", text(R.id.upSpeed));
        assertEquals("0.00", text(R.id.averageSpeed));
        // The failure message is shown in the latest dialog.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络连接失败，请重试！"));
    }
}
