/*
 * Serializable chest result with a nullable reward item and a nullable button list.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class ChestResponse : Serializable {
  var reward: RewardResponse.RewardItem? = null

  var buttons: List<CheckInBean.ButtonBean>? = null
}
