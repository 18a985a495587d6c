/*
 * Writes an alarm ringtone URI into vendor-specific Settings.System keys on OPPO and VIVO devices,
 * matched case-insensitively against Build.BRAND.
 */
package com.velbeno.ringtone.util.install

import android.content.Context
import android.net.Uri
import android.os.Build

class AlarmBrandHelper {

    companion object {
        private val brands = listOf(
            "OPPO",
            "VIVO"
        )

        fun getBrands(): List<String> {
            return brands
        }

        /**
         * The result is true whenever neither putString call throws, including on brands that
         * neither check matches. A null uri stores a null value. An exception such as a missing
         * write-settings permission is caught and gives false.
         */
        fun setAlarmRingtone(context: Context, uri: Uri?): Boolean {
            try{
                if (Build.BRAND.equals("OPPO", true)) {
                    android.provider.Settings.System.putString(context.contentResolver, "oppo_default_alarm", uri?.toString());
                }
                if (Build.BRAND.equals("VIVO", true)) {
                    android.provider.Settings.System.putString(context.contentResolver, "bbk_alarm_alert", uri?.toString());
                }

                return true
            }catch (e:Exception){

            }
            return false
        }
    }
}
