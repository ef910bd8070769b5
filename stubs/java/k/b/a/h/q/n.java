// Plain stand-in for the cling type the casting SDK's callbacks name (k.b.a.h.q.n, the service;
// not served). Only used as a type parameter.
package k.b.a.h.q;

public class n<D, S> {
}
