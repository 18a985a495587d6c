package com.lorrenia.commonmodel.utils

import com.raizlabs.android.dbflow.sql.language.Where

fun <T> Where<T>.querySingleOrNull(): T? = try {
    // Any exception from querySingle() yields null, not just an empty result.
    querySingle()
} catch (e: Exception) {
    null
}
