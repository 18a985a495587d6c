package com.solmetix.security.accessibilitysuper.ui;

import com.solmetix.security.accessibilitysuper.adaptation.action.TextList;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItemGroup;
import com.solmetix.security.accessibilitysuper.cmshow.PermissionDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * The fix guide's panel: the guide panel over the Settings pages (GuideOverlayManager) listing a
 * permission's child items, with the current one as its step.
 */
public final class FixPanel {
    private static final FixPanel INSTANCE = new FixPanel();

    public static FixPanel getInstance() {
        return INSTANCE;
    }

    public void setItemCount(int count) {
        GuideOverlayManager.getInstance().setStepCount(count);
    }

    public void highlightItem(int index) {
        GuideOverlayManager.getInstance().setCurrentStep(index);
    }

    public void setItems(PermissionItemGroup group) {
        GuideOverlayManager manager = GuideOverlayManager.getInstance();
        List<String> names = new ArrayList<>();
        if (group.getItems() != null && manager.context != null) {
            for (PermissionItem item : group.getItems()) {
                names.add(manager.context.getString(PermissionDisplay.getName(item.getType())));
            }
        }
        TextList data = new TextList();
        data.texts = names;
        manager.guideData = data;
    }

    public void show() {
        GuideOverlayManager.getInstance().refreshGuide();
    }

    public void hide() {
        GuideOverlayManager.getInstance().hideGuide();
    }

    public void release() {
        hide();
    }
}
