package com.solmetix.android.ringtone.schema.router

/** A page that routes uris to its own parts; getRouter() keeps the router it creates. */
interface RoutablePage {
    fun createRouter(): Router
}
