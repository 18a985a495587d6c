/*
 * Receives a resource config JSON string. If its version is newer than the held one, it parses the
 * nested rules, stores them on the config manager and persists the raw string. It then rebuilds
 * the manager's pending host list from all held rules while holding the manager's monitor.
 */
package com.kwai.imsdk.internal;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.kwai.imsdk.internal.config.ResourceConfig;
import com.kwai.imsdk.internal.config.ResourceRule;
import com.kwai.imsdk.internal.config.RulesData;
import com.kwai.imsdk.internal.util.UploadUtils;

import java.util.HashSet;
import java.util.List;

public final class ResourceConfigCallback implements UploadUtils.ConfigCheckCallback {
    final ChatSessionManager manager;
    public ResourceConfigCallback(ChatSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(String configStr) {
        ResourceConfigManager configManager = manager.resourceConfig;
        // A null or empty string skips both the update and the host rebuild.
        if (!TextUtils.isEmpty(configStr)) {
            try {
                ResourceConfig config = configManager.gson.fromJson(configStr, ResourceConfig.class);
                // Equal or lower versions are ignored; for example, held 5 and received 5 keeps
                // the old rules.
                if (config != null && config.version > configManager.version) {
                    // The data field is parsed in a second pass. A null result leaves the version
                    // and rules unchanged, so a later config with the same version can still
                    // apply.
                    RulesData data = configManager.gson.fromJson(config.mData, RulesData.class);
                    if (data != null) {
                        configManager.version = config.version;
                        configManager.customRule = data.mDefaultRule;
                        configManager.ruleList = data.mRules;
                        configManager.ruleMap = data.mBackupRules;
                        configManager.prefs.edit().putString("key_im_resource_config",
                                configStr).apply();
                    }
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }

            // The list is cleared and refilled on every non-empty callback, even when nothing
            // changed.
            synchronized (configManager) {
                configManager.pendingUrls.clear();
                List<String> hosts = configManager.pendingUrls;
                // The HashSet merges hosts shared between rules, so the order of hosts in the list
                // is not defined.
                HashSet<String> hostSet = new HashSet<String>();
                ResourceConfigManager.collectHosts(configManager.defaultRule, hostSet);
                ResourceConfigManager.collectHosts(configManager.customRule, hostSet);
                if (configManager.ruleList != null) {
                    for (ResourceRule rule : configManager.ruleList) {
                        ResourceConfigManager.collectHosts(rule, hostSet);
                    }
                }

                if (configManager.ruleMap != null) {
                    // Backup rules are grouped into lists per map key; null lists are skipped.
                    for (List<ResourceRule> ruleList : configManager.ruleMap.values()) {
                        if (ruleList != null) {
                            for (ResourceRule rule : ruleList) {
                                ResourceConfigManager.collectHosts(rule, hostSet);
                            }
                        }
                    }
                }

                hosts.addAll(hostSet);
            }
        }
    }
}
