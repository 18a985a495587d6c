/*
 * Declares an empty Kotlin object: one shared instance with no members.
 */
package com.lorrenia.commonmodel.base

object Singleton
