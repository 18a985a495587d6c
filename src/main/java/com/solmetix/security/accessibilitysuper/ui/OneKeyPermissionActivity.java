/*
 * Runs one permission repair session on screen. onCreate reads the guide type and UI mode from the
 * intent and snapshots each permission item's enabled state into mPermissionEnableMap. Then it
 * either starts a manual fix through NewFixProcessController or shows the auto cover view, whose
 * listener starts the automatic fix. The automatic path opens the system accessibility settings
 * with a guide overlay and polls once a second until accessibility is on. It then starts the
 * auto-back handler, and the next onRestart hands mFixCallBack to the fix manager after a
 * one-second delay. Progress callbacks update the map and feed both the activity view and the
 * floating window. On leaving, a result code is written to the manager at most once: 1 when no
 * tracked permission is off, 2 when some are, 3 when the user exits.
 */
package com.solmetix.security.accessibilitysuper.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.AccessibilityAppHolder;
import com.solmetix.security.accessibilitysuper.AccessibilityCleaner;
import com.solmetix.security.accessibilitysuper.accessibilityopen.FixToastTransparentActivity;
import com.solmetix.security.accessibilitysuper.action.fix.FixCallback;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.client.AutoBackAccessibilityEventHandler;
import com.solmetix.security.accessibilitysuper.cmshow.ActivityAutoFixView;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixView;
import com.solmetix.security.accessibilitysuper.cmshow.CmShowWindow;
import com.solmetix.security.accessibilitysuper.onekeyfixpermissions.FixProcessCallback;
import com.solmetix.security.accessibilitysuper.onekeyfixpermissions.NewFixProcessController;
import com.solmetix.security.accessibilitysuper.onekeyfixpermissions.OneKeyProcessListener;
import com.solmetix.security.accessibilitysuper.onekeyfixpermissions.RepairStatusObserver;
import com.solmetix.security.accessibilitysuper.permissionguide.FloatingGuideEntry;
import com.solmetix.security.accessibilitysuper.permissionguide.FloatingGuideRegistry;
import com.solmetix.security.accessibilitysuper.permissionguide.GuideContext;
import com.solmetix.security.accessibilitysuper.receiver.AccessibilityHomeKeyReceiver;
import com.solmetix.security.accessibilitysuper.ui.view.scanresult.ScanResultItem;
import com.solmetix.security.accessibilitysuper.ui.view.scanresult.ScanResultItemImpl;
import com.solmetix.security.accessibilitysuper.util.AccessibilityChecker2;
import com.solmetix.security.accessibilitysuper.util.AccessibilityEnv;
import com.solmetix.security.accessibilitysuper.util.AndroidUtils;
import com.solmetix.security.accessibilitysuper.util.LogUtil;
import com.solmetix.security.accessibilitysuper.util.MainHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Full-screen activity that also receives repair status changes from the observer it registers in
 * onCreate.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OneKeyPermissionActivity extends Activity implements OneKeyProcessListener{

    private static final String TAG = "OneKeyPermissionActivity";
    /** 手动修复引导 */
    public static final int GUIDE_TYPE_MANUAL = 0x01;
    /** 遮罩层** 需要自动修复界面 */
    public static final int GUIDE_TYPE_AUTO = 0x02;

    /** 引导页类型标志key */
    public static final String GUIDE_TYPE = "guide_type";

    /** 是否需要显示UI界面 */
    public static final String NEED_UI = "onekey_need_ui";
    /**
     * With NEED_UI_NO the activity closes itself once status is ALLSUCCESS, or when it comes back
     * with accessibility still off on the automatic path. NEED_UI_NO_SINGLE_FIX hides the content
     * root and closes on the first restart in MANUALLY status. NEED_UI_YES keeps the screen open.
     */
    public static final int NEED_UI_NO = 0x00;
    public static final int NEED_UI_YES = 0x01;
    public static final int NEED_UI_NO_SINGLE_FIX = 0x02;
    /** 当前修复页面状态 */
    public static final String SAVEINSTANCE_STATUS = "saved_status";

    /** 修复状态 */
    private final RepairStatusObserver mStatusObserver = new RepairStatusObserver();
    /** 自动回退 */
    private AutoBackAccessibilityEventHandler autoBackAccessibilityEventHandler = new AutoBackAccessibilityEventHandler();

    /**
     * Set to the application context only after the early-finish check in onCreate; used for every
     * checker and manager call.
     */
    private Context mContext;

    /**
     * Last state passed to changeScanResultType; it is only stored.
     */
    private OneKeyProcessListener.RepairState mCurrentRepairState;

    /**
     * 引导页类型
     */
    private int mViewGuideType = GUIDE_TYPE_AUTO;

    /**
     * 是否需要显示UI界面
     */
    private int mNeedUI = NEED_UI_YES;

    /**
     * 修复结果是否已经通知过
     */
    private boolean mIsnNotifyResult = false;

    /**
     * 开启了辅助功能，开始自动回退
     */
    private volatile boolean openAccessibilityStartAutoBacking = false;
    /**
     * 是否之前启动了手动修复服务
     */
    private boolean mIsContinueManuallyFix = false;
    /**
     * 手动修复请求标志
     */
    private boolean mCurrentFixTypeIsManually = false;
    /**
     * 自动修复是否结束
     */
    private boolean mIsAutoFixFinish;

    private NewFixProcessController mNewFixProcessController;

    /**
     * Created while the activity is constructed on the main thread, so posts through it bring
     * pool-thread and callback work back to the main thread.
     */
    private Handler mHandler = new Handler();

    private AccessibilityHomeKeyReceiver homeKeyReceiver = new AccessibilityHomeKeyReceiver();

    private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;
    private Runnable mTimerTask;
    /**
     * Counts failed checks. The poller stops once it exceeds TIMEOUT_MAX_INTERVAL: with checks at
     * 0 s, 1 s and so on, the check at 120 s raises it to 121 and ends polling.
     */
    private int mTimeoutCounter = 0; //超时计时
    private int TIMEOUT_MAX_INTERVAL = 120;
    private long TIME_CHECK_INTERVAL = 1 * 1000;

    private CmShowWindow mCmShowWindow;
    private AutoFixView mAutoFixView;
    private AutoFixView.AutoFixViewListener mOpenOneKeyFixListener;
    /**
     * True from realStartFix until onFixFinished. While true, back press does nothing when UI is
     * shown and permissions are still off.
     */
    private boolean isStartAutoRequest = false;
    /**
     * Set when a fix starts. Before that, back press exits with code 3, performOnRestart does
     * nothing and onDestroy writes no code.
     */
    private boolean isStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature must be requested before setContentView adds
        // content, so this runs first.
        requestFeature();
        super.onCreate(savedInstanceState);

        // If the manager already reports a fix in progress, this instance ends before any setup.
        if(AccessibilityFixManager.getInstance(mContext).isFixing()) {
            finish();
            return;
        }

        mContext = getApplicationContext();
        setContentView(R.layout.accessibility_super_onekeyfixpermission);
        mStatusObserver.register(this);
        initNewFixProcessController();
        registerHomeKeyReceiver(this);
        initData();
        initView();
        // The floating window reuses mOpenOneKeyFixListener, so this must run before
        // initCMShowFloatWindow.
        initActivityAutoFixView();
        initCMShowFloatWindow();

    }

    private void requestFeature() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds the in-activity auto-fix view over auto_cover_view. Its listener is shared with the
     * floating window: start marks the session started and begins the automatic fix, and a failure
     * writes code 3 for an automatic exit or 2 otherwise before finishing.
     */
    private void initActivityAutoFixView() {
        mAutoFixView = new ActivityAutoFixView(this, 0);
        mAutoFixView.setCoverView(findViewById(R.id.auto_cover_view));
        mAutoFixView.setMode(0);
        mOpenOneKeyFixListener = new AutoFixView.AutoFixViewListener() {
            @Override
            public void onStartFix() {
                isStarted = true;
                realStartAutoFix();
            }
            @Override
            public void onCancel(boolean isAutoExit) {
                // A user cancel (not automatic) marks the result as reported without writing a
                // code, so onDestroy will not write 1 or 2.
                mIsnNotifyResult = !isAutoExit;
                finish();

            }
            @Override
            public void onFixFail(boolean isAutoExit) {
                AccessibilityFixManager.getInstance(OneKeyPermissionActivity.this)
                        .setResultCode(isAutoExit ? 3 : 2);
                mIsnNotifyResult = true;
                finish();
            }
        };
        mAutoFixView.setListener(mOpenOneKeyFixListener);
    }

    /**
     * Gives the floating window its own inflated cover view and the same listener, so either
     * surface can start or end the fix.
     */
    private void initCMShowFloatWindow() {
        mCmShowWindow = new CmShowWindow(mContext);
        mCmShowWindow.setCoverView(getCoverView());
        mCmShowWindow.getController().setListener(mOpenOneKeyFixListener);
    }

    /**
     * The controller gets the manager's item list and reads and writes permission state only
     * through this callback, which is backed by mPermissionEnableMap. Done clicks finish the
     * activity with code 1 or 2.
     */
    private void initNewFixProcessController(){
        mNewFixProcessController = new NewFixProcessController(this, AccessibilityFixManager.getInstance(mContext).getPermissionItems(), new FixProcessCallback() {

            @Override
            public boolean isPermissionEnabled(int permissionId) {
                // The map is looked up at call time. The controller is built before initData
                // creates the map, so calls before that read false and writes are dropped.
                if (mPermissionEnableMap == null) {
                    return false;
                }
                // Ids not in the map read as disabled.
                if (mPermissionEnableMap.containsKey(permissionId)) {
                    return mPermissionEnableMap.get(permissionId);
                }
                return false;
            }

            @Override
            public void setPermissionEnabled(int permissionId, boolean value) {
                if (mPermissionEnableMap == null) {
                    return;
                }
                mPermissionEnableMap.put(permissionId,value);
            }

            @Override
            public boolean onDoneClicked() {
                jumpToMainActivityByDoneButton();
                return true;
            }
        });

    }

    /**
     * Marks the session started; only the manual path does further work, switching status to
     * MANUALLY and starting the controller's manual fix, rebuilding the controller if onDestroy
     * released it.
     */
    private void startOpenPermission() {
        isStarted = true;
        if (mCurrentFixTypeIsManually) {
            mStatusObserver.setStatus(RepairState.MANUALLY);
            if (mNewFixProcessController == null) {
                initNewFixProcessController();
            }
            mNewFixProcessController.startManualFix(mIsContinueManuallyFix);
        }

        PermissionItem permissionItem = new PermissionItem();
        permissionItem.setActionType(1);
    }

    /**
     * 自动回退结束后，在onRestart中调用
     */
    private void reOpenDeal() {
        // Runs once, after auto-back ends. The fix restarts only if the automatic fix never
        // finished and accessibility is now on; with it still off and no UI, the activity just
        // closes. In MANUALLY status, uncheckable permissions are then marked enabled.
        LogUtil.log("PermissionTest","permission test " + "OneKeyPermissionActivity reOpenDeal 1");

        // While analysing, nothing here runs.
        if (mStatusObserver.getStatus() == RepairState.ANALYSING) {
            return;
        }

        if (!mIsAutoFixFinish) {
            if (AccessibilityChecker2.isAccessibilityOn(mContext)) {
                startToFix(true);
            } else if (mNeedUI == NEED_UI_NO) {
                finish();
            }
        }

        if (mStatusObserver.getStatus() == RepairState.MANUALLY) {
            updateUncheckablePermissionsState();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Cleared before performOnRestart, so that method's own check of the flag passes on this
        // same restart.
        if (openAccessibilityStartAutoBacking) {
            openAccessibilityStartAutoBacking = false;
            autoBackAccessibilityEventHandler.stop();
            reOpenDeal();
        }

        LogUtil.log("PermissionTest","permission test " + "OneKeyPermissionActivity onRestart");
        performOnRestart();
    }

    /**
     * Decides what to do when the user returns, skipping everything before a fix starts or while
     * auto-back is running. Single-fix mode in MANUALLY status closes at once with code 1 or 2.
     * Otherwise the manual controller refreshes, and a no-UI session closes when all succeeded or
     * when the automatic path came back with accessibility still off.
     */
    private void performOnRestart(){
        if (!isStarted){
            return;
        }
        if (openAccessibilityStartAutoBacking) {
            return;
        }
        LogUtil.log("PermissionTest","permission test " + "OneKeyPermissionActivity performOnRestart");
        if (mStatusObserver != null &&
                (mStatusObserver.getStatus() == RepairState.MANUALLY) &&
                mNeedUI == NEED_UI_NO_SINGLE_FIX) {
            jumpToMainActivityByDoneButton();
            return;
        }

        if (mStatusObserver.getStatus() == RepairState.MANUALLY) {
            // Refreshes the manual controller after the user returns from a settings page.
            mNewFixProcessController.refresh();
        }

        /** 修复完成不需要UI */
        if (mNeedUI == NEED_UI_NO && mStatusObserver.getStatus() == RepairState.ALLSUCCESS) {
            jumpToMainActivityByDoneButton();
            return;
        }

        if (!mCurrentFixTypeIsManually && mNeedUI == NEED_UI_NO) {
            if (!AccessibilityChecker2.isAccessibilityOn(mContext)) {
                /** 辅助服务未开启 */
                jumpToMainActivity(false, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("PermissionTest","permission test " + "OneKeyPermissionActivity onResume");
        performOnResume();
    }

    /**
     * Skipped during auto-back; reporter errors are caught so they cannot break resuming.
     */
    private void performOnResume(){
        if (openAccessibilityStartAutoBacking) {
            return;
        }
        LogUtil.log("PermissionTest","permission test " + "OneKeyPermissionActivity performOnResume");
        try {
            FixReporter.getInstance().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("PermissionTest","permission test " + "OneKeyPermissionActivity onStop");
    }

    /**
     * Before a fix starts, back exits with code 3. With UI shown and at least one permission still
     * off, back is ignored while the automatic request runs, and otherwise exits with code 3. In
     * every other case it exits with code 1 or 2.
     */
    @Override
    public void onBackPressed() {
        if (!isStarted){
            AccessibilityFixManager.getInstance(this).setResultCode(3);
            finish();
            return;
        }
        if (mNeedUI == NEED_UI_YES && getUnSucceedCount() > 0) {

            if(isStartAutoRequest){
                return;
            }

            jumpToMainActivity(AccessibilityChecker2.isFloatingWindowAllowed(mContext), true);
        } else {
            jumpToMainActivity(true, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("PermissionTest","permission test " + "OneKeyPermissionActivity onDestroy");
        // mContext is set only after the early finish in onCreate, so an instance that closed
        // itself leaves the running session untouched.
        if (mContext == null) {
            return;
        }
        if(mStatusObserver != null) {
            mStatusObserver.unregister(this);
        }
        if (mNewFixProcessController != null) {
            mNewFixProcessController.destroy();
            mNewFixProcessController = null;
        }
        // Writes a code only for a started session that has not reported yet: 1 if no tracked
        // permission is off, else 2. For example, a map of {4:true, 6:false} gives 2.
        if (!mIsnNotifyResult && isStarted) {
            if (getUnSucceedCount() == 0) {
                AccessibilityFixManager.getInstance(this).setResultCode(1);
            }else{
                /** 未修复完成 */
                AccessibilityFixManager.getInstance(this).setResultCode(2);
            }
            mIsnNotifyResult = true;
        }

        // Tears down in order: stop polling, unregister the receiver, clear guide entries, reset
        // the manager (after the code above is written), then release the views.
        freeTimeTask();

        unRegisterHomeKeyReceiver(this);

        FloatingGuideRegistry.getInstance().clear();

        AccessibilityFixManager.reset();

        if(mCmShowWindow != null){
            mCmShowWindow = null;
        }
        AccessibilityCleaner.getInstance(AccessibilityAppHolder.getInstance().getContext()).clean();

        if(mAutoFixView != null) {
            mAutoFixView.release();
        }
    }

    /**
     * 刷新权限项的开启状态
     */
    private void updateUncheckablePermissionsState() {
        // Each guard leaves the map unchanged: no context, no manager, no items, or no map.
        if(mContext == null) {
            return;
        }

        AccessibilityFixManager inst = AccessibilityFixManager.getInstance(mContext);
        if(inst == null) {
            return;
        }

        List<PermissionItem> items = inst.getPermissionItems();
        if(items == null || items.isEmpty()) {
            return;
        }

        if(mPermissionEnableMap == null) {
            return;
        }

        for(PermissionItem item : items) {
            if(item == null) {
                continue;
            }
            if(!item.isUncheckable()) {
                continue;
            }
            // Only ids already tracked are changed. Checkable items keep their stored state, and
            // every tracked uncheckable item is set to enabled, since it cannot be queried.
            if(!mPermissionEnableMap.containsKey(item.getId())) {
                continue;
            }

            mPermissionEnableMap.put(item.getId(), true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the status ordinal, or -1 when there is no status, since ordinals start at 0.
        RepairState status = mStatusObserver.getStatus();
        if(status == null) {
            outState.putInt(SAVEINSTANCE_STATUS, -1);
        }else {
            outState.putInt(SAVEINSTANCE_STATUS, status.ordinal());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * With UI shown, only MANUALLY, READY and ALLSUCCESS are recorded. MANUALLY also marks the
     * automatic fix finished and the mode as manual, so reOpenDeal will not restart the automatic
     * fix and performOnRestart will not close when accessibility is off.
     */
    @Override
    public void onStatusChanged(RepairState state) {
        if(mNeedUI == NEED_UI_YES) {
            if(state == RepairState.MANUALLY
                    || state == RepairState.READY
                    || state == RepairState.ALLSUCCESS) {
                changeScanResultType(state);
            }
        }
        if(state == RepairState.MANUALLY) {
            mIsAutoFixFinish = true;
            mCurrentFixTypeIsManually = true;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each extra is read only when present; otherwise the defaults stay GUIDE_TYPE_AUTO and
        // NEED_UI_YES. The map is built last, after the mode is known.
        Intent actionIntent = getIntent();
        if(actionIntent.hasExtra(GUIDE_TYPE)) {
            mViewGuideType = actionIntent.getIntExtra(GUIDE_TYPE, GUIDE_TYPE_AUTO);
        }
        if(actionIntent.hasExtra(NEED_UI)) {
            mNeedUI = actionIntent.getIntExtra(NEED_UI, NEED_UI_YES);
        }

        if(mViewGuideType == GUIDE_TYPE_MANUAL) {
            mCurrentFixTypeIsManually = true;
        }
        initPermissionStatusMap();

    }

    /**
     * 初始化控件
     */
    private void initView() {

        // The switch runs in a block handed to MainHandler.post. For GUIDE_TYPE_AUTO it shows the
        // cover view that holds the start control; GUIDE_TYPE_MANUAL starts the manual fix
        // directly below.
        MainHandler.post(() -> {switch (mViewGuideType) {
            case GUIDE_TYPE_MANUAL:
                if(mNeedUI == NEED_UI_NO) {
                    startOpenPermission();
                }
                break;
            case GUIDE_TYPE_AUTO:
                //启动自动修复界面
               showAutoGuideView();
                break;
            default:
                break;
        }});
        if(mViewGuideType == GUIDE_TYPE_MANUAL) {
            startOpenPermission();
        }
        // Reports one entry per manager item, since from == 1 builds the list from the items, plus
        // the floating window state for the manager's fix type.
        FixReporter.getInstance().reportScanCount(getScanResultList(1).size());
        FixReporter.getInstance().reportFloatState(AccessibilityChecker2.getFloatingWindowState(
                mContext,
                AccessibilityFixManager.getInstance(mContext).getFixType()));

        // Single-fix mode hides the whole content root; if the layout lacks it, nothing is hidden.
        if(mNeedUI == NEED_UI_NO_SINGLE_FIX) {
            View view = findViewById(R.id.content_root);
            if(view == null) {
                return;
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated without a parent, because it is placed in the floating window rather than in this
     * activity's layout.
     */
    private View getCoverView(){
        return LayoutInflater.from(this).inflate(R.layout.acessbility_cover_window_layout, null, false);
    }

    /**
     * 标准化自动修复遮罩view
     */
    private void showAutoGuideView(){
        findViewById(R.id.auto_cover_view).setVisibility(View.VISIBLE);
    }

    /**
     * With accessibility off, sends the user to settings and starts polling; with it on, starts
     * the fix after the usual one-second delay.
     */
    private void realStartAutoFix(){
        if(!AccessibilityChecker2.isAccessibilityOn(mContext)) {
            openAccess();
        } else {
            startToFix(false);
        }
    }

    /**
     * 获取修复结果list
     *
     * @param from
     *            来源
     */
    public ArrayList<ScanResultItem> getScanResultList(int from) {
        ArrayList<ScanResultItem> scanResultList = new ArrayList<ScanResultItem>();

        List<PermissionItem> items = AccessibilityFixManager.getInstance(mContext).getPermissionItems();
        if (items == null) {
            return scanResultList;
        }

        if (from == 1) {

            int index = 0;

            for (final PermissionItem item : items) {
                final ScanResultItemImpl scanResultItem = new ScanResultItemImpl();
                index++;
                scanResultItem.setIndex(index);
                scanResultItem.setPermissionId(item.getId());
                scanResultList.add(scanResultItem);
            }
        } else {
            int index = 0;
            for (int i = 1; i <= AccessibilityFixManager.getInstance(mContext).getPermissionCount(); i++) {
                final ScanResultItemImpl scanResultItem = new ScanResultItemImpl();
                index++;
                scanResultItem.setIndex(index);
                scanResultItem.setPermissionId(i);
                scanResultList.add(scanResultItem);
            }
        }

        return scanResultList;
    }

    /**
     * Counts permissions whose stored state is false; a null map gives 0, which onDestroy then
     * reports as code 1. For example, {3:true, 5:false, 8:false} gives 2.
     */
    private int getUnSucceedCount() {
        if(mPermissionEnableMap == null) {
            return 0;
        }
        int count = 0;
        Collection<Boolean> values = mPermissionEnableMap.values();
        for(Boolean val : values) {
            if(!val) {
                count ++;
            }
        }
        return count;
    }

    private void startToFix(final boolean isAutoReOpen) {
        // Status changes to REPAIRING at once, while the callback is handed over 1000 ms later on
        // the main handler.
        mStatusObserver.setStatus(RepairState.REPAIRING);
        mHandler.postDelayed(() -> realStartFix(),1000);
    }

    private void realStartFix() {
        // Hands mFixCallBack to the manager, through which all automatic progress comes back, and
        // marks the request as running.
        isStartAutoRequest = true;
        AccessibilityFixManager.getInstance(mContext).setFixCallback(mFixCallBack);
    }

    FixCallback mFixCallBack = new FixCallback() {

        // Recorded on the first onSinglePermissionFixStart only, since it is written only while
        // still 0.
        private long startTimeMillis;
        // Overwritten by every onActionExecute, but onSinglePermissionFixed fills it only while it
        // is still 0.
        private int resultCode;

        @Override
        public void onSinglePermissionFixed(PermissionItem permissionItem, boolean isFixed, int dialogResultCodeCallback) {
            // The map update is posted to the main thread, and the stored value is re-read from
            // the system through updatePermissionItem rather than taken from isFixed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updatePermissionItem(permissionItem.getId(), false);
                }
            });
            if(resultCode == 0) {
                resultCode = dialogResultCodeCallback;
            }
            if(mCmShowWindow != null) {
                mCmShowWindow.onSinglePermissionFixed(permissionItem, isFixed, dialogResultCodeCallback);
            }
            mAutoFixView.onSinglePermissionFixed(permissionItem, isFixed, dialogResultCodeCallback);
            Log.e("CMShow", "-------onSinglePermissionFixed------" + permissionItem.getId() + "-------" + isFixed+ "------code = "+dialogResultCodeCallback);
        }

        @Override
        public void onSinglePermissionFixStart(PermissionItem permissionItem) {
            if(startTimeMillis == 0){
                startTimeMillis = System.currentTimeMillis();
            }
            if(mCmShowWindow != null) {
                mCmShowWindow.onSinglePermissionFixStart(permissionItem);
            }
            mAutoFixView.onSinglePermissionFixStart(permissionItem);
            Log.e("CMShow", "-------onSinglePermissionFixStart------" + permissionItem.getId());
        }

        @Override
        public void onFixFinished(boolean isFinished) {
            // Posts a start of this activity class through AndroidUtils.startFixActivity from the
            // application context.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AndroidUtils.startFixActivity(mContext.getApplicationContext(), OneKeyPermissionActivity.class, 0);
                }
            });

            // Marks the automatic fix done so reOpenDeal will not start it again, and clears
            // isStartAutoRequest so back press works again.
            mIsAutoFixFinish = true;
            if(mCmShowWindow != null) {
                mCmShowWindow.onFixFinished(isFinished);
            }
            mAutoFixView.onFixFinished(isFinished);
            Log.e("CMShow", "-------onFixFinished------" + isFinished+"");
            isStartAutoRequest = false;
        }

        @Override
        public void onActionExecute(int actionCode) {
            resultCode = actionCode;
            if(mCmShowWindow != null) {
                mCmShowWindow.onActionExecute(actionCode);
            }
            mAutoFixView.onActionExecute(actionCode);
            Log.e("CMShow", "-------onActionExecute------" + actionCode+"");
        }
    };

    /**
     * Writes the result at most once: 3 when the user exits, else 1 if no tracked permission is
     * off, else 2.
     */
    private void notifyCallbackMsg(boolean isExitSelf){

        if(!mIsnNotifyResult) {
            if(isExitSelf) {
                AccessibilityFixManager.getInstance(this).setResultCode(3);
            } else if(getUnSucceedCount() == 0) {
                AccessibilityFixManager.getInstance(this).setResultCode(1);
            }else{
                /** 未修复完成 */
                AccessibilityFixManager.getInstance(this).setResultCode(2);
            }
            mIsnNotifyResult = true;
        }
    }

    /**
     * 一键修复，完成按钮点击时调用
     */
    private void jumpToMainActivityByDoneButton() {
        Log.e("CMShow", "------ JUMP TO MAIN --------------");
        /** 完成按钮 */
        notifyCallbackMsg(false);
        finish();
    }

    /**
     * The result code is set first; finish runs from a post delayed by 1 ms, and every branch of
     * that block ends in finish.
     */
    private void jumpToMainActivity(final boolean exitSelf,final boolean isExitSelf) {
        notifyCallbackMsg(isExitSelf);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!exitSelf) {
                    finish();
                } else {
                    if (getUnSucceedCount() > 0) {
                        finish();
                        return;
                    }
                    finish();
                }
            }
        }, 1);
    }

    /**
     * 每个权限对应的开关，map，key=Type,value=1/0 as true/false
     */
    private HashMap<Integer, Boolean> mPermissionEnableMap;

    /**
     * Creates the map if absent and fills it with each item's current state; a repeated id keeps
     * the last read. A null item list leaves the map empty, so getUnSucceedCount returns 0.
     */
    private void initPermissionStatusMap() {
        if (mPermissionEnableMap == null) {
            mPermissionEnableMap = new HashMap<Integer, Boolean>();
        }

        List<PermissionItem> items = AccessibilityFixManager.getInstance(mContext).getPermissionItems();

        if(items == null) {
            return;
        }

        for (PermissionItem item : items) {
            mPermissionEnableMap.put(item.getId(), AccessibilityChecker2.getPermissionState(mContext, item.getId(), 3) == 3);
        }
    }

    /**
     * 更新一个具体的权限Item是否修复成功
     *
     * @param permissionType
     */
    private void updatePermissionItem(int permissionType, boolean isMannualFix) {
        // Ids outside the session's items are ignored, so the map keeps the same key set.
        if (!mPermissionEnableMap.containsKey(permissionType)) {
            return;
        }

        boolean isPermissionEnable = AccessibilityChecker2.getPermissionState(mContext, permissionType,
                3) == 3;

        mPermissionEnableMap.put(permissionType, isPermissionEnable);
    }

    private void changeScanResultType(RepairState state) {
        // Repeating the current state returns early; otherwise the state is only stored.
        if (mCurrentRepairState == state) {
            return;
        }

        mCurrentRepairState = state;
    }

    /**
     * 注册广播
     * @param mContext
     */
    public void registerHomeKeyReceiver(Context mContext) {
        try {
            final IntentFilter homeFilter = new IntentFilter();
            homeFilter.addAction(Intent.ACTION_SCREEN_ON);
            homeFilter.addAction(Intent.ACTION_SCREEN_OFF);
            homeFilter.addAction(Intent.ACTION_USER_PRESENT);
            homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

            mContext.registerReceiver(homeKeyReceiver, homeFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterHomeKeyReceiver(Context mContext) {
        try {
            // Errors are caught, for example when registration had failed and unregisterReceiver
            // throws for an unknown receiver.
            mContext.unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAccess() {
        jumpActivities();
    }

    /**
     * Builds a fresh single-thread executor and resets the timeout count on every call; the task
     * reaches state through the captured activity.
     */
    private void initTimeTask(){
        final OneKeyPermissionActivity activity = OneKeyPermissionActivity.this;
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        mTimeoutCounter = 0;
        mTimerTask = () -> {
            long mNowTimeMillis = System.currentTimeMillis();
            LogUtil.log("PermissionTest", "permission test " + "AccessibilityFacadeActivity isAccessibilitySettingsOn checking" + mNowTimeMillis);
            if (AccessibilityChecker2.isAccessibilityOn(activity.mContext)) {
                LogUtil.log("PermissionTest", "permission test " + "AccessibilityFacadeActivity isAccessibilitySettingsOn checking is ok");
                // The executor is shut down here, and this run returns below, so it does not
                // reach the timeout count on this path.
                freeTimeTask();
                // This runs on the executor's pool thread, which has no Looper, so the Toast is
                // posted to the main thread, which has one.
                mHandler.post(() -> Toast.makeText(activity, "正在自动回退页面，请不要做任何操作~", Toast.LENGTH_SHORT).show());

                // Set only after polling stops; the next onRestart reads it to stop auto-back and
                // resume the fix.
                openAccessibilityStartAutoBacking = true;
                /** 辅助功能已开启，开始自动回退 */
                autoBackAccessibilityEventHandler.start();

                return;
            }

            mTimeoutCounter++;
            if (mTimeoutCounter > TIMEOUT_MAX_INTERVAL) {
                //认为已经超时 退出
                LogUtil.log("PermissionTest", "permission test " + "AccessibilityFacadeActivity isAccessibilitySettingsOn checking It is time out now");
                freeTimeTask();
            }

            long now = System.currentTimeMillis();
            LogUtil.log("PermissionTest", "permission test " + "AccessibilityFacadeActivity isAccessibilitySettingsOn checking end " + now + " and run time ----" + (now - mNowTimeMillis));
        };
    }

    /**
     * Synchronized because both the main thread and the executor's pool thread call it. It removes
     * the task, interrupts the pool with shutdownNow and nulls both fields, so the next start
     * builds everything new and repeat calls do nothing.
     */
    private synchronized void freeTimeTask(){
        LogUtil.log("PermissionTest", "permission test " + "AccessibilityFacadeActivity freeTimeTask");
        if (mScheduledThreadPoolExecutor != null) {
            if (mTimerTask != null) {
                mScheduledThreadPoolExecutor.remove(mTimerTask);
            }
            mScheduledThreadPoolExecutor.shutdownNow();
            mScheduledThreadPoolExecutor = null;
        }
        if (mTimerTask != null) {
            mTimerTask = null;
        }
    }

    /**
     * 启动辅助功能page
     */
    private void jumpActivities(){
        try{
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PermissionItem item = new PermissionItem();
            item.setActionType(12);

            if(isNeedSwitchStack()){
                showActivityGuide(item,true);
                new Handler().postDelayed(() -> {if(intent != null && intent.resolveActivity(getPackageManager()) != null) {startActivity(intent);}},200);
            }else{
                mHandler.postDelayed(() -> showActivityGuide(item,true),200);
                startActivity(intent);
            }
            startCheckAccessibilityOpen();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers the guide entry under key 0, which onDestroy clears, then opens the transparent
     * guide activity with its extras; overridePendingTransition(0, 0) removes the switch
     * animation.
     */
    private void showActivityGuide(PermissionItem item, boolean needSwitch) {
        //permissionguide 自动修复界面 正在自动回退 辅助引导
        FloatingGuideRegistry.getInstance().register(0, new FloatingGuideEntry(0, new GuideContext(this, item)));

        //permissionguide 跳转到辅助服务全屏提示页面
        final Intent intent = new Intent(this, FixToastTransparentActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("need_switch", needSwitch);
        intent.putExtra("float_type", 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * 开启轮询
     */
    private void startCheckAccessibilityOpen(){
        // Any earlier poller is released first, so only one runs; the first check runs at once,
        // then one every TIME_CHECK_INTERVAL ms.
        LogUtil.log("PermissionTest", "permission test " + "AccessibilityFacadeActivity startCheckAccessibilityOpen");
        freeTimeTask();
        initTimeTask();
        mScheduledThreadPoolExecutor.scheduleAtFixedRate(mTimerTask, 0,  TIME_CHECK_INTERVAL, TimeUnit.MILLISECONDS );
    }

    private boolean isNeedSwitchStack() {
        // Since && binds tighter than ||, this reads as (special ROM and floating window not
        // allowed) or notifications not allowed. For example, a special ROM with floating allowed
        // but notifications blocked gives true.
        return AccessibilityEnv.isSpecialRom() && !AccessibilityChecker2.isFloatingWindowAllowed(mContext) || !AccessibilityChecker2.isNotificationAllowed(mContext);
    }

}
