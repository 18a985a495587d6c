/*
 * Makes a RecyclerView nested in a MultiRVScrollView size itself to that scroll view: onMeasure
 * fixes its height and pushes it onto the ancestors in between, while onLayout and an adapter
 * observer trigger another pass when the content outgrows the current height. Scroll-to-position
 * calls first move the enclosing scroll view, then scroll the list. Without a MultiRVScrollView
 * ancestor, measuring and scrolling behave as in a plain RecyclerView.
 */
package com.lsjwzh.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lsjwzh.widget.multirvcontainer.MultiRVScrollView;

public class AutoMatchRecyclerView extends RecyclerView {

  public AutoMatchRecyclerView(Context context) {
    super(context);
  }

  public AutoMatchRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoMatchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * The same observer instance is registered on a new adapter and later unregistered from it.
   */
  private AdapterDataChangeObserver adapterObserver = new AdapterDataChangeObserver();


  @Override
  public void setAdapter(@Nullable Adapter adapter) {
    // getAdapter still returns the previous adapter here, so unregistering before super.setAdapter
    // stops the old adapter's changes from requesting layouts on this view.
    if (getAdapter() != null) {
      getAdapter().unregisterAdapterDataObserver(adapterObserver);
    }
    super.setAdapter(adapter);
    if (adapter != null) {
      adapter.registerAdapterDataObserver(adapterObserver);
    }
  }

  @Override
  public void scrollToPosition(final int position) {
    // Both scroll entry points go through scrollToPositionInParent, which ends in the super
    // implementations.
    scrollToPositionInParent(position, false);
  }

  @Override
  public void smoothScrollToPosition(final int position) {
    scrollToPositionInParent(position, true);
  }

  /**
   * Scrolls the parent MultiRVScrollView to this list when the target position
   * is not fully visible, then scrolls the list itself.
   */
  private void scrollToPositionInParent(int position, boolean isSmooth) {
    MultiRVScrollView scrollView = getScrollParent();
    // The parent moves only when this list is its child and has attached items; otherwise, as
    // before the first layout, only the list scrolls.
    if (scrollView != null && scrollView.hasChild(this) && getChildCount() > 0) {
      ViewHolder lastHolder = getChildViewHolder(getChildAt(getChildCount() - 1));
      if (lastHolder != null) {
        float currentOffset = scrollView.getChildOffset(this);
        // A target past the last laid-out item has no holder to measure, so the scroll view moves
        // to this list's offset unconditionally.
        if (lastHolder.getAdapterPosition() < position) {
          scrollView.scrollTo(0, (int) currentOffset);
        }else {

          ViewHolder posHolder = findViewHolderForAdapterPosition(position);
          // The item's bottom in scroll-view coordinates is bottom plus offset minus scrollY; e.g.
          // bottom 500, offset 300, scrollY 100 gives 700, which exceeds a height of 600, so the
          // scroll view moves to 300. An unattached target leaves it in place.
          if (posHolder != null && posHolder.itemView.getBottom() + currentOffset - scrollView.getScrollY() > scrollView.getHeight()) {
            scrollView.scrollTo(0, (int) currentOffset);
          }
        }

        scrollToPositionDirect(position, isSmooth);
      }
    } else {
      scrollToPositionDirect(position, isSmooth);
    }
  }

