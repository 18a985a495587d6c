/*
 * Extends LinearSnapHelper so a fling aimed at the position already being snapped to starts no
 * second smooth scroll. onFling checks the speed and calls snapFromFling, which finds the target,
 * refuses it when it equals lastTargetPosition, and otherwise records it and starts the scroller.
 * snapToTargetExistingView resets lastTargetPosition to NO_POSITION, so later flings to that
 * position work again.
 */
package android.support.v7.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings("NullableProblems")
public class LinearPagerSnapHelper extends LinearSnapHelper implements SnapScrollerCreator {

    /**
     * Target of the fling snap in progress; cleared once the list comes to rest.
     */
    int lastTargetPosition = 0;

    @Nullable
    @Override
    public LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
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
            // Either axis above the minimum qualifies; with a minimum of 50, velocities (0, -80)
            // pass since 80 > 50. A false return lets RecyclerView run its normal fling.
            if ((Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity)
                    && snapFromFling(layoutManager, velocityX, velocityY)) {
                snapped = true;
            }
        }
        return snapped;
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean snapFromFling(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }
        final int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // A repeat of the target in progress is refused; NO_POSITION never counts as a repeat and
        // is rejected just below.
        if (targetPosition != RecyclerView.NO_POSITION && lastTargetPosition == targetPosition) {
            return false;
        }
        final RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
        if (smoothScroller == null || targetPosition == RecyclerView.NO_POSITION) {
            return false;
        } else {
            lastTargetPosition = targetPosition;
        }
        smoothScroller.setTargetPosition(targetPosition);

        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }


}
