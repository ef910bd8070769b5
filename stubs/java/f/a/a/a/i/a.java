// Plain stand-in for the speech-translation SDK f.a.a.a (obfuscated): its languages; a() gives the
// language code passed to the client.
package f.a.a.a.i;

public enum a {
    Chinese("zh"), English("en"), Japanese("jp"), Korean("kor"), Thai("th"), German("de"), Russian("ru"),
    French("fra"), Spanish("spa");

    private final String code;

    a(String code) {
        this.code = code;
    }

    public String a() {
        return code;
    }
}
