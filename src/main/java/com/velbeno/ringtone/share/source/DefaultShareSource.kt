/*
 * Base share source in which title, content, url and footer each emit one constant string and
 * complete. image is routed through the open shareFile, so subclasses change the image by
 * overriding shareFile rather than image.
 */
package com.velbeno.ringtone.share.source

import io.reactivex.Observable
import java.io.File

open class DefaultShareSource : ShareSource() {
    override val title: Observable<String>
        get() = Observable.just("")

    override val content: Observable<String>
        get() = Observable.just("")

    override val image: Observable<File>
        get() = shareFile()

    /** The file to share; the compressing subclasses wrap their parent's. */
    open fun shareFile(): Observable<File> = Observable.just(File(""))

    override val url: Observable<String>
        get() = Observable.just("")

    override val footer: Observable<String>
        get() = Observable.just("")
}
