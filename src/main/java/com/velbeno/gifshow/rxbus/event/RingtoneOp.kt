/*
 * Four operation kinds; DownloadSuccessHandler posts DOWNLOAD_COMPLETE inside a RingtoneOpEvent.
 */
package com.velbeno.gifshow.rxbus.event

/**
 * 铃声相关操作
 */
enum class RingtoneOp {
    DOWNLOAD_FILE_DELETE,
    DOWNLOAD_COMPLETE,
    DELETE_POST,
    REMOVE_FROM_MUSIC_SHEET
}
