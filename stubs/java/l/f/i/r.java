// Stands in for RxHttp's generated request factory (class RxHttp, here l.f.i.r; not served).
// Working replacement on OkHttp + Gson: r(url) makes a form POST, m(url) a GET; a relative url is
// resolved against the string resource base_url (values/stubs.xml).
package l.f.i;

import okhttp3.OkHttpClient;

public final class r {
    static final OkHttpClient CLIENT = new OkHttpClient();

    private r() {
    }

    /** RxHttp.postForm(url). */
    public static t r(String url) {
        return new t("POST", url);
    }

    /** RxHttp.get(url). */
    public static t m(String url) {
        return new t("GET", url);
    }
}
