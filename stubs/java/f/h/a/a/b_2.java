// Stands in for the screen-recording library's recorder callback (obfuscated f.h.a.a.b_2).
// Working replacement (see f.h.a.b.b_2): b(file) is called on the main thread with the file the
// recorder wrote, once the recording stops.
package f.h.a.a;

import java.io.File;

public abstract class b_2 {

    public void b(File file) {
    }
}
