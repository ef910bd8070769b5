// Plain stand-in for the casting SDK com.toupin.lib.screening (not served) and the TV it talks to (a
// device is not rebuilt): the SDK's connect listener; id 100000 is a made connection.
package com.toupin.lib.screening.listener;

import com.toupin.lib.screening.model.Device;

public interface ConnectListener {
    void onConnect(Device device, int id);

    void onDisconnect(Device device, int id, int code);
}
