/*
 * Exposes named calls from a hosted mini-game to the host app. They cover app and user info,
 * device and system-property queries, coin balance and coin grants, withdrawal screens,
 * floating-icon control, reward red-pack dialogs and push ads. Each call receives a service name,
 * a JSON parameter string and a callback, and answers through packageResultData, which this class
 * always calls with 0 for success or 1 for failure. onCreate starts background fetches of reward
 * configuration, and showRedPack later reads what they leave behind. showPushAd sets a request
 * code that onActivityResult uses once and then clears.
 */
package com.vallavan.lib.leto.api.mgc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.api.adpush.PushAppManager;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.interfaces.OnActivityResultListener;
import com.vallavan.lib.leto.main.PushAppActivity;
import com.vallavan.lib.leto.mgc.ExchangeActivity;
import com.vallavan.lib.leto.mgc.GameLevelTaskManager;
import com.vallavan.lib.leto.mgc.WithdrawActivity;
import com.vallavan.lib.leto.mgc.bean.AddCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.bean.GameLevelResultBean;
import com.vallavan.lib.leto.mgc.bean.GetBenefitsSettingResultBean;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.PassLevelGift;
import com.vallavan.lib.leto.mgc.bean.PreAddCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.WithdrawListResultBean;
import com.vallavan.lib.leto.mgc.dialog.IMGCCoinDialogListener;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.IWithdraw;
import com.vallavan.lib.leto.mgc.thirdparty.WithdrawRequest;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.vallavan.lib.leto.mgc.util.MGCDialogUtil;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.SharePreferencesUtil;
import com.vallavan.lib.leto.utils.device.rom.RomInfo;
import com.vallavan.lib.leto.utils.device.rom.SystemPropertyHelper;
import com.pelnefen.game.base.ad.bean.mgc.PushAdBean;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.bean.ThirdUser;
import com.pelnefen.game.base.event.FloatIconRelocateEvent;
import com.pelnefen.game.base.event.FloatIconVisibilityEvent;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each name listed here matches a public method of this class with the signature (service, param,
 * callback), so adding a call means adding both the name and a method of that shape.
 */
@LetoApi(names = {

        "getAppInfo",
        "getThirdUserInfo",
        "postMessage",
        "setSDKSettings",
        "getSystemProperty",
        "isHuawei",
        "isXiaomi",
        "isOppo",
        "isVivo",
        "isSamsung",
        "isMeizu",
        "showWithdraw",
        "addCoin",
        "getUserCoin",
        "notifyShakeAwardResult",
        "notifyBubbleAwardResult",
        "setShakeIconPosition",
        "getShakeIconSize",
        "setShakeIconVisible",
        "showRedPack",
        "showPushAd"

})
public class MgcApiModule extends AbsModule implements OnActivityResultListener {
    // Host configuration given at construction; its app id keys every reward fetch, coin grant and
    // statistic call made by this class.
    private AppConfig appConfig;
    // Debounce flag for showWithdraw: set on entry and cleared by a runnable posted for one second
    // later, so repeated calls within that second return at once and launch nothing.
    private boolean withdrawPending;

    // Static, so the value from the last setSDKSettings call is shared by every instance and by
    // any reader of isLandingPageDisabled.
    private static boolean disableLandingPage = false;

    public static boolean isLandingPageDisabled() {
        return disableLandingPage;
    }

    // Last dialog returned by showRedPackDialog, kept so onDestroy can dismiss it if it is still
    // on screen.
    Dialog redPackDialog;

    public MgcApiModule(Context context, AppConfig config) {
        super(context);
        this.appConfig = config;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化游戏奖励配置
        if (!MGCSharedModel.isBenefitSettingsInited()) {
            // The benefit-settings fetch is skipped once MGCSharedModel reports the settings as
            // initialised; showRedPack's upgrade mode checks the same flag and refuses to run
            // until it is set.
            MGCApiUtil.getBenefitSettings(mContext, new HttpCallbackDecode<GetBenefitsSettingResultBean>(mContext, null) {
                @Override
                public void onDataSuccess(GetBenefitsSettingResultBean data) {
                    onBenefitSettingsLoaded(data);
                }

                public void onBenefitSettingsLoaded(GetBenefitsSettingResultBean data) {

                }
            });
        }

        // 初始化游戏过关奖励配置
        MGCApiUtil.getPassLevelSettings(mContext, appConfig.getAppId(), new HttpCallbackDecode<List<PassLevelGift>>(mContext, null, new TypeToken<List<PassLevelGift>>() {
        }.getType()) {
            @Override
            public void onDataSuccess(List<PassLevelGift> data) {
                onPassLevelLoaded(data);
            }

            // Stores the fetched gifts for showRedPack's PASS_REMOTE mode; until this response
            // arrives, or if the request fails, the field stays null and that mode answers with a
            // failure.
            public void onPassLevelLoaded(List<PassLevelGift> data) {
                passLevelGifts = data;
            }
        });

        // Requested on every onCreate, with no guard flag like the one on the benefit-settings
        // fetch above.
        MGCApiUtil.getWithdrawList(mContext, new HttpCallbackDecode<WithdrawListResultBean>(mContext, null) {
            @Override
            public void onDataSuccess(WithdrawListResultBean data) {
                onWithdrawListLoaded(data);
            }

            public void onWithdrawListLoaded(WithdrawListResultBean data) {

            }
        });

    }

