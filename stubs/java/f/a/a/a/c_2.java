// Plain stand-in for the speech-translation SDK f.a.a.a (obfuscated; its client). No recogniser or
// translation service is here: b(from, to) starts a "recording", c() ends it and delivers one
// result on the main thread. By default that result is an error ("not available"); only a test's
// own call to setNextResult sets the recognised text and translation that the next recording gives.
package f.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import f.a.a.a.i.b_2;

public class c_2 {

    /** Error code of the stand-in's answer: speech translation is not available here. */
    private static final int ERROR_NOT_AVAILABLE = 1;

    private static String nextText;
    private static String nextTranslation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private a listener;
    private String from;
    private boolean recording;

    public c_2(Context context, d_2 config) {
    }

    /** For tests only: the recognised text and translation that the next recording delivers. */
    public static void setNextResult(String text, String translation) {
        nextText = text;
        nextTranslation = translation;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Starts recognising speech in from, to be translated into to. */
    public void b(String from, String to) {
        this.from = from;
        recording = true;
    }

    /** Stops the recording; its result follows through the listener. */
    public void c() {
        if (!recording) {
            return;
        }
        recording = false;
        final b_2 result;
        if (nextText != null) {
            result = new b_2(nextText, 0, null, from, nextTranslation);
            nextText = null;
            nextTranslation = null;
        } else {
            result = new b_2("", ERROR_NOT_AVAILABLE, "speech translation is not available", from, null);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(0, result);
                }
            }
        });
    }
}
