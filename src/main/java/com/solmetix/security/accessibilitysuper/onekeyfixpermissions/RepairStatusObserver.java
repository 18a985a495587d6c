package com.solmetix.security.accessibilitysuper.onekeyfixpermissions;

/** The repair screen's state; listeners hear each change (through RepairStateDispatcher). */
public final class RepairStatusObserver {
    private final RepairStateDispatcher dispatcher = new RepairStateDispatcher();

    public void register(OneKeyProcessListener listener) {
        dispatcher.listeners.add(listener);
    }

    public void unregister(OneKeyProcessListener listener) {
        dispatcher.listeners.remove(listener);
    }

    public OneKeyProcessListener.RepairState getStatus() {
        return dispatcher.state;
    }

    public void setStatus(OneKeyProcessListener.RepairState state) {
        dispatcher.setState(state);
    }
}
