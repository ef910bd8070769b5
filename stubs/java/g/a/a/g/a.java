// Stands in for the RxJava observer the callers subclass (here g.a.a.g.a; not served). Working
// replacement: f(result) is onNext; com.rxjava.rxlife.f_2 calls these on the main thread.
package g.a.a.g;

public abstract class a<T> {
    public abstract void f(T t);

    public abstract void onError(Throwable e);

    public abstract void onComplete();
}
