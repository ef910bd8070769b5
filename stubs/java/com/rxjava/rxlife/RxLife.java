// Stands in for RxLife (com.rxjava.rxlife.RxLife; not served). Working replacement:
// toMain(owner) binds an Observable to the owner's lifecycle, with results on the main thread
// (see ObservableLife).
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
