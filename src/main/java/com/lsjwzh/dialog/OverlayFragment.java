/*
 * Hosts a fragment as an overlay inside a placeholder view over the activity's content, and puts
 * back the window's attributes and system UI flags when its view goes away. show and
 * showInContainer find or create a container with the given id, then attachTo replaces whatever
 * fragment sits there, first notifying the listeners of a replaced overlay. onCreate snapshots the
 * window state that onDestroyView restores. When the host is a BaseActivity, the fragment
 * registers as a back-press interceptor so Back dismisses it. The dismiss methods first try
 * popping the back stack, then notify listeners and remove the fragment, and onDestroy takes the
 * container out of its parent.
 */
package com.lsjwzh.dialog;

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

import com.velbeno.app.activity.BackPressable;
import com.velbeno.app.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OverlayFragment extends Fragment implements BackPressable {

    /**
     * Id of the container last attached to. It is also the fragment tag in the replace transaction
     * and the id dismiss passes to popBackStackImmediate.
     */
    public int containerId;
    /**
     * onDestroy detaches this view from its parent unless a newer overlay set it to null in
     * attachTo.
     */
    public ViewGroup container;
    /**
     * Window attributes copied in onCreate and written back in onDestroyView. The window type is
     * not restored and keeps its current value.
     */
    protected android.view.WindowManager.LayoutParams savedLayoutParams;
    protected int savedSystemUiVisibility;
    /**
     * A set, so adding the same listener twice notifies it once; emptied in onDestroy.
     */
    protected Set<OnDismissListener> listeners = new HashSet<>();
    /**
     * A tag of the Dialog.
     */
    private String tag = String.valueOf(this.hashCode());

    /**
     * Sets the tag that dismissByTag compares with equals, and returns this for chaining.
     */
    public final OverlayFragment setTag(@NonNull String tag) {
        this.tag = tag;
        return this;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and needs an attached activity. Copying into a new object
        // keeps later changes to the window from altering the snapshot.
        this.savedLayoutParams = new WindowManager.LayoutParams();
        this.savedLayoutParams.copyFrom(this.getActivity().getWindow().getAttributes());
        this.savedSystemUiVisibility = this.getActivity().getWindow().getDecorView().getSystemUiVisibility();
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
        // Setting the saved type to the current one makes copyFrom leave the window type unchanged
        // while it restores the other fields.
        WindowManager.LayoutParams attrs = this.getActivity().getWindow().getAttributes();
        savedLayoutParams.type = attrs.type;
        attrs.copyFrom(savedLayoutParams);
        this.getActivity().getWindow().setAttributes(attrs);
        this.getActivity().getWindow().getDecorView().setSystemUiVisibility(this.savedSystemUiVisibility);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearListeners();
        if (isRemovableOnDestroy()) {
            // container is null once a newer overlay has taken over the same container, so that
            // view stays for the new overlay.
            if (container != null && container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }

    /**
     * Uses computeId as the container id, so an instance reuses its own placeholder on later calls
     * unless a subclass overrides computeId.
     */
    public int show(@NonNull FragmentActivity activity) {
        return this.showInContainer(activity, this.computeId());
    }

    public int computeId() {
        return Math.abs(this.hashCode());
    }

    public boolean isRemovableOnDestroy() {
        return true;
    }

    /**
     * Looks for containerId anywhere under the decor view. If it is absent, a placeholder is added
     * to the android.R.id.content view when that is a ViewGroup, otherwise to the decor view
     * itself, and is given the id so later calls find it. Returns the commit id from attachTo.
     */
    public final int showInContainer(@NonNull FragmentActivity activity, @IdRes int containerId) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View content = decorView.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) decorView.findViewById(containerId);
        if (container == null) {
            if (content != null && content instanceof ViewGroup) {
                container = this.createPlaceholder((ViewGroup) content);
            } else {
                container = this.createPlaceholder(decorView);
            }
            container.setId(containerId);
        }
        return this.attachTo(activity.getSupportFragmentManager(), container);
    }

    /**
     * Returns commitAllowingStateLoss's commit id. Animations: this overlay's enter animation,
     * fade_out for the replaced fragment, then fade_in and this overlay's exit animation for pops.
     */
    public int attachTo(@NonNull FragmentManager fragmentManager, @NonNull ViewGroup container) {
        this.containerId = container.getId();
        this.container = container;
        this.container.setVisibility(View.VISIBLE);
        Fragment previous = fragmentManager.findFragmentById(container.getId());
        if (previous instanceof OverlayFragment && previous != this) {
            // The replaced overlay shares this container, so it must not remove it on destroy.
            ((OverlayFragment) previous).notifyDismissed();
            ((OverlayFragment) previous).container = null;
        }
        return fragmentManager.beginTransaction()
                .setCustomAnimations(this.getEnterAnimation(), R.anim.fade_out, R.anim.fade_in, this
                        .getExitAnimation())
                .replace(container.getId(), this, String.valueOf(this.containerId))
                .commitAllowingStateLoss();

    }

    /**
     * Subclasses override the enter and exit getters; the static getters return the same fade
     * resources as defaults.
     */
    public int getEnterAnimation() {
        return R.anim.fade_in;
    }

    public static int getDefaultExitAnimation() {
        return R.anim.fade_out;
    }

    public int getExitAnimation() {
        return R.anim.fade_out;
    }

    public static int getDefaultEnterAnimation() {
        return R.anim.fade_in;
    }

    public final void addListener(@NonNull OnDismissListener listener) {
        this.listeners.add(listener);
    }

    public final void clearListeners() {
        this.listeners.clear();
    }

    /**
     * Returns without notifying when no FragmentManager is attached. The isStateSaved check comes
     * first because popping after state is saved throws. If a back-stack entry for containerId is
     * popped, listeners are not notified here. Otherwise listeners are notified and the fragment
     * is removed with state loss allowed.
     */
    public void dismiss() {
        FragmentManager fragmentManager = this.getFragmentManager();
        if(fragmentManager == null) {
            return;
        } else if (!fragmentManager.isStateSaved() && fragmentManager.popBackStackImmediate(containerId, 0)) {
            return;
        }

        this.notifyDismissed();
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, this.getExitAnimation(), this
                .getEnterAnimation(), R.anim.fade_out).remove(this).commitAllowingStateLoss();
    }


    /**
     * Same steps as dismiss, but the removal has no custom animations.
     */
    public final void dismissImmediately() {
        FragmentManager fragmentManager = this.getFragmentManager();
        if(fragmentManager == null) {
            return;
        } else if (!fragmentManager.isStateSaved() && fragmentManager.popBackStackImmediate(containerId, 0)) {
            return;
        }
        this.notifyDismissed();
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Dismisses every OverlayFragment in this FragmentManager whose tag equals this one's,
     * including this fragment. The list is copied first because dismiss can change the manager's
     * fragment list while the loop runs.
     */
    public final void dismissByTag() {
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragments = new ArrayList<>(fragmentManager.getFragments());
            Iterator<Fragment> iter = fragments.iterator();

            while (true) {
                Object f;
                // Skips fragments that are not overlays or whose tag differs, and returns once the
                // copy is used up.
                do {
                    if (!iter.hasNext()) {
                        return;
                    }

                    f = iter.next();
                } while (!(f instanceof OverlayFragment) || !((OverlayFragment) f).tag.equals(tag));

                ((OverlayFragment) f).dismiss();
            }
        }

    }

    /**
     * Calls each listener with this fragment in HashSet order, which is unspecified. A listener
     * must not add or clear listeners during the call, or the iterator throws
     * ConcurrentModificationException.
     */
    public final void notifyDismissed() {
        Iterator<OnDismissListener> iter = this.listeners.iterator();

        while (iter.hasNext()) {
            iter.next().onDismissed(this);
        }

    }

    /**
     * Inflates with the container as parent only to get matching layout params, then adds the
     * placeholder after the existing children.
     */
    public ViewGroup createPlaceholder(ViewGroup container) {
        ViewGroup placeholder = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout
                .frame_placeholder, container, false);
        ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
        // The placeholder fills the container both ways.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(placeholder, layoutParams);
        return placeholder;
    }

    public interface OnDismissListener {
        void onDismissed(OverlayFragment fragment);

    }

    /**
     * Consumes the back press while registered: true is returned even when dismiss does nothing
     * because no FragmentManager is attached.
     */
    @Override
    public boolean onBackPressed() {
        dismiss();
        return true;
    }

}
