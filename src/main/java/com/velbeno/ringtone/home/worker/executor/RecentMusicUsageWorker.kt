package com.velbeno.ringtone.home.worker.executor

import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter

/**
 * Registered under "OtherMusicAppPlayHistory"; no home lifecycle step of it is used yet.
 */
class RecentMusicUsageWorker : HomeActivityCallbackAdapter()
