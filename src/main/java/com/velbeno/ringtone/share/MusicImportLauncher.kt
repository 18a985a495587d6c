/*
 * Hands a cached ringtone to an activity in another app package. Both methods build the same
 * explicit component intent and ask the package manager whether it resolves.
 * isMusicImportAvailable reports that check. importRingtone also adds the file path, title, artist
 * and tag as extras, starts the activity for a result and pauses playback. Any exception is
 * swallowed, so callers get false or a silent no-op.
 */
package com.velbeno.ringtone.share

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.atlas.RingtoneCache
import com.velbeno.ringtone.entity.RingtoneFeed

/**
 * 铃声导入
 */
object MusicImportLauncher {
    /**
     * 检查是否可以启动 MusicImportActivity
     */
    fun isMusicImportAvailable(): Boolean {
        try {
            // resolveActivity returns null when no installed activity matches this explicit
            // component, and the method then returns false.
            val componentName = ComponentName(
                "com.smile.gifmaker",
                "com.velbeno.gifshow.music.cloudmusic.MusicImportActivity"
            )
            val intent = Intent()
            intent.setComponent(componentName)
            val resolveInfo = Application.getAppContext().packageManager.resolveActivity(
                intent,
                0
            )
            if (resolveInfo != null) {
                return true
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * 导入
     */
    fun importRingtone(activity: FragmentActivity, ringtoneFeed: RingtoneFeed) {
        try {
            val componentName = ComponentName(
                "com.smile.gifmaker",
                "com.velbeno.gifshow.music.cloudmusic.MusicImportActivity"
            )
            val intent = Intent()
            intent.setComponent(componentName)
            val resolveInfo = Application.getAppContext().packageManager.resolveActivity(
                intent,
                0
            )
            if (resolveInfo != null) {
                val bundle = Bundle()
                // The receiver reads the keys path, title, artist and tag. The path is the cached
                // file RingtoneCache maps this feed to.
                bundle.putString("path", RingtoneCache.instance.getCacheFile(ringtoneFeed).absolutePath)
                val title = ringtoneFeed.title
                // Title and nickname go through Utf8Sanitizer before being put in the bundle.
                bundle.putString("title", Utf8Sanitizer.toSafeUtf8(title))
                val artist = ringtoneFeed.userInfo.safeNickName()
                bundle.putString("artist", Utf8Sanitizer.toSafeUtf8(artist))
                bundle.putString("tag", "66铃声")
                intent.putExtras(bundle)
                // The result goes to the activity's onActivityResult with request code 10010,
                // which this object does not handle.
                activity.startActivityForResult(intent, 10010)
                // Playback pauses only if the start call returned without throwing. An unresolved
                // intent skips both steps.
                MusicListPlayer.getInstance().controller.pause()
            }
        } catch (ignored: Exception) {
        }
    }
}
