package com.solmetix.ringtone.callshow.rejector;

import com.solmetix.ringtone.callshow.condition.ShowCondition;
import com.solmetix.ringtone.callshow.condition.ShowGuard;

/**
 * 电话挂断代理类
 * 遵循外观模式和单例模式
 */
public class CallRejectorHolder {

    /**
     * One lazily created object serves both getters, typed once as ShowCondition and once as
     * ShowGuard.
     */
    private static CompositeCallRejector instance;

    private static void ensureInstance() {
        // Re-entering the same monitor from the synchronized getters is allowed, because Java
        // locks are reentrant.
        synchronized (CallRejectorHolder.class) {
            if (instance == null) {
                instance = new CompositeCallRejector();
            }
        }
    }

    public static ShowCondition getCallRejector() {
        synchronized (CallRejectorHolder.class) {
            ensureInstance();

            return instance;
        }
    }

    public static ShowGuard getSystemCallRejector() {
        synchronized (CallRejectorHolder.class) {
            ensureInstance();

            return instance;
        }
    }
}
