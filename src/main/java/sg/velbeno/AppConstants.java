package sg.velbeno;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velbeno.ringtone.util.ChannelUtils;

/** Build constants of the installed app: version and channel, read once at start (Application.onCreate). */
public final class AppConstants {
    public static String versionName = "";
    public static int versionCode;
    public static String channel = "";
    /** The app's own id as the server knows it: its package name. */
    public static String appId = "";

    public static void init(Context context) {
        channel = ChannelUtils.getChannel(context);
        appId = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
