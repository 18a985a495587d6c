package com.solmetix.ringtone.floatball;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.solmetix.ringtone.floatball.ui.FloatBallPanel;
import com.solmetix.ringtone.floatball.ui.FloatBallView;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The float ball dragged a little: it moves, and no panel opens. A class of its own, as the ball lives in a
 * process-wide FloatBallManager: a second case in FloatBallJobTest's JVM finds it already up from the first.
 */
@RunWith(StartRunner.class)
public class FloatBallDragJobTest {

    @Test
    public void draggingTheBallMovesItWithoutOpeningThePanel() {
        FloatBallJobTest.ballOpened();
        FloatBallView ball = (FloatBallView) FloatBallJobTest.overlay(FloatBallView.class);
        assertNotNull("the ball shown", ball);
        int y = ball.layoutParams.y;
        // a finger moves the ball down past the touch slop, still on the ball, and lets go
        float x = ball.getWidth() / 2f;
        float from = ball.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, from + 20, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, from + 20, 0));
        Jobs.idle();
        assertNotEquals("the ball moved", y, ball.layoutParams.y);
        assertNull("a drag opens no panel", FloatBallJobTest.overlay(FloatBallPanel.class));
    }
}
