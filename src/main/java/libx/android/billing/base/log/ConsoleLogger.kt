/*
 * Logger that writes each message to logcat at the given priority.
 */
package libx.android.billing.base.log

import android.util.Log

class ConsoleLogger : Logger {
    override fun log(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }
}
