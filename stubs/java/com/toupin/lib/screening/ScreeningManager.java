// Plain stand-in for the casting SDK com.toupin.lib.screening (not served) and the TV it talks to (a
// device is not rebuilt): init succeeds; browsing finds one renderer whose name is the system
// property "screening.renderer" (default 客厅电视). Listeners are called on the main thread.
package com.toupin.lib.screening;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.toupin.lib.screening.listener.BrowseListener;
import com.toupin.lib.screening.listener.InitListener;
import com.toupin.lib.screening.model.Device;

import java.util.ArrayList;
import java.util.List;

public class ScreeningManager {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ScreeningManager INSTANCE = new ScreeningManager();
    private BrowseListener browseListener;

    public static ScreeningManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in logs nothing either way. */
    public static void setDebug(boolean on) {
    }

    public void init(Context context, InitListener listener) {
        MAIN.post(listener::onSuccess);
    }

    public void setBrowseListener(BrowseListener listener) {
        browseListener = listener;
    }

    /** Reports the one renderer on the network to the browse listener set at that time. */
    public void startBrowse() {
        MAIN.post(() -> {
            if (browseListener != null) {
                List<Device> devices = new ArrayList<>();
                devices.add(new Device(System.getProperty("screening.renderer", "客厅电视")));
                browseListener.onBrowse(devices);
            }
        });
    }
}
