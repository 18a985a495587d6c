/*
 * Popups shown as fragments inside a full-size container view above the activity content. show and
 * showInContainer find or inflate that container, then showInFragmentManager adds the fragment
 * into it with custom animations. onCreate snapshots the window attributes and system UI
 * visibility, and onDestroyView puts them back. dismiss and dismissImmediately notify the
 * listeners and then remove the fragment. onDestroy detaches the container.
 */
package com.lsjwzh.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.a.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velbeno.app.common.BackPressInterceptor;
import com.velbeno.app.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 浮层fragment基类
 * 默认支持backpress拦截
 */
public class PopupFragment extends Fragment implements BackPressInterceptor {

    // 浮层fragment会有一个container,
    public ViewGroup container;

    /**
     * Id of the container view, set in showInFragmentManager and used by dismiss as the back stack
     * id to pop.
     */
    public int anchorId;

    /**
     * Copied in onCreate and written back in onDestroyView, so window changes made while the popup
     * is shown are undone.
     */
    protected WindowManager.LayoutParams savedLayoutParams;

    protected int savedSystemUiVisibility;

    private String tag;
    /**
     * A HashSet, so a listener added twice is notified once, and the notification order is not
     * defined.
     */
    protected Set<DismissListener> dismissListeners = new HashSet<>();

    public PopupFragment() {
        // The default tag is this instance's hash code as text, so dismissAllWithTag rarely
        // matches other popups until setTag gives several of them one tag.
        tag = String.valueOf(hashCode());
    }

    public final PopupFragment setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        savedLayoutParams = new WindowManager.LayoutParams();
        savedLayoutParams.copyFrom(getActivity().getWindow().getAttributes());
        savedSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addBackPressInterceptor(this);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onDestroyView removed the interceptor: a view made again registers it again. On the
        // first view this does nothing, as the one from onCreate is already there.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addBackPressInterceptor(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeBackPressInterceptor(this);
        }
        // recover layout params in window
        getActivity().getWindow().setAttributes(savedLayoutParams);
        // recover status bar visibility
        getActivity().getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDismissListeners();
        // With the default isContainerRemovable, the container leaves its parent, so the next
        // showInContainer with the same id inflates a new one.
        if (isContainerRemovable() && container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    /**
     * 显示浮层
     */
    public int show(FragmentActivity fragmentActivity) {
        return showInContainer(fragmentActivity, generateContainerId());
    }

    public int generateContainerId() {
        return Math.abs(hashCode());
    }

    public final int showInContainer(FragmentActivity fragmentActivity, int containerId) {
        ViewGroup vg = (ViewGroup) fragmentActivity.getWindow().getDecorView();
        View contentView = vg.findViewById(android.R.id.content);
        // A view that already has this id is reused. Otherwise a placeholder is inflated into
        // android.R.id.content when that is a ViewGroup, or else into the decor view, and it is
        // given the id so it can be found again.
        ViewGroup containerFl = (ViewGroup) vg.findViewById(containerId);
        if (containerFl == null) {
            containerFl = contentView != null && contentView instanceof ViewGroup
                    ? inflatePlaceholder((ViewGroup) contentView)
                    : inflatePlaceholder(vg);
            containerFl.setId(containerId);
        }

        return showInFragmentManager(fragmentActivity.getSupportFragmentManager(), containerFl);
    }

    public int showInFragmentManager(FragmentManager fragmentManager, ViewGroup container) {
        this.anchorId = container.getId();
        this.container = container;
        this.container.setVisibility(View.VISIBLE);
        // The animation order is enter, exit, pop enter, pop exit, and the manager tag is the
        // container id as text. The transaction is not added to the back stack, so the returned
        // value is negative.
        return fragmentManager
                .beginTransaction()
                .setCustomAnimations(getEnterAnimation(),
                        R.anim.fade_out,
                        R.anim.fade_in,
                        getExitAnimation())
                .add(container.getId(), this, String.valueOf(anchorId))
                .commitAllowingStateLoss();
    }

    public int getEnterAnimation() {
        return getDefaultEnterAnimation();
    }

    public int getExitAnimation() {
        return getDefaultExitAnimation();
    }

    /**
     * 添加dismiss监听
     *
     * @param dismissListener
     */
    public final void addDismissListener(DismissListener dismissListener) {
        dismissListeners.add(dismissListener);
    }

    public final void clearDismissListeners() {
        dismissListeners.clear();
    }

    public void dismiss() {
        FragmentManager fragmentManager = getFragmentManager();
        // illegal invoke in life cycle
        if (fragmentManager == null || (!fragmentManager.isStateSaved() && fragmentManager.popBackStackImmediate(anchorId, 0))) {
            return;
        }
        notifyDismissListeners();
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in,
                        getExitAnimation(),
                        getEnterAnimation(),
                        R.anim.fade_out)
                .remove(this)
                .commitAllowingStateLoss();
    }

    public final void dismissImmediately() {
        FragmentManager fragmentManager = getFragmentManager();
        // illegal invoke in life cycle
        if (fragmentManager == null || (!fragmentManager.isStateSaved() && fragmentManager.popBackStackImmediate(anchorId, 0))) {
            return;
        }
        notifyDismissListeners();
        // Same steps as dismiss, but with no custom animations, so the removal shows no
        // transition.
        fragmentManager
                .beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    public final void dismissAllWithTag() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        // Iterates over a copy, because the dismiss calls may change the manager's list during the
        // loop.
        List<Fragment> fragmentscopy = new ArrayList<>(fragments);
        for (Fragment fragment : fragmentscopy) {
            if (fragment instanceof PopupFragment) {
                PopupFragment hs = (PopupFragment) fragment;
                // Compares the popup tag, not the manager tag set in showInFragmentManager. This
                // fragment matches itself, so it is dismissed too.
                if (hs.tag.equals(tag)) {
                    hs.dismiss();
                }
            }
        }
    }

    public final void notifyDismissListeners() {
        for (DismissListener dismissListener : dismissListeners) {
            dismissListener.onDismiss();
        }
    }

    public ViewGroup inflatePlaceholder(ViewGroup parent) {
        ViewGroup containerFl = (ViewGroup) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.frame_placeholder, parent, false);
        // Inflated with the parent only for its layout params, not attached. Both dimensions are
        // then forced to MATCH_PARENT so the container covers the parent.
        ViewGroup.LayoutParams lp = containerFl.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parent.addView(containerFl, lp);
        return containerFl;
    }

    @Override
    public boolean interceptBackPress() {
        // Every back press dismisses with animation, and returning true reports the press as
        // handled.
        dismiss();
        return true;
    }

    /**
     * Subclasses return false to keep the container in the hierarchy after onDestroy.
     */
    public boolean isContainerRemovable() {
        return true;
    }

    public static int getDefaultExitAnimation() {
        return R.anim.fade_out;
    }

    public static int getDefaultEnterAnimation() {
        return R.anim.fade_in;
    }

    /**
     * dismiss 监听器
     */
    public interface DismissListener {
        public void onDismiss();
    }
}
