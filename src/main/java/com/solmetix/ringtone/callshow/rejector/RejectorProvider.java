/*
 * Lazily builds one shared PhoneCallRejector under the class lock. Both getters return that same
 * object, with its strategies fixed at first use.
 */
package com.solmetix.ringtone.callshow.rejector;

import com.solmetix.ringtone.callshow.check.EnabledCheck;
import com.solmetix.ringtone.callshow.check.ReadyCheck;

public class RejectorProvider {
    private static PhoneCallRejector instance;

    /**
     * Takes the class lock that the getters already hold, which is allowed because Java monitors
     * are reentrant.
     */
    private static void ensureInstance() {
        synchronized (RejectorProvider.class) {
            if (instance == null) {
                instance = new PhoneCallRejector();
            }
        }
    }

    public static ReadyCheck getPrimary() {
        synchronized (RejectorProvider.class) {
            ensureInstance();
            return instance;
        }
    }

    public static EnabledCheck getFallback() {
        synchronized (RejectorProvider.class) {
            ensureInstance();
            return instance;
        }
    }
}
