/*
 * Downloads a file over HTTP through OkHttpUtil's asynchronous callback and streams the body to
 * disk in 4096-byte chunks while reporting progress. download writes to a temp path derived from
 * the URL, renames it to the destination when the copy finishes, and reports only to the given
 * IDownloadListener. downloadGame drives a progress dialog, saves under a name made from the MD5
 * of the package URL, and sends failures to showErrorDialog. That dialog is built and shown on the
 * main looper and offers cancel or a retry of the last launch.
 */
package com.vallavan.lib.leto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;

import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.config.FileConfig;
import com.pelnefen.game.base.dialog.DownloadProgressDialog;
import com.pelnefen.game.base.dialog.ErrorDialog;
import com.pelnefen.game.base.listener.IDownloadListener;
import com.pelnefen.game.base.listener.JumpError;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.FileUtil;
import com.pelnefen.game.base.util.IOUtil;
import com.pelnefen.game.base.util.MD5;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.OkHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Only static helpers; no state is kept between calls apart from the progress dialog that
 * DialogUtil holds.
 */
public class LetoDownloader {
    /**
     * Generic download with no UI: every outcome, including progress, completion and errors,
     * reaches the caller only through listener, which may be null.
     */
    @Keep
    public static void download(final Context context, final String url, final String destPath, final IDownloadListener listener) {
        // Any leftover temp file from an earlier attempt is removed before the request is made.
        final String tempPath = FileConfig.getApkFileTempPath(context, url);
        File file = new File(tempPath);
        if (file.exists()) {
            file.delete();
        }

        try {
            // The request runs asynchronously; the catch below only sees exceptions thrown while
            // building or starting it, and results arrive through the callback.
            OkHttpUtil.downLoadFile(new Request.Builder().url(url).build(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        // A SocketTimeoutException maps to TIMEOUT and every other IOException to
                        // COMMON.
                        listener.onError(e instanceof SocketTimeoutException ? JumpError.TIMEOUT : JumpError.COMMON, e.getLocalizedMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream is = null;
                    byte[] buf = new byte[4096];
                    int len = 0;
                    FileOutputStream fos = null;
                    File file = null;
                    if (response != null && response.body() != null) {
                        // Only status 200 counts as success; any other code, even another 2xx, is
                        // reported as NOT_EXIST with the HTTP status message.
                        if (response.code() == 200) {
                            try {
                                file = new File(tempPath);
                                is = response.body().byteStream();
                                // Progress is a whole percentage of this length: with total 2000
                                // and sum 500, 500 / 2000 * 100 gives 25, and Math.min caps it at
                                // 100 if more bytes arrive than announced.
                                long total = response.body().contentLength();
                                long sum = 0;
                                fos = new FileOutputStream(file);
                                if (listener != null) {
                                    listener.onProgressUpdate(0, total);
                                }
                                // read returns -1 only at end of stream, so a zero-length read
                                // just loops again.
                                while ((len = is.read(buf)) >= 0) {
                                    fos.write(buf, 0, len);
                                    sum += len;
                                    int progress = (int) Math.min(100.0f, sum * 1.0f / total * 100.0f);
                                    if (listener != null) {
                                        listener.onProgressUpdate(progress, total);
                                    }
                                }
                                // The stream is flushed and closed before the rename so the file
                                // at destPath is complete; onComplete runs only after the rename
                                // call.
                                fos.flush();
                                fos.close();
                                FileUtil.renameFile(tempPath, destPath);
                                if (listener != null) {
                                    listener.onComplete(destPath);
                                }
                            } catch (IOException e) {
                                if (listener != null) {
                                    listener.onError(e instanceof SocketTimeoutException ? JumpError.TIMEOUT : JumpError.COMMON, e.getLocalizedMessage());
                                }
                            } finally {
                                // Closes the body stream and file in every path, including after
                                // an exception mid-copy.
                                IOUtil.closeAll(is, fos);
                            }
                        } else {
                            // The body is closed here because it is never read on this branch.
                            response.body().close();
                            if (listener != null) {
                                listener.onError(JumpError.NOT_EXIST, response.message());
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(JumpError.COMMON, "server response is null");
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e instanceof SocketTimeoutException ? JumpError.TIMEOUT : JumpError.COMMON, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Expects a non-null game; an empty package URL goes straight to the error dialog without any
     * network request.
     */
    public static void downloadGame(final Context context, GameModel game, IDownloadListener listener) {
        if (TextUtils.isEmpty(game.getPackageurl())) {
            showErrorDialog(context, JumpError.NOT_EXIST, context.getString(MResource.getIdByName(context, "R.string.leto_error_game_not_exist")), listener);
            return;
        }

        // From here on the progress dialog acts as the listener. It is passed to showErrorDialog,
        // so cancel and retry errors reach it rather than listener directly.
        final DownloadProgressDialog dialog = DialogUtil.showDownloadProgressDialog(context, listener);
        // mkdir creates only the last directory level, so the parent path must already exist.
        File file1 = new File(FileConfig.getDefaultSaveRootPath(context));
        if (!file1.exists()) {
            file1.mkdir();
        }
        // The same URL always maps to the same file name; opening a FileOutputStream on it
        // truncates any earlier copy.
        final String savePath = FileConfig.getDefaultSaveFilePath(context, MD5.md5(game.getPackageurl()));
        try {
            // The Call returned by downLoadFile is handed to the dialog, and each failure path
            // first checks dialog.isCanceled() so a download the user cancelled shows no error.
            dialog.setCall(OkHttpUtil.downLoadFile(new Request.Builder().url(game.getPackageurl()).build(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (dialog.isCanceled()) return;
                    JumpError type = JumpError.COMMON;
                    if (e instanceof SocketTimeoutException) {
                        type = JumpError.TIMEOUT;
                    } else if (e instanceof UnknownHostException) {
                        type = JumpError.NOT_CONNECT;
                    }
                    // The shared progress dialog is marked failed before the error dialog is
                    // posted.
                    if (DialogUtil.getDialogProgressDialog() != null) {
                        DialogUtil.getDialogProgressDialog().setFailed(true);
                    }
                    showErrorDialog(context, type, e.getLocalizedMessage(), dialog);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    File file;
                    InputStream is = null;
                    byte[] buf = new byte[4096];
                    // Declared long here, so the int from read is widened and cast back for write.
                    long len = 0;
                    FileOutputStream fos = null;
                    if (response != null && response.body() != null) {
                        if (response.code() == 200) {
                            try {
                                file = new File(savePath);
                                is = response.body().byteStream();
                                long total = response.body().contentLength();
                                long sum = 0;
                                fos = new FileOutputStream(file);
                                if (dialog != null) {
                                    dialog.onProgressUpdate(0, total);
                                }
                                while ((len = is.read(buf)) >= 0) {
                                    fos.write(buf, 0, (int) len);
                                    sum += len;
                                    int progress = (int) Math.min(100.0f, sum * 1.0f / total * 100.0f);
                                    if (dialog != null) {
                                        dialog.onProgressUpdate(progress, total);
                                    }
                                }
                                // No temp file or rename here: bytes go straight to savePath, and
                                // onComplete is called before the stream is closed in the finally
                                // block.
                                fos.flush();
                                if (dialog != null) {
                                    dialog.onComplete(savePath);
                                }
                            } catch (IOException e) {
                                if (dialog.isCanceled()) return;
                                if (DialogUtil.getDialogProgressDialog() != null) {
                                    DialogUtil.getDialogProgressDialog().setFailed(true);
                                }
                                showErrorDialog(context, e instanceof SocketTimeoutException ? JumpError.TIMEOUT : JumpError.COMMON, e.getLocalizedMessage(), dialog);
                            } catch (Exception e) {
                                if (dialog.isCanceled()) return;
                                if (DialogUtil.getDialogProgressDialog() != null) {
                                    DialogUtil.getDialogProgressDialog().setFailed(true);
                                }
                                showErrorDialog(context, e instanceof SocketTimeoutException ? JumpError.TIMEOUT : JumpError.COMMON, e.getLocalizedMessage(), dialog);
                            } finally {
                                // Dismissal is posted to the main looper from the finally block,
                                // so it happens after success, failure and the cancelled early
                                // returns alike.
                                IOUtil.closeAll(is, fos);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.dismissDownloadProgressDialog();
                                    }
                                });
                            }
                        } else {
                            response.body().close();
                            // A non-200 status shows the NOT_EXIST message; the HTTP status text
                            // is only passed on if the user presses cancel or retry.
                            showErrorDialog(context, JumpError.NOT_EXIST, response.message(), dialog);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dismissDownloadProgressDialog();
                                }
                            });
                        }
                    } else {
                        // Unlike the other failures, a null response or body skips the error
                        // dialog and reports straight to the caller's listener.
                        if (listener != null) {
                            listener.onError(JumpError.COMMON, "server response is null");
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismissDownloadProgressDialog();
                            }
                        });
                    }
                }
            }));
        } catch (Exception e) {
            // Handles exceptions thrown while building or starting the request: the dialog is
            // marked failed, the error is shown and the progress dialog is dismissed.
            if (DialogUtil.getDialogProgressDialog() != null) {
                DialogUtil.getDialogProgressDialog().setFailed(true);
            }
            showErrorDialog(context, e instanceof SocketTimeoutException ? JumpError.TIMEOUT : JumpError.COMMON, e.getLocalizedMessage(), dialog);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDownloadProgressDialog();
                }
            });
        }

    }

    /**
     * All dialog work is posted to the main looper, so this can be called from any thread. The
     * user sees a fixed localized text chosen by the error type; the raw message only reaches
     * listener when a button is pressed.
     */
    private static void showErrorDialog(final Context context, JumpError error, final String message, IDownloadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final ErrorDialog dialog = new ErrorDialog(context);
                // TIMEOUT, NOT_EXIST, NOT_CONNECT and BAD_ZIP have their own texts; every other
                // type, including COMMON, gets the generic error text.
                switch (error) {
                    case TIMEOUT:
                        dialog.setMessage(context.getString(MResource.getIdByName(context, "R.string.leto_error_jump_timeout")));
                        break;
                    case NOT_EXIST:
                        dialog.setMessage(context.getString(MResource.getIdByName(context, "R.string.leto_error_jump_game_not_exist")));
                        break;
                    case NOT_CONNECT:
                        dialog.setMessage(context.getString(MResource.getIdByName(context, "R.string.leto_error_jump_connect_network_error")));
                        break;
                    case BAD_ZIP:
                        dialog.setMessage(context.getString(MResource.getIdByName(context, "R.string.leto_error_zip_damaged")));
                        break;
                    default:
                        dialog.setMessage(context.getString(MResource.getIdByName(context, "R.string.leto_error_jump_common_error")));
                        break;
                }
                final JumpError ferror = error;
                // Cancel closes the progress dialog, reports the error to listener and closes this
                // dialog.
                dialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDownloadProgressDialog();
                        if (listener != null) {
                            listener.onError(ferror, message);
                        }
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
                // Retry does the same as cancel, then asks Leto to repeat its last launch before
                // this dialog closes.
                dialog.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDownloadProgressDialog();
                        if (listener != null) {
                            listener.onError(ferror, message);
                        }
                        Leto.getInstance().retryLastLaunch();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
                // The cancel label is set only when the last launch was not the root app;
                // otherwise the button keeps whatever text ErrorDialog gives it.
                if (!Leto.getInstance().lastLaunchIsRootApp(context)) {
                    dialog.setCancelText(context.getString(MResource.getIdByName(context, "R.string.cancel")));
                }
                // Exceptions from show are swallowed, so a dialog that cannot be shown fails
                // silently.
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
    }
}
