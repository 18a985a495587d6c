/*
 * Process-wide holder for one DesignConfig, created eagerly in a nested holder class. The static
 * getters read through that instance, so config has to be assigned before getContext or getColors
 * is called.
 */
package com.velbeno.gifshow.design;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * DesignContext holds the global design config and its context
 */
public final class DesignContext {

    private DesignContext() {
    }

    @NonNull
    public static Context getContext() {
        // Calls the fetcher on each invocation and does not cache the Context.
        return DesignContextHolder.getInstance().config.context.fetch();
    }

    public DesignConfig config;

    public static DesignConfig.ColorSet getColors() {
        return DesignContextHolder.getInstance().config.colors;
    }

    public static final class DesignContextHolder {
        private final static DesignContext instance = new DesignContext();

        public static DesignContext getInstance() {
            return instance;
        }
    }
}
