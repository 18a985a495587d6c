package com.velbeno.gifshow.fragment.swipe;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lsjwzh.app.fragment.FrameFragment;

/**
 * A page shown over the screen in a container of the activity or of a parent fragment; its enter
 * and exit animations are given by getEnterAnimation / getExitAnimation.
 */
public class BaseDialogFragment extends FrameFragment {
    public int show(@NonNull FragmentActivity activity, @IdRes int containerId) {
        return showInActivityAt(activity, containerId);
    }

    public int show(@NonNull Fragment parentFragment, @IdRes int containerId) {
        return showInFragmentAt(parentFragment, containerId);
    }

    protected int getEnterAnimation() {
        return super.enterAnimation();
    }

    protected int getExitAnimation() {
        return super.exitAnimation();
    }

    @Override
    protected int enterAnimation() {
        return getEnterAnimation();
    }

    @Override
    protected int exitAnimation() {
        return getExitAnimation();
    }
}
