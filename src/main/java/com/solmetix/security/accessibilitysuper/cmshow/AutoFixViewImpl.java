package com.solmetix.security.accessibilitysuper.cmshow;

import android.content.Context;
import android.view.View;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;

/**
 * The repair cover: its start button (btn_onekey_fix) starts the fix; progress is the share of
 * items fixed (0..100); when the run ends the cover closes itself (an automatic exit).
 */
public class AutoFixViewImpl implements AutoFixView {
    protected final Context context;
    protected int mode;
    private View coverView;
    private AutoFixViewListener listener;
    private int progress;
    private int started;
    private int fixed;

    public AutoFixViewImpl(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void setCoverView(View coverView) {
        this.coverView = coverView;
        View start = coverView == null ? null : coverView.findViewById(R.id.btn_onekey_fix);
        if (start != null) {
            start.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStartFix();
                }
            });
        }
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setListener(AutoFixViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
    }

    @Override
    public void refresh(int state) {
        if (coverView != null) {
            coverView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void reset() {
        progress = 0;
        started = 0;
        fixed = 0;
    }

    @Override
    public void release() {
        listener = null;
        coverView = null;
    }

    @Override
    public void onSinglePermissionFixStart(PermissionItem item) {
        started++;
    }

    @Override
    public void onSinglePermissionFixed(PermissionItem item, boolean isFixed, int resultCode) {
        if (isFixed) {
            fixed++;
        }
        updateProgress(started == 0 ? 0 : fixed * 100 / started);
    }

    @Override
    public void onFixFinished(boolean isFinished) {
        updateProgress(100);
        if (listener != null) {
            listener.onCancel(true);
        }
    }

    @Override
    public void onActionExecute(int actionCode) {
    }
}
