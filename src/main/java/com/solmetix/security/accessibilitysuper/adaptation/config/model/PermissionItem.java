package com.solmetix.security.accessibilitysuper.adaptation.config.model;

import java.util.List;

/**
 * One permission a feature needs, as the ROM rules describe it: its code (type, also its id), how
 * it is fixed (action type), the rule actions that fix it and, for a group, its child items.
 */
public class PermissionItem {
    private int id;
    private int type;
    private int actionType;
    private boolean uncheckable;
    private List<Object> actions;
    private List<PermissionItem> children;

    public PermissionItem() {
    }

    public PermissionItem(int type) {
        this.id = type;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public boolean isUncheckable() {
        return uncheckable;
    }

    public List<Object> getActions() {
        return actions;
    }

    public List<PermissionItem> getChildren() {
        return children;
    }
}
