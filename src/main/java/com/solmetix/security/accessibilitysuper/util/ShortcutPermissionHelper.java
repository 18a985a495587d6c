/*
 * Matches the running ROM against a fixed table of ROM names and version patterns. The match tells
 * whether shortcut installation is allowed and which launcher screen manages it. A lazily created
 * singleton holds the match, a Handler and a list of pending requests, all built from the global
 * context. PendingCheckTask polls the matched ROM's permission. It stops once the ROM is unknown
 * or installation is allowed; otherwise it posts itself again.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.util.rom.CompatUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShortcutPermissionHelper {
    private static ShortcutPermissionHelper instance;
    private MatchRomInfo romInfo;
    private boolean pendingCheck;
    private Handler handler;
    private Runnable checkTask;
    private CopyOnWriteArrayList<Object> pendingRequests;
    private Context context;

    /**
     * new Handler() binds to the current thread's looper, so the first getInstance call must run
     * on a thread that has one.
     */
    private ShortcutPermissionHelper(Context context) {
        this.context = context;
        this.romInfo = this.getRomInfo();
        this.handler = new Handler();
        this.checkTask = new PendingCheckTask();
        this.pendingRequests = new CopyOnWriteArrayList<>();
    }

    /**
     * Synchronizing on the class makes concurrent first calls create only one instance. The
     * context comes from GlobalConfig, not from the caller.
     */
    public static ShortcutPermissionHelper getInstance() {
        synchronized (ShortcutPermissionHelper.class) {
            if (instance == null) {
                instance = new ShortcutPermissionHelper(GlobalConfig.getInstance().context);
            }

            return instance;
        }
    }

    /**
     * Only a successful match is cached, so with no match each call scans again. The name is
     * compared ignoring case, and the lowercased version must fully match the regex. For example,
     * "Funtouch OS_2.6" becomes "funtouch os_2.6", which matches VIVO_V2_5X. Table order decides
     * which entry wins.
     */
    public final MatchRomInfo getRomInfo() {
        if (this.romInfo != null) {
            return this.romInfo;
        } else {
            RomInfoProvider.RomInfo currentRom = RomInfoProvider.getRomInfo();
            MatchRomInfo[] candidates = MatchRomInfo.values();

            for (MatchRomInfo candidate : candidates) {
                if (currentRom.name.equalsIgnoreCase(candidate.romName) && currentRom.version.toLowerCase().matches(candidate.romVersion)) {
                    this.romInfo = candidate;
                    break;
                }
            }

            return this.romInfo;
        }
    }

    /**
     * Each constant pairs a ROM name with a version regex. A null intent together with false means
     * there is no manager screen and no grant.
     */
    public enum MatchRomInfo {
        MIUI_V8("MIUI", "v8") {
            @Override
            public final Intent getShortCutManagerIntent() {
                return null;
            }

            @Override
            public final boolean isAllowInstallShortCut() {
                return false;
            }
        },
        /**
         * Both Vivo entries open the same launcher permission screen and read the grant from
         * CompatUtils.
         */
        VIVO_V2_5X("VIVO", "funtouch os_2\\.[5-9](.*)") {
            @Override
            public final Intent getShortCutManagerIntent() {
                return MatchRomInfo.createIntent("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
            }

            @Override
            public final boolean isAllowInstallShortCut() {
                return CompatUtils.isPermissionGranted();
            }
        },
        VIVO_V3X("VIVO", "funtouch os_[3-9]\\.[0-9](.*)") {
            @Override
            public final Intent getShortCutManagerIntent() {
                return MatchRomInfo.createIntent("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
            }

            @Override
            public final boolean isAllowInstallShortCut() {
                return CompatUtils.isPermissionGranted();
            }
        },
        EMUI_V4_X("EMUI", "emotionui_4\\.[1|0](.*)") {
            @Override
            public final Intent getShortCutManagerIntent() {
                return null;
            }

            @Override
            public final boolean isAllowInstallShortCut() {
                return false;
            }
        };

        public String romName;
        public String romVersion;

        MatchRomInfo(String romName, String romVersion) {
            this.romName = romName;
            this.romVersion = romVersion;
        }

        private static Intent createIntent(String packageName, String className) {
            Intent intent = new Intent();
            // A new task lets the intent be started from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(packageName, className);
            return intent;
        }

        public abstract Intent getShortCutManagerIntent();

        public abstract boolean isAllowInstallShortCut();
    }

    final class PendingCheckTask implements Runnable {
        @Override
        public final void run() {
            // With no matched ROM there is nothing to poll, so an active check is cancelled and
            // its requests are dropped.
            if (ShortcutPermissionHelper.this.romInfo == null) {
                if (ShortcutPermissionHelper.this.pendingCheck) {
                    ShortcutPermissionHelper.this.pendingCheck = false;
                    ShortcutPermissionHelper.this.handler.removeCallbacks(ShortcutPermissionHelper.this.checkTask);
                    synchronized (ShortcutPermissionHelper.this.pendingRequests) {
                        ShortcutPermissionHelper.this.pendingRequests.clear();
                    }
                }

            } else {
                boolean allowInstallShortCut = ShortcutPermissionHelper.this.romInfo.isAllowInstallShortCut();
                byte noPendingRequests = 0;
                if (allowInstallShortCut) {
                    synchronized (ShortcutPermissionHelper.this.pendingRequests) {
                        Iterator<?> iterator = ShortcutPermissionHelper.this.pendingRequests.iterator();

                        while (iterator.hasNext()) {
                            iterator.next();
                        }

                        // noPendingRequests can only become 1 when installation is allowed, so the
                        // test below effectively depends on allowInstallShortCut.
                        if (ShortcutPermissionHelper.this.pendingRequests.size() == 0) {
                            noPendingRequests = 1;
                        }
                    }
                }

                if (noPendingRequests != 0 || allowInstallShortCut) {
                    // Installation is allowed, so an active check is cancelled and its queued
                    // requests are cleared instead of being rescheduled.
                    if (ShortcutPermissionHelper.this.pendingCheck) {
                        ShortcutPermissionHelper.this.pendingCheck = false;
                        ShortcutPermissionHelper.this.handler.removeCallbacks(ShortcutPermissionHelper.this.checkTask);
                        synchronized (ShortcutPermissionHelper.this.pendingRequests) {
                            ShortcutPermissionHelper.this.pendingRequests.clear();
                        }
                    }

                } else {
                    // Check again in one second
                    ShortcutPermissionHelper.this.handler.postDelayed(ShortcutPermissionHelper.this.checkTask, 1000L);
                }
            }
        }
    }
}
