/*
 * Robolectric tests for the 我的 tab and SettingActivity, run with the stub server started and Host
 * reset around each test. Each test opens its screen in one of two ways: mine() goes through the
 * app start and the tab, and settingActivity() launches the settings screen directly. openedPage
 * then clicks a list item by its text and returns the WebView shadow of the PrivacyActivity that
 * opens. The privacy policy comes from the server as loaded data, or from a bundled asset when the
 * server is stopped; the user agreement always comes from its asset. The ad switch is checked
 * through its icon, its toast and the ADNotice preference. Feedback is checked for both content
 * and blank input.
 */
package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lantalix.iqrt.connect.activity.FeedbackActivity;
import com.lantalix.iqrt.connect.activity.PrivacyActivity;
import com.lantalix.iqrt.connect.activity.SettingActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The 我的 tab (and SettingActivity): privacy pages, the personalised-ads switch, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        // Reset both before and after each test, so state left in Host does not leak between
        // tests.
        Host.reset();
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        Host.reset();
    }

    /** Starts the app to MainActivity and taps the 我的 tab. */
    private static Activity mine() throws Exception {
        MainActivity main = LaunchTest.startAndAccept();
        LaunchTest.tab(main, 2);
        return main;
    }

    private static Activity settingActivity() throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    private static ShadowWebView openedPage(String title, String item) throws Exception {
        assertTrue(Host.click(item));
        // Three seconds let the page fetch either finish or fail and fall back before the screen
        // is inspected.
        Host.run(3000);
        Activity privacy = Host.current();
        assertEquals(PrivacyActivity.class, privacy.getClass());
        assertEquals(title, ((QMUITopBarLayout) privacy.findViewById(R.id.topbar)).getTopBar().getTitle().toString());
        // No dialog may still be open once the page is shown.
        assertNull(Host.dialog());
        return shadowOf((WebView) privacy.findViewById(R.id.webView));
    }

    @Test
    public void policyFromTheServerThenBackClosesIt() throws Exception {
        mine();
        ShadowWebView web = openedPage("隐私政策", "隐私政策");
        // Server content is passed through loadDataWithBaseURL; its data must hold the server's
        // policy text.
        String shown = web.getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("仅在本机处理所选的图片"));
        // the page has loaded: the WebView tells its client, which fills in the page
        Activity privacy = Host.current();
        // The test calls onPageFinished itself with about:blank; the client must then evaluate
        // JavaScript starting with setNotice('.
        web.getWebViewClient().onPageFinished(privacy.findViewById(R.id.webView), "about:blank");
        assertTrue(web.getLastEvaluatedJavascript().startsWith("setNotice('"));

        privacy.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(MainActivity.class, Host.current().getClass());
    }

    /** The bundled page has the functions PrivacyActivity calls after each load. */
    private static boolean pageDefinesItsFillIns(String asset) throws Exception {
        // Reads the asset as UTF-8 and checks that it defines all three functions;
        // try-with-resources closes the stream.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            String page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return page.contains("function setCompany(") && page.contains("function textModify(")
                    && page.contains("function setNotice(");
        }
    }

    @Test
    public void policyFallsBackToTheAssetWithTheServerStopped() throws Exception {
        mine();
        // The server is stopped after the app has started, so only the page fetch fails.
        StubServer.stop();
        ShadowWebView web = openedPage("隐私政策", "隐私政策");
        // With the server down nothing is loaded as data, and the WebView loads the asset's file
        // URL instead.
        assertNull(web.getLastLoadDataWithBaseURL());
        assertEquals("file:///android_asset/privacy_policy.html", web.getLastLoadedUrl());
        assertTrue(pageDefinesItsFillIns("privacy_policy.html"));
    }

    @Test
    public void agreementFromSettingActivity() throws Exception {
        settingActivity();
        ShadowWebView web = openedPage("用户协议", "用户协议");
        // The agreement is loaded from its asset even while the server runs.
        assertEquals("file:///android_asset/user_agreement.html", web.getLastLoadedUrl());
        assertTrue(pageDefinesItsFillIns("user_agreement.html"));
    }

    @Test
    public void personalisedAdsSwitchFlipsTwice() throws Exception {
        Activity main = mine();
        ImageView icon = main.findViewById(R.id.qib_user_notice);
        // The switch starts in the open state.
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Each tap flips the switch: the first shows the closed toast, stores false and changes
        // the icon to close; the second reverses all three.
        icon.performClick();
        Host.run(500);
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(stored());
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        Host.run(500);
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(stored());
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static boolean stored() {
        // Defaults to true when the key is absent, so reading false proves that the first tap
        // wrote the preference.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .getBoolean("isOpen", true);
    }

    private static Activity feedback() throws Exception {
        assertTrue(Host.click("意见反馈"));
        Activity feedback = Host.current();
        assertEquals(FeedbackActivity.class, feedback.getClass());
        return feedback;
    }

    @Test
    public void feedbackIsSubmittedAndThePageCloses() throws Exception {
        mine();
        Activity feedback = feedback();
        ((EditText) feedback.findViewById(R.id.contentInput)).setText("投屏时偶尔卡顿");
        assertTrue(Host.click("提交"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // No Host.run is needed: the success toast and the finish happen within the click.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        settingActivity();
        Activity feedback = feedback();
        ((EditText) feedback.findViewById(R.id.contentInput)).setText("  \n\t");
        ((EditText) feedback.findViewById(R.id.contactInput)).setText(" ");
        assertTrue(Host.click("提交"));
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
