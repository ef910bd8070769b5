/*
 * Robolectric tests of the ad gate on the 投屏 tab's screen-recording button. Each test serves a
 * config file from StubServer, starts MainActivity through LaunchTest.startAndAccept, taps the
 * button, and checks whether the gate dialog shows and how many LupinActivity starts Host
 * recorded. With config-ads-gate.json the tap meets the gate and 观看广告 lets the recorder open. With
 * config.json the tap opens it at once.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lantalix.iqrt.connect.activity.LupinActivity;
import com.lantalix.iqrt.connect.ad.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The ad "unlock" gate in front of the 投屏 tab's actions, as the served configuration sets it. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Host state is reset on both sides of each test, and the stub server runs for the length
        // of the test.
        Host.reset();
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        Host.reset();
    }

    private void startWith(String config) throws Exception {
        // The config must be set before launch, because startAndAccept starts the app against the
        // server.
        StubServer.useConfig(config);
        main = LaunchTest.startAndAccept();
    }

    /** Taps the 投屏 tab's screen-recording button. */
    private void record() throws Exception {
        main.findViewById(R.id.ibLupinTP).performClick();
        Host.run(1000);
    }

    private static int recorders() {
        // Counts the entries in Host.started that hold a LupinActivity; the tests expect 0, 1 and
        // then 2 as taps go through.
        int n = 0;
        for (int i = 0; i < Host.started.size(); i++) {
            if (Host.started.get(i).get() instanceof LupinActivity) n++;
        }
        return n;
    }

    private static Dialog gate() {
        // The gate is recognised by its message text, and is returned so a test can check whether
        // it is still showing.
        Dialog d = Host.dialog();
        assertTrue(d != null && ((TextView) d.findViewById(android.R.id.message)).getText()
                .toString().equals("观看广告可以解锁所有功能哦！"));
        return d;
    }

    @Test
    public void watchingTheAdUnlocksTheActionAndLaterOnesRunAtOnce() throws Exception {
        startWith("config-ads-gate.json");
        // The served config yields adStatus 2; this confirms the gate config took effect before
        // the tap.
        assertEquals(2, AdConfig.adStatus);
        record();
        gate();
        assertEquals(0, recorders());
        assertTrue(Host.click("观看广告"));
        Host.run(1000);
        assertEquals(1, recorders());
        assertEquals(LupinActivity.class, Host.current().getClass());

        // A second tap after unlocking shows no gate, and the count goes from 1 to 2.
        record();
        assertNull(Host.dialog());
        assertEquals(2, recorders());
    }

    @Test
    public void cancellingTheGateLeavesTheActionUndone() throws Exception {
        startWith("config-ads-gate.json");
        record();
        Dialog d = gate();
        assertTrue(Host.click("取消"));
        Host.run(1000);
        // After 取消 the dialog is closed, nothing was started and MainActivity is still in front.
        assertTrue(!d.isShowing());
        assertEquals(0, recorders());
        assertEquals(MainActivity.class, Host.current().getClass());
    }

    @Test
    public void withAdsOffTheActionRunsAtOnce() throws Exception {
        startWith("config.json");
        // config.json sets adDisabled, so the tap reaches the recorder with no dialog.
        assertTrue(AdConfig.adDisabled);
        record();
        assertNull(Host.dialog());
        assertEquals(1, recorders());
    }
}
