/*
 * Click handler that dismisses the given DimmedDialogFragment whenever the view it is set on is
 * tapped.
 */
package com.lsjwzh.dialog;

import android.view.View;

final class BackgroundClickListener implements View.OnClickListener {
    private final DimmedDialogFragment fragment;

    BackgroundClickListener(DimmedDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.dismiss();
    }
}
