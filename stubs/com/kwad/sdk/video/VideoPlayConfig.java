// Stand-in for the KS (Kuaishou) ad SDK: how a reward video plays (null: the SDK's defaults).
package com.kwad.sdk.video;

public class VideoPlayConfig {
}
