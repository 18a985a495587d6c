/*
 * Holds the settings for one feed ad request and starts its load. The constructor maps the layout
 * type number to a string tag and an InformationAdStyle preset, and neither changes afterwards.
 * The other fields are options the caller sets before loading (reward flag, exposure delay, video
 * autoplay and mute, close button), and they are read back through getters. getParam hands back
 * this same object. loadAd passes control to the adCore held by the AbstractAd base, and it must
 * be called on the main thread.
 */
package cn.ixdania.admobgensdk.ad.information;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenInformationAdListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;

public final class ADMobGenInformation extends AbstractAd<SimpleADMobGenInformationAdListener, ADMobGenInformation> {

    private String adStrType;
    private int informationType; //信息流类型

    private boolean isRewardAd;

    private InformationAdStyle informationAdStyle;
    /**
     * Exposure delay, which starts at 200; setExposureDelay keeps it within 0 to 200.
     */
    private long exposureDelay = 200;
    private boolean gdtVideoAutoPlayWithNotWifi;

    /**
     * Video starts muted unless the caller turns this off with setGdtVideoAutoPlayMuted(false).
     */
    private boolean gdtVideoAutoPlayMuted = true;
    
    private boolean showClose;
    
    public ADMobGenInformation(Activity activity) {
        // Type 0 matches no case in either switch, so this gives the "flow" tag and a default
        // InformationAdStyle.
        this(activity, 0);
    }

    public ADMobGenInformation(Activity activity, int informationType) {
        this(activity, informationType, 0);
    }

    public ADMobGenInformation(Activity activity, int informationType, int type) {
        super(activity, 1002, type);
        // The field must be set before the two calls below, because resolveAdStrType reads it
        // through getInformationOrNativeType.
        this.informationType = informationType;
        resolveAdStrType();
        buildAdStyle();
    }

    /**
     * 是否是激励广告
     */
    public final void setRewardAd(boolean isRewardAd) {
        this.isRewardAd = isRewardAd;
    }

    @Deprecated
    public final int getInformationAdType() {
        return informationType;
    }

    @Override
    public final void setListener(SimpleADMobGenInformationAdListener listener) {
        super.setListener(listener);
    }

    @Override
    public final int getInformationOrNativeType() {
        return informationType;
    }

    @Override
    public final String getAdStrType() {
        return adStrType;
    }

    @Override
    public final boolean isRewardAd() {
        return isRewardAd;
    }

    @Override
    public final SimpleADMobGenInformationAdListener getListener() {
        return super.getListener();
    }

    @Override
    public final void loadAd() {
        super.loadAd();
        // The thread check runs after super.loadAd(), so the base step has already run by the time
        // the exception is thrown on a non-main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("广告必须在主线程获取");
        }
        // With no adCore, the failure goes to the listener if one is set; with no listener as
        // well, the call ends without any signal.
        if (adCore != null) {
            adCore.startLoad();
        } else if (null != getListener()) {
            getListener().onADFailed("创建广告加载帮助类失败了");
        }
    }

    @Override
    public final boolean isDestroy() {
        return super.isDestroy();
    }

    @Override
    public final Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public final boolean distinguishRewardAd() {
        return true;
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Drops the listener after the base teardown; setListener is final here and only forwards
        // to the base.
        setListener(null);
    }

    /**
     * Stored only for the deprecated getter and setter below; nothing else in this class reads it.
     */
    private int onlyImageHeight;

    /**
     * 获取纯图片的高度
     */
    @Deprecated
    public final int getOnlyImageHeight() {
        return onlyImageHeight;
    }

    /**
     * 设置信息流纯图片的高度
     */
    @Deprecated
    public final void setOnlyImageHeight(int h) {
        onlyImageHeight = h;
    }

    @Override
    public final ADMobGenInformation getParam() {
        return this;
    }

    @Override
    public final long getExposureDelay() {
        return exposureDelay;
    }

    private void resolveAdStrType() {
        // Example: types 10 and 11 both yield "threepicflow", while 0, 2, 7, 8, 9 and any other
        // unlisted value fall to "flow".
        switch (getInformationOrNativeType()) {
            case 1:
                adStrType = "bottompicflow";
                break;
            case 3:
                adStrType = "leftpicflow";
                break;
            case 4:
                adStrType = "rightpicflow";
                break;
            case 5:
                adStrType = "verticalpicflow";
                break;
            case 6:
                adStrType = "picflow";
                break;
            case 10:
            case 11:
                adStrType = "threepicflow";
                break;
            case 12:
                adStrType = "twopicflow";
                break;
            default:
                adStrType = "flow";
                break;
        }
    }

    private void buildAdStyle() {
        // Uses the same cases as resolveAdStrType, except that 5 and 6 share the only-image style
        // even though their tags differ ("verticalpicflow" and "picflow"); unlisted values get a
        // plain InformationAdStyle.
        switch (informationType) {
            // 下图
            case 1:
                informationAdStyle = new InformationAdStyle().buildBottomImage();
                break;
            // 左图
            case 3:
                informationAdStyle = new InformationAdStyle().buildLeftImage();
                break;
            // 右图
            case 4:
                informationAdStyle = new InformationAdStyle().buildRightImage();
                break;
            // 纯图
            case 5:
            case 6:
                informationAdStyle = new InformationAdStyle().buildOnlyImage();
                break;
            // 三图
            case 10:
            case 11:
                informationAdStyle = new InformationAdStyle().buildThreeImages();
                break;
            // 两图两文
            case 12:
                informationAdStyle = new InformationAdStyle().buildTwoImageTwoText();
                break;
            // 默认样式
            default:
                informationAdStyle = new InformationAdStyle();
                break;
        }
    }

    public final InformationAdStyle getInformationAdStyle() {
        return informationAdStyle;
    }

    /**
     * 设置广点通信息流视频是否在非wifi下自动播放
     */
    public final void setGdtVideoAutoPlayWithNotWifi(boolean f) {
        gdtVideoAutoPlayWithNotWifi = f;
    }

    public final boolean isGdtAutoPlayWithNotWifi() {
        return gdtVideoAutoPlayWithNotWifi;
    }

    /**
     * 设置广点通视频播放时静音
     * 默认是true
     */
    public final void setGdtVideoAutoPlayMuted(boolean mute) {
        gdtVideoAutoPlayMuted = mute;
    }

    public final boolean isGdtAutoPlayMuted() {
        return gdtVideoAutoPlayMuted;
    }

    /**
     * 是否由sdk显示关闭按钮
     */
	public final boolean isShowClose() {
		return showClose;
	}

	/**
	 * 设置由sdk显示关闭按钮
	 * 默认为false
	 */
	public final void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}
	
	/**
     * 设置信息流曝光延迟时间，负数按200处理，最大200
     *
     * @param delay long型
     */
    public final void setExposureDelay(long delay) {
        // A negative input becomes the maximum, not zero: -5 gives 200, 150 stays 150, 500 is
        // capped to 200, and 0 stays 0.
        if (delay < 0) {
            delay = 200;
        }
        exposureDelay = Math.min(delay, 200);
    }
}
