/*
 * Shows a popup whose root view, inflated from a container layout, is tinted with a colour
 * resource and dismisses the popup when clicked. Subclasses build the content in
 * createContentView, which onViewCreated adds to that root.
 */
package com.lsjwzh.dialog;

import android.os.Bundle;
import android.support.v4.app.a.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.utility.ResourceUtil;

public class DimmedPopupFragment extends PopupFragment {

    public View contentView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_container, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup rootView = (ViewGroup) view;
        rootView.setBackgroundColor(ResourceUtil.getColor(R.color.design_color_000000_alpha_50));
        rootView.setOnClickListener(new DismissClickListener(this));

        // The cast above needs a ViewGroup root. The content is inflated with the activity's
        // inflater and becomes the root's child.
        contentView = createContentView(LayoutInflater.from(getActivity()), rootView);
        rootView.addView(contentView);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }
}