    /**
     * 获取宿主App基本信息
     */
    public void getAppInfo(String service, String param, IApiCallback apiCallback) {
        // Keys are added one at a time, so if a put throws, the status-1 reply still carries
        // whatever keys were added before it.
        JSONObject data = new JSONObject();
        try {
            data.put("appId", appConfig.getAppId());
            data.put("channelId", BaseAppUtil.getChannelID(mContext));
            data.put("userId", appConfig.getUserId());
            data.put("packageName", mContext.getPackageName());
            data.put("appVersion", BaseAppUtil.getAppVersionName(mContext));

            apiCallback.onResult(packageResultData(service, 0, data));
        } catch (JSONException e) {
            apiCallback.onResult(packageResultData(service, 1, data));
        }

    }

    /**
     * 获取第三方用户信息
     */
    public void getThirdUserInfo(String service, String param, IApiCallback apiCallback) {

        // Both sources are optional: userId and userToken appear only when a third-party user
        // exists, and the profile keys only when a login record exists, so with neither the reply
        // is an empty object with status 0.
        ThirdUser thirdUser = GameUtil.getThirdUserInfo(mContext);
        LoginResultBean loginResultBean = LoginManager.getUserLoginInfo(mContext);
        JSONObject data = new JSONObject();
        try {

            if (thirdUser != null) {
                data.put("userId", thirdUser.getGuid());
                data.put("userToken", thirdUser.getToken());
            }
            if (loginResultBean != null) {
                data.put("leto_mem_id", loginResultBean.getMem_id());
                data.put("gender", loginResultBean.getGender());
                data.put("nickName", loginResultBean.getNickname());
                data.put("avatarUrl", loginResultBean.getPortrait());
            }
            apiCallback.onResult(packageResultData(service, 0, data));

        } catch (JSONException e) {
            // Unlike getAppInfo, a put failure here replies with no data at all rather than the
            // partly filled object.
            apiCallback.onResult(packageResultData(service, 1, null));
            e.printStackTrace();
        }

    }

    /**
     * 宿主与游戏通信
     */
    public void postMessage(String service, String param, IApiCallback apiCallback) {
        try {
            // param must parse as a JSON object; msg is required, while data may be any JSON
            // value, or null when absent, and is forwarded unchanged.
            JSONObject data = new JSONObject(param);
            final String msg = data.optString("msg");
            final Object extraData = data.opt("data");
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // Dispatch is posted to HANDLER instead of being run inline, so Leto receives the
            // message on the handler's thread after this method has returned.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Leto.getInstance().dispatchMGCMessage(msg, extraData);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置SDK和游戏平台的具体行为
     */
    public void setSDKSettings(String service, String param, IApiCallback apiCallback) {

        try {
            JSONObject obj = new JSONObject(param);
            // A missing key resets the flag to false because of the default, while an unparsable
            // param leaves the previous value; in both cases the reply is success.
            disableLandingPage = obj.optBoolean("disableLandingPage", false);
        } catch (JSONException ignored) {
        }


        apiCallback.onResult(packageResultData(service, 0, null));
    }

    /**
     * 获取系统属性值
     */
    public void getSystemProperty(String service, String param, IApiCallback apiCallback) {
        JSONObject result = new JSONObject();
        try {
            JSONObject data = new JSONObject(param);
            // A missing key is looked up as an empty string, and a null or empty property value is
            // reported as "".
            String key = data.optString("key", "");

            String value = SystemPropertyHelper.getInstance().get(key);
            result.put("value", TextUtils.isEmpty(value) ? "" : value);

        } catch (JSONException e) {
        }

        // A parse failure is swallowed, so the reply is still status 0, with an empty object that
        // has no value key.
        apiCallback.onResult(packageResultData(service, 0, result));
    }

    // The six ROM checks share one shape: the boolean goes under "result", and any Throwable
    // leaves the object empty while the reply is still status 0.
    public void isHuawei(String service, String param, IApiCallback apiCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", RomInfo.getInstance().isHuawei());
        } catch (Throwable throwable) {
        }
        apiCallback.onResult(packageResultData(service, 0, result));
    }

    public void isXiaomi(String service, String param, IApiCallback apiCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", RomInfo.getInstance().isXiaomi());
        } catch (Throwable throwable) {
        }
        apiCallback.onResult(packageResultData(service, 0, result));
    }

