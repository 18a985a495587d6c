/*
 * Wires the app into the upgrade library and starts one upgrade run. init() registers factories
 * for UpgradeInfoFetcher and ApkDownloader and creates the library instance with
 * UpgradeHostProvider, all before calling getUpgrader. It then starts the Upgrader with account
 * and device parameters and silent, non-installing options, and logs the run's progress through
 * UpgradeLogListener.
 */
package com.velbeno.ringtone.huidu;

import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.device.DeviceIds;
import com.velbeno.ringtone.device.SystemInfo;
import com.velbeno.upgrade.UpgradeOptions;
import com.velbeno.upgrade.Upgrader;
import com.velbeno.upgrade.model.DownloadParams;

import java.net.URLEncoder;
import java.util.ArrayList;

import sg.velbeno.AppConstants;

public final class UpgradeManager {
    private static UpgradeManager instance;

    private Upgrader upgradeClient;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public final void init() {
        com.velbeno.upgrade.UpgradeManager.setUpgradeApiFactory(UpgradeInfoFetcher::new);

        com.velbeno.upgrade.UpgradeManager.setDownloaderFactory(ApkDownloader::new);

        com.velbeno.upgrade.UpgradeManager.getInstance(new UpgradeHostProvider());

        UpgradeManager upgradeManager = this;

        upgradeManager.upgradeClient = com.velbeno.upgrade.UpgradeManager.getUpgrader();

        Upgrader upgrader = upgradeManager.upgradeClient;


        DownloadParams downloadParams = buildUpgradeParams();


        // The options turn off auto-install, enable silent mode, ignore no versions, and use 100
        // ms for both the check interval and the start delay.
        UpgradeOptions.UpgradeOptionsBuilder builder = new UpgradeOptions.UpgradeOptionsBuilder();
        builder.autoInstall = false;
        builder.silentMode = true;
        builder.ignoredVersions = new ArrayList<>();
        builder.checkIntervalMillis = 100;
        builder.delayMillis = 100;
        // -1 表示不设置超时时间
        builder.timeoutMillis = -1;


        upgrader.startUpgrade(downloadParams, new UpgradeOptions(builder, (byte) 0), new UpgradeLogListener());
    }

    /**
     * Fills the fields one after another inside a single try. A failure at the user id step, the
     * first one, leaves every field unset, while a failure at the model step keeps the five fields
     * before it.
     */
    private static DownloadParams buildUpgradeParams() {
        AccountManager accountManager = AccountManager.Companion.getInstance();
        DownloadParams.Builder builder = new DownloadParams.Builder();
        try {
            builder.userId = Long.valueOf(accountManager.getUserId());
            builder.appVersion = AppConstants.versionName;
            builder.channel = AppConstants.channel;
            builder.deviceId = DeviceIds.deviceId;
            builder.osVersion = SystemInfo.getOsVersionName();
            // The one-argument URLEncoder.encode uses the platform default encoding.
            builder.deviceModel = URLEncoder.encode(DeviceIds.deviceChannel);
        } catch (Exception e) {
            // 出错时使用已填入的参数继续
        }
        return new DownloadParams(builder);
    }
}
