/*
 * Dialog that shows, one page each, the runtime permissions still missing for a request mode, in a
 * ViewPager with a page indicator, plus close and retry buttons that dismiss the dialog and then
 * notify the listener. Because the superclass constructor has already inflated the layout,
 * initViews can look up the buttons. initPermissions maps each missing permission to a display
 * type through PERMISSION_CODES, merges duplicates, and stores one FixItem per type in
 * permissions. initPages builds one page view per item and attaches the adapter, which fills each
 * page's name and icon from PermissionDisplay when the pager asks for it.
 */
package com.solmetix.security.permission.runtime;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixGuidDialog;
import com.solmetix.security.accessibilitysuper.cmshow.FixItem;
import com.solmetix.security.accessibilitysuper.cmshow.PermissionDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CMRuntimePermissionGuideDialog extends BaseDialog {

    private AutoFixGuidDialog.ActionListener listener;
    private int mode;
    private List<FixItem> permissions = new ArrayList<>();
    private ViewPager viewPager;
    private PermissionPagerAdapter adapter;
    private View[] pageViews;
    private ImageView closeButton;
    private ViewPagerIndicator indicator;

    /**
     * Order matters: mode must be set before initPermissions reads it, and initViews relies on the
     * content view set by the superclass constructor.
     */
    public CMRuntimePermissionGuideDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        initViews();
        initPermissions();
    }

    public void setListener(AutoFixGuidDialog.ActionListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        findViewById(R.id.tv_retry_fix).setOnClickListener(this::onRetryClicked);
    }


    /**
     * Dismisses first and then calls onClose; with no listener set, only the dialog closes.
     */
    private void onCloseClicked(View v) {
        dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Same order as the close button, but reports onGotoOpen instead.
     */
    private void onRetryClicked(View v) {
        dismiss();
        if (listener != null) {
            listener.onGotoOpen();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_runtime_permission;
    }

    /**
     * Maps a permission to the type code of its page, and permissions that share a code produce a
     * single page together. A permission missing from this map yields null, which initPermissions
     * skips.
     */
    private static final Map<String, Integer> PERMISSION_CODES = new HashMap<>();

    static {
        PERMISSION_CODES.put(Manifest.permission.CALL_PHONE, 2001);
        PERMISSION_CODES.put(Manifest.permission.READ_PHONE_STATE, 2001);
        PERMISSION_CODES.put(Manifest.permission.ANSWER_PHONE_CALLS, 2001);
        PERMISSION_CODES.put(Manifest.permission.READ_EXTERNAL_STORAGE, 2002);
        PERMISSION_CODES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2002);
        PERMISSION_CODES.put(Manifest.permission.READ_CONTACTS, 2003);
        PERMISSION_CODES.put(Manifest.permission.WRITE_CONTACTS, 2004);
        PERMISSION_CODES.put(Manifest.permission.CAMERA, 5);
        PERMISSION_CODES.put(Manifest.permission.RECORD_AUDIO, 2005);
    }


    /**
     * Example: if the mode lists CALL_PHONE, READ_PHONE_STATE and CAMERA and none is granted, the
     * set receives 2001, 2001 again and then 5, keeping 2001 and 5 in first-insertion order, so
     * two FixItems result.
     */
    private void initPermissions() {
        Set<Integer> uiPermissions = new LinkedHashSet<>();
        String[] requestingPermissions =
                RuntimePermissions.getPermissionsForCode(mode);

        // With nothing listed for the mode, permissions stays empty and the pager, adapter and
        // indicator are never set up.
        if (requestingPermissions == null || requestingPermissions.length == 0) {
            return;
        }

        for (String requestingPermission : requestingPermissions) {
            // Each permission is checked on its own, so only the ungranted ones add a code.
            if (!RuntimePermissions.hasPermissions(new String[]{requestingPermission})) {
                uiPermissions.add(PERMISSION_CODES.get(requestingPermission));
            }
        }

        for (Integer uiPermission : uiPermissions) {
            if (uiPermission == null) {
                continue;
            }
            FixItem item = new FixItem();
            item.setType(uiPermission);
            item.setStatus(-2);
            permissions.add(item);
        }

        initPages();
    }

    private void initPages() {
        pageViews = new View[permissions.size()];
        for (int i = 0; i < pageViews.length; i++) {
            // Inflated without a parent, so the layout root's own params are not applied; explicit
            // MATCH_PARENT params are set just below instead.
            pageViews[i] = LayoutInflater.from(context).inflate(R.layout.item_runtime_permission, null,
                    false);
            ViewGroup.LayoutParams pageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
            pageViews[i].setLayoutParams(pageParams);
        }
        // The adapter is created and attached once; any later call only refreshes it through
        // notifyDataSetChanged.
        if (adapter == null) {
            viewPager = findViewById(R.id.vp_content);
            adapter = new PermissionPagerAdapter();
            viewPager.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        indicator = findViewById(R.id.v_indicator);
        indicator.setCount(pageViews.length);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final class PermissionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt view for this position instead of inflating a new one, rebinding
            // name and icon from the item's type each time. It returns that view as the page key,
            // which isViewFromObject compares by identity.
            FixItem item = permissions.get(position);
            TextView tvMessage = pageViews[position].findViewById(R.id.tv_permission_name);

            tvMessage.setText(PermissionDisplay.getName(item.getType()));
            ImageView iconView = pageViews[position].findViewById(R.id.v_icon);

            iconView.setImageResource(PermissionDisplay.getIconRes(item.getType()));
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The same instance must be detached here because instantiateItem adds that exact view
            // again when the page returns, and a view that still has a parent cannot be added.
            container.removeView(pageViews[position]);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
