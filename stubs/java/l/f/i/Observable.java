// Stands in for the RxJava Observable that RxHttp's asClass/asDownload return (not served; callers
// never name it). Working replacement: one OkHttp call per subscription, its reply turned into the
// result by the parser, delivered through com.rxjava.rxlife.f_2 on the main thread.
package l.f.i;

import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Observable<T> {
    public interface Parser<T> {
        T parse(ResponseBody body) throws Exception;
    }

    /** What a subscription is told, on a worker thread; f_2 hands it to the main thread. */
    public interface Receiver<T> {
        void onResult(T result);

        void onFailure(Throwable error);
    }

    private final t request;
    private final Parser<T> parser;

    Observable(t request, Parser<T> parser) {
        this.request = request;
        this.parser = parser;
    }

    /** to(RxLife.to(owner)): binds the call to the owner's lifecycle. */
    public f_2<T> g(h_2 scope) {
        return new f_2<>(this, scope);
    }

    /** Starts the call; the returned Call lets the lifecycle binding cancel it. */
    public Call enqueue(final Receiver<T> receiver) {
        Call call;
        try {
            call = r.CLIENT.newCall(request.build());
        } catch (RuntimeException e) {
            receiver.onFailure(e);
            return null;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                receiver.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response res = response) {
                    if (!res.isSuccessful()) {
                        throw new IOException("HTTP " + res.code() + " " + res.request().url());
                    }
                    receiver.onResult(parser.parse(res.body()));
                } catch (Throwable e) {
                    receiver.onFailure(e);
                }
            }
        });
        return call;
    }
}
