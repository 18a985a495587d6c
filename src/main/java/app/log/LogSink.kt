/*
 * Receives each message and its arguments as LogFacade passes them on to the sink it holds.
 */
package app.log

interface LogSink { fun write(msg: String, vararg args: Any?) }
