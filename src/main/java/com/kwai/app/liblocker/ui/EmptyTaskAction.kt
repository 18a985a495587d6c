/*
 * No-op callback, TaskSwitchTask's default when no follow-up action is given.
 */
package com.kwai.app.liblocker.ui

internal object EmptyTaskAction : () -> Unit {
    override fun invoke() {
    }

}
