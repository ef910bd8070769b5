package com.lantalix.iqrt.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lantalix.iqrt.connect.activity.StartActivity;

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
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void firstRunAcceptingThePrivacyDialogReachesMain() throws Exception {
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        assertTrue(Host.click("同意"));
        Host.run(8000);
        assertEquals(MainActivity.class, Host.current().getClass());
    }
}
