/*
 * Posted by finishWithCode so the presenter is dismissed on the main thread after onFinish has
 * returned.
 */
package com.velbeno.upgrade.impl;

final class PresenterShowTask implements Runnable {

    private final UpgradeDialogImpl dialog;

    PresenterShowTask(UpgradeDialogImpl dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.presenter.dismiss();
    }
}
