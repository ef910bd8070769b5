// Plain stand-in for the casting SDK com.toupin.lib.screening (not served) and the TV it talks to (a
// device is not rebuilt): the SDK's browse listener.
package com.toupin.lib.screening.listener;

import com.toupin.lib.screening.model.Device;

import java.util.List;

public interface BrowseListener {
    void onBrowse(List<Device> devices);
}
