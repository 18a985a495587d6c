/*
 * Loads a ROM configuration (a version number plus ROM items, each with an id, a name and a list
 * of key, value and condition feature entries) from JSON and caches it in one shared instance.
 * getRomInfo runs loadRomInfo lazily while no config is held. loadRomInfo prefers a file under the
 * storage directory and falls back to a bundled asset when that reader can't be opened. It streams
 * through JsonReader, skipping unknown keys at every level, and publishes the finished RomConfig
 * only after the whole object has been read. A status field records the outcome, and a call made
 * while loading or clearing returns at once.
 */
package com.solmetix.security.accessibilitysuper.adaptation.parser;

import android.content.Context;
import android.util.JsonReader;
import android.util.Log;

import com.solmetix.security.accessibilitysuper.adaptation.model.rom.FeatureList;
import com.solmetix.security.accessibilitysuper.adaptation.model.rom.RomConfig;
import com.solmetix.security.accessibilitysuper.adaptation.model.rom.RomItem;
import com.solmetix.security.accessibilitysuper.util.StorageUtil2;
import com.solmetix.security.accessibilitysuper.util.AndroidUtils;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class RomInfoParser {

    private static RomInfoParser instance;
    private Context context;

    private RomInfoParser(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; the context passed then is kept for asset
     * loading, and contexts passed on later calls are ignored.
     */
    public static RomInfoParser getInstance(Context context) {
        if (instance == null) {
            instance = new RomInfoParser(context);
        }
        return instance;
    }


    /**
     * Holds a ParseStatus value; it starts as UNINIT and ends as LOADED or LOADING_FAIL once a
     * load completes.
     */
    @ParseStatus
    private int status = ParseStatus.UNINIT;
    /**
     * Stays null until a load succeeds, and is reset to null when a new load begins.
     */
    private RomConfig romInfo;

    /**
     * Can still return null: after a failed load, or when a load is already running, because
     * loadRomInfo then returns without assigning romInfo. Since a failed load leaves it null, the
     * next call tries again.
     */
    public RomConfig getRomInfo() {
        if (romInfo == null) {
            loadRomInfo();
        }
        return romInfo;

    }

    /**
     * Returns LOADED on success, LOADING_FAIL when no reader could be opened or parsing threw, or
     * the unchanged status when a load or clear is in progress.
     */
    @ParseStatus
    protected int loadRomInfo() {
        // 正在加载中或清理映射表
        if (status == ParseStatus.CLEARING || status == ParseStatus.LOADING) {
            return status;
        }
        // 更新属性配置，并标注处理中
        this.romInfo = null;
        this.status = ParseStatus.LOADING;
        // The copy under the storage directory takes priority over the bundled asset.
        JsonReader reader = AndroidUtils.readJsonFromFile(StorageUtil2.getStorageDir(), "/ling66_permission/ling66_permission.json");
        if (reader == null) {
            Log.d("PermissionTest", "！！！！！！！！！！！！！！ling66_permission.json下载失败，用本地的romId配置文件！！！！！！！！！！！！！！");
            reader = AndroidUtils.readJsonFromAssets(context, "rom_info_data.json");
        }
        if (reader != null) {
            try {
                // Expected shape is {version, rom_items:[{rom_id, rom_name, feature_items:[{key,
                // value, condition}]}]}; any other key at any level is passed over with skipValue.
                reader.beginObject();

                // Built in a local first, so the field is assigned only after the whole document
                // parsed; a half-read file never becomes visible.
                RomConfig romInfo = new RomConfig();

                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("version".equals(name)) {
                        romInfo.setVersion(reader.nextInt());
                    } else if ("rom_items".equals(name)) {
                        reader.beginArray();
                        List<RomItem> items = new ArrayList<>();
                        while (reader.hasNext()) {
                            reader.beginObject();
                            RomItem item = new RomItem();
                            while (reader.hasNext()) {
                                String itemName = reader.nextName();
                                if ("rom_id".equals(itemName)) {
                                    item.setRomId(reader.nextInt());
                                } else if ("rom_name".equals(itemName)) {
                                    item.setRomName(reader.nextString());
                                } else if ("feature_items".equals(itemName)) {
                                    reader.beginArray();
                                    FeatureList featureList = new FeatureList();
                                    // Each feature object becomes one FeatureEntry; keys missing
                                    // from the JSON leave that property unset.
                                    while (reader.hasNext()) {
                                        reader.beginObject();
                                        FeatureList.FeatureEntry entry = new FeatureList.FeatureEntry();
                                        while (reader.hasNext()) {
                                            String featureName = reader.nextName();
                                            if ("key".equals(featureName)) {
                                                entry.setKey(reader.nextString());
                                            } else if ("value".equals(featureName)) {
                                                entry.setValue(reader.nextString());
                                            } else if ("condition".equals(featureName)) {
                                                entry.setCondition(reader.nextString());
                                            } else {
                                                reader.skipValue();
                                            }
                                        }
                                        featureList.add(entry);
                                        reader.endObject();
                                    }
                                    item.setFeatureItems(featureList);
                                    reader.endArray();
                                } else {
                                    reader.skipValue();
                                }
                            }
                            // Items are kept in file order with no check for repeated rom_id
                            // values.
                            items.add(item);
                            reader.endObject();

                        }
                        romInfo.setRomItems(items);
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }

                reader.endObject();

                this.romInfo = romInfo;
                // 映射表更新成功
                status = ParseStatus.LOADED;
            } catch (Exception e) {
                // Any parse error, such as malformed JSON or a value of the wrong type, marks the
                // load failed and leaves romInfo null.
                e.printStackTrace();
                /// 加载属性列表失败
                status = ParseStatus.LOADING_FAIL;
            } finally {
                try {
                    // Closed on both success and failure; a close error is ignored because the
                    // status is already decided.
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        } else {
            status = ParseStatus.LOADING_FAIL;
        }

        return status;
    }

    /**
     * Source-only int constants used as a typedef for status values; loadRomInfo treats CLEARING
     * the same as LOADING.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ParseStatus {
        int UNINIT = 0;
        int LOADING = 1;
        int LOADING_FAIL = 2;
        int LOADED = 3;
        int CLEARING = 4;
    }

}
