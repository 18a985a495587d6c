package android.support.v7.widget;

/** A snap helper that hands out the scroller it snaps with. */
public interface SnapScrollerCreator {
  LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager);
}
