package com.velbeno.ringtone.share.event

/**
 * Kind of change a RingtoneEvent reports, alongside the affected feed.
 */
enum class RingtoneOp {
  /**
   * 删除下载文件
   */
  DOWNLOAD_FILE_DELETE,

  /**
   * 下载完成
   */
  DOWNLOAD_COMPLETE,

  /**
   * 删除 Post
   */
  DELETE_POST,

  /**
   * 从乐单移除
   */
  REMOVE_FROM_MUSIC_SHEET
}
