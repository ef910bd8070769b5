// Stands in for RxHttp's form request (rxhttp.wrapper.param.RxHttpFormParam; not served).
// Working replacement (see RxHttp): add(key, value) adds a form field.
package rxhttp.wrapper.param;

public class RxHttpFormParam extends RxHttp {

    RxHttpFormParam(String url) {
        super("POST", url);
    }

    public RxHttpFormParam add(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }
}
