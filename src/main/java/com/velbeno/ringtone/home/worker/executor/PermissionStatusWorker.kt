package com.velbeno.ringtone.home.worker.executor

import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter

/**
 * Registered under "PermissionOpenLogger"; no home lifecycle step of it is used yet.
 */
class PermissionStatusWorker : HomeActivityCallbackAdapter()
