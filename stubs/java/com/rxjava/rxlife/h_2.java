// Stands in for RxLife (com.rxjava.rxlife.RxLife, here h_2; not served). Working replacement:
// c(owner) names the LifecycleOwner that a request is bound to (see f_2).
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class h_2 {
    final LifecycleOwner owner;

    private h_2(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** RxLife.to(owner). */
    public static h_2 c(LifecycleOwner owner) {
        return new h_2(owner);
    }
}
