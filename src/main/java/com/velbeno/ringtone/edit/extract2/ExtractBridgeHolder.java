package com.velbeno.ringtone.edit.extract2;

import com.velbeno.ringtone.edit.api.EditApiManager;

/**
 * The clipboard sniffer's access to the app's bridge (the one EditApiManager holds).
 */
public final class ExtractBridgeHolder {

    public static ExtractBridge getInstance() {
        return EditApiManager.api();
    }
}
