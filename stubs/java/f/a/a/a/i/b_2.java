// Plain stand-in for the speech-translation SDK f.a.a.a (obfuscated): one recognition result.
package f.a.a.a.i;

public class b_2 {

    private final String text;
    private final int error;
    private final String errorMessage;
    private final String language;
    private final String translation;

    public b_2(String text, int error, String errorMessage, String language, String translation) {
        this.text = text;
        this.error = error;
        this.errorMessage = errorMessage;
        this.language = language;
        this.translation = translation;
    }

    /** The recognised text. */
    public String a() {
        return text;
    }

    /** The error code, 0 when recognised. */
    public int b() {
        return error;
    }

    /** The error message. */
    public String c() {
        return errorMessage;
    }

    /** The language code of the speech. */
    public String d() {
        return language;
    }

    /** The translation. */
    public String e() {
        return translation;
    }
}
