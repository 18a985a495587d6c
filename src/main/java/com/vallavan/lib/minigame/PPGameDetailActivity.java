/*
 * Shows a three-row detail screen for one game and drives a trial button that opens the installed
 * game, installs an APK already on disk, or starts a download. The RecyclerView adapter turns each
 * row position straight into a holder type, and it binds every row to the same gameInfo bean. On
 * Android O and above an install may first need the unknown-sources permission. In that case the
 * APK is kept in pendingInstallFile, the settings screen is opened for a result, and
 * onActivityResult runs the install when the user comes back with RESULT_OK.
 */
package com.vallavan.lib.minigame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavan.lib.leto.LetoDownloader;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.vallavan.lib.minigame.bean.PPGameDetailBean;
import com.vallavan.lib.minigame.view.holder.BaseGameHolder;
import com.vallavan.lib.minigame.view.holder.PPGameAwardsHolder;
import com.vallavan.lib.minigame.view.holder.PPGameDetailInfoHolder;
import com.vallavan.lib.minigame.view.holder.PPGameDetailTrialHolder;
import com.pelnefen.game.base.config.FileConfig;
import com.pelnefen.game.base.listener.IDownloadListener;
import com.pelnefen.game.base.listener.JumpError;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

import java.io.File;

public class PPGameDetailActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView trialButton;

    /**
     * Request code for the unknown-sources settings screen. requestInstallPermission sends this
     * field, and onActivityResult compares against this.requestCode rather than its own parameter
     * of the same name.
     */
    private int requestCode = 9;
    private PPGameDetailBean gameInfo;
    private String appId;

    /**
     * Set only when an install is blocked by the missing permission, so that onActivityResult can
     * resume that same file after the settings screen returns.
     */
    private File pendingInstallFile;

    /**
     * Does nothing when the context is null. The app id travels under the "app_id" extra, which
     * onCreate reads back.
     */
    @Keep
    public static void start(Context context, String appId) {
        if (context != null) {
            Intent i = new Intent(context, PPGameDetailActivity.class);
            i.putExtra("app_id", appId);
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MResource.getIdByName(this, "R.layout.leto_pp_game_detail_activity"));

        TextView mTitle = (TextView) findViewById(MResource.getIdByName(this, "R.id.tv_title"));
        recyclerView = (RecyclerView) findViewById(MResource.getIdByName(this, "R.id.list"));
        trialButton = (TextView) findViewById(MResource.getIdByName(this, "R.id.trial"));
        // getExtras() is used without a null check, so the activity must be launched with extras,
        // as start does.
        appId = getIntent().getExtras().getString("app_id");

        // Every row binds to this one bean, so it has to be set before the adapter's first layout
        // binds any rows.
        gameInfo = PPGameDetailBean.debugFakeData();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.Adapter adapter = new PPGameDetailAdapter();
        recyclerView.setAdapter(adapter);

        mTitle.setTextSize(14);
        mTitle.setText(MResource.getIdByName(this, "R.string.pp_home_title"));
        // Each branch returns true and ends the click, so a single tap does only one of launch,
        // install or download.
        trialButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                String apkUrl = gameInfo.getApkUrl();
                if (TextUtils.isEmpty(apkUrl)) {
                    ToastUtil.s(PPGameDetailActivity.this, "下载连接异常");
                    return true;
                }
                // An installed package takes priority over any downloaded file, so the tap opens
                // the game instead of reinstalling it.
                if (BaseAppUtil.isInstallApp(PPGameDetailActivity.this, gameInfo.getPackageName())) {
                    launchInstalledApp(gameInfo.getPackageName());
                    return true;
                }

                // The name is the last URL path segment; with no slash, lastIndexOf gives -1 and
                // the whole URL is used. For example, "download_file_1234" has no ".apk", is 18
                // characters, and so keeps its last 10, "_file_1234", which becomes
                // "_file_1234.apk".
                String apkName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                if (!apkName.contains(".apk")) {
                    if (apkName.length() > 10) {
                        apkName = apkName.substring(apkName.length() - 10);
                    }
                    apkName = apkName + ".apk";
                }
                // FileConfig derives the local path from the URL, and the download below writes to
                // the same derived path, so a later tap finds the file and takes the install
                // branch.
                String apkFilePath = FileConfig.getApkFilePath(PPGameDetailActivity.this, gameInfo.getApkUrl());
                File apkFile = new File(apkFilePath);
                if (apkFile.exists()) {
                    installApkFile(apkFile, apkName);
                } else {
                    // The download callbacks take no action. Once the file exists, the next tap on
                    // the button installs it through installApkFile.
                    LetoDownloader.download(PPGameDetailActivity.this, gameInfo.getApkUrl(),
                            FileConfig.getApkFilePath(PPGameDetailActivity.this, gameInfo.getApkUrl()),
                            new IDownloadListener() {
                                @Override
                                public void onProgressUpdate(int percent, long contentLength) {

                                }

                                @Override
                                public void onComplete(String path) {

                                }

                                @Override
                                public void onError(JumpError error, String extMessage) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the unknown-sources request resumes the stored install. Any other
        // result leaves pendingInstallFile untouched.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            if (pendingInstallFile != null) {
                BaseAppUtil.installApk(PPGameDetailActivity.this, pendingInstallFile);
            }
        }
    }

    /**
     * Returns without doing anything if the file is gone. The short-circuit || means that
     * canRequestInstall, an Android O API, is only called on O and later, where the per-app
     * install permission exists.
     */
    protected void installApkFile(File apkFile, String apkName) {
        if (!apkFile.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                canRequestInstall(this)) {
            // Android 8以下版本或已授权安装应用权限
            BaseAppUtil.installApk(PPGameDetailActivity.this, apkFile);
        } else {//Android O跳转到设置页面
            ToastUtil.s(this, "请开启安装应用权限");
            requestInstallPermission(this);
            pendingInstallFile = apkFile;
        }
    }

    /**
     * Casts the context to Activity because startActivityForResult is what routes the answer back
     * to onActivityResult. The only caller passes this activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermission(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Thin wrapper over PackageManager.canRequestPackageInstalls. A null context counts as not
     * allowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean canRequestInstall(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageMgr = context.getPackageManager();
        if (!packageMgr.canRequestPackageInstalls()) {
            return false;
        } else {
            return true;
        }
    }

    private void launchInstalledApp(String mPkgName) {
        PackageManager packageManager = getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher entry, so that
        // case shows a toast instead of calling startActivity.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(mPkgName);
        if (launchIntent == null) {
            ToastUtil.s(PPGameDetailActivity.this, "未安装");
        } else {
            PPGameDetailActivity.this.startActivity(launchIntent);
        }
    }

    /**
     * The view type equals the position, so rows 0, 1 and 2 get the info, trial and awards
     * holders. getItemCount of 3 keeps every position inside those cases; a higher count would
     * reach the default branch, which returns null.
     */
    private class PPGameDetailAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseGameHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        public BaseGameHolder<PPGameDetailBean> createHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return PPGameDetailInfoHolder.create(PPGameDetailActivity.this, parent, null);
                case 1: {
                    PPGameDetailTrialHolder holder = PPGameDetailTrialHolder.create(PPGameDetailActivity.this, parent, null);
                    // The trial row's own listener consumes the tap. Downloads and installs go
                    // only through trialButton.
                    holder.setClickListener(new ClickGuard.GuardedOnClickListener() {
                        @Override
                        public boolean onClicked() {
                            return true;
                        }
                    });
                    return holder;
                }
                case 2:
                    return PPGameAwardsHolder.create(PPGameDetailActivity.this, parent, null);
                default:
                    return null;
            }
        }

        /**
         * Every holder gets the whole gameInfo bean plus its position, and each holder shows its
         * own part of it.
         */
        public void bindHolder(@NonNull BaseGameHolder<PPGameDetailBean> holder, int position) {
            holder.onBind(gameInfo, position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }

    }
}
