/*
 * States of the online extraction flow, from scanning through to download results.
 */
package com.velbeno.ringtone.edit.extract

enum class OnlineExtractOp {
    SCANNING,
    SCAN_FAILED,
    SCAN_SUCCESS_NORMAL,
    SCAN_SUCCESS_66,
    DOWNLOADING,
    DOWNLOADING_FAILED,
    DOWNLOAD_SUCCESS,
}
