// Plain stand-in for the casting SDK com.toupin.lib.screening (not served) and the TV it talks to (a
// device is not rebuilt): the SDK's init listener.
package com.toupin.lib.screening.listener;

public interface InitListener {
    void onFailure();

    void onSuccess();
}
