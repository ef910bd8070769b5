// Stands in for RxHttp's request without a body (rxhttp.wrapper.param.RxHttpNoBodyParam; not served).
// Working replacement (see RxHttp): a GET.
package rxhttp.wrapper.param;

public class RxHttpNoBodyParam extends RxHttp {

    RxHttpNoBodyParam(String url) {
        super("GET", url);
    }
}
