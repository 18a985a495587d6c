/*
 * Holds an immutable geographic and locale record: latitude, longitude, language, time zone, city
 * code, country and region code. It is carried as a Wire protobuf message that can also be put in
 * an Android Parcel. Bytes are read by ProtoAdapter_Geo.decode into a Builder, and build() turns
 * that Builder into a Geo. Encoding writes the seven known fields by tag and then replays any
 * unknown field bytes that were kept, so tags this class does not model survive a round trip. To
 * change a value, callers copy it with newBuilder(), set fields and build again.
 */
package com.sigmob.sdk.base.models.sigdsp.pb;

import android.os.Parcelable;

import com.sigmob.wire.AndroidMessage;
import com.sigmob.wire.FieldEncoding;
import com.sigmob.wire.Message$Builder;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.ProtoReader;
import com.sigmob.wire.ProtoWriter;
import com.sigmob.wire.WireField;
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

import java.io.IOException;

public final class Geo extends AndroidMessage<Geo, Geo.Builder> {
    public static final ProtoAdapter<Geo> ADAPTER = new ProtoAdapter_Geo();
    /**
     * CREATOR reads ADAPTER during static initialization, so ADAPTER must stay declared above it,
     * or the creator would capture null. Parceling therefore goes through the same protobuf
     * encoding.
     */
    public static final Parcelable.Creator<Geo> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;
    /**
     * These defaults are applied only by the Builder constructor; the public Geo constructors take
     * whatever is passed, including null.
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
     * uint64 on the wire maps to a signed Java Long, so values above Long.MAX_VALUE read back as
     * negative numbers.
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
        // Starts with no unknown fields, so a Geo built this way encodes only its seven known
        // tags.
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
            // Unknown fields take part in equality: two Geo objects with identical known fields
            // but different unknown bytes are not equal.
            return this.unknownFields().equals(geo.unknownFields()) && Internal.equals(this.lat, geo.lat) && Internal.equals(this.lon, geo.lon) && Internal.equals(this.language, geo.language) && Internal.equals(this.timeZone, geo.timeZone) && Internal.equals(this.city_code, geo.city_code) && Internal.equals(this.country, geo.country) && Internal.equals(this.region_code, geo.region_code);
        }
    }

    public int hashCode() {
        // The hash is cached in the inherited hashCode field; 0 means not yet computed, so a state
        // whose real hash is 0 is recomputed on every call, which is harmless because all fields
        // are final.
        int result = this.hashCode;
        if (result == 0) {
            // Each step multiplies the running value by 37 and adds the next field's hash, with
            // null counting as 0. With every field null and an unknown-fields hash h, the result
            // is h·37^7, wrapping on int overflow.
            result = ((((((this.unknownFields().hashCode() * 37 + (this.lat != null ? this.lat.hashCode() : 0)) * 37 + (this.lon != null ? this.lon.hashCode() : 0)) * 37 + (this.language != null ? this.language.hashCode() : 0)) * 37 + (this.timeZone != null ? this.timeZone.hashCode() : 0)) * 37 + (this.city_code != null ? this.city_code.hashCode() : 0)) * 37 + (this.country != null ? this.country.hashCode() : 0)) * 37 + (this.region_code != null ? this.region_code.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.lat = this.lat;
        builder.lon = this.lon;
        builder.language = this.language;
        builder.timeZone = this.timeZone;
        builder.city_code = this.city_code;
        builder.country = this.country;
        builder.region_code = this.region_code;
        // Copying the unknown fields lets an edit-and-rebuild cycle keep tags this class does not
        // model.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    /**
     * Only non-null fields are printed, each prefixed by ", ".
     */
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

