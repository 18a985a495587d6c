/*
 * Posted with a delay when a forced upgrade is closed; it passes NotificationHelper a new
 * DialogHost over the dialog.
 */
package com.velbeno.upgrade.impl;

final class NotificationTask implements Runnable {

    private final UpgradeDialogImpl dialog;

    NotificationTask(UpgradeDialogImpl dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        NotificationHelper.show(dialog.new DialogHost());
    }
}
