// Plain stand-in for Cling's ActionInvocation, which the casting SDK's callbacks name (not served).
// Only used as a parameter type; the stand-in passes null.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

public class ActionInvocation<S extends Service<?, ?>> {
}
