/*
 * Swaps the recycler layout used by AppTipsRecyclerViewContainer for the `tcc_match_recyclerview`
 * layout. The error and empty views are inflated the same way as in the parent class.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class AppTipsAutoMatchRecyclerViewContainer extends AppTipsRecyclerViewContainer {


  public AppTipsAutoMatchRecyclerViewContainer(Context context) {
    super(context);
  }

  public AppTipsAutoMatchRecyclerViewContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AppTipsAutoMatchRecyclerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The parent's `onFinishInflate` calls this before its `findViewById` lookups. The replacement
   * layout must therefore still provide the same view ids.
   */
  @Override
  public final void inflateViews() {
    LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.tcc_match_recyclerview, this, true);
    LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.app_tips_error_view, this, true);
    LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.app_tips_empty_view, this, true);
  }
}
