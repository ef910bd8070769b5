// Plain stand-in for the cling type the casting SDK's callbacks name (k.b.a.h.n.e_2, the action
// invocation; not served). Only used as a parameter type; the stand-in passes null.
package k.b.a.h.n;

import k.b.a.h.q.n;

public class e_2<S extends n<?, ?>> {
}
