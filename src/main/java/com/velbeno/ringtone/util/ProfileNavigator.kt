package com.velbeno.ringtone.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.kwai.bizlog.BizLog as BizLogFacade
import com.velbeno.ringtone.entity.KwaiUserIdResponse
import io.reactivex.functions.Consumer

class ProfileNavigator {
  class ProfileJumpConsumer<T>(private val context: Context) : Consumer<Any?> {
    override fun accept(t: Any?) {
      // The cast is outside the try, so an item of another type throws here.
      val url = "kwai://profile/" + (t as KwaiUserIdResponse).kuaishouUserId
      try {
        BizLogFacade.logAction("JUMP_KWAI_PROFILE")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
      } catch (e: Throwable) {
        // Launch failures are only printed.
        e.printStackTrace()
      }

    }
  }
}
