/*
 * A singleton that listens for conversation changes, which it registers for when it is
 * constructed. It keeps one ConversationListManager per conversation type and passes each change
 * batch to the manager for that type. It then posts to a main-thread handler, which throttles the
 * onReady callbacks to its listeners to at most one tick per second. The converter set here is
 * shared by all managers. New managers get it through their constructor, and existing managers get
 * it through their filter field.
 */
package com.kwai.imsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kwai.imsdk.DisconnectListener;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.conversation.ConversationListManager;
import com.kwai.imsdk.internal.dataobj.ConversationListener;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ConversationNotifier implements ConversationListener {

    private static final ConversationNotifier INSTANCE = new ConversationNotifier();

    public static ConversationNotifier getInstance() {
        return INSTANCE;
    }

    private MessageConverter converter;

    private boolean enabled = true;

    final List<DisconnectListener> listeners = new ArrayList<>();

    public final ConcurrentHashMap<Integer, ConversationListManager> conversationStates = new ConcurrentHashMap<>();

    /**
     * This holds the earliest time the next tick may run. It is read and written only inside
     * handleMessage, on the main looper.
     */
    private long nextTickTime = 0l;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTOFY_ON_CONVERSATIONCHANGED: {
                    // If a tick is already queued, this change is folded into it. Many changes
                    // inside one second therefore give a single onReady round.
                    if (!handler.hasMessages(TICK)) {
                        // For example, a change 300 ms after the last tick gives d = 700, so the
                        // tick waits 700 ms. A change more than a second later gives d <= 0 and
                        // ticks at once.
                        long d = (nextTickTime - System.currentTimeMillis());
                        if (d <= 0)
                            handler.sendEmptyMessage(TICK);
                        else
                            handler.sendEmptyMessageDelayed(TICK, d);
                    }
                    break;
                }
                case TICK: {
                    // The gap is set when the tick runs, so the next tick can run no sooner than
                    // 1000 ms after this one.
                    nextTickTime = System.currentTimeMillis() + 1000l;
                    for (DisconnectListener l : listeners) {
                        l.onReady();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private static final int NOTOFY_ON_CONVERSATIONCHANGED = 1;
    private static final int TICK = 3;

    private ConversationNotifier() {
        MessageSDKClient.addMessageListener(this);
    }

    public final void setConverter(MessageConverter converter) {
        this.converter = converter;

        // Managers created before this call would otherwise keep their old filter.
        for (ConversationListManager s : conversationStates.values()) {
            s.filter = this.converter;
        }
    }

    public final void addConversationState(int conversationType) {
        // A manager already stored for this type is replaced by a new one that uses the current
        // converter.
        conversationStates.put(conversationType, new ConversationListManager(conversationType, converter));
    }

    @Override
    public final void onConversationChanged(int status, int conversationType, List<KwaiConversationDataObj> conversations) {
        if (conversations == null) {
            return;
        }

        ConversationListManager state = conversationStates.get(conversationType);
        // A type seen for the first time gets a manager created on demand, so no earlier
        // addConversationState call is needed.
        if (state == null) {
            state = new ConversationListManager(conversationType, converter);
            conversationStates.put(conversationType, state);
        }

        // While disabled, the data is not passed on, but listeners are still notified below.
        if (enabled) {
            state.onDataChanged(status, conversationType, conversations);
        }

        // Routed through the throttle, so ticks keep the one-second gap.
        handler.sendEmptyMessage(NOTOFY_ON_CONVERSATIONCHANGED);
    }
}
