/*
 * Adapts an EditorSdk2.PrivateThumbnailStatsUnit to ThumbnailUnitStats. Each getter reads one
 * field of the wrapped unit at call time, and serializeToMap gathers all six values into one map.
 */
package com.kwai.video.editorsdk2;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import java.util.HashMap;
import java.util.Map;

public class ThumbnailUnitStatsImpl implements ThumbnailUnitStats {

    private EditorSdk2.PrivateThumbnailStatsUnit privateUnit;

    public ThumbnailUnitStatsImpl(EditorSdk2.PrivateThumbnailStatsUnit unit) {
        this.privateUnit = unit;
    }

    /**
     * The getters dereference the unit with no null check, so they throw NullPointerException when
     * the unit was null.
     */
    public double getThumbnailAvgMs() {
        return privateUnit.averageMs;
    }

    public double getThumbnailPercentile5Ms() {
        return privateUnit.percentile5;
    }
    public double getThumbnailPercentile50Ms() {
        return privateUnit.percentile50;
    }

    public double getThumbnailPercentile95Ms() {
        return privateUnit.percentile95;
    }

    public int getWidth() {
        return privateUnit.width;
    }

    public int getHeight() {
        return privateUnit.height;
    }

    public Map<String, Object> serializeToMap() {
        // A null unit yields null rather than a map, so a ThumbnailStatsInfoImpl list can contain
        // null entries.
        if (privateUnit == null) {
            return null;
        }
        // The values are autoboxed, so the timing keys hold Double and width and height hold
        // Integer.
        Map<String, Object> result = new HashMap<>();
        result.put("thumbnail_avg_ms", this.getThumbnailAvgMs());
        result.put("thumbnail_percentile_5_ms", this.getThumbnailPercentile5Ms());
        result.put("thumbnail_percentile_50_ms", this.getThumbnailPercentile50Ms());
        result.put("thumbnail_percentile_95_ms", this.getThumbnailPercentile95Ms());
        result.put("width", this.getWidth());
        result.put("height", this.getHeight());

        return result;
    }
}
