/*
 * Child view model with no state, used for items of mixed lists.
 */
package com.kwai.app.controlviews.v2

import com.velbeno.mvvm.BaseViewModel

class MixListItemViewModel : BaseViewModel() {

}
