package com.sigmob.sdk.base.models.sigdsp.pb;

import android.os.Parcelable;

import com.sigmob.wire.AndroidMessage;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.WireField;
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

/**
 * Immutable location message. Through the constructors any field may be null; toString and
 * hashCode both handle null.
 */
public final class Geo extends AndroidMessage<Geo, Geo$Builder> {
    public static final ProtoAdapter<Geo> ADAPTER = new Geo$ProtoAdapter_Geo();
    /**
     * Must stay declared after ADAPTER. Static fields initialise in order and CREATOR reads
     * ADAPTER, so swapping them would pass null. Parcels carry the protobuf encoding.
     */
    public static final Parcelable.Creator<Geo> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;
    /**
     * The builder starts from these values, so a decoded message gets 0 or "" rather than null for
     * a tag it lacks.
     */
    public static final Float DEFAULT_LAT = 0.0f;
    public static final Float DEFAULT_LON = 0.0f;
    public static final String DEFAULT_LANGUAGE = "";
    public static final String DEFAULT_TIMEZONE = "";
    public static final Long DEFAULT_CITY_CODE = 0L;
    public static final String DEFAULT_COUNTRY = "";
    public static final String DEFAULT_REGION_CODE = "";
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
    )
    public final Float lat;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
    )
    public final Float lon;
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String language;
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String timeZone;
    /**
     * UINT64 is held in a signed Long, so values above Long.MAX_VALUE read back as negative.
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long city_code;
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String country;
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String region_code;

    public Geo(Float lat, Float lon, String language, String timeZone, Long city_code, String country, String region_code) {
        // Same as the full constructor with no preserved unknown fields.
        this(lat, lon, language, timeZone, city_code, country, region_code, ByteString.EMPTY);
    }

    public Geo(Float lat, Float lon, String language, String timeZone, Long city_code, String country, String region_code, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.lat = lat;
        this.lon = lon;
        this.language = language;
        this.timeZone = timeZone;
        this.city_code = city_code;
        this.country = country;
        this.region_code = region_code;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Geo)) {
            return false;
        } else {
            Geo geo = (Geo) other;
            // Unknown fields count as well. Two messages with equal known fields but different
            // preserved unknown bytes are not equal.
            return this.unknownFields().equals(geo.unknownFields()) && Internal.equals(this.lat, geo.lat) && Internal.equals(this.lon, geo.lon) && Internal.equals(this.language, geo.language) && Internal.equals(this.timeZone, geo.timeZone) && Internal.equals(this.city_code, geo.city_code) && Internal.equals(this.country, geo.country) && Internal.equals(this.region_code, geo.region_code);
        }
    }

    public int hashCode() {
        // Cached in the inherited hashCode field, where 0 means "not yet computed". A hash that
        // really comes out as 0 is recomputed on every call. Caching holds only because every
        // field is final.
        int result = this.hashCode;
        if (result == 0) {
            result = ((((((this.unknownFields().hashCode() * 37 + (this.lat != null ? this.lat.hashCode() : 0)) * 37 + (this.lon != null ? this.lon.hashCode() : 0)) * 37 + (this.language != null ? this.language.hashCode() : 0)) * 37 + (this.timeZone != null ? this.timeZone.hashCode() : 0)) * 37 + (this.city_code != null ? this.city_code.hashCode() : 0)) * 37 + (this.country != null ? this.country.hashCode() : 0)) * 37 + (this.region_code != null ? this.region_code.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public Geo$Builder newBuilder() {
        Geo$Builder builder = new Geo$Builder();
        builder.lat = this.lat;
        builder.lon = this.lon;
        builder.language = this.language;
        builder.timeZone = this.timeZone;
        builder.city_code = this.city_code;
        builder.country = this.country;
        builder.region_code = this.region_code;
        // Unknown fields are carried over so a rebuilt message keeps them.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.lat != null) {
            builder.append(", lat=").append(this.lat);
        }

        if (this.lon != null) {
            builder.append(", lon=").append(this.lon);
        }

        if (this.language != null) {
            builder.append(", language=").append(this.language);
        }

        if (this.timeZone != null) {
            builder.append(", timeZone=").append(this.timeZone);
        }

        if (this.city_code != null) {
            builder.append(", city_code=").append(this.city_code);
        }

        if (this.country != null) {
            builder.append(", country=").append(this.country);
        }

        if (this.region_code != null) {
            builder.append(", region_code=").append(this.region_code);
        }

        // Every part starts with ", ", and the first two characters are swapped for "Geo{". With
        // only lat=1.5 set this gives "Geo{lat=1.5}". With every field null the buffer is empty,
        // replace clamps its end to 0, and the result is "Geo{}".
        return builder.replace(0, 2, "Geo{").append('}').toString();
    }


}
