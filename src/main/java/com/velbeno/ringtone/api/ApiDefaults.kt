package com.velbeno.ringtone.api

import com.velbeno.retrofit.utils.Schedulers
import io.reactivex.Scheduler

/**
 * Defaults shared by the API clients.
 */
object ApiDefaults {
    val scheduler: Scheduler = Schedulers.NETWORKING
}
