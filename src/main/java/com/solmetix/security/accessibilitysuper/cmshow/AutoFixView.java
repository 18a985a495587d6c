package com.solmetix.security.accessibilitysuper.cmshow;

import android.view.View;

import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;

/**
 * The cover shown while the automatic repair runs: its start button, the progress of the fix and
 * the end of the run, told to the listener.
 */
public interface AutoFixView {

    interface AutoFixViewListener {
        void onStartFix();

        void onCancel(boolean isAutoExit);

        void onFixFail(boolean isAutoExit);
    }

    void setCoverView(View coverView);

    void setMode(int mode);

    void setListener(AutoFixViewListener listener);

    void updateProgress(int progress);

    /** 2: ready to start (the cover shows its start button). */
    void refresh(int state);

    void reset();

    void release();

    void onSinglePermissionFixStart(PermissionItem item);

    void onSinglePermissionFixed(PermissionItem item, boolean isFixed, int resultCode);

    void onFixFinished(boolean isFinished);

    void onActionExecute(int actionCode);
}
