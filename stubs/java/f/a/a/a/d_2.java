// Plain stand-in for the speech-translation SDK f.a.a.a (obfuscated): the client's configuration
// (app id and secret key; no service here uses them).
package f.a.a.a;

public class d_2 {

    public d_2(String appId, String secretKey) {
    }
}
