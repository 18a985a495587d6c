package com.velbeno.ringtone.api

import io.reactivex.Scheduler

/**
 * Schedulers of the API clients.
 */
object ApiSchedulers {
    val network: Scheduler = ApiDefaults.scheduler
}
