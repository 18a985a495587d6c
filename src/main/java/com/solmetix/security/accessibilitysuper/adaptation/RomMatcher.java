package com.solmetix.security.accessibilitysuper.adaptation;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.solmetix.security.accessibilitysuper.adaptation.model.rom.RomConfig;
import com.solmetix.security.accessibilitysuper.adaptation.model.rom.FeatureList;
import com.solmetix.security.accessibilitysuper.adaptation.model.rom.RomItem;
import com.solmetix.security.accessibilitysuper.adaptation.parser.RomInfoParser;
import com.solmetix.security.accessibilitysuper.util.rom.SystemPropUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks a rom id by testing device features against RomConfigLoader's rules. 902 is returned when
 * no config loads or no item matches.
 */
public final class RomMatcher {

    private static RomMatcher instance;

    private Context context;
    private RomInfoParser ruleRepository; //配置仓库
    private int romId = 902;
    private Map<String, String> featureInfo = new HashMap<>();
    private byte matchFlag = 0;
    private int cachedRomId = -1;

    private RomMatcher(Context context) {
        this.context = context;
        this.ruleRepository = RomInfoParser.getInstance(this.context);
    }

    /**
     * Not synchronized, unlike getRomId. The context from the first call is kept for the life of
     * the instance.
     */
    public static RomMatcher getInstance(Context context) {
        if (instance == null) {
            instance = new RomMatcher(context);
        }
        return instance;
    }

    /**
     * Only keys starting with "ro." are read from system properties; every other key yields "".
     */
    private static String getValue(String key) {
        String ret = "";
        if (key.startsWith("ro.")) {
            ret = SystemPropUtils.get(key, "");
        }
        return ret;
    }

    /**
     * 获取匹配的romId
     */
    public final synchronized int getRomId() {
        //读取机型
        getValue("ro.product.model");
        if (cachedRomId != -1) {
            romId = cachedRomId;
        } else {
            // Detection runs again while the id is still 902 or matchFlag is 0. Since version is
            // cast to a byte, a config version of 256 gives 0 and forces detection on every call.
            if (romId == 902 || matchFlag == 0) {
                romId = detectRomId();
            }
        }
        return romId;
    }

    //匹配romid
    private synchronized int detectRomId() {
        int id = 902;
        // The config loads on first use. If it still fails, 902 is returned and matchFlag is left
        // unchanged.
        RomConfig config = this.ruleRepository.getRomInfo();
        if (config == null) {
            return id;
        }
        matchFlag = (byte) config.version;
        //开始遍历匹配规则
        for (RomItem item : config.romList) {
            if (!(item == null || item.featureInfo == null || item.featureInfo.featureItems == null)) {
                boolean isMatched = true;
                for (FeatureList.FeatureEntry featureItem : item.featureInfo.featureItems) {
                    if (!matchFeature(featureItem)) {
                        isMatched = false;
                        break;
                    }
                }
                if (isMatched) {
                    return item.romId;
                }
            }
        }
        return id;
    }

