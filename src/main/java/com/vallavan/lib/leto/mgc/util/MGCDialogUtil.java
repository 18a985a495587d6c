/*
 * Static helpers build and show the SDK's dialogs: confirm, error and retry prompts, coin reward
 * dialogs, three red-pack workflows, rookie and gift-rain gifts, and a privacy page. Each show
 * method first runs its context through valideContext, directly or through the method it delegates
 * to. A null context or a destroyed Activity therefore makes the call return without showing
 * anything, or return null where a Dialog is returned. The red-pack methods share the static
 * _redPackOpened flag. showRedEnvelopesDialog chooses a gift dialog by scene, and for gift rain it
 * chains into a coin dialog after the positive button.
 */
package com.vallavan.lib.leto.mgc.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.vallavan.lib.leto.api.mgc.RedPackRequest;
import com.vallavan.lib.leto.main.LetoActivity;
import com.vallavan.lib.leto.mgc.bean.BenefitSettings_rookie;
import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.bean.GetPrivacyContentResultBean;
import com.vallavan.lib.leto.mgc.dialog.CoinLimitDialog;
import com.vallavan.lib.leto.mgc.dialog.CustomVideoCoinDialog;
import com.vallavan.lib.leto.mgc.dialog.GameCoinDialog;
import com.vallavan.lib.leto.mgc.dialog.IMGCCoinDialogListener;
import com.vallavan.lib.leto.mgc.dialog.LocalVideoExtractPresenter;
import com.vallavan.lib.leto.mgc.dialog.MGCDialog;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.dialog.PrivacyWebDialog;
import com.pelnefen.game.base.dialog.RedPackDialog;
import com.pelnefen.game.base.dialog.RedPackRequestDialog;
import com.pelnefen.game.base.dialog.TMRewardDialog;
import com.pelnefen.game.base.dialog.Workflow2RedPackDialog;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.MResource;