    public void isOppo(String service, String param, IApiCallback apiCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", RomInfo.getInstance().isOppo());
        } catch (Throwable throwable) {
        }
        apiCallback.onResult(packageResultData(service, 0, result));
    }

    public void isVivo(String service, String param, IApiCallback apiCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", RomInfo.getInstance().isVivo());
        } catch (Throwable throwable) {
        }
        apiCallback.onResult(packageResultData(service, 0, result));
    }

    public void isSamsung(String service, String param, IApiCallback apiCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", RomInfo.getInstance().isSamsung());
        } catch (Throwable throwable) {
        }
        apiCallback.onResult(packageResultData(service, 0, result));
    }

    public void isMeizu(String service, String param, IApiCallback apiCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", RomInfo.getInstance().isMeizu());
        } catch (Throwable throwable) {
        }
        apiCallback.onResult(packageResultData(service, 0, result));
    }

    /**
     * 显示提现
     */
    public void showWithdraw(String service, String param, final IApiCallback apiCallback) {
        // Returns without launching anything while the one-second debounce window is open.
        if (withdrawPending) {
            return;
        }
        withdrawPending = true;
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                withdrawPending = false;
            }
        }, 1000L);
        // The Leto container's context launches the exchange screen and the third-party request,
        // while the built-in withdraw screen is started from getContext().
        Context context = mLetoContainer.getLetoContext();
        // Exchange type 2 opens the exchange screen. Any other value goes to withdrawal, which
        // uses the third-party implementation only when the shared flag is on and Leto has one
        // registered.
        if (MGCSharedModel.coinExchageType == 2) {
            ExchangeActivity.start(context);
        } else {
            IWithdraw thirdpartyWithdraw = Leto.getInstance().getThirdpartyWithdraw();
            if (MGCSharedModel.thirdpartyWithdraw && thirdpartyWithdraw != null) {
                WithdrawRequest request = new WithdrawRequest(context);
                thirdpartyWithdraw.requestWithdraw(context, request);
            } else {
                WithdrawActivity.start(getContext());
            }
        }
        // Success is reported as soon as a screen or request has been launched, not when any
        // withdrawal completes.
        apiCallback.onResult(packageResultData(service, 0, null));
    }

    /**
     * 发放金币到个人
     */
    public void addCoin(String service, String param, IApiCallback apiCallback) {
        final JSONObject result = new JSONObject();
        try {
            JSONObject data = new JSONObject(param);
            // A missing or non-numeric coin becomes 0, and zero or negative amounts are rejected
            // before any request is made.
            final int coin = data.optInt("coin", 0);
            int reason = data.optInt("reason", 0);

            if (coin <= 0) {
                apiCallback.onResult(packageResultData("要添加的金币数为0", 1, result));
                return;
            }

            final Context context = mLetoContainer.getLetoContext();
            final String from = "";
            // On success the reply reports the bean's added coins as "coin" and its total as
            // "today_received_coin".
            MGCApiUtil.addCoin(context, appConfig.getAppId(), coin, from, 18, new HttpCallbackDecode<AddCoinResultBean>(context, null) {
                @Override
                public void onDataSuccess(AddCoinResultBean data) {
                    onCoinAdded(data);
                }

                public void onCoinAdded(AddCoinResultBean data) {
                    try {
                        result.put("coin", data.getAdd_coins());
                        result.put("today_received_coin", data.getTotal_coins());
                        apiCallback.onResult(packageResultData(service, 0, result));
                    } catch (JSONException e) {
                        apiCallback.onResult(packageResultData(e.getLocalizedMessage(), 1, result));
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    super.onFailure(code, message);
                    // A server failure answers status 1, with the server's message passed where
                    // the other replies pass the service name.
                    apiCallback.onResult(packageResultData(message, 1, result));
                }
            });
        } catch (Throwable throwable) {
            // Any throwable raised while parsing param or starting the request ends here with
            // status 1, including a malformed param string.
            apiCallback.onResult(packageResultData(throwable.getLocalizedMessage(), 1, result));
        }
    }

    /**
     * 获取个人金币
     */
    public void getUserCoin(final String service, String param, final IApiCallback apiCallback) {
        final Context context = mLetoContainer.getLetoContext();
        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                onUserCoinLoaded(data);
            }

            // The reply combines the server's balance fields with the coin-to-money ratio held in
            // MGCSharedModel; a put failure is swallowed, and the partly filled object is still
            // sent with status 0.
            public void onUserCoinLoaded(GetUserCoinResultBean data) {
                JSONObject result = new JSONObject();
                try {
                    result.put("coin", data.getCoins());
                    result.put("today_received_coin", data.getToday_coins());
                    result.put("coin_rmb_ratio", MGCSharedModel.coinRmbRatio);
                    result.put("today_receivable_coin", data.getToday_receivable_coin());
                } catch (Throwable throwable) {
                }
                apiCallback.onResult(packageResultData(service, 0, result));
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // A request failure answers status 1 with no data.
                apiCallback.onResult(packageResultData(service, 1, null));
            }
        });
    }

    // Records a coin-take statistic for the reported amount, which is 0 if absent, tagged "shake";
    // a malformed param ends in the catch block and is not recorded.
    public void notifyShakeAwardResult(String service, String param, IApiCallback apiCallback) {
        try {
            JSONObject data = new JSONObject(param);
            String err_msg = data.optString("err_msg", "");
            String award_id = data.optString("award_id", "");
            int amount = data.optInt("amount", 0);
            GameStatisticManager.statisticBenefitLog(mContext, appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_TAKE_GAME_COIN.ordinal(), amount, 0, 0, 0, "shake", 0);
            apiCallback.onResult(packageResultData(service, 0, null));
        } catch (JSONException e) {
        }
    }

    // Same statistic as the shake notice, tagged "bubble" instead.
    public void notifyBubbleAwardResult(String service, String param, IApiCallback apiCallback) {
        try {
            JSONObject data = new JSONObject(param);
            String err_msg = data.optString("err_msg", "");
            String award_id = data.optString("award_id", "");
            int amount = data.optInt("amount", 0);
            GameStatisticManager.statisticBenefitLog(mContext, appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_TAKE_GAME_COIN.ordinal(), amount, 0, 0, 0, "bubble", 0);
            apiCallback.onResult(packageResultData(service, 0, null));
        } catch (JSONException e) {
        }
    }

    // Turns the game's coordinates into a relocate event for view id 0 on the default EventBus;
    // missing left and top default to 0, and pinned defaults to false.
    public void setShakeIconPosition(String service, String param, IApiCallback apiCallback) {
        try {
            JSONObject data = new JSONObject(param);
            int left = data.optInt("left", 0);
            int top = data.optInt("top", 0);
            boolean pinned = data.optBoolean("pinned", false);
            FloatIconRelocateEvent event = new FloatIconRelocateEvent();
            event.viewId = 0;
            event.x = left;
            event.y = top;
            event.pinned = pinned;
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
        }
    }

    // Returns fixed width and height values nested under "result", whatever param holds.
    public void getShakeIconSize(String service, String param, IApiCallback apiCallback) {
        try {
            JSONObject result = new JSONObject();

            JSONObject data = new JSONObject();
            data.put("w", 152);
            data.put("h", 153);

            result.put("result", data);

            apiCallback.onResult(packageResultData(service, 0, result));
        } catch (JSONException ignored) {
        }
    }

    // A missing visible key posts a hide event, because the value defaults to false.
    public void setShakeIconVisible(String service, String param, IApiCallback apiCallback) {
        try {
            JSONObject data = new JSONObject(param);

            boolean visible = data.optBoolean("visible", false);

            FloatIconVisibilityEvent event = new FloatIconVisibilityEvent();
            event.viewId = 0;
            event.visible = visible;
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
        }
    }

    /**
     * 游戏过关奖励
     */
    private List<PassLevelGift> passLevelGifts;

    // Tiers parsed from the first SCENE_LOCAL_LIMIT call that supplies a usable array; once this
    // list is non-empty it is reused, and later local_limits arrays are ignored for the lifetime
    // of this module.
    private List<RedPackRequest.LocalLimit> sceneLocalLimits = new ArrayList<>();
    // Same caching for ROOKIE_LOCAL_LIMIT, held in a separate list so the two modes' tiers never
    // mix.
    private List<RedPackRequest.LocalLimit> rookieLocalLimits = new ArrayList<>();

    // Reports a red pack's outcome to the container's subscribers as an onAppRedPackClose event
    // carrying a JSON string; nothing is sent when no container is attached.
    private void notifyRedPackClosed(int redPackId, boolean success, boolean abort, int addCoin) {
        if (mLetoContainer != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("success", success);
                data.put("abort", abort);
                data.put("add_coin", addCoin);
                data.put("redPackId", redPackId);
                mLetoContainer.notifyServiceSubscribeHandler("onAppRedPackClose", data.toString(), 0);
            } catch (JSONException ignored) {
            }
        }
    }

    // Works in three passes over request.mode. The first fills the coin amount and video ratio
    // from param or cached configuration, answering status 1 early when a piece is missing. The
    // second attaches an exit listener, and the third shows the dialog, or for SCENE_REMOTE
    // fetches the amounts first.
    public void showRedPack(String service, String param, IApiCallback apiCallback) {

        RedPackRequest request = new RedPackRequest();

        try {
            JSONObject data = new JSONObject(param);

            request.redPackId = data.optInt("redPackId", 0);
            // workflow defaults to 1; any other value selects the second dialog variant and is
            // also what enables the close notification sent from the exit listeners.
            request.workflow = data.optInt("workflow", 1);

            try {
                // mode must exactly match an enum constant name; a missing key yields "", which
                // makes valueOf throw just like unknown text, and both are answered with a
                // parameter failure.
                request.mode = RedPackRequest.Mode.valueOf(data.optString("mode", ""));
            } catch (IllegalArgumentException e) {
                request.mode = null;
            }

            if (request.mode == null) {
                apiCallback.onResult(packageResultData("获取红包参数失败", 1, null));
                return;
            }

            switch (request.mode) {
                case SCENE_REMOTE:
                    request.scene = CoinDialogScene.SCENE_EVENT;
                    request.credit = data.optInt("credit", 0);
                    break;
                case UPGRADE_REMOTE:
                    request.scene = CoinDialogScene.GAME_UPGRADE;
                    request.levelId = data.optString("id", "");
                    request.level = data.optInt("level", 0);
                    if (TextUtils.isEmpty(request.levelId)) {
                        apiCallback.onResult(packageResultData("获取红包参数失败", 1, null));
                        return;
                    }
                    // 获取升级奖励配置
                    if (!MGCSharedModel.isBenefitSettingsInited() || !GameLevelTaskManager.isInited(appConfig.getAppId())) {
                        apiCallback.onResult(packageResultData("未能获取到升级奖励配置", 1, null));
                        return;
                    }

                    // gameLevels maps the level id from param to its level; the first reward
                    // bean's level_id is then used to read the level back from that map for
                    // getRewardLevel.
                    request.gameLevels.put(request.levelId, request.level);
                    List<GameLevelResultBean> beans = GameLevelTaskManager.getGameRewardLevel(appConfig.getAppId(), request.gameLevels);
                    if (beans == null || beans.size() == 0) {
                        apiCallback.onResult(packageResultData("本次升级没有奖励", 1, null));
                        return;
                    }
                    request.levelReward = GameLevelTaskManager.getRewardLevel(beans.get(0), request.gameLevels.get(beans.get(0).level_id));
                    if (request.levelReward == null) {
                        apiCallback.onResult(packageResultData("本次升级没有奖励", 1, null));
                        return;
                    }

                    // The base coin comes from the matched level reward, while the video
                    // multiplier comes from the shared upgrade settings.
                    request.upgrade = MGCSharedModel.benefitSettings.getLevelhb();
                    request.coin = request.levelReward.getCoins();
                    request.videoRatio = request.upgrade.getCoins_multiple();
                    break;
                case PASS_REMOTE:
                    request.scene = CoinDialogScene.PASS_LEVEL;
                    request.level = data.optInt("level", 0);
                    if (passLevelGifts == null) {
                        apiCallback.onResult(packageResultData("没有过关奖励配置", 1, null));
                        return;
                    }
                    PassLevelGift passLevelGift = null;
                    // Takes the first gift whose pass value equals the level exactly, so a level
                    // without its own entry gets a status-1 reply, with no range matching.
                    for (PassLevelGift gift : passLevelGifts) {
                        if (gift.getPass_value() == request.level) {
                            passLevelGift = gift;
                            break;
                        }
                    }
                    if (passLevelGift == null) {
                        apiCallback.onResult(packageResultData("通过本关没有奖励", 1, null));
                        return;
                    }
                    request.passGift = passLevelGift;
                    request.coin = request.passGift.getCoins();
                    request.videoRatio = request.passGift.getCoins_multiple();
                    break;
                case SCENE_LOCAL_LIMIT:
                    request.scene = CoinDialogScene.SCENE_LOCAL_LIMIT;
                    List<RedPackRequest.LocalLimit> limits = new ArrayList<>();
                    JSONArray local_limits = data.optJSONArray("local_limits");
                    // A cached non-empty tier list takes precedence over the array in this call's
                    // param.
                    if (!sceneLocalLimits.isEmpty()) {
                        limits.addAll(sceneLocalLimits);
                    } else {
                        if (local_limits == null) {
                            apiCallback.onResult(packageResultData("获取红包参数失败", 1, null));
                            return;
                        }
                        int size = local_limits.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject o = local_limits.optJSONObject(i);
                            if (o != null) {
                                RedPackRequest.LocalLimit limit = new RedPackRequest.LocalLimit();
                                // Missing fields in an entry default to 0 and non-object entries
                                // are skipped, so an array with no objects yields an empty list
                                // and the failure below.
                                limit.limit = o.optInt("limit", 0);
                                limit.maxAward = o.optInt("max_award", 0);
                                limit.minAward = o.optInt("min_award", 0);
                                limit.videoRatio = o.optInt("video_ratio", 0);
                                limits.add(limit);
                            }
                        }
                        sceneLocalLimits.clear();
                        sceneLocalLimits.addAll(limits);
                    }
                    if (limits.isEmpty()) {
                        apiCallback.onResult(packageResultData("获取红包参数失败", 1, null));
                        return;
                    }
                    boolean matchLimit = false;
                    // Tiers are scanned in their given order, without sorting, and the first whose
                    // limit is at least the current balance wins. With limits 100 then 500, a
                    // balance of 300 picks the 500 tier, and a balance of 800 matches none and
                    // falls back to the last tier.
                    for (RedPackRequest.LocalLimit limit : limits) {
                        if (MGCSharedModel.myCoin <= limit.limit) {
                            matchLimit = true;
                            // The amount is minAward plus a truncated random share of the span, so
                            // it ranges from minAward up to maxAward minus 1 when max exceeds min.
                            // For example, min 10, max 50 and random 0.5 give 10 + 20 = 30; when
                            // max equals min the amount is exactly min.
                            request.coin = limit.minAward + (int) ((limit.maxAward - limit.minAward) * Math.random());
                            request.videoRatio = limit.videoRatio;
                            break;
                        }
                    }
                    if (!matchLimit) {
                        RedPackRequest.LocalLimit limit = limits.get(limits.size() - 1);
                        request.coin = limit.minAward + (int) ((limit.maxAward - limit.minAward) * Math.random());
                        request.videoRatio = limit.videoRatio;
                    }
                    break;
                case ROOKIE_LOCAL_LIMIT:
                    request.scene = CoinDialogScene.ROOKIE_LOCAL_LIMIT;
                    // The rookie flag defaults to true, so a device with nothing stored qualifies;
                    // only the exit listener attached in the second pass clears it.
                    boolean isRookie = SharePreferencesUtil.loadBoolean(mContext, "is_rookie", true);
                    if (!isRookie) {
                        apiCallback.onResult(packageResultData("非新手", 1, null));
                        return;
                    }
                    List<RedPackRequest.LocalLimit> rookieLimits = new ArrayList<>();
                    JSONArray rookie_local_limits = data.optJSONArray("local_limits");
                    if (!rookieLocalLimits.isEmpty()) {
                        rookieLimits.addAll(rookieLocalLimits);
                    } else {
                        if (rookie_local_limits == null) {
                            apiCallback.onResult(packageResultData("获取红包参数失败", 1, null));
                            return;
                        }
                        int size = rookie_local_limits.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject o = rookie_local_limits.optJSONObject(i);
                            if (o != null) {
                                RedPackRequest.LocalLimit limit = new RedPackRequest.LocalLimit();
                                limit.limit = o.optInt("limit", 0);
                                limit.maxAward = o.optInt("max_award", 0);
                                limit.minAward = o.optInt("min_award", 0);
                                limit.videoRatio = o.optInt("video_ratio", 0);
                                rookieLimits.add(limit);
                            }
                        }
                        rookieLocalLimits.clear();
                        rookieLocalLimits.addAll(rookieLimits);
                    }
                    if (rookieLimits.isEmpty()) {
                        apiCallback.onResult(packageResultData("获取红包参数失败", 1, null));
                        return;
                    }
                    // Same tier selection and amount formula as SCENE_LOCAL_LIMIT, applied to the
                    // rookie tiers.
                    boolean matchRookieLimit = false;
                    for (RedPackRequest.LocalLimit limit : rookieLimits) {
                        if (MGCSharedModel.myCoin <= limit.limit) {
                            matchRookieLimit = true;
                            request.coin = limit.minAward + (int) ((limit.maxAward - limit.minAward) * Math.random());
                            request.videoRatio = limit.videoRatio;
                            break;
                        }
                    }
                    if (!matchRookieLimit) {
                        RedPackRequest.LocalLimit limit = rookieLimits.get(rookieLimits.size() - 1);
                        request.coin = limit.minAward + (int) ((limit.maxAward - limit.minAward) * Math.random());
                        request.videoRatio = limit.videoRatio;
                    }
                    break;
            }
        } catch (JSONException e) {
            // A parse failure anywhere in the first pass lands here before any listener or dialog
            // is created.
            apiCallback.onResult(packageResultData("获取红包参数失败", 1, null));
            return;
        }

        // PASS_REMOTE and SCENE_REMOTE fall through to the local-limit cases and share their
        // listener, which exists only when workflow is not 1.
        switch (request.mode) {
            case PASS_REMOTE:
            case SCENE_REMOTE:
                // 处理完成的回调
            case SCENE_LOCAL_LIMIT:
            case ROOKIE_LOCAL_LIMIT:
                if (request.workflow != 1) {
                    request.listener = new IMGCCoinDialogListener() {
                        @Override
                        public void onExit(boolean completed, int coin) {
                            // The close event treats any exit with coin above 0 as success, and
                            // always sends abort as false from here.
                            notifyRedPackClosed(request.redPackId, coin > 0, false, coin);
                            if (request.mode == RedPackRequest.Mode.ROOKIE_LOCAL_LIMIT) {
                                // Cleared on any exit, whether or not coins were taken, so later
                                // rookie requests are answered with the non-rookie failure.
                                SharePreferencesUtil.saveBoolean(mContext, "is_rookie", false);
                            }
                        }
                    };
                }
                break;
            case UPGRADE_REMOTE:
                // Attached in both workflows; only the close notification depends on workflow,
                // while the level bookkeeping below runs for any exit with coins.
                request.listener = new IMGCCoinDialogListener() {
                    @Override
                    public void onExit(boolean completed, int coin) {
                        if (request.workflow != 1) {
                            notifyRedPackClosed(request.redPackId, coin > 0, false, coin);
                        }
                        if (coin > 0) {
                            // The reward list is queried again at exit instead of being reused
                            // from the first pass, and nothing is marked if it has become empty.
                            List<GameLevelResultBean> gameLevelResultBeans = GameLevelTaskManager.getGameRewardLevel(appConfig.getAppId(), request.gameLevels);
                            if (gameLevelResultBeans == null || gameLevelResultBeans.size() == 0) {
                                return;
                            }
                            // Marks the level as rewarded using the reward's level_list_id, then
                            // refetches this app's upgrade rules.
                            GameLevelTaskManager.setGameLevelRewarded(appConfig.getAppId(), gameLevelResultBeans.get(0), request.levelReward.level_list_id);
                            // 每次有升级奖励之后，重新获取当前游戏的奖励配置
                            MGCApiUtil.getGameUpgradeSettings(mContext, appConfig.getAppId(), new HttpCallbackDecode<List<GameLevelResultBean>>(mContext, null, new TypeToken<List<GameLevelResultBean>>() {
                            }.getType()) {
                                @Override
                                public void onDataSuccess(List<GameLevelResultBean> data) {
                                    onGameUpgradeSettingsLoaded(data);
                                }

                                // Fresh upgrade rules are added to GameLevelTaskManager for this
                                // app id, so the next upgrade request matches against them; a null
                                // list only logs a warning.
                                public void onGameUpgradeSettingsLoaded(List<GameLevelResultBean> data) {
                                    try {
                                        if (data != null) {
                                            GameLevelTaskManager.addGameTask(appConfig.getAppId(), data);
                                        } else {
                                            LetoTrace.w("JsApi", "获取升级奖励配置失败");
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                };
                break;
        }

        // By this point mode is non-null and every amount except SCENE_REMOTE's has been resolved.
        switch (request.mode) {
            case PASS_REMOTE:
            case UPGRADE_REMOTE:
            case SCENE_LOCAL_LIMIT:
            case ROOKIE_LOCAL_LIMIT:
                showRedPackDialog(request);
                // Success only means the dialog was shown; the coin outcome arrives later through
                // onAppRedPackClose when a listener is attached.
                apiCallback.onResult(packageResultData(service, 0, null));
                break;
            case SCENE_REMOTE:
                // 需要拉取数据
                DialogUtil.showDialog(mContext, mContext.getString(MResource.getIdByName(mContext, "R.string.loading")));
                // The credit from param is sent to the server for the amounts; the loading dialog
                // opened just above is dismissed on success, on a null body and on failure alike.
                MGCApiUtil.preAddCoin(mContext, appConfig.getAppId(), request.credit, 36, new HttpCallbackDecode<PreAddCoinResultBean>(mContext, null) {
                    @Override
                    public void onDataSuccess(PreAddCoinResultBean data) {
                        onPreAddCoinLoaded(data);
                    }

                    public void onPreAddCoinLoaded(PreAddCoinResultBean data) {
                        DialogUtil.dismissDialog();
                        if (data != null) {
                            int add_coins = data.getAdd_coins();
                            int coins_multiple = data.getCoins_multiple();
                            // The server returns the already multiplied total, and integer
                            // division recovers the base coin: 300 with multiple 3 gives 100, and
                            // 100 with multiple 3 gives 33.
                            int coin = add_coins / coins_multiple;
                            request.coin = coin;
                            request.videoRatio = coins_multiple;
                            showRedPackDialog(request);
                            apiCallback.onResult(packageResultData(service, 0, null));
                        } else {
                            apiCallback.onResult(packageResultData("获取奖励配置失败", 1, null));
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        DialogUtil.dismissDialog();
                        apiCallback.onResult(packageResultData("获取奖励配置失败", 1, null));
                    }
                });
                break;
        }

    }

    // Workflow 1 uses the first dialog variant and every other value the second; the returned
    // dialog is kept in redPackDialog for onDestroy.
    public void showRedPackDialog(RedPackRequest request) {
        if (request.workflow != 1) {
            redPackDialog = MGCDialogUtil.showRedPackDialogForWorkflow2(mContext, request);
        } else {
            // 弹出一个对话框
            redPackDialog = MGCDialogUtil.showRedPackDialogForWorkflow1(mContext, request);
        }
    }

    public void showPushAd(String service, String param, IApiCallback apiCallback) {
        try {
            // The callback is stored before the ad lookup, so a call that finds no ad still
            // replaces any earlier stored callback.
            pendingCallback = apiCallback;
            PushAdBean pushAdBean = PushAppManager.getInstance().getActivityPushAd(mContext);
            if (pushAdBean == null) {
                apiCallback.onResult(packageResultData("暂无拉活广告", 1, null));
                return;
            }
            // The request code is set only once an ad exists, so on the no-ad path it stays 0 and
            // onActivityResult leaves the callback unanswered.
            requestCode = 128;

            PushAppActivity.start(mContext, null, pushAdBean, appConfig);
        } catch (Exception e) {
            apiCallback.onResult(packageResultData("获取拉活广告异常", 1, null));
        }
    }

    // Callback of the latest showPushAd call, answered by onActivityResult once the push-ad screen
    // returns.
    private IApiCallback pendingCallback;
    // 0 means nothing is awaited; it is non-zero only between a showPushAd that found an ad and
    // the next onActivityResult call.
    protected int requestCode;

    @Override
    public boolean isResultReceiver(int requestCode) {
        // Matches only while a push-ad result is awaited, so code 0 never matches.
        return this.requestCode != 0 && requestCode == this.requestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (this.requestCode != 0 && requestCode == this.requestCode) {

            // A result extra of 1 is success; any other value, including an absent extra read as
            // 0, answers status 1.
            if (data != null) {
                final int result = data.getIntExtra("result", 0);
                // The intent case answers through HANDLER, while the null-intent case below
                // answers inline on the calling thread.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 1) {
                            pendingCallback.onResult(packageResultData("success", 0, null));
                        } else {
                            pendingCallback.onResult(packageResultData("任务未结束，无法获取奖励", 1, null));
                        }
                    }
                });

            } else {
                pendingCallback.onResult(packageResultData("任务未完成，无法获取奖励", 1, null));
            }

        }

        // Reset after every call, matching or not, so each set request code is consumed by the
        // first result that arrives.
        this.requestCode = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the last red-pack dialog if it is still showing, and drops the reference even
        // when it is not.
        if (redPackDialog != null && redPackDialog.isShowing()) {
            redPackDialog.dismiss();
        }
        redPackDialog = null;
    }
}
