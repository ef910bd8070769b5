// Stands in for RxHttp's generated request class (rxhttp.wrapper.param.RxHttp; not served).
// Working replacement on OkHttp + Gson + RxJava: postForm(url) makes a form POST, get(url) a GET; a
// relative url is resolved against the string resource base_url (values/stubs.xml). asClass parses
// the JSON reply into the class asked for, asDownload writes the reply to a file; both run the call
// on RxJava's io scheduler, one call per subscription, cancelled when the subscription is disposed.
package rxhttp.wrapper.param;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lantalix.iqrt.connect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String method;
    private final String url;
    final Map<String, String> params = new LinkedHashMap<>();

    RxHttp(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    /** The reply parsed by Gson; an empty or "null" reply is an error. */
    public <T> Observable<T> asClass(final Class<T> type) {
        return call(body -> {
            T result = new Gson().fromJson(body.string(), type);
            if (result == null) {
                throw new JsonParseException("empty reply for " + type.getName());
            }
            return result;
        });
    }

    /** Writes the reply to destPath (parents made) and yields that path. */
    public Observable<String> asDownload(final String destPath) {
        return call(body -> {
            File file = new File(destPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return destPath;
        });
    }

    private interface Parser<T> {
        T parse(ResponseBody body) throws Exception;
    }

    private <T> Observable<T> call(final Parser<T> parser) {
        return Observable.<T>create(emitter -> {
            try {
                Call call = CLIENT.newCall(build());
                emitter.setCancellable(call::cancel);
                try (Response res = call.execute()) {
                    if (!res.isSuccessful()) {
                        throw new IOException("HTTP " + res.code() + " " + res.request().url());
                    }
                    emitter.onNext(parser.parse(res.body()));
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Request build() {
        String full = url.startsWith("http://") || url.startsWith("https://")
                ? url : Utils.getApp().getString(R.string.base_url) + url;
        HttpUrl httpUrl = HttpUrl.get(full);
        if ("GET".equals(method)) {
            HttpUrl.Builder b = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(b.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(httpUrl).post(form.build()).build();
    }
}
