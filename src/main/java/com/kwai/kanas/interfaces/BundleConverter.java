package com.kwai.kanas.interfaces;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Event parameters as a JSON object string; null for no bundle.
 */
final class BundleConverter {
    private BundleConverter() {
    }

    static String convert(Bundle bundle) {
        if (bundle == null) return null;
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                Object value = bundle.get(key);
                json.put(key, value == null ? JSONObject.NULL : (value instanceof Number && !Double.isNaN(((Number) value).doubleValue()) && !Double.isInfinite(((Number) value).doubleValue())) || value instanceof Boolean ? value : String.valueOf(value));
            } catch (org.json.JSONException ignored) {
                // keys are non-null strings and non-finite numbers are stored as strings, so put does not fail
            }
        }
        return json.toString();
    }
}
