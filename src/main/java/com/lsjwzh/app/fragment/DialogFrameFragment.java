/*
 * Shows a dialog-style page on top of FrameFragment: the root view is a fixed container layout
 * given a backdrop color, and the page's own view, built by a subclass, is added inside it. A
 * click that reaches the container dismisses the page unless isDismissOnOutsideClick returns
 * false; by default it returns true.
 */
package com.lsjwzh.app.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ex.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.utility.GlobalConfig;

public class DialogFrameFragment extends FrameFragment {
    protected View contentView;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_container, container, false);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup dialogContainer = (ViewGroup) view;
        dialogContainer.setBackgroundColor(GlobalConfig.CONTEXT.getResources().getColor(R.color.design_color_000000_alpha_50));
        dialogContainer.setOnClickListener(this::onOutsideClicked);

        // create and add contentView
        contentView = createContentView(LayoutInflater.from(getActivity()), dialogContainer, savedInstanceState);
        dialogContainer.addView(contentView);
    }

    private void onOutsideClicked(View view) {
        if (isDismissOnOutsideClick()) {
            dismiss();
        }
    }

    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    public View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    /**
     * With the defaults this is true; a subclass returning true from isModal or false from
     * isCancelableOutside turns outside dismissal off.
     */
    protected boolean isDismissOnOutsideClick() {
        return isCancelableOutside() && !isModal();
    }

    protected boolean isCancelableOutside() {
        return true;
    }

    protected boolean isModal() {
        return false;
    }

    /**
     * dismissDialog, closeDialog and dismissTips are aliases that each call dismiss, with its
     * animations.
     */
    public void dismissDialog() {
        dismiss();
    }

    public void closeDialog() {
        dismiss();
    }

    public void dismissTips() {
        dismiss();
    }
}
