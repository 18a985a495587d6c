/*
 * Contract for share content: each piece arrives as its own Observable, so subclasses can fetch it
 * lazily.
 */
package com.velbeno.ringtone.share.content

import io.reactivex.Observable
import java.io.File

abstract class ShareDataSource {
    abstract val title: Observable<String>
    abstract val description: Observable<String>
    abstract val file: Observable<File>
    abstract val shareUrl: Observable<String>
}
