/*
 * Shows overlay content on a half-transparent backdrop inflated from the dialog_container layout,
 * and dismisses the fragment when that backdrop is tapped. Subclasses supply the foreground view
 * by overriding createContent; onViewCreated calls it with the backdrop root as container and adds
 * the result to that root.
 */
package com.lsjwzh.dialog;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ex.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.utility.ResourceUtils;

public class DimmedDialogFragment extends OverlayFragment {
    public View contentView;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_container, container, false);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast needs the root of dialog_container to be a ViewGroup, since the content view is
        // added to it.
        ViewGroup root = (ViewGroup) view;
        root.setBackgroundColor(ResourceUtils.getColor(R.color.design_color_000000_alpha_50));
        root.setOnClickListener(new BackgroundClickListener(this));
        // The inflater is built from the host activity's context. The returned view is kept in
        // contentView for subclasses to reach.
        contentView = createContent(LayoutInflater.from(getActivity()), root);
        root.addView(contentView);
    }

    public View createContent(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

}
