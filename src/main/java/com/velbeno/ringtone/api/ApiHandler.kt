package com.velbeno.ringtone.api

/**
 * 处理 Api code 的接口
 */
interface ApiHandler {
    /**
     * Handles one response code with its data and ext. The registry ignores the returned Boolean.
     */
    fun handle(code: Int, data: String?, ext: String?): Boolean
}
