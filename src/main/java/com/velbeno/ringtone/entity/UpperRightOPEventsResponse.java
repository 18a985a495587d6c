/*
 * Response whose list of upper-right events is read from the "activityList" key; the list and each
 * cover array start empty rather than null.
 */
package com.velbeno.ringtone.entity;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpperRightOPEventsResponse implements Serializable {

    @SerializedName("activityList")
    public List<OPEvent> activityList = new ArrayList<>();

    public class OPEvent implements Serializable {
        public CdnNode[] cover = new CdnNode[0];
        /**
         * Null when the event has no web page.
         */
        @Nullable
        public String h5Url;
        public boolean needLogin;
        public long activityId;
    }
}
