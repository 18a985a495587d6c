package com.solmetix.security.accessibilitysuper.adaptation.model.rom;

import java.util.ArrayList;
import java.util.List;

/** The features a ROM is matched by: a key (system property, SDK_INT, APP_VERSION), value, condition. */
public class FeatureList {
    public final List<FeatureEntry> featureItems = new ArrayList<>();

    public void add(FeatureEntry entry) {
        featureItems.add(entry);
    }

    public static class FeatureEntry {
        public String key = "";
        public String value = "";
        public String condition = "";

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }
    }
}
