package com.velbeno.ringtone.entity;

import java.io.Serializable;

/**
 * Where a feed's audio is stored: its CDN copies (the first is played) and its length in ms.
 */
public class RingtoneFeedStoreParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public CdnNode[] cdnList = new CdnNode[0];
    public long duration;
}
