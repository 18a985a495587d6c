/*
 * Holds an integer code paired with a string content value.
 */
package com.velbeno.ringtone.home.model

class HomeItem(
  val code: Int,
  val content: String
) {

}
