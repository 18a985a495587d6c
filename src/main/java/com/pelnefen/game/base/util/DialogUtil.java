/*
 * Manages three kinds of dialogs from static helpers: a download progress dialog, a loading
 * spinner, and one-off message dialogs. The download dialog and the spinner are each held in
 * static fields, so every caller shares one instance of each, and showing a new download dialog
 * first releases the old one. The spinner is built by init, which reuses the current dialog when
 * it belongs to the same context and rebuilds it otherwise; the dismiss methods clear the
 * reference so the next show builds a fresh one. Layout, style, string and drawable ids are all
 * looked up by name through MResource.getIdByName.
 */
package com.pelnefen.game.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnefen.game.base.dialog.DownloadProgressDialog;
import com.pelnefen.game.base.dialog.GeneralDialog;
import com.pelnefen.game.base.listener.IDownloadListener;

@Keep
public class DialogUtil {

    private static DownloadProgressDialog _downloadProgressDialog = null;

    /**
     * Any previous download dialog is released and dismissed first, so only one is ever
     * referenced. If show throws, the error is printed and the instance is still stored and
     * returned, though it may not be on screen.
     */
    public static DownloadProgressDialog showDownloadProgressDialog(final Context context, IDownloadListener listener){
        dismissDownloadProgressDialog();
        _downloadProgressDialog = new DownloadProgressDialog(context);
        _downloadProgressDialog.init();
        _downloadProgressDialog.setDownloadListener(listener);
        try {
            _downloadProgressDialog.show();
        } catch (Throwable turn) {
            turn.printStackTrace();
        }
        return _downloadProgressDialog;
    }

    public static DownloadProgressDialog getDialogProgressDialog(){
        return _downloadProgressDialog;
    }

    /**
     * The dialog is released before it is dismissed, and the field is cleared even if dismiss
     * throws, so a second call does nothing.
     */
    public static void dismissDownloadProgressDialog(){
        if(_downloadProgressDialog != null){
            _downloadProgressDialog.release();
            if(_downloadProgressDialog.isShowing()){
                try {
                    _downloadProgressDialog.dismiss();
                } catch (Throwable turn) {
                }
            }
            _downloadProgressDialog = null;
        }
    }

    /**
     * The spinner's dialog, inflated layout, rotating image and message label are shared by every
     * spinner method and are replaced together by init.
     */
    private static Dialog dialog;
    private static View view;
    private static ImageView iv_pd;
    private static TextView tv_msg;

    /**
     * Needs dialog to be non-null. A Dialog built with a theme wraps its context, so the base
     * context of a ContextWrapper is compared as well as the context itself.
     */
    private static boolean isFor(Context context) {
        Context c = dialog.getContext();
        return c == context || (c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() == context);
    }

    // Keeps the loading dialog if it is already showing for this context, otherwise builds a new one
    private static void init(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                if (isFor(context)) {
                    return;
                } else {
                    dialog.dismiss();
                }
            }
            // A dialog that is not showing but belongs to this context is kept and reused. The
            // null check comes first so isFor never sees a null dialog.
            if (dialog == null || !isFor(context)) {
                dialog = new Dialog(context, MResource.getIdByName(context, "R.style.mgc_sdk_customDialog"));
                view = LayoutInflater.from(context).inflate(MResource.getIdByName(context,
                        "R.layout.leto_minigame_sdk_dialog_loading"), null);
                iv_pd = (ImageView) view.findViewById(MResource.getIdByName(context,
                        "R.id.minigame_sdk_iv_circle"));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                tv_msg = (TextView) view.findViewById(MResource.getIdByName(context,
                        "R.id.minigame_sdk_tv_msg"));
                dialog.setContentView(view);
            }
        } catch (Throwable ignored) {

        }
    }

    public static void showDialog(Context context, String msg) {
        try {
            init(context);
            // The text is updated even when the dialog is already showing. If init failed before
            // anything was built, this throws, and the catch prints it.
            tv_msg.setText(msg);
            if (dialog != null && !dialog.isShowing()) {
                iv_pd.startAnimation(rotaAnimation());
                dialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Dialog showDialog(Context context, boolean cancelable, String msg) {
        try {
            init(context);
            tv_msg.setText(msg);
            if (dialog != null && !dialog.isShowing()) {
                // The cancelable flag is applied only when the dialog is about to be shown, so a
                // dialog that is already showing keeps its current setting.
                dialog.setCancelable(cancelable);
                iv_pd.startAnimation(rotaAnimation());
                dialog.show();
            }
            // Returns the shared dialog whether it was just shown or was already visible. Returns
            // null only if an exception was thrown.
            return dialog;
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * A dialog that is built but not showing is left referenced and is reused by the next show
     * call.
     */
    public static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                iv_pd.clearAnimation();
                dialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog(Context context) {
        if (context == null) {
            return;
        }
        try {
            // A destroyed activity is not dismissed, but a dialog built for it is dropped.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                if (dialog != null && isFor(context)) {
                    dialog = null;
                    view = null;
                    iv_pd = null;
                    tv_msg = null;
                }
                return;
            }
            // For a live context, whatever spinner is showing is dismissed, without checking which
            // context it was built for.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                iv_pd.clearAnimation();
                dialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Animation rotaAnimation() {
        // Rotates from 0 to 355 degrees about the image's centre, repeating without end (-1) with
        // a linear interpolator, so the spinner turns at a steady rate. Each call returns a new
        // animation.
        Animation animation = new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(888);
        animation.setRepeatCount(-1);
        animation.setStartOffset(0);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    public static boolean isShowing() {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    /**
     * The title is taken from a string resource and the failure drawable from a drawable resource,
     * both looked up by name. The dialog cannot be cancelled.
     */
    public static void showErrorDialog(Context context, String msg) {
        GeneralDialog dialog = new GeneralDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.cgc_info_dialog_title")),
                msg,
                MResource.getIdByName(context, "R.drawable.leto_cgc_dialog_failed"));
        dialog.setCancelable(false);
        dialog.show();
    }



    /**
     * Passes false and the click listener to GeneralDialog's constructor instead of calling
     * setCancelable.
     */
    public static void showErrorDialog(Context context, String msg, DialogInterface.OnClickListener l) {
        GeneralDialog dialog = new GeneralDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.cgc_info_dialog_title")),
                msg,
                MResource.getIdByName(context, "R.drawable.leto_cgc_dialog_failed"), false, l);
        dialog.show();

    }

    /**
     * The tag is passed to GeneralDialog as its image argument, in the same place the drawable id
     * goes in showErrorDialog.
     */
    public static void showInfoDialog(Context context, String msg, int tag) {
        GeneralDialog dialog = new GeneralDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.cgc_info_dialog_title")),
                msg,
                tag);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showInfoDialog(Context context, String title, String msg, int imageTag) {
        GeneralDialog dialog = new GeneralDialog(context,
                title,
                msg,
                imageTag);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Same as the listener version of showErrorDialog, but passes true instead of false and
     * relabels the OK button with the retry string.
     */
    public static void showRetryDialog(Context context, String msg, DialogInterface.OnClickListener l) {
        GeneralDialog dialog = new GeneralDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.cgc_info_dialog_title")),
                msg,
                MResource.getIdByName(context, "R.drawable.leto_cgc_dialog_failed"), true, l);
        dialog.setOkButtonText(context.getString(MResource.getIdByName(context, "R.string.cgc_retry")));
        dialog.show();

    }

}
