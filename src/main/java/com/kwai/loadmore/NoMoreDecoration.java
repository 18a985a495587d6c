/*
 * Draws a centered no-more text below the adapter's last item while showNoMore is set, and
 * reserves 60 dp of extra bottom space under that item for it.
 */
package com.kwai.loadmore;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.kwai.app.ringtone.controlviews.R;
import com.velbeno.utility.AppContext;
import com.velbeno.utility.ResourceUtils;

import java.util.Objects;

/**
 * 没更多的显示
 */
public final class NoMoreDecoration extends RecyclerView.ItemDecoration {
  /**
   * Set by the controller; after changing it, item decorations must be invalidated to take effect.
   */
  boolean showNoMore = false;
  private String noMoreText = "没有更多了";
  private Paint paint = new Paint();
  private Rect bounds = new Rect();

  public NoMoreDecoration() {
    paint.setAntiAlias(true);
    paint.setColor(ResourceUtils.getColor(R.color.color_99A9BF));
    // Text size is 11 sp converted to pixels with the display metrics and truncated to an int.
    paint.setTextSize(
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
            AppContext.context.getResources().getDisplayMetrics()));
  }

  @Override
  public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.onDraw(c, parent, state);
    int childCount = parent.getChildCount();
    if (childCount > 0 && showNoMore) {
      // 获取最后一个显示的view的下标
      int index = childCount - 1;
      // 获得view
      View view = parent.getChildAt(index);
      int position = parent.getChildAdapterPosition(view);
      // 判断是不是最后一个view
      if (position == Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1) {
        // Bounds include the reserved gap, so height minus view height is that gap; baseline is
        // bottom minus (gap - textSize)/2, e.g. bottom 1000, gap 180 and text 33 give 1000 - 73.5,
        // truncated to 926.
        c.save();
        // 获得每个item的尺寸
        parent.getDecoratedBoundsWithMargins(view, bounds);
        // 计算文字基线y，就是文字底边的高度
        int baseline = (int) (bounds.bottom - ((bounds.height() - view.getHeight() - paint.getTextSize())/2));
        // 居中x
        int left = (int) (bounds.left + ((bounds.right - paint.measureText(noMoreText)))/2);
        // 绘制文字
        c.drawText(noMoreText, left, baseline, paint);
        c.restore();
      }
    }
  }

  @Override
  public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    // The 60 dp added to the last item's bottom is the gap that onDraw centers the text in.
    super.getItemOffsets(outRect, view, parent, state);
    // 获取下标
    int position = parent.getChildAdapterPosition(view);
    // 判断是否最有一个view需要显示
    if (showNoMore && position == Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1) {
      // 增加item的底边距
      outRect.bottom +=
          (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
              AppContext.context.getResources().getDisplayMetrics());
    }
  }
}
