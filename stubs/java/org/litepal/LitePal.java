// Stands in for LitePal (org.litepal.android:java, not served). Plain stand-in: the app only calls
// initialize(), and no table is used, so it has nothing to set up.
package org.litepal;

import android.content.Context;

public class LitePal {
    public static void initialize(Context ctx) {
    }
}
