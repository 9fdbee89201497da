package com.welnomex.pregnancydial;

import android.view.MotionEvent;
import android.view.View;

class DialTouchListener implements View.OnTouchListener {
    final DialActivity activity;

    DialTouchListener(DialActivity act) {
        this.activity = act;
    }

    /**
     * Set on ACTION_DOWN, so every MOVE measures from the previous event.
     */
    private double previousAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While locked, events are still consumed, but nothing rotates and no fling is detected.
        if (!activity.locked) { // We can only rotate the dial if it has not been locked.
            double currentAngle;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A boolean array tracks which quadrants of the dial have been touched
                    // during the gesture; it is reset whenever a new touch starts.
                    for (int j = 0; j < activity.quadrantsTouched.length; j++)
                        activity.quadrantsTouched[j] = false;

                    // Any running SpinRunnable sees this and stops on its next frame.
                    activity.spinEnabled = false; // Stops any running spin while the finger is down.
                    previousAngle = activity.touchAngle(event.getX(), event.getY()); // We want to know where the user clicked so we can calculate rotation change later.
                    break;
                case MotionEvent.ACTION_UP:
                    // Must be true before the gesture detector handles this UP, because onFling
                    // posts a SpinRunnable that checks it.
                    activity.spinEnabled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentAngle = activity.touchAngle(event.getX(), event.getY());
                    // touchAngle grows counterclockwise, while a positive postRotate turns
                    // clockwise on screen, so previous minus current follows the finger. Crossing
                    // 0, for example from 359 to 1, gives 358, which looks the same as -2.
                    activity.updateRotation((float) (previousAngle - currentAngle));
                    previousAngle = currentAngle;
                    break;
            }

            // Record the touched quadrant so that the fling handler can pick the spin direction.
            activity.quadrantsTouched[DialActivity.quadrant((event.getX()) - (activity.viewWidth / 2), activity.viewHeight - (event.getY()) - (activity.viewHeight / 2))] = true;

            // Call our gesture detector so that we can handle all of our gesture spinning logic.
            activity.gestureDetector.onTouchEvent(event);
        }
        // Return true to continue consuming the touch event.
        return true;
    }

}
