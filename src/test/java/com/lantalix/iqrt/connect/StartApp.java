package com.lantalix.iqrt.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start command (README): runs the app in its host, Robolectric. It starts the backend replacement, launches
 * -Dactivity (default: the manifest's launcher) with -Dextras=key=value,..., lets the app run its own flow (a shown
 * privacy dialog is accepted as a user would), then prints the resumed activity and the texts on screen and writes
 * target/screen.png (drawn by Robolectric's native graphics when -Drobolectric.graphicsMode=NATIVE is given). It
 * asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (!"off".equals(System.getProperty("server"))) stubserver.StubServer.start();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                    name.startsWith(".") ? RuntimeEnvironment.getApplication().getPackageName() + name : name));
        }
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (!kv.contains("=")) continue;
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
            if (v.matches("-?\\d+")) intent.putExtra(k, Integer.parseInt(v));
            else if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
            else intent.putExtra(k, v);
        }
        Host.launch(intent);
        if (Host.dialog() != null && Host.click("同意")) Host.run(8000);
        Host.run(Long.getLong("millis", 3000));
        Activity a = Host.current();
        Dialog d = Host.dialog();
        View root = d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
        System.out.println("Activity: " + (a == null ? "none" : a.getClass().getName()) + (d != null ? " (dialog shown)" : ""));
        System.out.println("Texts: " + (a == null ? "" : Host.texts(root)));
        if (a != null) System.out.println("Screen: " + Host.png(root, new File("target/screen.png")).getAbsolutePath());
        stubserver.StubServer.stop();
    }
}
