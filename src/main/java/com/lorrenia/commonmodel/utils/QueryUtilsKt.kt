package com.lorrenia.commonmodel.utils

import com.raizlabs.android.dbflow.sql.language.p

fun <T> p<T>.querySingleOrNull(): T? = try {
    // Any exception from b() yields null, not just an empty result.
    b()
} catch (e: Exception) {
    null
}
