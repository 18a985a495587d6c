/*
 * Serializable sign-in payload made of per-entry sign-in records, each of which may carry a
 * RewardBean, a list of ButtonBean text and action pairs, and an integer signInRewardCoins.
 */
package com.velbeno.ringtone.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckInBean : Serializable {
  /**
   * Both lists stay null until the JSON supplies them, so callers must null-check before
   * iterating.
   */
  var signInList: MutableList<SignInListBean>? = null

  var buttons: MutableList<ButtonBean>? = null

  var  signInRewardCoins: Int = 0

  class SignInListBean : Serializable {
    /**
     * Gson reads the JSON key todaySignIn into this field, because the field's own name is
     * isTodaySignIn and would not match that key.
     */
    @SerializedName("todaySignIn")
    var isTodaySignIn = false

    var eventId: String? = null

    var taskOrder = 0

    var promptText: String? = null

    var status = 0

    var description: String? = null

    var reward: RewardBean? = null

    var schemeText: String? = null

    var priority = 0

    var iconUrl: String? = null

    var defaultIconUrl: String? = null

    var currentCount = 0

    var targetCount = 0

    var taskId: String? = null

    var taskName: String? = null

    var schemeUrl: String? = null

    var originalTaskId = 0

    var token: String? = null


    class RewardBean : Serializable {
      var rewardType = 0

      var rewardName: String? = null

      var rewardId = 0

      var rewardCount = 0

      var iconUrl: String? = null
    }
  }

  /**
   * ChestResponse reuses this type for its buttons list.
   */
  class ButtonBean : Serializable {
    var text: String? = null

    var actionUrl: String? = null
  }
}
