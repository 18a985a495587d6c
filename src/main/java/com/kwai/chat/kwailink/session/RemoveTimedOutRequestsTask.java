/*
 * Fails queued requests that match the given packet. It walks the state machine's sendQueue, drops
 * entries that are null or have no packet, and fails with -1000 and removes every request whose
 * packet unique id equals this packet's. Every match is removed, not only the first.
 */
package com.kwai.chat.kwailink.session;

import com.kwai.chat.kwailink.data.PacketData;

import java.util.Iterator;

public final class RemoveTimedOutRequestsTask implements Runnable {
    final LinkStateMachine machine;
    final PacketData packet;

    public RemoveTimedOutRequestsTask(LinkStateMachine stateMachine, PacketData packData) {
        this.machine = stateMachine;
        this.packet = packData;
    }

    @Override
    public void run() {
        Iterator<Request2> iterator = this.machine.sendQueue.iterator();
        while (iterator.hasNext()) {
            Request2 request = (Request2) iterator.next();
            if (request == null || request.packet == null) {
                iterator.remove();
            } else {
                int header = this.packet.getUniqueId();
                if (header == (request.packet != null ? request.packet.getUniqueId() : -1)) {
                    if (request.callback != null) {
                        request.callback.onFailure(-1000, null);
                    }
                    iterator.remove();
                }
            }
        }
    }
}
