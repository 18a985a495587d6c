/*
 * Encodes the string to UTF-8 bytes and decodes them back, returning a fixed message if either
 * step throws.
 */
package com.kwai.log.biz.kanas

import java.nio.charset.Charset

/**
 * utf8过滤器: 将字符串按 UTF-8 编码后再解码, 出错时返回固定的提示文本
 */
fun String.toSafe(): String {
    return try {
        String(this.toByteArray(Charsets.UTF_8), Charset.forName("UTF-8"))
    } catch (ignored: Exception) {
        "encode failed empty string"
    }
}
