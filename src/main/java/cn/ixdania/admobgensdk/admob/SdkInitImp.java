/*
 * Initializes the AdMob platform from the SDK configuration. beforInit passes the SDK context to
 * a_2.a().a. init reads optional extras and forwards them, with the app credentials, fixed colours
 * and download tip, to the same object, then installs an image loader that defers to ADMobGenSDK's
 * current one.
 */
package cn.ixdania.admobgensdk.admob;

import zalverio.library.ad.IAdmobileImageLoader;
import zalverio.library.e.a_2;

import android.content.Context;
import android.widget.ImageView;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.ISdkInit;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IImageLoader;

import java.util.Map;

/**
 * AdMob的初始化类
 *
 */
public class SdkInitImp implements ISdkInit {

    @Override
    public void beforInit() {
        a_2.a().a(ADMobGenSDK.instance().getAdMobSdkContext());
    }

    @Override
    public void init(IADMobGenConfiguration configuration) {
        if (null == configuration) {
            return;
        }
        String CLASSNAME = "";
        int webTest = 0;
        long adMinimumInterval = 0L;
        final Map mExtData = configuration.getExtData();
        if (null != mExtData) {
            // Because of string concatenation, a missing CLASS_NAME key appends the text null.
            CLASSNAME += mExtData.get("CLASS_NAME");
            try {
                // Both values are unboxed from the raw map, so a missing key or a different boxed
                // type throws and is caught. Because webv is read first, a failure there also
                // leaves adMinimumInterval at 0. A present interval is raised to at least 750: 500
                // becomes 750 and 1200 stays 1200.
                webTest = (int) mExtData.get("webv");
                adMinimumInterval = Math.max(750, (long) mExtData.get("adMinimumInterval"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        a_2.a().a(ADMobGenSDK.instance().getAdMobSdkContext(), //context
                configuration.getAppId(),
                configuration.getAdmobToken(), //admobToken
                "#FFFFFF",
                "#333333",
                ADMobGenSDK.instance().getDownLoadTip(),
                configuration.getTurn(), //turn
                configuration.getAdmobKey(), //admobKey
                CLASSNAME, //全路径类名
                1 == webTest,
                adMinimumInterval);
        a_2.a().a(new IAdmobileImageLoader() {
            @Override
            public void loadImage(Context context, String isUrl, ImageView imageView) {
                // The loader is fetched on each image request, so a loader set on ADMobGenSDK
                // after init is still used; with none set, the image is not loaded.
                IImageLoader imageLoader = ADMobGenSDK.instance().getImageLoader();
                if (null != imageLoader) {
                    imageLoader.loadImage(context, isUrl, imageView);
                }
            }
        });
    }

    @Override
    public String getPlatform() {
        return "AdMob";
    }

    @Override
    public String getSdkVersion() {
        return "2.4.1";
    }
}
