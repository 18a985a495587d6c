package com.solmetix.security.accessibilitysuper.cmshow.task;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.action.fix.FixCallback;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.client.ClientConfig;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixView;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityFixManager;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;

/**
 * Runs the automatic repair for one feature's items (feature id as given) and reports 1 when
 * they are all granted afterwards, 2 otherwise.
 */
public class PermissionFixTask implements FixTask {
    private final int featureType;
    private final int fixType;
    private AccessibilityClient.OnFinishListener finishListener;
    private AutoFixView.AutoFixViewListener viewListener;
    private boolean stopped;
    private int result = 2;

    public PermissionFixTask(int featureType, int fixType) {
        this.featureType = featureType;
        this.fixType = fixType;
    }

    @Override
    public void setFinishListener(AccessibilityClient.OnFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void setViewListener(AutoFixView.AutoFixViewListener listener) {
        this.viewListener = listener;
    }

    @Override
    public void start() {
        final Context context = GlobalConfig.getInstance().context;
        ClientConfig config = new ClientConfig(fixType);
        config.load(featureType);
        AccessibilityFixManager manager = AccessibilityFixManager.getInstance(context);
        manager.setClient(new AccessibilityClient(context, config));
        manager.setFixCallback(new FixCallback() {
            @Override
            public void onSinglePermissionFixed(PermissionItem item, boolean isFixed, int resultCode) {
            }

            @Override
            public void onSinglePermissionFixStart(PermissionItem item) {
            }

            @Override
            public void onFixFinished(boolean isFinished) {
                result = PermissionChecker.allPermissionsGranted(context, featureType) ? 1 : 2;
                if (!stopped && finishListener != null) {
                    finishListener.onFinish(result);
                }
                if (!stopped && viewListener != null && result != 1) {
                    viewListener.onFixFail(true);
                }
            }

            @Override
            public void onActionExecute(int actionCode) {
            }
        });
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public int getResult() {
        return result;
    }
}
