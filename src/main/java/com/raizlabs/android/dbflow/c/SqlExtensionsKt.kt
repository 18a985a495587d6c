package com.raizlabs.android.dbflow.c

import com.raizlabs.android.dbflow.sql.language.e
import com.raizlabs.android.dbflow.sql.language.l
import com.raizlabs.android.dbflow.sql.language.n
import com.raizlabs.android.dbflow.sql.language.p
import kotlin.reflect.KClass

/**
 * Passes the Java class so the overload taking a Class is used.
 */
fun <T : Any> n.a(modelClass: KClass<T>): e<T> = a(modelClass.java)
fun <T> e<T>.a(sqlOperator: l): p<T> = a(sqlOperator)
