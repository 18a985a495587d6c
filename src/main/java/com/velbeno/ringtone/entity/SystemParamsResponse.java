/*
 * Serializable response carrying the upper-right entry settings; the nested object and its arrays
 * start non-null, so absent data reads as empty arrays.
 */
package com.velbeno.ringtone.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class SystemParamsResponse implements Serializable {
    private static final long serialVersionUID = -2321113862435896477L;

    /* _ UpperRight_ */
    public static class UpperRight implements Serializable {
        public CdnNode[] icon = new CdnNode[0];
        public CdnNode[] iconRedBadge = new CdnNode[0];
        public long entryId;
        public boolean forcePop;
        public boolean showRedBadge;
        /**
         * May be null when no link is given.
         */
        @Nullable
        public String url;
    }

    public UpperRight upperRight = new UpperRight();
}
