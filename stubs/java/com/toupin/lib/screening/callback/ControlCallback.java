// Plain stand-in for the casting SDK com.toupin.lib.screening (not served) and the TV it talks to (a
// device is not rebuilt): the answer to each control call (the invocation is always null here;
// getPositionInfo's PositionInfo comes as onReceived's first extra).
package com.toupin.lib.screening.callback;

import k.b.a.h.n.e_2;
import k.b.a.h.q.n;

public interface ControlCallback {
    void onSuccess(e_2<? extends n<?, ?>> invocation);

    void onFailure(e_2<? extends n<?, ?>> invocation, int code, String message);

    void onReceived(e_2<? extends n<?, ?>> invocation, Object... extra);
}
