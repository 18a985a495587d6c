/*
 * Wraps the decoder and render stats lists of a preview player and flattens them into nested maps.
 * The constructor stores both lists as given, and the getters return those same lists.
 * serializeToMap walks each list and asks every element for its own map.
 */
package com.kwai.video.editorsdk2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PreviewPlayerDetailedStatsImpl implements PreviewPlayerDetailedStats {
    private List<PreviewPlayerDecoderStats> decoderStats;
    private List<PreviewPlayerRenderStats> renderStats;

    PreviewPlayerDetailedStatsImpl(List<PreviewPlayerDecoderStats> decoderStats,
                                   List<PreviewPlayerRenderStats> renderStats) {
        this.decoderStats = decoderStats;
        this.renderStats = renderStats;
    }

    @Override
    public List<PreviewPlayerDecoderStats> getDecoderStats() {
        return this.decoderStats;
    }

    @Override
    public List<PreviewPlayerRenderStats> getRenderStats() {
        return this.renderStats;
    }

    /**
     * Builds a map with exactly two keys, "decoder_stats_list" and "render_stats_list". Each holds
     * the element maps in source-list order, so one decoder entry and no render entries give a
     * one-item list and an empty list. A null list raises NullPointerException here.
     */
    @Override
    public Map<String, Object> serializeToMap() {
        Map<String, Object> result = new HashMap<>();

        List<PreviewPlayerDecoderStats> decoderStats = this.getDecoderStats();
        List<Map<String, Object>> decoderStatsSerialized = new ArrayList<>();
        for (int i = 0; i < decoderStats.size(); ++i) {
            decoderStatsSerialized.add(decoderStats.get(i).serializeToMap());
        }
        result.put("decoder_stats_list", decoderStatsSerialized);

        List<PreviewPlayerRenderStats> renderStats = this.getRenderStats();
        List<Map<String, Object>> renderStatsSerialized = new ArrayList<>();
        for (int i = 0; i < renderStats.size(); ++i) {
            renderStatsSerialized.add(renderStats.get(i).serializeToMap());
        }
        result.put("render_stats_list", renderStatsSerialized);

        return result;
    }
}
