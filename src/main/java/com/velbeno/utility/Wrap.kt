package com.velbeno.utility

/** A request parameter value: the text of the value, "" for null. */
fun Any?.wrap(): String = this?.toString() ?: ""
