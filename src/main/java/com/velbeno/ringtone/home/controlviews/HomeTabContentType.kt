/*
 * The two kinds of home tab content; their ordinals are saved as the selected tab index.
 */
package com.velbeno.ringtone.home.controlviews

enum class HomeTabContentType{
  FOLLOWED,
  RECOMMEND
}
