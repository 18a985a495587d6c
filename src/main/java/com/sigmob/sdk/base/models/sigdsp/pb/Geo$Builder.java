package com.sigmob.sdk.base.models.sigdsp.pb;

import com.sigmob.wire.Message$Builder;

/**
 * Mutable counterpart of Geo. Setters accept null and return this for chaining. Each build() call
 * makes a new Geo, so one builder can be reused.
 */
public final class Geo$Builder extends Message$Builder<Geo, Geo$Builder> {
    public Float lat;

    public Float lon;

    public String language;

    public String timeZone;

    public Long city_code;

    public String country;

    public String region_code;

    /**
     * Fields start at the Geo defaults rather than null, so a field that is never set builds as 0
     * or "".
     */
    public Geo$Builder() {
        lat = Geo.DEFAULT_LAT;
        lon = Geo.DEFAULT_LON;
        language = Geo.DEFAULT_LANGUAGE;
        timeZone = Geo.DEFAULT_TIMEZONE;
        city_code = Geo.DEFAULT_CITY_CODE;
        country = Geo.DEFAULT_COUNTRY;
        region_code = Geo.DEFAULT_REGION_CODE;
    }

    public Geo build() {
        return new Geo(lat, lon, language, timeZone, city_code, country, region_code, super.buildUnknownFields());
    }

    public Geo$Builder city_code(Long city_code) {
        this.city_code = city_code;
        return this;
    }

    public Geo$Builder country(String country) {
        this.country = country;
        return this;
    }

    public Geo$Builder language(String language) {
        this.language = language;
        return this;
    }

    public Geo$Builder lat(Float lat) {
        this.lat = lat;
        return this;
    }

    public Geo$Builder lon(Float lon) {
        this.lon = lon;
        return this;
    }

    public Geo$Builder region_code(String region_code) {
        this.region_code = region_code;
        return this;
    }

    public Geo$Builder timeZone(String timeZone) {
        this.timeZone = timeZone;
        return this;
    }


}
