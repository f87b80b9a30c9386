/*
 * Passes each debug message and its tag straight to Android's Log.d.
 */
package base.common.logger;

import android.util.Log;

public class AppLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
