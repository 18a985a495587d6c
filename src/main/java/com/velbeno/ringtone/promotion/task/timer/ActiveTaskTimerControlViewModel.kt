/*
 * Empty view model that CoinTimerView binds to; it adds nothing to BaseViewModel.
 */
package com.velbeno.ringtone.promotion.task.timer

import com.velbeno.mvvm.BaseViewModel

class ActiveTaskTimerControlViewModel : BaseViewModel()
