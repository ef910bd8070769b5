// Stands in for LitePal (org.litepal.android:java, not served). Plain stand-in: the app only calls
// initialize(), and no table is used; it keeps the application context as LitePal does.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
