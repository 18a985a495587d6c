package com.solmetix.security.accessibilitysuper.adaptation;

import android.content.Context;
import android.content.res.AssetManager;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.adaptation.action.ActionGroup;
import com.solmetix.security.accessibilitysuper.util.StorageUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

//适配规则文件的路径与读取
public final class RuleFileStore {

    private static RuleFileStore instance;

    public boolean initialized = false;
    public ActionGroup ruleConfig;

    private RuleFileStore (){};

    /**
     * Lazy singleton. The method is synchronized, so concurrent first calls still share one
     * instance.
     */
    public synchronized static RuleFileStore getInstance() {
        if (instance == null) {
            instance = new RuleFileStore();
        }
        return instance;
    }

    /**
     * The rule file sits directly under StorageUtil2.getStorageDir().
     */
    public final static String getRuleFilePath() {
        return StorageUtil2.getStorageDir() + File.separator + "permission_open_rule.json";
    }

    /**
     * Opens highfrequency/<rule>.json from assets and falls back to highfrequency/902.json if that
     * file is missing. Any other failure, or a missing fallback, returns null; callers must check
     * for null and close the stream.
     */
    public static InputStream openHighFrequencyAsset(int rule) {
        Context context = GlobalConfig.getInstance().context;
        AssetManager asset = context.getResources().getAssets();
        final String filePath = "highfrequency" + "/" + rule + ".json";
        InputStream stream = null;
        try {
            stream = asset.open(filePath);
        } catch (FileNotFoundException e) {
            try {
                stream = asset.open("highfrequency" + "/" + 902 + ".json");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }
}
