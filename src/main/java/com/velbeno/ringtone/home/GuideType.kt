/*
 * Lists two guide kinds: COURSE and PROMOTION_TASK.
 */
package com.velbeno.ringtone.home

enum class GuideType { COURSE, PROMOTION_TASK }
