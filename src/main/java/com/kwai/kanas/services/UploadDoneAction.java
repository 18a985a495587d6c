/*
 * doFinally step that clears the uploading flag after success, error or disposal, so the next
 * upload call can proceed.
 */
package com.kwai.kanas.services;

import io.reactivex.functions.Action;

final class UploadDoneAction implements Action {
    private final LogSender owner;

    UploadDoneAction(LogSender owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.uploading = false;
    }
}