    //匹配特征
    private boolean matchFeature(FeatureList.FeatureEntry featureItem) {
        boolean ret = false;
        if (featureItem == null) {
            return ret;
        }
        if (featureItem.key.startsWith("ro.")) {
            ret = matchValue(featureItem.value, getValue(featureItem.key), featureItem.condition);
        } else if (featureItem.key.equals("SDK_INT")) {
            // SDK_INT is compared numerically. An unparsable value, or a null condition, ends in
            // the catch and gives false, and an unknown condition also gives false.
            int version = Build.VERSION.SDK_INT;
            try {
                int sdk = Integer.parseInt(featureItem.value);
                String condition = featureItem.condition;
                if (!condition.isEmpty()) {
                    if (condition.equals("ne")) {
                        ret = version != sdk;
                    } else if (condition.equals("equal")) {
                        ret = version == sdk;
                    } else if (condition.equals("ge")) {
                        ret = version >= sdk;
                    } else if (condition.equals("greater")) {
                        ret = version > sdk;
                    } else if (condition.equals("le")) {
                        ret = version <= sdk;
                    } else if (condition.equals("less")) {
                        ret = version < sdk;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("APP_VERSION", featureItem.key)) {
            // APP_VERSION compares the app's version code. A bad number, an empty condition or an
            // unknown condition returns false.
            int version = SystemPropUtils.getAppVersionCode(context, context.getPackageName());
            int sdkVersion = 0;
            try {
                sdkVersion = Integer.parseInt(featureItem.value);
            } catch (Exception e) {
                return false;
            }

            String condition = featureItem.condition;
            if (TextUtils.isEmpty(condition)) {
                return false;
            }
            // Each case still checks equals after matching the hash, because different strings can
            // share a hash code.
            switch (condition.hashCode()) {
                case 3318169: //less
                    if (condition.equals("less")) {
                        return version < sdkVersion;
                    }
                    break;
                case 3294://ge
                    if (condition.equals("ge")) {
                        return version >= sdkVersion;
                    }
                    break;
                case 3449://le
                    if (condition.equals("le")) {
                        return version <= sdkVersion;
                    }
                    break;
                case 283601914: //greater
                    if (condition.equals("greater")) {
                        return version > sdkVersion;
                    }
                    break;
                case 96757556: //equal
                    if (condition.equals("equal")) {
                        return version == sdkVersion;
                    }
                    break;
            }
        } else {
            try {
                String key = featureItem.key;
                // Other keys are looked up among Build fields, cached in featureInfo on first use.
                // Unknown keys become "", which matchValue always rejects.
                if (this.featureInfo.isEmpty()) {
                    String sdkInt;
                    try {
                        sdkInt = String.valueOf(Build.VERSION.SDK_INT);
                    } catch (Exception e2) {
                        sdkInt = "";
                    }
                    this.featureInfo.put("BRAND", Build.BRAND);
                    this.featureInfo.put("DEVICE", Build.DEVICE);
                    this.featureInfo.put("DISPLAY", Build.DISPLAY);
                    this.featureInfo.put("ID", Build.ID);
                    this.featureInfo.put("MANUFACTURER", Build.MANUFACTURER);
                    this.featureInfo.put("RELEASE", Build.VERSION.RELEASE);
                    this.featureInfo.put("SDK_INT", sdkInt);
                    this.featureInfo.put("PRODUCT", Build.PRODUCT);
                }
                String feature = featureInfo.get(key);
                if (feature == null) {
                    feature = "";
                }
                ret = matchValue(featureItem.value, feature, featureItem.condition);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * value1 is the rule pattern and value2 the device value; a null or empty input gives false.
     * Values are compared ignoring case. "contain", "lfm" and "rfm" all mean the pattern occurs in
     * the device value, e.g. "ABC" in "xabcx". "ne" is true only when it does not occur, so for
     * pattern "abc", device value "xabcx" fails "ne".
     */
    private static boolean matchValue(String value1, String value2, String condition) {
        if (value1 == null || value2 == null || condition == null || value1.isEmpty() || value2.isEmpty() || condition.isEmpty()) {
            return false;
        }

        boolean retMatched = true;
        String lowerV1Case = value1.toLowerCase();
        String lowerV2Case = value2.toLowerCase();
        // Only "contain" is matched case-sensitively; the other condition names ignore case.
        if (condition.equals("contain")) {
            retMatched = lowerV2Case.contains(lowerV1Case);
        } else if (condition.equalsIgnoreCase("equal")) {
            retMatched = lowerV2Case.equals(lowerV1Case);
        } else if (condition.equalsIgnoreCase("lfm")) {
            if (lowerV2Case.indexOf(lowerV1Case) < 0) {
                retMatched = false;
            }
        } else if (condition.equalsIgnoreCase("ne")) {
            if (lowerV2Case.indexOf(lowerV1Case) >= 0) {
                retMatched = false;
            }
        } else if (condition.equalsIgnoreCase("rfm")) {
            if (lowerV2Case.lastIndexOf(lowerV1Case) < 0) {
                retMatched = false;
            }
        } else {
            retMatched = false;
        }
        return retMatched;
    }
}
