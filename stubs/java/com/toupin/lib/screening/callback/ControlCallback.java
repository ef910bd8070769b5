// Plain stand-in for the casting SDK com.toupin.lib.screening (not served) and the TV it talks to (a
// device is not rebuilt): the answer to each control call (the invocation is always null here;
// getPositionInfo's PositionInfo comes as onReceived's first extra).
package com.toupin.lib.screening.callback;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public interface ControlCallback {
    void onSuccess(ActionInvocation<? extends Service<?, ?>> invocation);

    void onFailure(ActionInvocation<? extends Service<?, ?>> invocation, int code, String message);

    void onReceived(ActionInvocation<? extends Service<?, ?>> invocation, Object... extra);
}
