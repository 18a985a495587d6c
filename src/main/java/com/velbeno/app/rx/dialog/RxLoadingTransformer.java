/*
 * Ties an Observable to a progress dialog fragment: apply shows the dialog at once and returns
 * upstream with side effects that end it. Builder carries the fragment manager, title, initial
 * progress, cancelability and cancel listener. Cancelling the dialog sets a flag shared with the
 * stream, and the next item then fails the stream with CancelException. ProgressUpdate items move
 * the dialog's progress, and every item passes through unchanged. The dialog is dismissed when the
 * stream completes, errors or is disposed.
 */
package com.velbeno.app.rx.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ProgressFragment;
import android.util.Log;

import com.kwai.common.app.rx.dialog.R;
import com.velbeno.app.common.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 负责将 {@link io.reactivex.Observable} 关联至 UI 层上显示的 Loading 组件
 *
 * @param <T> 数据类型
 */
public final class RxLoadingTransformer<T> implements ObservableTransformer<T, T> {
    private final Builder config;

    public RxLoadingTransformer(Builder builder) {
        this.config = builder;
    }

    @Override public ObservableSource<T> apply(Observable<T> upstream) {
        // With no usable fragment manager no dialog can be shown, so the stream is returned as is,
        // without cancel or progress handling.
        if (config.fragmentManager == null || config.fragmentManager.isDestroyed()) {
            return upstream;
        }
        // A new flag and dialog per apply call let one transformer serve several streams, each
        // with its own dialog.
        final CancelState cancelState = new CancelState();
        final ProgressFragment fragment = new ProgressFragment();
        fragment.setProgress(0, config.progress);
        fragment.setTitle(config.titleRes);
        fragment.setCancelable(config.cancelable);
        fragment.setOnCancelListener(di -> onCancel(cancelState, di));
        // Shown when apply runs, that is at compose time, not when the stream is subscribed.
        fragment.show(config.fragmentManager, "RxLoadingTransformer");
        // The cancel check runs before the progress update, so an item arriving after cancellation
        // fails the stream without touching the dialog; a cancel is only noticed when an item
        // arrives.
        return upstream
                .doOnNext(o -> checkCancelled(cancelState, o))
                .doOnNext(o -> updateProgress(fragment, o))
                .doOnError(e -> logError(e))
                .doFinally(() -> dismissLater(fragment));
    }

    private void onCancel(CancelState cancelState, DialogInterface dialogInterface) {
        cancelState.cancelled = true;
        if (config.cancelListener != null) {
            config.cancelListener.onCancel(dialogInterface);
        }
    }

    /**
     * 若对话框已被取消
     * 则给出 Rx 取消异常
     * 使发射链路不再继续执行
     *
     * @param cancelState 标志状态
     * @param o           数据对象
     * @throws Exception 异常
     */
    private static void checkCancelled(CancelState cancelState, Object o) throws Exception {
        if (cancelState.cancelled) {
            throw new CancelException();
        }
    }

    /**
     * 更新进度
     *
     * @param fragment 进度对话框
     * @param o        数据对象
     * @throws Exception 异常
     */
    private static void updateProgress(ProgressFragment fragment, Object o) throws Exception {
        // Example: new ProgressUpdate<>(data, 200).setProgress(50) passes 50 and 200 to
        // fragment.update; any other item leaves the dialog as is.
        if (o instanceof ProgressUpdate) {
            ProgressUpdate progressUpdate = (ProgressUpdate) o;
            fragment.update(progressUpdate.progress, progressUpdate.total);
        }
    }

    /**
     * 记录异常
     *
     * @param e 具体异常
     * @throws Exception 异常
     */
    private static void logError(Throwable e) throws Exception {
        // Errors are only logged here and still reach the downstream observer.
        Log.i("RxLoadingTransformer", e.toString());
    }

    /**
     * 延迟关闭对话框
     *
     * @param fragment 对话框实例
     * @throws Exception 异常
     */
    private static void dismissLater(ProgressFragment fragment) throws Exception {
        // Posting to the main looper lets doFinally run on any thread while the dismissal happens
        // on the main thread; allowing state loss keeps it from failing after the activity has
        // saved its state.
        new Handler(Looper.getMainLooper()).post(fragment::dismissAllowingStateLoss);
    }

    private static final class CancelState {
        /**
         * Volatile because the dialog sets it while the stream may read it on another thread.
         */
        public volatile boolean cancelled;
    }

    /**
     * 取消异常
     */
    public static final class CancelException extends Exception {

    }

    /**
     * 进度更新事件数据包装
     *
     * @param <T> 数据类型
     */
    public static final class ProgressUpdate<T> {
        public final T value;
        public final int total;
        public int progress;

        public ProgressUpdate(T value, int total) {
            this.value = value;
            this.total = total;
        }

        public ProgressUpdate(T value) {
            this.value = value;
            this.total = 100;
        }

        public ProgressUpdate<T> setProgress(int progress) {
            this.progress = progress;
            return this;
        }

    }

    /**
     * 构建者
     */
    public static final class Builder {
        public final FragmentManager fragmentManager;
        /**
         * Set directly, as Builder has no setter for it; onCancel calls it after setting the
         * cancelled flag.
         */
        public DialogInterface.OnCancelListener cancelListener;
        @StringRes
        public int titleRes;
        public boolean cancelable;
        public int progress;

        public Builder(@NonNull BaseActivity context) {
            this.fragmentManager = context.getSupportFragmentManager();
            this.titleRes = R.string.loading;
        }

        public Builder(@NonNull FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            this.titleRes = R.string.loading;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder setTitle(@StringRes int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * The built transformer keeps this Builder itself, so later changes to its fields affect
         * transformers already built.
         */
        public <T> RxLoadingTransformer<T> build() {
            return new RxLoadingTransformer<>(this);
        }
    }
}
