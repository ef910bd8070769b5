/*
 * Follows the app's start from StartActivity through the privacy dialog to MainActivity, with
 * StubServer serving the remote config. Host.reset runs before and after each test, because
 * Robolectric keeps the app's statics: the ad settings, the started list and the chosen config
 * would otherwise carry over. Tests check that AdConfig reflects the served config, a config with
 * ads on, or a stopped server, and that MainActivity's tabs move its pager.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lantalix.iqrt.connect.activity.StartActivity;
import com.lantalix.iqrt.connect.ad.AdConfig;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        // Reset comes first so the served config is config.json again; a test that wants another
        // one calls useConfig after setUp.
        Host.reset();
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        Host.reset();
    }

    /** Starts the app as its launcher icon does; the privacy dialog shows on a first run. */
    static Activity start() throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
    }

    /** Starts the app, accepts the privacy dialog and follows it to the main screen. */
    static MainActivity startAndAccept() throws Exception {
        start();
        assertTrue(Host.click("同意"));
        // Eight seconds of app time, in 100 ms steps, cover the start screen's config fetch and
        // the move to MainActivity.
        Host.run(8000);
        return (MainActivity) Host.current();
    }

    /** Taps tab i of MainActivity's tab bar. */
    static void tab(Activity main, int i) throws Exception {
        // The tabs view's first child holds the tab views; Host.tap is used because these tabs
        // read touches rather than clicks.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        Host.tap(tabs.getChildAt(i));
    }

    @Test
    public void firstRunAcceptingThePrivacyDialogReachesMainAndLaterStartsSkipIt() throws Exception {
        MainActivity main = startAndAccept();
        // config.json: closeAd 1 for the vivo channel -> ads off, but the slot ids are taken
        assertTrue(AdConfig.adDisabled);
        assertEquals("5001001", AdConfig.getAdMode());
        QMUIViewPager pager = main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        tab(main, 2);
        assertEquals(2, pager.getCurrentItem());
        tab(main, 1);
        assertEquals(1, pager.getCurrentItem());

        // The second start happens in the same process state, so the accepted privacy choice
        // stands and a fresh MainActivity is reached without the dialog.
        start();
        assertNull(Host.dialog());
        Host.run(5000);
        assertEquals(MainActivity.class, Host.current().getClass());
        assertTrue(main != Host.current());
    }

    @Test
    public void decliningThePrivacyDialogClosesTheAppAndIsAskedAgain() throws Exception {
        Activity start = start();
        assertTrue(Host.click("不同意"));
        Host.run(2000);
        assertTrue(start.isFinishing());
        // Only StartActivity was ever started and it is finishing, so current finds nothing and
        // started holds one controller.
        assertNull(Host.current());
        assertEquals(1, Host.started.size());

        start();
        // Declining is not remembered: the next start shows the dialog again.
        assertTrue(Host.dialog() != null && Host.dialog().isShowing());
    }

    @Test
    public void withTheServerStoppedThreeFailedTriesLeadToMainWithAdsOff() throws Exception {
        // With the server stopped before the start, every config fetch fails; eight seconds are
        // enough for the tries and the move on.
        StubServer.stop();
        start();
        Host.click("同意");
        Host.run(8000);
        assertEquals(MainActivity.class, Host.current().getClass());
        assertTrue(AdConfig.adDisabled);
        // The feed slot id stays empty, the value reset left it with, since no config arrived.
        assertEquals("", AdConfig.getFeedCodeId());
    }

    @Test
    public void withAdsOnTheServedSlotIdsAreKeptAndTheSplashsNoAdLeadsOn() throws Exception {
        // Switched after setUp's reset, which had restored config.json.
        StubServer.useConfig("config-ads-on.json");
        MainActivity main = startAndAccept();
        assertFalse(AdConfig.adDisabled);
        assertEquals(0, AdConfig.adStatus);
        assertEquals("5001001", AdConfig.getAdMode());
        assertEquals("887001", AdConfig.getFeedCodeId());
        assertEquals("946001", AdConfig.getFullScreenCodeId());
        assertEquals("946002", AdConfig.getInterstitialCodeId());
        assertEquals("946003", AdConfig.getBannerCodeId());
        // the banners' "no ad" answers leave their places empty
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.bannerView)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pager).getVisibility());
    }
}
