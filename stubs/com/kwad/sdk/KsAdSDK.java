// Stand-in for the KS (Kuaishou) ad SDK's entry point: hands out the ad manager.
package com.kwad.sdk;

public final class KsAdSDK {
    private static final KsAdManager MANAGER = new KsAdManager();

    private KsAdSDK() {
    }

    public static KsAdManager getAdManager() {
        return MANAGER;
    }
}