@Keep
public class MGCDialogUtil {
    /**
     * Looks up the title resource by name through MResource at call time. It differs from the
     * error variants only in passing true rather than false as MGCDialog's fourth argument.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        if (!valideContext(context))
            return;

        MGCDialog mgcDialog = new MGCDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.leto_mgc_info_dialog_title")),
                message,
                true,
                listener);
        mgcDialog.show();
    }

    /**
     * Builds the same dialog as the three-argument confirm and then replaces both button captions.
     * They are set before show, so the first draw already carries them.
     */
    public static void showConfirmDialog(Context context, String message, String ok, String cancel,
            DialogInterface.OnClickListener listener) {
        if (!valideContext(context))
            return;

        MGCDialog mgcDialog = new MGCDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.leto_mgc_info_dialog_title")),
                message,
                true,
                listener);
        mgcDialog.setOkButtonText(ok);
        mgcDialog.setCancelButtonText(cancel);
        mgcDialog.show();
    }

    /**
     * The caller supplies the title here instead of the shared info-dialog title resource.
     */
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        if (!valideContext(context))
            return;

        MGCDialog mgcDialog = new MGCDialog(context,
                title,
                message,
                true,
                listener);
        mgcDialog.show();
    }

    /**
     * Passes no listener, so the caller gets no click callback from this variant.
     */
    public static void showErrorDialog(Context context, String message) {
        if (!valideContext(context))
            return;

        MGCDialog mgcDialog = new MGCDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.leto_mgc_info_dialog_title")),
                message,
                false);
        mgcDialog.show();
    }

    public static void showErrorDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        if (!valideContext(context))
            return;

        MGCDialog mgcDialog = new MGCDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.leto_mgc_info_dialog_title")),
                message,
                false,
                listener);
        mgcDialog.show();
    }

    /**
     * Replaces only the OK caption with the retry string. The cancel button keeps MGCDialog's own
     * text.
     */
    public static void showRetryDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        if (!valideContext(context))
            return;

        MGCDialog mgcDialog = new MGCDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.leto_mgc_info_dialog_title")),
                message, true, listener);
        mgcDialog.setOkButtonText(context.getString(MResource.getIdByName(context, "R.string.retry")));
        mgcDialog.show();
    }

    /**
     * The check here is needed even though showConfirmDialog repeats it. Both strings are resolved
     * through context.getString before the delegation, so a null context must be rejected first.
     */
    public static void showClearCacheDialog(Context context, DialogInterface.OnClickListener listener) {
        if (!valideContext(context))
            return;

        showConfirmDialog(context,
                context.getString(MResource.getIdByName(context, "R.string.leto_title_clear_cache")),
                context.getString(MResource.getIdByName(context, "R.string.leto_clear_cache_content")),
                listener);
    }

    /**
     * Returns null when the context fails the check, so callers must null-check before using the
     * dialog.
     */
    public static Dialog showGameCoinDialog(Context context, long rewards, long todayReceived, IMGCCoinDialogListener listener) {
        if (!valideContext(context))
            return null;

        GameCoinDialog dialog = new GameCoinDialog(context, rewards, todayReceived, listener);
        dialog.show();

        return dialog;
    }

    /**
     * Set to true just before a red-pack workflow dialog is built and set back to false in that
     * dialog's onDismiss. It is one static value for all three workflows, so if two red-pack
     * dialogs are open, dismissing either one clears it.
     */
    private static boolean _redPackOpened = false;

    /**
     * The dialog can be closed neither by Back nor by an outside touch. Its only way out is the OK
     * button, whose click goes to the caller's listener. All captions are fixed literals, not
     * resources.
     */
    public static void showCoinLimit(Context context, View.OnClickListener listener) {
        if (!valideContext(context))
            return;

        CoinLimitDialog dialog = new CoinLimitDialog(context);
        dialog.setTitle("已达上限");
        dialog.setMessage("今日可获得金币已达到上限");
        dialog.setTip("您已获得今日最高金币奖励金额，请明日再来领取");
        dialog.setOkButton("确定", listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Every caption is a fixed literal set before show. The layout is looked up by name through
     * MResource, like the strings elsewhere in this class.
     */
    public static void showTMRewardDialog(Context context, int amount, DialogInterface.OnClickListener listener) {
        if (!valideContext(context))
            return;

        TMRewardDialog tmRewardDialog = new TMRewardDialog(context, MResource.getIdByName(context, "R.layout.leto_tm_reward_dialog"), listener);
        tmRewardDialog.setTitle("下载并安装应用，可随机领取金币红包");
        tmRewardDialog.setMessage("99");
        tmRewardDialog.setBottomLabel("备注：1元=10000金币");
        tmRewardDialog.setMessageTop("最高");
        tmRewardDialog.setMessageBottom("元");
        tmRewardDialog.show();
    }

    /**
     * Raises _redPackOpened before construction and registers the listener that lowers it before
     * show. That way a dismiss can never run before the listener exists. The dialog is returned so
     * the caller can dismiss it.
     */
    public static Dialog showRedPackDialogForWorkflow1(Context context, RedPackRequest request) {
        if (!valideContext(context))
            return null;

        _redPackOpened = true;
        RedPackRequestDialog redPackDialog = new RedPackRequestDialog(context, request);
        redPackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                _redPackOpened = false;
            }
        });

        redPackDialog.show();

        return redPackDialog;
    }

    /**
     * Same flag handling as workflow 1, but it builds a Workflow2RedPackDialog.
     */
    public static Dialog showRedPackDialogForWorkflow2(Context context, RedPackRequest request) {
        if (!valideContext(context))
            return null;

        _redPackOpened = true;
        Workflow2RedPackDialog redPackDialog = new Workflow2RedPackDialog(context, request);
        redPackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                _redPackOpened = false;
            }
        });

        redPackDialog.show();

        return redPackDialog;
    }

    /**
     * Uses the same dialog class as workflow 1, but calls prepareWorkflow3 before show. It returns
     * nothing, so callers cannot dismiss the dialog themselves.
     */
    public static void showRedPackDialogForWorkflow3(Context context, RedPackRequest request) {
        if (!valideContext(context))
            return;

        _redPackOpened = true;
        RedPackRequestDialog redPackDialog = new RedPackRequestDialog(context, request);
        redPackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                _redPackOpened = false;
            }
        });

        redPackDialog.prepareWorkflow3();
        redPackDialog.show();
    }

    /**
     * Hides the close control and sets fixed message and label texts. Only the title and icon
     * depend on the context.
     */
    public static void showGiftRainDialog(Context context, int amount, DialogInterface.OnClickListener listener) {
        if (!valideContext(context))
            return;

        TMRewardDialog tmRewardDialog = new TMRewardDialog(context, MResource.getIdByName(context, "R.layout.leto_gift_rain_reward_dialog"), listener);
        tmRewardDialog.hideClose();
        tmRewardDialog.setMessage("最高3元");

        // Inside a LetoActivity, the title and icon come from the running game's config, with the
        // icon loaded from a URL. Any other context uses the host app's name and icon drawable,
        // looked up by its package name.
        if (context instanceof LetoActivity) {
            LetoActivity activity = (LetoActivity)context;
            tmRewardDialog.setTitle(activity.getAppConfig().getGameName());
            tmRewardDialog.setIcon(activity.getAppConfig().getIconUrl());
        }
        else {
            tmRewardDialog.setTitle(BaseAppUtil.getAppName(context, context.getPackageName()));
            tmRewardDialog.setIconDrawable(BaseAppUtil.getAppIcon(context, context.getPackageName()));
        }

        // %d with 10000 formats to "1元=10000金币 当日可提取".
        tmRewardDialog.setBottomLabel(String.format("1元=%d金币 当日可提取", 10000));
        tmRewardDialog.show();
    }

    /**
     * Shows the dialog only when MGCSharedModel.isRookieGiftAvailable() is true. Otherwise nothing
     * is shown and the listener is never called.
     */
    public static void showRookieGiftDialog(Context context, DialogInterface.OnClickListener listener) {
        if (!valideContext(context))
            return;

        if (MGCSharedModel.isRookieGiftAvailable())
        {
            BenefitSettings_rookie rookieConfig = MGCSharedModel.benefitSettings.getNewmemhb();

            RedPackDialog redPackDialog = new RedPackDialog(context, MResource.getIdByName(context, "R.layout.leto_rookie_gift_dialog"), listener);
            redPackDialog.hideClose();
            redPackDialog.setMessage(String.valueOf(rookieConfig.getAdd_coins()));
            // The scale is cast to int because %d accepts only integral values. Given the cast, a
            // scale of 10000 prints as 10000.
            redPackDialog.setBottomLabel(String.format("1元=%d金币 当日可提取", (int)rookieConfig.getCoins_scale()));
            // Converts the coin reward to money, formatted to two decimals, followed by the
            // currency string. For example, 5000 coins at a scale of 10000 gives "0.50".
            redPackDialog.setMessageTop(String.format("%.2f%s", rookieConfig.getAdd_coins() / rookieConfig.getCoins_scale(), context.getString(MResource.getIdByName(context, "R.string.leto_mgc_dollar"))));
            redPackDialog.show();
        }
    }

    /**
     * Fills in order id 0 and delegates. The context is checked again downstream.
     */
    public static void showRedEnvelopesDialog(Context context, int amount, int randomAmount, CoinDialogScene scene, IMGCCoinDialogListener listener) {
        if (!valideContext(context))
            return;

        showRedEnvelopesDialog(context, amount, randomAmount, 0, scene, listener);
    }

    /**
     * Only ROOKIE_GIFT and GIFT_RAIN show anything; every other scene returns without a dialog or
     * callback. A null scene throws NullPointerException at the switch.
     */
    public static void showRedEnvelopesDialog(final Context context, final int amount,final int randomAmount, final int orderId, final CoinDialogScene scene, final IMGCCoinDialogListener listener)
    {
        switch (scene)
        {
            case ROOKIE_GIFT:
                showRookieGiftDialog(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the rookie config again at click time. The reward passed to onExit
                        // is therefore the config value at the moment of the click, not at the
                        // moment the dialog opened.
                        if (which == DialogInterface.BUTTON_POSITIVE && listener != null)
                        {
                            BenefitSettings_rookie rookieConfig = MGCSharedModel.benefitSettings.getNewmemhb();
                            listener.onExit(false, rookieConfig.getAdd_coins());
                        }
                    }
                });
                break;
            case GIFT_RAIN:
                showGiftRainDialog(context, amount, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // After the positive button, opens the coin dialog with no title and
                            // the original amounts and order id.
                            showCoinDialog(context, null, amount, randomAmount, orderId, scene, listener);
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Variant without an order id. It builds the same CustomVideoCoinDialog as the public helpers
     * below.
     */
    private static void showCoinDialog(Context context, String title, int amount, int randomAmount, CoinDialogScene scene,
            IMGCCoinDialogListener listener) {

        if (!valideContext(context))
            return;

        CustomVideoCoinDialog dialog = new CustomVideoCoinDialog(context, title, amount, randomAmount, scene, listener);
        dialog.show();
    }

    /**
     * Used by the gift-rain path. The order id is set before show so the dialog has it from the
     * start.
     */
    private static void showCoinDialog(Context context, String title, int amount, int randomAmount, int orderId, CoinDialogScene scene,
                                       IMGCCoinDialogListener listener) {

        if (!valideContext(context))
            return;

        CustomVideoCoinDialog dialog = new CustomVideoCoinDialog(context, title, amount, randomAmount, scene, listener);
        dialog.setCoinOrderId(orderId);
        dialog.show();
    }

    /**
     * The only coin-dialog helper that returns the dialog. It returns null when the context fails
     * the check.
     */
    public static Dialog showMGCCoinDialog(Context context, String title, int amount, int randomAmount, CoinDialogScene scene,
                                           IMGCCoinDialogListener listener) {
        if (!valideContext(context))
            return null;

        CustomVideoCoinDialog dialog = new CustomVideoCoinDialog(context, title, amount, randomAmount, scene, listener);
        dialog.show();

        return dialog;
    }

    /**
     * Sets both the order id and the game id before show.
     */
    public static void showMGCCoinDialogForGameTask(Context context, String title, int amount, int randomAmount, CoinDialogScene scene,
                                           String gameId, int orderId, IMGCCoinDialogListener listener) {
        if (!valideContext(context))
            return;

        CustomVideoCoinDialog dialog = new CustomVideoCoinDialog(context, title, amount, randomAmount, scene, listener);
        dialog.setCoinOrderId(orderId);
        dialog.setGameId(gameId);
        dialog.show();
    }

    public static void showMGCCoinDialogWithOrderId(Context context, String title, int amount, int randomAmount, CoinDialogScene scene,
                                           int orderId, IMGCCoinDialogListener listener) {
        if (!valideContext(context))
            return;

        CustomVideoCoinDialog dialog = new CustomVideoCoinDialog(context, title, amount, randomAmount, scene, listener);
        dialog.setCoinOrderId(orderId);
        dialog.show();
    }

    /**
     * Like showMGCCoinDialog, but passes a token to the dialog before show.
     */
    public static void showMGCCoinDialogWithToken(Context context, String title, int amount, int randomAmount,
        CoinDialogScene scene, String token, IMGCCoinDialogListener listener) {

        if (!valideContext(context))
            return;

        CustomVideoCoinDialog dialog = new CustomVideoCoinDialog(context, title, amount, randomAmount, scene, listener);
        dialog.setToken(token);
        dialog.show();
    }

    /**
     * Hands the caller's container to the dialog before show. The container is used as given.
     */
    public static void showMGCCoinDialogWithAdContainer(Context context, String title, int amount, int randomAmount,
        CoinDialogScene scene, ViewGroup container, IMGCCoinDialogListener listener) {

        if (!valideContext(context))
            return;

        CustomVideoCoinDialog dialog = new CustomVideoCoinDialog(context, title, amount, randomAmount, scene, listener);
        dialog.setAdContainer(container);
        dialog.show();
    }

    /**
     * Same construction as showMGCCoinDialog but returns nothing.
     */
    public static void showCpCoinDialog(Context context, String title, int amount, int randomAmount, CoinDialogScene scene, IMGCCoinDialogListener listener) {

        if (!valideContext(context))
            return;

        CustomVideoCoinDialog dialog = new CustomVideoCoinDialog(context, title, amount,randomAmount, scene, listener);
        dialog.show();
    }

    /**
     * Builds a LocalVideoExtractPresenter from the tag and reward totals and shows it at once. No
     * reference is kept.
     */
    public static void showGiveUpCoinDialog(Context context, int tag, long rewards, long todayReceived,
            IMGCCoinDialogListener listener) {
        if (!valideContext(context))
            return;

        new LocalVideoExtractPresenter(context, tag, rewards, todayReceived, listener).show();
    }


    /**
     * Shows the privacy page only when MGCSharedModel.isShowPrivacy and
     * LoginControl.getPrivateShowStatus() are both true. The content is fetched asynchronously,
     * and only onDataSuccess is overridden, so no dialog is opened here for other outcomes.
     */
    public static void showPrivacyContent(final Activity activity) {
        if (!valideContext(activity)) {
            return;
        }

        if (MGCSharedModel.isShowPrivacy && LoginControl.getPrivateShowStatus()) {
            MGCApiUtil.getPrivacyContent(activity, new HttpCallbackDecode(activity, null) {
                @Override
                public void onDataSuccess(Object data) {
                    // Casts the decoded data to GetPrivacyContentResultBean. Any other type would
                    // throw ClassCastException.
                    onPrivacyContent((GetPrivacyContentResultBean) data);
                }

                public void onPrivacyContent(final GetPrivacyContentResultBean bean) {
                    if (activity != null) {
                        // Posts the dialog to the UI thread because PrivacyWebDialog is shown from
                        // the HTTP callback. runOnUiThread runs at once if the callback is already
                        // on the main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PrivacyWebDialog.show(activity, bean.getInfo(), true);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns false for null. It returns true for any non-Activity context, such as an
     * Application. For an Activity it returns true unless the Activity is destroyed. A finishing
     * but not yet destroyed Activity still passes.
     */
    public static boolean valideContext(Context context) {
        if (context == null) {
            return false;
        }

        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }
}
