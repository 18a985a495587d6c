/*
 * Hands out one lazily created CompositeCallRejector through two getters, one typed as ReadyCheck
 * for answering and one as EnabledCheck for hang-up. Both getters lock the class and then call
 * ensureInstance, which locks it again. Java monitors are reentrant, so the nested lock does not
 * block.
 */
package com.solmetix.ringtone.callshow.rejector;

import com.solmetix.ringtone.callshow.check.ReadyCheck;
import com.solmetix.ringtone.callshow.check.EnabledCheck;

/**
 * 电话挂断代理类
 * 遵循外观模式和单例模式
 */
public class CallRejectorHolder {

    /**
     * One lazily created object serves both getters, typed once as ReadyCheck and once as
     * EnabledCheck.
     */
    private static CompositeCallRejector instance;

    /**
     * Creates the instance at most once, and only on the first call of either getter.
     */
    private static void ensureInstance() {
        synchronized (CallRejectorHolder.class) {
            if (instance == null) {
                instance = new CompositeCallRejector();
            }
        }
    }

    public static ReadyCheck getCallRejector() {
        synchronized (CallRejectorHolder.class) {
            ensureInstance();

            return instance;
        }
    }

    public static EnabledCheck getSystemCallRejector() {
        synchronized (CallRejectorHolder.class) {
            ensureInstance();

            return instance;
        }
    }
}
