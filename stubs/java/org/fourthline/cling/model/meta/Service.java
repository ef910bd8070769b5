// Plain stand-in for Cling's Service, which the casting SDK's callbacks name (not served). Only used
// as a type parameter.
package org.fourthline.cling.model.meta;

public class Service<D, S> {
}
