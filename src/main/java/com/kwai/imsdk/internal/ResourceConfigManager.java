/*
 * Holds resource URL rules, starting with a hard-coded default rule and a private
 * SharedPreferences store named im_resource_config. Static helpers collect hostnames from a rule's
 * URLs and recognise local file paths.
 */
package com.kwai.imsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kwai.imsdk.internal.config.HardCodeResourceRule;
import com.kwai.imsdk.internal.config.ResourceRule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class ResourceConfigManager {
	public int version = 0;
	Gson gson = new Gson();
	SharedPreferences prefs;
	List<ResourceRule> ruleList;
	ResourceRule defaultRule;
	ResourceRule customRule;
	Map<Integer, List<ResourceRule>> ruleMap;
	private Context context;
	private boolean firstLoad = true;
	List<String> pendingUrls = new ArrayList<>();

	public ResourceConfigManager(Context context) {
		this.context = context;
		this.defaultRule = new HardCodeResourceRule();
		prefs = this.context.getSharedPreferences("im_resource_config", Context.MODE_PRIVATE);
	}

	/**
	 * Adds the hosts of the rule's plain, WebP and scaled WebP URLs into the caller's set; a null
	 * rule adds nothing.
	 */
	static void collectHosts(ResourceRule rule, HashSet<String> hosts) {
		if (rule != null) {
			addHost(rule.mUrl, hosts);
			addHost(rule.mWebpUrl, hosts);
			addHost(rule.mWebpScaleUrl, hosts);
		}
	}

	private static void addHost(String url, HashSet<String> hosts) {
		// URLs without a host, such as relative paths, contribute nothing.
		String host = Uri.parse(url).getHost();
		if (host != null) {
			hosts.add(host);
		}
	}

	public static boolean isLocalPath(String path) {
		return !TextUtils.isEmpty(path) && (path.startsWith("/") || path.startsWith(File.separator)
				|| "file".equalsIgnoreCase(Uri.parse(path).getScheme()));
	}
}
