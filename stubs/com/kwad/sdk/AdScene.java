// Stand-in for the KS (Kuaishou) ad SDK: the ad position a request is for.
package com.kwad.sdk;

public class AdScene {
    public final long posId;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
