package logging

import android.util.Log

/**
 * The app's logging facade over android.util.Log. Messages may carry String.format arguments
 * ("value %s", value); a message without placeholders is followed by its arguments. A message
 * below [minLevel] is dropped; the default lets debug and above through and holds verbose back.
 */
object Logger {

    const val TAG = "Banking"

    /** The lowest android.util.Log priority that is written. */
    @JvmStatic
    var minLevel: Int = Log.DEBUG

    /** The same logger, for callers that reach it through an instance. */
    val instance: Logger get() = this

    /** The same logger, for callers that name the sink. */
    val sink: Logger get() = this

    fun isLoggable(priority: Int): Boolean = priority >= minLevel

    private fun write(priority: Int, message: String?, args: Array<out Any?>, t: Throwable? = null) {
        if (!isLoggable(priority)) return
        var text = message ?: "null"
        if (args.isNotEmpty()) {
            text = try {
                // A message without placeholders (a tag, say) is followed by the arguments.
                if (text.contains('%')) String.format(text, *args) else text + " " + args.joinToString(" ")
            } catch (e: java.util.IllegalFormatException) {
                text + " " + args.joinToString(" ")
            }
        }
        if (t != null) text += "\n" + Log.getStackTraceString(t)
        Log.println(priority, TAG, text)
    }

    fun v(message: String?, vararg args: Any?) = write(Log.VERBOSE, message, args)
    fun d(message: String?, vararg args: Any?) = write(Log.DEBUG, message, args)
    fun i(message: String?, vararg args: Any?) = write(Log.INFO, message, args)

    fun log(message: String?, vararg args: Any?) = write(Log.DEBUG, message, args)
    fun log(message: String?, t: Throwable) = write(Log.DEBUG, message, emptyArray(), t)
    fun debug(message: String?, vararg args: Any?) = write(Log.DEBUG, message, args)
    fun info(message: String?, vararg args: Any?) = write(Log.INFO, message, args)
    fun warn(message: String?, vararg args: Any?) = write(Log.WARN, message, args)
    fun error(message: String?, vararg args: Any?) = write(Log.ERROR, message, args)
    fun error(t: Throwable, message: String?, vararg args: Any?) = write(Log.ERROR, message, args, t)
    fun error(message: String?, t: Throwable) = write(Log.ERROR, message, emptyArray(), t)

    /** Plain messages at info and error, written without formatting. */
    object Sink {
        fun info(message: String) = Logger.write(Log.INFO, message, emptyArray())
        fun error(message: String) = Logger.write(Log.ERROR, message, emptyArray())
        fun logException(e: Exception, message: String) = Logger.write(Log.ERROR, message, emptyArray(), e)
    }
}
