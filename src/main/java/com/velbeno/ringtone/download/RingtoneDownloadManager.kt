package com.velbeno.ringtone.download

/**
 * Callers name the ringtone downloader also RingtoneDownloadManager; it is [RingtoneDownloader].
 */
typealias RingtoneDownloadManager = RingtoneDownloader
