/*
 * A single-method logging sink, plus info, warn and error helpers that call it with Android's
 * matching Log priority.
 */
package libx.android.billing.base.log

import android.util.Log

interface Logger {
    fun log(priority: Int, tag: String, msg: String)
}

/** The library's default logger. */
var logger: Logger = ConsoleLogger()

fun Logger.i(tag: String, msg: String) = log(Log.INFO, tag, msg)

fun Logger.w(tag: String, msg: String) = log(Log.WARN, tag, msg)

fun Logger.e(tag: String, msg: String) = log(Log.ERROR, tag, msg)
