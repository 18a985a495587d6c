/*
 * Hosts a support-library fragment in a full-size view laid over an activity's content or a parent
 * fragment's view, and removes it with paired animations. A show call finds or creates the host
 * view by id, records it in containerId and container, then commits a replace transaction; the
 * dismiss calls notify listeners and commit a remove; onDestroy detaches the host. While created,
 * the fragment saves the window attributes and system UI flags in onCreate and puts them back in
 * onDestroyView, and it registers as a back-press interceptor with a BaseActivity so back
 * dismisses it.
 */
package com.lsjwzh.app.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ex.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velbeno.app.common.BackPressInterceptor;
import com.velbeno.app.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class FrameFragment extends Fragment implements BackPressInterceptor {
    /**
     * Id of the host view, set by show and passed to FragmentArgs.popBackStack on dismiss.
     */
    public int containerId;
    /**
     * Host view from the last show call; onDestroy removes it from its parent.
     */
    public ViewGroup container;
    protected WindowManager.LayoutParams savedWindowParams;
    protected int savedSystemUiVisibility;
    /**
     * Listeners run on a dismiss that does not pop; a set, so adding the same listener twice runs
     * it once, and run order is not fixed.
     */
    protected Set<DismissListener> dismissListeners = new HashSet<>();
    /** The view holding the frame host, kept by swipe pages to fade its backdrop. */
    protected ViewGroup fragmentContainer;
    /**
     * Defaults to the hash code, so dismissAll matches only this instance unless fragments are
     * given a shared tag.
     */
    private String frameTag = String.valueOf(hashCode());

    @NonNull
    public String getFrameTag() {
        return frameTag;
    }

    public FrameFragment setFrameTag(@NonNull String frameTag) {
        this.frameTag = frameTag;
        return this;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The copy is taken before super.onCreate and needs an attached activity, as getActivity
        // is dereferenced.
        savedWindowParams = new WindowManager.LayoutParams();
        savedWindowParams.copyFrom(getActivity().getWindow().getAttributes());
        savedSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addBackPressInterceptor(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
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
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        // The saved copy takes the current window type first, so the restore puts back every other
        // saved attribute but leaves the type as it is now.
        savedWindowParams.type = attrs.type;
        attrs.copyFrom(savedWindowParams);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDismissListeners();
        // The host is removed even when it was an existing view found by id rather than a
        // placeholder made here; override shouldRemoveContainerOnDestroy to keep it.
        if (shouldRemoveContainerOnDestroy() && container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    public int showInActivity(@NonNull FragmentActivity activity) {
        return showInActivityAt(activity, generateContainerId());
    }

    /**
     * show(FragmentActivity), showIn, start, into, openActivity and showAllowingStateLoss all lead
     * to showInActivity; every path commits with state loss allowed.
     */
    public int show(@NonNull FragmentActivity activity) {
        return showInActivity(activity);
    }

    public int show(@NonNull Fragment parentFragment) {
        return showInFragment(parentFragment);
    }

    public int showIn(@NonNull FragmentActivity activity) {
        return showInActivity(activity);
    }

    public int start(@NonNull FragmentActivity activity) {
        return showInActivity(activity);
    }

    public int into(@NonNull FragmentActivity activity) {
        return showInActivity(activity);
    }

    public int openActivity(@NonNull FragmentActivity activity) {
        return showInActivity(activity);
    }

    public int showAllowingStateLoss(@NonNull FragmentActivity activity) {
        return showInActivity(activity);
    }

    /**
     * Stable for one instance, so showing the same fragment again finds the host it made before
     * instead of adding another.
     */
    protected int generateContainerId() {
        return Math.abs(hashCode());
    }

    /**
     * Looks for the id anywhere under the decor view; if absent, a placeholder goes into the
     * content view when that is a ViewGroup, else into the decor view.
     */
    public int showInActivityAt(@NonNull FragmentActivity activity, @IdRes int containerId) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);
        ViewGroup frameHost = decorView.findViewById(containerId);
        if (frameHost == null) {
            if (contentView instanceof ViewGroup) {
                frameHost = createPlaceholder((ViewGroup) contentView);
            } else {
                frameHost = createPlaceholder(decorView);
            }
            frameHost.setId(containerId);
        }

        return show(activity.getSupportFragmentManager(), frameHost);
    }

    public int showInFragment(@NonNull Fragment parentFragment) {
        return showInFragmentAt(parentFragment, generateContainerId());
    }

    public int showInFragmentAt(@NonNull Fragment parentFragment, @IdRes int containerId) {
        // The parent must already have a view and it must be a ViewGroup; otherwise requireNonNull
        // or the cast throws.
        ViewGroup fragmentView = (ViewGroup) Objects.requireNonNull(parentFragment.getView());
        ViewGroup frameHost = fragmentView.findViewById(containerId);
        if (frameHost == null) {
            frameHost = createPlaceholder(fragmentView);
            frameHost.setId(containerId);
        }
        return show(parentFragment.getChildFragmentManager(), frameHost);
    }

    /**
     * Returns what commitAllowingStateLoss returns, which is negative here as the transaction is
     * not added to the back stack. The tag is the host id as text, and replace drops any fragment
     * already in that host.
     */
    public int show(@NonNull FragmentManager fm, @NonNull ViewGroup frameHost) {
        containerId = frameHost.getId();
        container = frameHost;
        container.setVisibility(View.VISIBLE);
        return fm
                .beginTransaction()
                .setCustomAnimations(getEnterAnim(), getExitAnim(), getPopEnterAnim(), getPopExitAnim())
                .replace(frameHost.getId(), this, String.valueOf(containerId))
                .commitAllowingStateLoss();
    }

    protected int getEnterAnim() {
        return enterAnimation();
    }

    protected int getExitAnim() {
        return exitAnimation();
    }

    protected int enterAnimation() {
        return R.anim.fade_in;
    }

    protected int exitAnimation() {
        return R.anim.fade_out;
    }

    protected int getPopExitAnim() {
        return R.anim.fade_out;
    }

    protected int getPopEnterAnim() {
        return R.anim.fade_in;
    }

    public FrameFragment addDismissListener(@NonNull DismissListener listener) {
        dismissListeners.add(listener);
        return this;
    }

    public FrameFragment setOnDismissListener(@NonNull OnDismissListener listener) {
        return addDismissListener(listener);
    }

    public void clearDismissListeners() {
        dismissListeners.clear();
    }

    /** The same as {@link #dismiss()}, as page code calls it. */
    public void finish() {
        dismiss();
    }

    public void dismiss() {
        FragmentManager fm = getFragmentManager();
        // With state saved the pop is not tried and the remove transaction runs; when
        // FragmentArgs.popBackStack returns true, listeners are not notified and nothing is
        // removed here. A null manager, as when not attached, makes this do nothing.
        if (fm != null && (fm.isStateSaved() || !FragmentArgs.popBackStack(fm, containerId, 0))) {
            notifyDismiss();
            fm
                    .beginTransaction()
                    .setCustomAnimations(getPopEnterAnim(), getPopExitAnim(), getEnterAnim(), getExitAnim())
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Same decision as dismiss, but the remove transaction has no custom animations.
     */
    public void dismissImmediately() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && (fm.isStateSaved() || !FragmentArgs.popBackStack(fm, containerId, 0))) {
            notifyDismiss();
            fm
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    public void dismissAll() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // A copy, so the loop walks a fixed list while dismiss commits transactions; this
            // fragment matches its own tag and is dismissed too.
            List<Fragment> sameTagFragments = new ArrayList<>(fm.getFragments());
            for (int i = sameTagFragments.size() - 1; i >= 0; --i) {
                Fragment fragment = sameTagFragments.get(i);
                if (fragment instanceof FrameFragment
                        && ((FrameFragment) fragment).getFrameTag().equals(getFrameTag())) {
                    ((FrameFragment) fragment).dismiss();
                }
            }
        }
    }

    protected void notifyDismiss() {
        for (DismissListener dismissListener : dismissListeners) {
            dismissListener.onDismiss(this);
        }
    }

    protected ViewGroup createPlaceholder(ViewGroup parent) {
        ViewGroup placeholder = (ViewGroup) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.frame_placeholder, parent, false);
        ViewGroup.LayoutParams lp = placeholder.getLayoutParams();
        // Inflating with attachToRoot false gives the parent's layout params, and the placeholder
        // is added last so it draws on top.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The placeholder is returned already attached but with no id; callers set it.
        parent.addView(placeholder, lp);
        return placeholder;
    }

    protected boolean shouldRemoveContainerOnDestroy() {
        return true;
    }

    @Override
    public boolean interceptBackPress() {
        return onBackPressed();
    }

    public boolean onBackPressed() {
        dismiss();
        return true;
    }

    public interface DismissListener {
        void onDismiss(FrameFragment fragment);
    }

    /**
     * Adds nothing to DismissListener, so setOnDismissListener adds one more listener rather than
     * replacing one.
     */
    public interface OnDismissListener extends DismissListener {
    }
}
