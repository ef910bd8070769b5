// Stands in for the screen-recording library's notification engine (obfuscated f.h.a.a.a).
// Working replacement (see f.h.a.b.b_2): a() gives the notification the recording service shows.
package f.h.a.a;

import android.app.Notification;

public interface a {

    Notification a();
}
