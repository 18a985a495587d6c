/*
 * Formats one byte as two lowercase hex digits: 10 gives 0a, and -1 gives ff.
 */
package com.lorrenia.commonmodel.utils

private object ByteHexFormatter : (Byte) -> String {
    override fun invoke(p1: Byte) = String.format("%1$02x", p1)

}