        // The first two characters, the leading ", ", are replaced by "Geo{". Only lat=1.5 set
        // gives "Geo{lat=1.5}". With every field null the buffer is empty, replace clamps its end
        // to 0, and the result is "Geo{}".
        return builder.replace(0, 2, "Geo{").append('}').toString();
    }

    public static final class Builder extends Message$Builder<Geo, Builder> {
        public Float lat;

        public Float lon;

        public String language;

        public String timeZone;

        public Long city_code;

        public String country;

        public String region_code;

        /**
         * Fields start at the defaults rather than null, so a decoded message that omits a tag
         * still yields 0.0f, 0L or "" for it.
         */
        public Builder() {
            lat = Geo.DEFAULT_LAT;
            lon = Geo.DEFAULT_LON;
            language = Geo.DEFAULT_LANGUAGE;
            timeZone = Geo.DEFAULT_TIMEZONE;
            city_code = Geo.DEFAULT_CITY_CODE;
            country = Geo.DEFAULT_COUNTRY;
            region_code = Geo.DEFAULT_REGION_CODE;
        }

        public Geo build() {
            // buildUnknownFields gathers whatever addUnknownField or addUnknownFields collected
            // during decode or newBuilder.
            return new Geo(lat, lon, language, timeZone, city_code, country, region_code, super.buildUnknownFields());
        }

        public Builder city_code(Long city_code) {
            this.city_code = city_code;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder lat(Float lat) {
            this.lat = lat;
            return this;
        }

        public Builder lon(Float lon) {
            this.lon = lon;
            return this;
        }

        public Builder region_code(String region_code) {
            this.region_code = region_code;
            return this;
        }

        public Builder timeZone(String timeZone) {
            this.timeZone = timeZone;
            return this;
        }


    }

    static final class ProtoAdapter_Geo
            extends ProtoAdapter<Geo> {
        public ProtoAdapter_Geo() {
            // LENGTH_DELIMITED is the wire type used when a Geo is nested as a field inside
            // another message.
            super(FieldEncoding.LENGTH_DELIMITED, Geo.class);
        }

        public Geo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();

            // The token from beginMessage must be handed back to endMessage when the tag stream
            // ends, which happens only in the -1 branch below.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once the current message's bytes are used up; only then is
                // the builder finished.
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                // If a tag appears more than once, each later value overwrites the earlier one
                // through the setter, so the last one wins.
                switch (tag) {
                    case 1:
                        builder.lat(FLOAT.decode(reader));
                        break;
                    case 2:
                        builder.lon(FLOAT.decode(reader));
                        break;
                    case 3:
                        builder.language(STRING.decode(reader));
                        break;
                    case 4:
                        builder.timeZone(STRING.decode(reader));
                        break;
                    case 5:
                        builder.city_code(UINT64.decode(reader));
                        break;
                    case 6:
                        builder.country(STRING.decode(reader));
                        break;
                    case 7:
                        builder.region_code(STRING.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is decoded raw according to its wire encoding and
                        // stored as an unknown field, not dropped, so encode can write it back.
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        public void encode(ProtoWriter writer, Geo geo) throws IOException {
            // Known fields are written in ascending tag order, and the raw unknown bytes follow
            // them.
            FLOAT.encodeWithTag(writer, 1, geo.lat);
            FLOAT.encodeWithTag(writer, 2, geo.lon);
            STRING.encodeWithTag(writer, 3, geo.language);
            STRING.encodeWithTag(writer, 4, geo.timeZone);
            UINT64.encodeWithTag(writer, 5, geo.city_code);
            STRING.encodeWithTag(writer, 6, geo.country);
            STRING.encodeWithTag(writer, 7, geo.region_code);
            writer.writeBytes(geo.unknownFields());
        }

        public int encodedSize(Geo geo) {
            // Must sum the same terms that encode writes, including the unknown bytes, so callers
            // that size a buffer from this value match the bytes actually produced.
            return FLOAT.encodedSizeWithTag(1, geo.lat) + FLOAT.encodedSizeWithTag(2, geo.lon) + STRING.encodedSizeWithTag(3, geo.language) + STRING.encodedSizeWithTag(4, geo.timeZone) + UINT64.encodedSizeWithTag(5, geo.city_code) + STRING.encodedSizeWithTag(6, geo.country) + STRING.encodedSizeWithTag(7, geo.region_code) + geo.unknownFields().size();
        }

        public Geo redact(Geo geo) {
            // Redaction here only strips unknown fields; all seven known values are copied
            // unchanged into the result.
            Builder builder = geo.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
