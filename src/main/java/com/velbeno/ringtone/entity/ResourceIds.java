/*
 * Holds fixed integer identifiers for raw resources as compile-time constants, grouped in one
 * nested class so callers refer to them by name.
 */
package com.velbeno.ringtone.entity;

public final class ResourceIds {
    public static final class RawResourceIds {
        public static final int ic_user = 2131230722;
        public static final int gtm_analytics = 2131230721;
        public static final int idc = 2131230725;
        public static final int in_ca = 2131230726;
        public static final int out_ca = 2131230727;
        public static final int root_ca = 2131230728;
        public static final int ssl_list = 2131230729;
    }
}
