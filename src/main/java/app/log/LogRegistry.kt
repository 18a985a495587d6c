/*
 * Holds one process-wide log listener, volatile so every thread sees updates.
 */
package app.log

object LogRegistry {

    @Volatile
    var listener: LogListener? = null


    interface LogListener {

        fun log(s: String)

    }

}
