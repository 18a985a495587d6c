/*
 * Declares the five streams a share target reads: title, content, image file, link and footer,
 * each as an RxJava Observable.
 */
package com.velbeno.ringtone.share.source

import io.reactivex.Observable
import java.io.File

abstract class ShareSource {
    abstract val title: Observable<String>
    abstract val content: Observable<String>
    abstract val image: Observable<File>
    abstract val url: Observable<String>
    abstract val footer: Observable<String>
}
