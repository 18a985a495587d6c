/*
 * Writes a second-SIM ringtone URI into vendor-specific Settings.System keys. The key is chosen by
 * Build.BRAND for OPPO, VIVO, SAMSUNG and TCT, and by Build.MANUFACTURER for HUAWEI, all compared
 * case-insensitively.
 */
package com.velbeno.ringtone.util.install

import android.content.Context
import android.net.Uri
import android.os.Build

class SimRingtoneHelper {

    companion object {

        private val brands = listOf(
                "OPPO",
                "VIVO",
                "TCT",
                "SAMSUNG",
                "HUAWEI"
        )

        /**
         * str is written only on HUAWEI devices, as the ringtone2_path value. The result is true
         * when the brand is in the list or the manufacturer is HUAWEI. For example, a device whose
         * brand is not listed but whose manufacturer is HUAWEI writes both keys and returns true.
         * Any other device writes nothing and returns false.
         */
        fun setSimRingtone(context: Context, uri: Uri?, str: String): Boolean {
            try{
                if (Build.BRAND.equals("OPPO", true)) {
                    android.provider.Settings.System.putString(context.contentResolver, "ringtone_sim2", uri?.toString())
                }
                if (Build.BRAND.equals("VIVO", true)) {
                    android.provider.Settings.System.putString(context.contentResolver, "ringtone_sim2", uri?.toString())
                }
                // Matching on manufacturer instead of brand means HUAWEI-made devices with a
                // different BRAND value still get both keys.
                if (Build.MANUFACTURER.equals("HUAWEI", true)) {
                    android.provider.Settings.System.putString(context.contentResolver, "ringtone2", uri?.toString())
                    android.provider.Settings.System.putString(context.contentResolver, "ringtone2_path", str)
                }
                if (Build.BRAND.equals("SAMSUNG", true)) {
                    android.provider.Settings.System.putString(context.contentResolver, "ringtone_2", uri?.toString())
                }
                if (Build.BRAND.equals("TCT", true)) {
                    android.provider.Settings.System.putString(context.contentResolver, "ringtone2", uri?.toString())
                }
                return brands.any { Build.BRAND.equals(it, true) } || Build.MANUFACTURER.equals("HUAWEI", true)
            }catch (e:Exception){
                // A throw from putString is printed and gives false, but any keys written before
                // the throw stay set.
                e.printStackTrace()
            }
            return false
        }

    }
}
