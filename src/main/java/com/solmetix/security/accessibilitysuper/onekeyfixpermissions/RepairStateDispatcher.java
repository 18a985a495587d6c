/*
 * Keeps a list of listeners and the last repair state, and tells every listener when the state
 * changes.
 */
package com.solmetix.security.accessibilitysuper.onekeyfixpermissions;

import java.util.ArrayList;
import java.util.List;

public final class RepairStateDispatcher {
    public List<OneKeyProcessListener> listeners = new ArrayList<>();
    public OneKeyProcessListener.RepairState state = null;

    /**
     * While state is null, any call notifies the listeners, even setState(null).
     */
    public final void setState(OneKeyProcessListener.RepairState newState) {
        if (this.state == null || this.state != newState) {
            this.state = newState;
            for (OneKeyProcessListener listener : listeners) {
                listener.onStatusChanged(state);
            }
        }
    }
}
