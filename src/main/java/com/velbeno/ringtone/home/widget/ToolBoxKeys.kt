/*
 * Preference key that collapseToolBox sets and HomeToolBoxHost's first layout reads.
 */
package com.velbeno.ringtone.home.widget

val toolBoxShownOnceKey = "TOOLBOX_SHOWN_ONCE"
