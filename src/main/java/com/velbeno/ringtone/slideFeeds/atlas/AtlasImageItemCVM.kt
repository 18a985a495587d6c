/*
 * View model that holds one atlas image item for one page.
 */
package com.velbeno.ringtone.slideFeeds.atlas

import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.AtlasStoreItem

class AtlasImageItemCVM(item: AtlasStoreItem) : SimpleItemViewModel<AtlasStoreItem>(item)
