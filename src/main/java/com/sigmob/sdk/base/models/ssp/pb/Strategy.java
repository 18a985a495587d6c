package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.wire.AndroidMessage;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.WireField;
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

import java.util.Map;

/**
 * Immutable message holding name, options and adapter; unknown fields kept from decoding travel
 * with it and count in equals and hashCode.
 */
public final class Strategy extends AndroidMessage<Strategy, Strategy$Builder> {

    public static final ProtoAdapter<Strategy> ADAPTER = new Strategy$ProtoAdapter_Strategy();

    public static final Parcelable.Creator<Strategy> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_NAME = "";

    public static final String DEFAULT_ADAPTER = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String name;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            keyAdapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final Map<String, String> options;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String adapter;

    public Strategy(String name, Map<String, String> options, String adapter) {
        this(name, options, adapter, ByteString.EMPTY);
    }

    public Strategy(String name, Map<String, String> options, String adapter, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.options = Internal.immutableCopyOf("options", options);
        this.adapter = adapter;
    }

    @Override
    public Strategy$Builder newBuilder() {
        Strategy$Builder builder = new Strategy$Builder();
        builder.name = name;
        builder.options = Internal.copyOf("options", options);
        builder.adapter = adapter;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Strategy)) return false;
        Strategy o = (Strategy) other;
        // Unknown fields take part in equality, so two messages with the same name, options and
        // adapter still differ if one was decoded with extra tags.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(name, o.name)
                && options.equals(o.options)
                && Internal.equals(adapter, o.adapter);
    }

    @Override
    public int hashCode() {
        // The hash is cached in hashCode, with 0 meaning not yet computed; a message whose hash
        // really is 0 recomputes it on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + options.hashCode();
            result = result * 37 + (adapter != null ? adapter.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (!options.isEmpty()) builder.append(", options=").append(options);
        if (adapter != null) builder.append(", adapter=").append(adapter);
        // Each present field adds a leading ", ", and replacing the first two characters turns ",
        // name=a" into "Strategy{name=a}". With nothing present this gives "Strategy{}".
        return builder.replace(0, 2, "Strategy{").append('}').toString();
    }
}
