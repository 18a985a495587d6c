/*
 * Holds a list of per-thumbnail stats and turns it into a map for reporting.
 */
package com.kwai.video.editorsdk2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbnailStatsInfoImpl implements ThumbnailStatsInfo {
    private List<ThumbnailUnitStats> thumbnailStats;
    ThumbnailStatsInfoImpl(List<ThumbnailUnitStats> thumbnailStats) {
        this.thumbnailStats = thumbnailStats;
    }

    /**
     * Returns a single-key map whose "thumbnail_stats_list" holds each unit's map in list order.
     * An entry is null for a ThumbnailUnitStatsImpl that wraps no unit, and a null list raises
     * NullPointerException.
     */
    public Map<String, Object> serializeToMap(){
        List<ThumbnailUnitStats> thumbnailStats = this.getThumbnailStats();
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> serializedThumbnailStats = new ArrayList<>();
        for (int i = 0; i < thumbnailStats.size(); ++i) {
            serializedThumbnailStats.add(thumbnailStats.get(i).serializeToMap());
        }
        result.put("thumbnail_stats_list", serializedThumbnailStats);
        return result;
    }

    public List<ThumbnailUnitStats> getThumbnailStats() {
        return this.thumbnailStats;
    }
}