  /**
   * Calls super directly because the overridden scroll methods would route back into
   * scrollToPositionInParent.
   */
  private void scrollToPositionDirect(int position, boolean isSmooth) {
    if (isSmooth) {
      super.smoothScrollToPosition(position);
    } else {
      super.scrollToPosition(position);
    }
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    // super.onMeasure runs first so getMeasuredHeight below is the list's own height before the
    // override.
    super.onMeasure(widthSpec, heightSpec);
    MultiRVScrollView sv = getScrollParent();
    // A scroll parent not yet measured (height 0) leaves super's measurement untouched.
    if (sv != null && sv.getMeasuredHeight() > 0) {
      int h = 0;
      // Content at least as tall as the scroll view is capped at its height; a shorter list is
      // sized by calculateHeight.
      if(getMeasuredHeight() >= sv.getMeasuredHeight()){
        h = sv.getMeasuredHeight();
      }else{
        h = calculateHeight(sv);
      }
      getLayoutParams().height = h;
      ViewGroup parent = (ViewGroup) getParent();
      // Each ancestor below the scroll view gets the same height: ConstraintLayout through its
      // layout params, others through a minimum height, and a FrameLayout with a single child also
      // through its params. Every such ancestor must be a ViewGroup or the cast fails.
      while (parent != null && !(parent instanceof MultiRVScrollView)) {
        if (parent instanceof ConstraintLayout) {
          parent.getLayoutParams().height = h;
        } else {
          parent.setMinimumHeight(h);
          if (parent instanceof FrameLayout) {
            if (parent.getChildCount() == 1) {
              parent.getLayoutParams().height = h;
            }
          }
        }
        parent = (ViewGroup) parent.getParent();
      }
      // Reporting h here lets this pass use the new size, not only the next one.
      setMeasuredDimension(getMeasuredWidth(), h);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int scrollHeight = computeVerticalScrollRange();
    MultiRVScrollView scrollParent = getScrollParent();
    // Content overflowing the scroll view while the list is shorter than it gets the full
    // scroll-view height, and AutoMatchRunnable is posted to run after this layout pass.
    if (scrollParent != null
        && scrollHeight > scrollParent.getHeight()
        && getHeight() < scrollParent.getHeight()) {
      getLayoutParams().height = scrollParent.getHeight();
      post(new AutoMatchRunnable(this));
    }
  }

  @Nullable
  final MultiRVScrollView getScrollParent() {
    ViewParent parent = getParent();
    MultiRVScrollView sv = null;
    while (parent != null) {
      if (parent instanceof MultiRVScrollView) {
        sv = (MultiRVScrollView) parent;
        break;
      }
      parent = parent.getParent();
    }
    return sv;
  }


  /**
   * Sums getTop of this list and each ancestor below sv to find the list's top inside the scroll
   * view, then takes the space left below it; e.g. an 800-tall sv and a top of 300 give 500, and
   * taller content grows h to at most 800.
   */
  final int calculateHeight(@NonNull MultiRVScrollView sv) {
    int currentTop = getTop();
    ViewGroup parent = (ViewGroup) getParent();
    while (parent != null && parent != sv) {
      currentTop += parent.getTop();
      parent = (ViewGroup) parent.getParent();
    }
    int h = sv.getMeasuredHeight() - currentTop;
    int scrollHeight = computeVerticalScrollRange();

    // Before the first layout the range can be 0 while items exist, so the current height stands
    // in for the content height.
    if (scrollHeight == 0 && getAdapter() != null && getAdapter().getItemCount() > 0) {
      scrollHeight = getHeight();
    }

    if (scrollHeight > h) {
      h = Math.min(scrollHeight, sv.getMeasuredHeight());
    }

    // A result at or below the minimum height becomes the larger of that minimum and the scroll
    // view's height; e.g. a top of 900 in an 800-tall sv with a scroll range of 0 gives -100,
    // which becomes 800.
    int concernedMinHeight = Math.max(getMinimumHeight(), 0);
    if (h <= concernedMinHeight) {
      h = Math.max(getMinimumHeight(), sv.getMeasuredHeight());
    }
    return h;
  }

  /**
   * Every callback runs the same check: content taller than the view triggers a height
   * recalculation, and a visible view with zero height and zero range waits for the next pre-draw
   * pass.
   */
  final class AdapterDataChangeObserver extends RecyclerView.AdapterDataObserver {

    @Override
    public final void onChanged() {
      super.onChanged();
      final AutoMatchRecyclerView view = AutoMatchRecyclerView.this;
      // requestLayout is issued only when calculateHeight differs from the current height, so
      // unchanged sizes cause no extra layout pass.
      int scrollHeight = view.computeVerticalScrollRange();
      if (scrollHeight > view.getHeight()) {
        MultiRVScrollView sv = view.getScrollParent();
        if (sv != null && sv.getMeasuredHeight() > 0) {
          int h = view.calculateHeight(sv);
          if (h != getHeight()) {
            view.requestLayout();
          }
        }
      } else if (scrollHeight == view.getHeight()
          && scrollHeight == 0
          && view.getVisibility() == View.VISIBLE) {
        // empty scroll range while visible: defer to the next pre-draw pass
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            // The listener removes itself first so it fires only once, then posts
            // AutoMatchPreDrawRunnable to run later on the view's queue.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            view.post(new AutoMatchPreDrawRunnable(this));
            // Returning true lets the current draw go ahead.
            return true;
          }
        });
      }
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
      super.onItemRangeChanged(positionStart, itemCount);
      final AutoMatchRecyclerView view = AutoMatchRecyclerView.this;
      int scrollHeight = view.computeVerticalScrollRange();
      if (scrollHeight > view.getHeight()) {
        MultiRVScrollView sv = view.getScrollParent();
        if (sv != null && sv.getMeasuredHeight() > 0) {
          int h = calculateHeight(sv);
          if (h != getHeight()) {
            view.requestLayout();
          }
        }
      } else if (scrollHeight == view.getHeight()
          && scrollHeight == 0
          && view.getVisibility() == View.VISIBLE) {
        // empty scroll range while visible: defer to the next pre-draw pass
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            view.post(new AutoMatchPreDrawRunnable(this));
            return true;
          }
        });
      }
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
      // The payload is not read; the check matches the other callbacks.
      super.onItemRangeChanged(positionStart, itemCount, payload);
      final AutoMatchRecyclerView view = AutoMatchRecyclerView.this;
      int scrollHeight = view.computeVerticalScrollRange();
      if (scrollHeight > view.getHeight()) {
        MultiRVScrollView sv = view.getScrollParent();
        if (sv != null && sv.getMeasuredHeight() > 0) {
          int h = view.calculateHeight(sv);
          if (h != getHeight()) {
            view.requestLayout();
          }
        }
      } else if (scrollHeight == view.getHeight()
          && scrollHeight == 0
          && view.getVisibility() == View.VISIBLE) {
        // empty scroll range while visible: defer to the next pre-draw pass
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            view.post(new AutoMatchPreDrawRunnable(this));
            return true;
          }
        });
      }
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
      super.onItemRangeInserted(positionStart, itemCount);
      final AutoMatchRecyclerView view = AutoMatchRecyclerView.this;
      int scrollHeight = view.computeVerticalScrollRange();
      if (scrollHeight > view.getHeight()) {
        MultiRVScrollView sv = view.getScrollParent();
        if (sv != null && sv.getMeasuredHeight() > 0) {
          int h = view.calculateHeight(sv);
          if (h != getHeight()) {
            view.requestLayout();
          }
        }
      }else if(scrollHeight == view.getHeight()
          && scrollHeight == 0
          && view.getVisibility() == View.VISIBLE){
        // empty scroll range while visible: defer to the next pre-draw pass
        view.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener(){
              @Override
              public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.post(new AutoMatchPreDrawRunnable(this));
                return true;
              }
            }
        );
      }
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
      super.onItemRangeRemoved(positionStart, itemCount);
      final AutoMatchRecyclerView view = AutoMatchRecyclerView.this;
      // Unqualified computeVerticalScrollRange and getHeight resolve to the outer view, the same
      // as the view-qualified calls elsewhere.
      int scrollHeight = computeVerticalScrollRange();
      if (scrollHeight > view.getHeight()) {
        MultiRVScrollView sv = view.getScrollParent();
        if (sv != null && sv.getMeasuredHeight() > 0) {
          int h = view.calculateHeight(sv);
          if (h != getHeight()) {
            view.requestLayout();
          }
        }
      }else if(scrollHeight == view.getHeight()
          && scrollHeight == 0
          && view.getVisibility() == View.VISIBLE){
        // empty scroll range while visible: defer to the next pre-draw pass
        view.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener(){
              @Override
              public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.post(new AutoMatchPreDrawRunnable(this));
                return true;
              }
            }
        );
      }
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      super.onItemRangeMoved(fromPosition, toPosition, itemCount);
      final AutoMatchRecyclerView view = AutoMatchRecyclerView.this;
      int scrollHeight = computeVerticalScrollRange();
      if (scrollHeight > view.getHeight()) {
        MultiRVScrollView sv = view.getScrollParent();
        if (sv != null && sv.getMeasuredHeight() > 0) {
          int h = view.calculateHeight(sv);
          if (h != getHeight()) {
            view.requestLayout();
          }
        }
      }else if(scrollHeight == view.getHeight()
          && scrollHeight == 0
          && view.getVisibility() == View.VISIBLE){
        // empty scroll range while visible: defer to the next pre-draw pass
        view.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener(){
              @Override
              public boolean onPreDraw() {
                // Same one-shot removal as in onChanged before posting the runnable.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.post(new AutoMatchPreDrawRunnable(this));
                return true;
              }
            }
        );
      }
    }

  }
}
