/*
 * Guides the fix of one permission item taken from the PermissionUiState list, using the
 * GlobalConfig context rather than the one passed to attach. show stores the permission id and
 * finds the first item of that type, then highlights the item's 1-based position in the shared
 * FixPanel. If floating windows are allowed, the item's children go to FixPanel, which is shown on
 * the main looper. Otherwise the item is registered with FloatingGuideRegistry and a transparent
 * activity is started. hide and release delegate to the FixPanel singleton.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.solmetix.security.accessibilitysuper.accessibilityopen.FixToastTransparentActivity;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItemGroup;
import com.solmetix.security.accessibilitysuper.permissionguide.FloatingGuideEntry;
import com.solmetix.security.accessibilitysuper.permissionguide.FloatingGuideRegistry;
import com.solmetix.security.accessibilitysuper.permissionguide.GuideContext;
import com.solmetix.security.accessibilitysuper.ui.FixPanel;
import com.solmetix.security.accessibilitysuper.ui.PermissionUiState;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;
import com.solmetix.security.accessibilitysuper.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于自动修复
 */
class FixGuide implements GuideStrategy {
    private int index;
    private int itemCount;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context = GlobalConfig.getInstance().context;
    private int targetId;

    public FixGuide() {
        if (context == null) {
            return;
        }

        PermissionUiState state = PermissionUiState.get(context);
        if (state == null || state.getItems() == null) {
            return;
        }
        // The count is read once here, so attach reports the list size from when this guide was
        // built, not from when it is attached.
        itemCount = state.getItems().size();
    }


    @Override
    public void show(Rect anchorRect, int guidePermissionId) {
        if (this.targetId != guidePermissionId) {
            this.targetId = guidePermissionId;
        }
        showMatchedGuide();
    }

    @Override
    public void hide() {
        FixPanel.getInstance().hide();
    }

    @Override
    public void release() {
        FixPanel.getInstance().release();
    }

    @Override
    public void attach(Context ctx) {
        FixPanel.getInstance().setItemCount(itemCount);
    }

    private void launchFixActivity(PermissionItem item, boolean isNeedSwitch) {
        if(context == null) {
            return;
        }
        // The entry is registered under key 0 before startActivity, so it is already present when
        // the activity is created.
        FloatingGuideRegistry.getInstance().register(0, new FloatingGuideEntry(0, new GuideContext(context, item)));
        Intent intent = new Intent(context, FixToastTransparentActivity.class);
        // NEW_TASK is needed because this context may not be an Activity, and starting an activity
        // from a non-Activity context without the flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("need_switch",isNeedSwitch);
        intent.putExtra("float_type", 0);
        context.startActivity(intent);
        // Only an Activity can override its transition, so both animations are set to none just in
        // that case.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    private void showMatchedGuide() {
        if (context == null) {
            return;
        }
        // 1.is float window?
        boolean isAllowed = PermissionChecker.isFloatWindowAllowed(context);
        if (PermissionUiState.get(context) == null) {
            return;
        }
        List<PermissionItem> permissionItems = PermissionUiState.get(context).getItems();
        if (permissionItems == null) {
            return;
        }
        PermissionItem matchedItem = null;
        index = 0;
        // Example: with items of types 1, 3 and 31 and targetId 3, the loop stops at the second
        // item and FixPanel highlights position 2. With no match, nothing is highlighted and the
        // method returns.
        for (PermissionItem item : permissionItems) {
            index++;
            if (item.getType() == this.targetId) {
                FixPanel.getInstance().highlightItem(index);
                matchedItem = item;
                break;
            }
        }
        if (matchedItem == null) {
            return;
        }
        if (isAllowed) {
            postPermissionList(matchedItem);
        } else {
            launchFixActivity(matchedItem,false);
        }
    }

    private void postPermissionList(final PermissionItem selectedItem) {
        if (selectedItem == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                PermissionItemGroup itemGroup = new PermissionItemGroup();
                List<PermissionItem> items = new ArrayList<>();
                // The children are copied into a fresh list. An item with null children gives an
                // empty group, and the panel is still shown.
                for (int i = 0; selectedItem.getChildren() != null && i < selectedItem.getChildren().size(); i++) {
                    items.add(selectedItem.getChildren().get(i));
                }
                itemGroup.setItems(items);
                FixPanel.getInstance().setItems(itemGroup);
                FixPanel.getInstance().show();

            }
        });
    }
}
