/*
 * Dialog that shows one ViewPager page for each kind of permission still missing for a request
 * code, with an indicator, a close button and a retry button. At construction it looks up the
 * permissions for the code through RuntimePermissions and keeps those not yet held. It maps each
 * to a problem code and builds one PermissionItem per distinct code. The pager adapter then fills
 * each page with a name from ProblemResources and an icon picked by that code. Both buttons
 * dismiss the dialog and then notify callback, which the caller sets after construction.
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

public final class RuntimePermissionDialog extends LayoutDialog {
    /**
     * Several permissions share a code, so they collapse into one page; permissions absent from
     * this map get no page.
     */
    private static final Map<String, Integer> permissionCodes = new HashMap<>();

    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    private ImageView closeButton;
    private View[] pageViews;
    private GuidePagerAdapter adapter;
    private List<PermissionItem> permissionItems = new ArrayList<>();
    private int requestCode;
    public AutoFixGuidDialog.GuideListener callback;

    static {
        permissionCodes.put(Manifest.permission.CALL_PHONE, 2001);
        permissionCodes.put(Manifest.permission.READ_PHONE_STATE, 2001);
        permissionCodes.put(Manifest.permission.ANSWER_PHONE_CALLS, 2001);
        permissionCodes.put(Manifest.permission.READ_EXTERNAL_STORAGE, 2002);
        permissionCodes.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2002);
        permissionCodes.put(Manifest.permission.READ_CONTACTS, 2003);
        permissionCodes.put(Manifest.permission.WRITE_CONTACTS, 2004);
        permissionCodes.put(Manifest.permission.CAMERA, 5);
        permissionCodes.put(Manifest.permission.RECORD_AUDIO, 2005);
    }

    public RuntimePermissionDialog(Context context, int requestCodes) {
        // super(context) has already inflated the layout, so the views below can be found here.
        // requestCode is assigned before buildPermissionItems reads it.
        super(context);
        this.requestCode = requestCodes;
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(view -> onCloseClick(view));
        findViewById(R.id.tv_retry_fix).setOnClickListener(view -> onRetryClick(view));
        buildPermissionItems();
    }

    private void onCloseClick(View view) {
        dismiss();
        if (callback != null)
            callback.onCloseClick();
    }

    /**
     * Retry hands control to callback.revealContent, which PermissionCallback2 uses to request the
     * same permissions again.
     */
    private void onRetryClick(View view) {
        dismiss();
        if (callback != null)
            callback.revealContent();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_runtime_permission;
    }

    private void buildPermissionItems() {
        // LinkedHashSet drops repeated codes and keeps first-seen order. For example, missing
        // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE both give 2002 and yield a single page.
        Set<Integer> problemSet = new LinkedHashSet<>();
        String[] deniedPermission = RuntimePermissions.getPermissionsForCode(requestCode);
        // With no permissions for the code, setupPager is never called, so the pager gets no
        // adapter and the indicator stays as inflated.
        if (null == deniedPermission || deniedPermission.length == 0) {
            return;
        }
        for (String request : deniedPermission) {
            if (!RuntimePermissions.hasPermissions(request)) {
                problemSet.add(permissionCodes.get(request));
            }//如果已经有权限的话，则不加到申请列表中了
        }
        for (Integer problemCode : problemSet) {
            // permissionCodes.get returns null for unmapped permissions; those entries are
            // skipped.
            if (null == problemCode) {
                continue;
            }
            PermissionItem item = new PermissionItem();
            item.permissionType = problemCode;
            item.state = -2;
            permissionItems.add(item);
        }
        setupPager();
    }


    private void setupPager() {
        // One page view per item; an empty item list gives zero pages.
        pageViews = new View[permissionItems.size()];
        for (int i = 0; i < pageViews.length; i++) {
            // Inflated without a parent, so the item layout's root params are not applied;
            // full-size params are set explicitly instead.
            pageViews[i] = LayoutInflater.from(context).inflate(R.layout.item_runtime_permission, null, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pageViews[i].setLayoutParams(layoutParams);
        }
        // The adapter is looked up and attached only once; later calls just refresh it.
        if (adapter == null) {
            viewPager = (ViewPager) findViewById(R.id.vp_content);
            adapter = new GuidePagerAdapter();
            viewPager.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        indicator = (ViewPagerIndicator) findViewById(R.id.v_indicator);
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

    //custom Viewpager adapter to find views and more
    private final class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads pageViews, which setupPager fills before this adapter is created.
            return pageViews.length;//页面的个数
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {//这个方法用来实例化页卡
            // Pages are already inflated in setupPager; this only binds text and icon, adds the
            // view, and returns the view itself as the page key.
            PermissionItem item = permissionItems.get(position);
            ((TextView) pageViews[position].findViewById(R.id.tv_permission_name)).setText(ProblemResources.getProblemStringRes(item.permissionType));
            ImageView icon = (ImageView) pageViews[position].findViewById(R.id.v_icon);
            // 按权限类型选择图标
            int iconRes;
            // Codes 5, 2001, 2002 and 2005 get their own icons; 2003, 2004 and any other code use
            // the default.
            switch (item.permissionType) {
                case 5:
                    iconRes = R.drawable.image_placeholder_error_camera;
                    break;
                case 2001:
                    iconRes = R.drawable.image_placeholder_error_phone;
                    break;
                case 2002:
                    iconRes = R.drawable.image_placeholder_error_store;
                    break;
                case 2005:
                    iconRes = R.drawable.image_placeholder_error_micphone;
                    break;
                default:
                    iconRes = R.drawable.image_placeholder_error_address;
                    break;
            }
            icon.setImageResource(iconRes);
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews[position]);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the page view as its key.
            return view == object;
        }

    }
}
