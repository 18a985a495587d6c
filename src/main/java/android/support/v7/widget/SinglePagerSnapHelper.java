/*
 * onFling sends flings faster than RecyclerView's minimum on either axis to snapFromFling. That
 * method asks PagerSnapHelper for the target page and starts a smooth scroll only when the page
 * differs from lastTargetPosition. snapToTargetExistingView sets lastTargetPosition to NO_POSITION
 * before snapping, so a later fling to the same page scrolls again.
 */
package android.support.v7.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * PagerSnapHelper的增强版,
 * 同一目标位置不会重复触发滚动
 */
@SuppressWarnings("NullableProblems")
public class SinglePagerSnapHelper extends PagerSnapHelper implements SnapScrollerCreator {


    /**
     * Target of the fling snap in progress; cleared once the list comes to rest.
     */
    int lastTargetPosition = 0;

    @Nullable
    @Override
    public LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Makes the parent's scroller factory public for SnapScrollerCreator, with no change to
        // the scroller.
        return super.createSnapScroller(layoutManager);
    }

    @Override
    void snapToTargetExistingView() {
        lastTargetPosition = RecyclerView.NO_POSITION;
        super.snapToTargetExistingView();
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        boolean snapped = false;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null && mRecyclerView.getAdapter() != null) {
            int minFlingVelocity = mRecyclerView.getMinFlingVelocity();
            // A fling at or under the minimum on both axes is left to RecyclerView, as is any
            // fling snapFromFling refuses.
            if ((Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity)
                    && snapFromFling(layoutManager, velocityX, velocityY)) {
                snapped = true;
            }
        }
        return snapped;
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean snapFromFling(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Without a ScrollVectorProvider the scroll direction cannot be computed, so no snap is
        // attempted.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }

        final int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // For example, a first fling toward page 3 records 3. A second fling toward 3 before the
        // reset returns false, and RecyclerView runs its own fling instead.
        if (targetPosition != RecyclerView.NO_POSITION && lastTargetPosition == targetPosition) {
            return false;
        }

        final RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
        if (smoothScroller == null || targetPosition == RecyclerView.NO_POSITION) {
            return false;
        } else {
            // Updated only after a scroller exists and the target is not NO_POSITION.
            lastTargetPosition = targetPosition;
        }
        smoothScroller.setTargetPosition(targetPosition);

        // The scroller carries the target, and true tells RecyclerView the fling was handled.
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }
}
