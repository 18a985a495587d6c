package com.solmetix.security.accessibilitysuper.adaptation;

import com.solmetix.security.accessibilitysuper.adaptation.bean.scene.SceneConfig;
import com.solmetix.security.accessibilitysuper.adaptation.config.SceneConfigLoader;

public final class RuleHolder {

    public static RuleHolder instance;
    public int romId;
    public SceneConfigLoader ruleCache;
    public SceneConfig rule;
    public boolean ready = false;

    /**
     * romId and sceneId are passed to SceneConfigLoader. rule starts null, so getRuleName returns
     * null until rule is assigned.
     */
    public RuleHolder (int romId, int sceneId) {
        this.ruleCache = new SceneConfigLoader(romId, sceneId);
        this.romId = romId;
    }

    public final String getRuleName() {
        return rule == null ? null : rule.name;
    }
}
