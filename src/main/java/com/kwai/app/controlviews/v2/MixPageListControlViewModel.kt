/*
 * Page list model whose children are MixListItemViewModel and whose items may be of any type.
 */
package com.kwai.app.controlviews.v2

abstract class MixPageListControlViewModel : PageListControlViewModel2<MixListItemViewModel, Any>()
