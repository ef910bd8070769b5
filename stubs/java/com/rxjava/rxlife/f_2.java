// Stands in for RxLife's ObservableLife (here f_2; not served). Working replacement: subscribing
// starts the request; result, completion and error arrive on the main thread, and nothing arrives
// once the bound owner is destroyed (its destruction cancels the call).
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.function.Consumer;

import l.f.i.Observable;
import okhttp3.Call;

public class f_2<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Observable<T> source;
    private final h_2 scope;

    public f_2(Observable<T> source, h_2 scope) {
        this.source = source;
        this.scope = scope;
    }

    /** subscribe(observer): f(result) then onComplete(), or onError(e). */
    public void c(final g.a.a.g.a<T> observer) {
        subscribe(result -> {
            observer.f(result);
            observer.onComplete();
        }, observer::onError);
    }

    /** subscribe(onNext, onError). */
    public void a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        subscribe(onNext::accept, onError::accept);
    }

    private void subscribe(final Consumer<T> onResult, final Consumer<Throwable> onError) {
        final Lifecycle lifecycle = scope.owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        final Call[] call = new Call[1];
        final boolean[] disposed = new boolean[1];
        final LifecycleEventObserver watcher = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposed[0] = true;
                    if (call[0] != null) {
                        call[0].cancel();
                    }
                }
            }
        };
        lifecycle.addObserver(watcher);
        call[0] = source.enqueue(new Observable.Receiver<T>() {
            @Override
            public void onResult(T result) {
                deliver(() -> onResult.accept(result));
            }

            @Override
            public void onFailure(Throwable error) {
                deliver(() -> onError.accept(error));
            }

            private void deliver(Runnable r) {
                MAIN.post(() -> {
                    lifecycle.removeObserver(watcher);
                    if (!disposed[0]) {
                        r.run();
                    }
                });
            }
        });
    }
}
