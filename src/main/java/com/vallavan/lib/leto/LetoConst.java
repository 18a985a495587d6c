/*
 * Shared integer codes and enums for the library: platform types, package sources, app
 * classification codes, on/off switches for ads, more games and guess-you-like, event results and
 * a page request code.
 */
package com.vallavan.lib.leto;

import android.support.annotation.Keep;

@Keep
public class LetoConst {
    public static final String SDK_OPEN_TOKEN = "YOUR_SDK_OPEN_TOKEN";
    public static final int SDK_TYPE_DEFAULT = 1;// 默认平台
    public static final int SDK_TYPE_OVERSEAS = 2;// 海外平台
    /**
     * Has the same value as SDK_TYPE_OVERSEAS, so the number alone does not tell the two apart.
     */
    public static final int SDK_LOCK_SCREEN = 2; //锁屏游戏,游戏中心
    public final static int PACKAGE_TYPE_UNKNOW = 0; //未定的类型
    public final static int PACKAGE_TYPE_CACHE = 1;//缓存估的类型
    public final static int PACKAGE_TYPE_DNOWLOAD = 2;//下载
    public final static int PACKAGE_TYPE_UPDATE = 3;//更新
    public final static int LETO_THIRD_GAME_LIEBAO = 1;
    public final static int OPEN = 1; //开关开着
    /**
     * Classification codes are not contiguous: 7, then 10 through 15.
     */
    public static final int APP_CLASSIFY_MINI_GAME = 7;         //小程序游戏
    public static final int APP_CLASSIFY_H5_NOVEL = 10;          //h5小说
    public static final int APP_CLASSIFY_H5_GAME_URL = 11;
    public static final int APP_CLASSIFY_H5_GAME = 12;           //H5游戏
    public static final int APP_CLASSIFY_LIEBAO_H5_GAME_URL = 13;
    public static final int APP_CLASSIFY_PP_GAMECENTER = 14;                //平台游戏 游戏中心
    public static final int APP_CLASSIFY_PP_GAME = 15;                      //平台游戏
    /**
     * For this and the other on/off pairs below, disabled is 2 and enabled is 1; 0 is not one of
     * the defined values.
     */
    public final static int AD_DISABLED = 2;//广告
    public final static int AD_ENABLED = 1;//广告
    public final static int MORE_DISABLED = 2;//隐藏更多游戏
    public final static int MORE_ENABLED = 1;//显示更多游戏

    public enum SyncAccount {
        LOCAL,
        SERVER,
        ALL
    }

    public enum DataAccess {
        SECRET,
        UNSECRET
    }

    public static final int GUESS_YOU_LIKE_ENABLED = 1;//猜你喜欢
    public static final int GUESS_YOU_LIKE_DISABLED = 2;//猜你喜欢

    public static final int EVENT_SUCCESS = 0;
    public static final int EVENT_FAIL = 1;
    public static final int EVENT_INFO = 2;

    public static final int REQUEST_CODE_PAGE_RESULT = 48;

}
