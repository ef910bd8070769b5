package com.lantalix.iqrt.connect.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Name of the current network: the Wi-Fi SSID, "移动网络" on mobile data, "未连接" without a network.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "未连接";
        }
        if (info.getType() != ConnectivityManager.TYPE_WIFI) {
            return "移动网络";
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
        String ssid = wifi == null ? null : wifi.getSSID();
        // Without location access the system answers "<unknown ssid>".
        if (ssid == null || ssid.isEmpty() || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "WLAN";
        }
        return ssid.replace("\"", "");
    }
}
