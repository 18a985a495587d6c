package com.solmetix.security.accessibilitysuper.adaptation.config.model;

import java.util.List;

/** The child items of a permission, listed together by the fix panel. */
public class PermissionItemGroup {
    private List<PermissionItem> items;

    public List<PermissionItem> getItems() {
        return items;
    }

    public void setItems(List<PermissionItem> items) {
        this.items = items;
    }
}
