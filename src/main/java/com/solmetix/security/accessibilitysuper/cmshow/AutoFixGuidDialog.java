/*
 * Dialog that lists the permissions still outstanding for a feature type, with buttons to go open
 * them or to close. The constructor sets up the window and views, loads the items and writes a
 * step tip based on their count; show reloads the items each time. loadItems asks
 * AccessibilityChecker2 for the permission list and drops entries whose state is 3. bindItems
 * turns the rest into FixItem rows shown by GuideAdapter in a RecyclerView. ActionListener
 * receives the go-open and close clicks.
 */
package com.solmetix.security.accessibilitysuper.cmshow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.util.AccessibilityChecker2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoFixGuidDialog extends Dialog {

    protected RecyclerView recyclerView;
    protected TextView gotoOpenText;
    protected GuideAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is changed in place and the adapter is
     * notified, never replaced.
     */
    protected List<FixItem> items = new ArrayList<>();
    protected int featureType;
    /**
     * Never changed from true, so show always rebuilds the list from scratch.
     */
    private boolean clearOnShow = true;
    private Context context;
    private ActionListener actionListener;
    protected ImageView headImage;

    public interface ActionListener {
        void onGotoOpen();

        void onClose();
    }

    /** Answer of a guide: go on (revealContent) or closed. */
    public interface GuideListener {
        void revealContent();

        void onCloseClick();
    }

    public AutoFixGuidDialog(Context context, int featureType) {
        super(context);
        this.context = context;
        this.featureType = featureType;
        // Order matters: setupViews looks up views in the layout setupWindow inflated, and
        // loadItems fills the list the adapter created in setupViews already holds.
        setupWindow();
        setupViews();
        loadItems();

        // Read after loadItems, so the tip reflects the number of rows.
        TextView stepTipTv = findViewById(R.id.tv_step_tips);
        updateTips(stepTipTv);
    }

    protected void updateTips(TextView stepTipTv) {
        // numberArray[count - 1] picks the word for the count; for example, 3 rows use the third
        // entry. The array must hold at least as many entries as there can be rows.
        String[] numberArray = context.getResources().getStringArray(R.array.number);
        int count = items.size();
        // With no rows, the tip keeps the text from the layout.
        if (count == 0) {
            return;
        }
        stepTipTv.setText(String.format(context.getString(R.string.auto_fix_guid_tips), numberArray[count - 1]));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void show() {
        try {
            // Clearing first is needed because loadItems returns early while items is non-empty.
            if (clearOnShow) {
                items.clear();
            }
            loadItems();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    protected void loadItems() {
        // A non-empty list counts as already loaded, so only a refresh is done.
        if (items != null && !items.isEmpty() && adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        List<PermissionItem> list = AccessibilityChecker2.getPermissionList(context, featureType);
        if (list == null || list.isEmpty())
            return;
        Iterator<PermissionItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            PermissionItem item = iterator.next();
            // State 3 is the only state bindItems maps to status 1; such entries are removed here,
            // so only entries in other states are listed.
            int state = AccessibilityChecker2.checkState(context, item.getId(), 2);
            boolean result = state == 3;
            if (result) {
                iterator.remove();
            }
        }

        bindItems(list);
    }

    /**
     * items.contains relies on FixItem equality, so an entry equal to an existing row adds its id
     * to that row's ids instead of creating a new row.
     */
    private void bindItems(List<PermissionItem> list) {
        for (PermissionItem item : list) {
            FixItem it = new FixItem();
            it.setId(item.getId());

            FixItem fix = null;
            if (items.contains(it)) {
                fix = items.get(items.indexOf(it));
            }
            if (fix == null) {
                List<Integer> ids = new ArrayList<>();
                ids.add(it.getId());
                it.setIds(ids);
                items.add(it);
                fix = it;
            } else {
                List<Integer> ids = fix.getIds();
                if (ids == null) {
                    ids = new ArrayList<>();
                    fix.setIds(ids);
                }
                ids.add(it.getId());
            }

            // The row status is recomputed over all of its ids each time an id is added.
            for (int id : fix.getIds()) {
                int state = AccessibilityChecker2.checkState(context, id, 2);
                //  当前权限状态
                int current = -1;
                // Only state 3 gives current = 1; states 1, 2 and any other value keep -1.
                switch (state) {
                    case 1:
                        current = -1;
                        break;
                    case 2:
                        current = -1;
                        break;
                    case 3:
                        current = 1;
                        break;
                }
                int itemState = fix.getStatus();
                // Status stays or becomes 1 only while each id has current 1, and -1 never turns
                // back to 1. For a row starting at 0, ids in states 3 and 3 give 1, while states 3
                // then 2 give -1.
                if (itemState == 1 && current == 1
                        || current == 1 && itemState == 0) {
                    fix.setStatus(1);
                } else {
                    fix.setStatus(-1);
                }
            }
        }
    }

    private void setupWindow() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RelativeLayout.LayoutParams params;
        RelativeLayout container = new RelativeLayout(context);
        // Below API 21 the container fills the window and the platform title divider, looked up by
        // name, is made transparent; from API 21 on it wraps its content.
        if (Build.VERSION.SDK_INT < 21) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setGravity(Gravity.CENTER);

            View dialogTitleView = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (dialogTitleView != null) {
                dialogTitleView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        container.setLayoutParams(params);
        container.setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.dialog_auto_fix_guide_layout, container, true);
        setContentView(container);
    }

    protected void setupViews() {


        gotoOpenText = (TextView) findViewById(R.id.tv_goto_open);
        gotoOpenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onGotoOpen();
                }
                // Dismissed after the listener runs, so the callback sees the dialog still
                // showing.
                dismiss();
            }
        });

        adapter = new GuideAdapter(items, true);
        // 3 dp converted to pixels for the current display density.
        adapter.setItemSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClose();
                }
                // Goes through onBackPressed, which cancels a cancelable dialog the same way the
                // Back key would.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.tv_close)).setColorFilter(Color.WHITE);

        headImage = findViewById(R.id.iv_head);
    }

}
