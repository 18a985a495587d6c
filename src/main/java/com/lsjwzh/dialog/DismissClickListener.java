/*
 * Dismisses, through the animated dismiss path, the popup it was given whenever the view it is set
 * on is clicked.
 */
package com.lsjwzh.dialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    private final DimmedPopupFragment fragment;

    DismissClickListener(DimmedPopupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.dismiss();
    }
}
