/*
 * Combines a width emission and a height emission into one ordered (width, height) Pair.
 */
package com.velbeno.ringtone.edit.extract.local

import io.reactivex.functions.BiFunction

internal object SizePairZipper : BiFunction<Int, Int, Pair<Int, Int>> {
    override fun apply(t1: Int, t2: Int): Pair<Int, Int> {
        return Pair(t1, t2)
    }
}
