/*
 * Shows a paged dialog with one page per kind of permission that is still missing for a request
 * code. The constructor wires the close and retry buttons, then parsePermissions resolves the code
 * through RuntimePermissions, skips permissions already held and maps the rest to item numbers;
 * setupPages then inflates one page view per item and binds the pager and its indicator. The
 * adapter reads items and itemViews at the same index, so the two must keep the same length.
 * Button taps reach the public listener field, which the caller must set after construction, or a
 * tap only dismisses the dialog.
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
import com.solmetix.security.accessibilitysuper.cmshow.PermissionItem;
import com.solmetix.security.accessibilitysuper.cmshow.ProblemResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dialog that lists the runtime permissions not yet granted and lets the user retry.
 */
public final class PermissionRequestDialog extends TransparentDialog {

    /**
     * 申请时使用的权限编码
     */
    private int requestCode;
    /**
     * viewPager and pagerAdapter are only created in setupPages, so they stay null when
     * parsePermissions returns early because the code resolves to no permissions.
     */
    private ViewPager viewPager;
    private ImageView closeButton;
    private PermissionPagerAdapter pagerAdapter;
    /**
     * 页面指示器
     */
    private ViewPagerIndicator indicator;
    /**
     * 当前未处理的权限，一个权限一页
     */
    private List<PermissionItem> items = new ArrayList<>();
    /**
     * 当前未处理的权限布局的容器
     */
    private View[] itemViews;

    /**
     * 系统权限与权限项编号的对应表
     */
    private static final Map<String, Integer> PERMISSION_CODES = new HashMap<>();

    static {
        // Permissions that share a number become one page. For example, if CALL_PHONE,
        // READ_PHONE_STATE and ANSWER_PHONE_CALLS are all missing, the set keeps a single 2001
        // entry. A permission absent from this table maps to null and is dropped in
        // parsePermissions.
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
     * 关闭与重试按钮的回调
     */
    public AutoFixGuidDialog.GuideListener listener;

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_runtime_permission;
    }

    public PermissionRequestDialog(Context context, int permissionCode) {
        // The super constructor already inflates the layout from getLayoutId, which is why
        // findViewById works on the following lines.
        super(context);
        this.requestCode = permissionCode;
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.tv_retry_fix).setOnClickListener(new RetryClickListener(this));
        // This runs last because it needs both requestCode and the inflated views.
        parsePermissions();
    }

    /**
     * 将权限编码对应的未授权权限转换成权限项
     */
    private void parsePermissions() {
        // The LinkedHashSet drops duplicate item numbers and keeps them in first-seen order, so
        // pages follow the order of the resolved permission array.
        Set<Integer> permissions = new LinkedHashSet<>();
        String[] notGranted = RuntimePermissions.getPermissionsForCode(requestCode);
        if (notGranted == null || notGranted.length == 0) {
            return;
        }
        for (String perm : notGranted) {
            // Only permissions not yet held become pages, so the dialog shows just what still
            // needs granting.
            if (RuntimePermissions.hasPermissions(perm)) {
                continue;
            }
            // An unmapped permission adds null here; the null check below filters it out.
            permissions.add(PERMISSION_CODES.get(perm));
        }
        for (Integer i : permissions) {
            if (i != null) {
                PermissionItem item = new PermissionItem();
                item.permissionType = i;
                item.state = -2;
                items.add(item);
            }
        }
        // This still runs when every permission is already held, and then builds zero pages and an
        // indicator count of zero.
        setupPages();
    }

    /**
     * 初始化页面
     */
    private void setupPages() {
        itemViews = new View[items.size()];
        for (int i = 0; i < itemViews.length; i++) {
            // The page is inflated with no parent, so explicit MATCH_PARENT params are set next to
            // make it fill the pager.
            itemViews[i] = LayoutInflater.from(context).inflate(R.layout.item_runtime_permission, null, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemViews[i].setLayoutParams(layoutParams);
        }
        // The adapter and its pager binding are created once; a later call would only refresh them
        // through notifyDataSetChanged.
        if (pagerAdapter == null) {
            viewPager = findViewById(R.id.vp_content);
            pagerAdapter = new PermissionPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        }
        pagerAdapter.notifyDataSetChanged();
        indicator = findViewById(R.id.v_indicator);
        // The indicator count equals the number of pages, which is the size of items.
        indicator.setCount(itemViews.length);
        indicator.setViewPager(viewPager);
    }


    @Override
    public final void show() {
        super.show();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 每个未授权权限一页
     */
    private final class PermissionPagerAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            return itemViews.length;
        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            // position indexes items and itemViews in parallel, so page n shows item n in view n.
            PermissionItem problem = items.get(position);
            TextView nameView = itemViews[position].findViewById(R.id.tv_permission_name);
            nameView.setText(ProblemResources.getTitleRes(problem.permissionType));
            ImageView icon = itemViews[position].findViewById(R.id.v_icon);
            int resId;
            // Example: 2003 and 2004 both use the address image, and any unlisted number also
            // falls back to it.
            switch (problem.permissionType) {
                case 5:
                    resId = R.drawable.image_placeholder_error_camera;
                    break;
                case 2005:
                    resId = R.drawable.image_placeholder_error_micphone;
                    break;
                case 2001:
                    resId = R.drawable.image_placeholder_error_phone;
                    break;
                case 2003:
                case 2004:
                    resId = R.drawable.image_placeholder_error_address;
                    break;
                case 2002:
                    resId = R.drawable.image_placeholder_error_store;
                    break;
                default:
                    resId = R.drawable.image_placeholder_error_address;
            }
            icon.setImageResource(resId);
            // The same cached view is added and returned, so isViewFromObject can match it by
            // identity.
            container.addView(itemViews[position]);
            return itemViews[position];
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(itemViews[position]);
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object o) {

            return view == o;
        }
    }
}
