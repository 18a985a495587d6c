/*
 * Handles the storage permission result that StateObserver requested. A grant starts the
 * extraction, and a denial sets extractOp to DOWNLOADING_FAILED, so the reload view appears.
 */
package com.velbeno.ringtone.edit.extract.controlview

import com.permission.request.PermissionResult
import com.velbeno.ringtone.edit.extract.OnlineExtractOp
import io.reactivex.functions.Consumer

internal class PermissionResultConsumer(private val observer: StateObserver) : Consumer<Any?> {
    override fun accept(t: Any?) {
        if ((t as PermissionResult).granted) {
            observer.control.startExtract()
        } else {
            observer.control.model!!.extractOp.value = OnlineExtractOp.DOWNLOADING_FAILED
        }
    }
}
