package com.solmetix.security.accessibilitysuper.ui;

import android.content.Context;
import android.content.Intent;

import com.solmetix.security.accessibilitysuper.action.ActionChainRunner;
import com.solmetix.security.accessibilitysuper.action.fix.FixCallback;
import com.solmetix.security.accessibilitysuper.adaptation.action.ActionStep;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.client.ClientConfig;
import com.solmetix.security.accessibilitysuper.config.AccessibilityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One repair session at a time: the client that asked, the items of its feature, the fix type,
 * and the result the repair screen writes back (1 fixed, 2 not fixed, 3 cancelled), which goes to
 * the client's listener.
 */
public final class AccessibilityFixManager {
    private static AccessibilityFixManager instance;
    private Context context;
    private AccessibilityClient client;
    private int fixType = 1;
    private boolean fixing;

    private AccessibilityFixManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized AccessibilityFixManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityFixManager(context);
        } else if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** Starts a fresh session before a feature asks for its permissions. */
    public static synchronized void prepare() {
        if (instance != null) {
            instance.fixing = false;
        }
    }

    /** Drops the session once the repair screen has closed. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.client = null;
            instance.fixing = false;
        }
    }

    public void setClient(AccessibilityClient client) {
        this.client = client;
    }

    /** True when the client's feature has something the repair can fix. */
    public boolean isEnabled() {
        return client != null && !getPermissionItems().isEmpty();
    }

    public boolean isFixing() {
        return fixing;
    }

    public int getFixType() {
        return fixType;
    }

    public void startFix(Context context, int fixType) {
        this.fixType = fixType;
        this.fixing = false;
        Intent intent = new Intent(context, OneKeyPermissionActivity.class);
        intent.putExtra(OneKeyPermissionActivity.GUIDE_TYPE, fixType == 2
                ? OneKeyPermissionActivity.GUIDE_TYPE_MANUAL : OneKeyPermissionActivity.GUIDE_TYPE_AUTO);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Nothing to repair: the client hears at once that all is fixed. */
    public void openFix(int resultCode) {
        setResultCode(resultCode);
    }

    public List<PermissionItem> getPermissionItems() {
        ClientConfig config = client == null ? null : client.getConfig();
        if (config == null) {
            config = new ClientConfig();
            config.load(AccessibilityConfig.currentId);
        }
        return config.items == null ? new ArrayList<>() : config.items;
    }

    public int getPermissionCount() {
        return getPermissionItems().size();
    }

    public void setResultCode(int resultCode) {
        fixing = false;
        AccessibilityClient current = client;
        if (current != null && current.getListener() != null) {
            current.getListener().onFinish(resultCode);
        }
    }

    public String getAppLabel() {
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Starts the automatic repair of the session's items; progress goes to the callback. */
    public void setFixCallback(final FixCallback callback) {
        List<ActionStep> steps = AccessibilityController.getInstance(context).getAdaptationItems();
        if (steps.isEmpty()) {
            callback.onFixFinished(true);
            return;
        }
        new ActionChainRunner(context, steps).executeFrom(0, new ActionChainRunner.ChainCallback() {
            @Override
            public void onItemStart(ActionStep step) {
                callback.onSinglePermissionFixStart(new PermissionItem(step.index));
            }

            @Override
            public void onItemFinish(ActionStep step, boolean success, int errCode) {
                callback.onSinglePermissionFixed(new PermissionItem(step.index), success, errCode);
            }

            @Override
            public void onChainFinish(boolean isSuccess) {
                callback.onFixFinished(isSuccess);
            }

            @Override
            public void onProgress(int progress) {
                callback.onActionExecute(progress);
            }
        });
    }
}
