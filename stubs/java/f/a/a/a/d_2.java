// Plain stand-in for the speech-translation SDK f.a.a.a (obfuscated): the client's configuration
// (app id and secret key, kept and not used).
package f.a.a.a;

public class d_2 {

    final String appId;
    final String secretKey;

    public d_2(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }
}
