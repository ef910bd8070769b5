// Stands in for RxHttp's request builder (l.f.i.t; not served). Working replacement on OkHttp + Gson:
// u(key, value) adds a parameter (query for GET, form field for POST), b(Class) parses the JSON reply
// into that class, c(path) downloads the reply body to a file.
package l.f.i;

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

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class t {
    private final String method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    t(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** add(key, value). */
    public t u(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /** asClass(type): the reply parsed by Gson; an empty or "null" reply is an error. */
    public <T> Observable<T> b(final Class<T> type) {
        return new Observable<>(this, body -> {
            T result = new Gson().fromJson(body.string(), type);
            if (result == null) {
                throw new JsonParseException("empty reply for " + type.getName());
            }
            return result;
        });
    }

    /** asDownload(destPath): writes the reply to destPath (parents made) and yields that path. */
    public Observable<String> c(final String destPath) {
        return new Observable<>(this, body -> {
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

    Request build() {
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
