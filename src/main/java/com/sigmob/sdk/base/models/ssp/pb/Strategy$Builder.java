package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.wire.Message$Builder;
import com.sigmob.wire.internal.Internal;

import java.util.HashMap;
import java.util.Map;

public final class Strategy$Builder extends Message$Builder<Strategy, Strategy$Builder> {
    /**
     * name and adapter start as "" rather than null, so a message built without setting them holds
     * empty strings.
     */
    public String name = "";

    public Map<String, String> options = new HashMap<>();

    public String adapter = "";

    public Strategy$Builder() {
        this.options = Internal.newMutableMap();
    }

    public final Strategy$Builder adapter(String adapter) {
        this.adapter = adapter;
        return this;
    }

    @Override
    public final Strategy build() {
        return new Strategy(this.name, this.options, this.adapter, super.buildUnknownFields());
    }

    public final Strategy$Builder name(String name) {
        this.name = name;
        return this;
    }

    /**
     * Keeps the given map itself; entries added to it before build() reach the message.
     */
    public final Strategy$Builder options(Map<String, String> options) {
        Internal.checkElementsNotNull(options);
        this.options = options;
        return this;
    }
}
