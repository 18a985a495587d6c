package com.solmetix.security.accessibilitysuper.client;

import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What a client asks the repair to fix: the permission items of one feature and the fix type
 * (1 automatic, 2 guided). Feature ids: 40 call show, 48 float ball, 49 flash alert.
 */
public class ClientConfig {
    public List<PermissionItem> items;
    private int fixType = 1;

    public ClientConfig() {
    }

    public ClientConfig(int fixType) {
        this.fixType = fixType;
    }

    /**
     * Fills items with the permission codes the feature needs: 1 overlay, 2 notification listener,
     * 3 auto start, 10 notifications, 31 write settings.
     */
    public void load(int featureType) {
        int[] codes;
        switch (featureType) {
            case 40:
                codes = new int[]{1, 31, 2, 3};
                break;
            case 48:
                codes = new int[]{1};
                break;
            case 49:
                codes = new int[]{2, 10};
                break;
            default:
                codes = new int[]{1};
                break;
        }
        items = new ArrayList<>();
        for (int code : codes) {
            items.add(new PermissionItem(code));
        }
    }

    public int getFixType() {
        return fixType;
    }
}
