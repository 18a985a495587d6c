package com.velbeno.ringtone.init.module

import io.reactivex.Observable

/** Values the startup modules hand to later screens. */
object ModuleConfig {
    /** Emits once the startup tasks are done; the Application has run them before any screen. */
    @JvmStatic
    val taskObservable: Observable<Boolean> = Observable.just(true)
}
