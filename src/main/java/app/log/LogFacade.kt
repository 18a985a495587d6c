/*
 * Passes each log call to whichever sink was last set; with no sink set, the message is dropped.
 */
package app.log

object LogFacade {
    @Volatile private var sink: LogSink? = null
    @JvmStatic fun setSink(s: LogSink?) { sink = s }
    @JvmStatic fun log(msg: String, vararg args: Any?) { sink?.write(msg, *args) }
}
