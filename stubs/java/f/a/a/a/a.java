// Plain stand-in for the speech-translation SDK f.a.a.a (obfuscated): the result listener.
package f.a.a.a;

import f.a.a.a.i.b_2;

public interface a {

    /** status 0 is the final result of a recording; the result carries its own error code. */
    void a(int status, b_2 result);
}
