package com.welnomex.pregnancydial;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DialGestureListener extends GestureDetector.SimpleOnGestureListener {
    final DialActivity activity;

    DialGestureListener(DialActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The spin direction is chosen from the quadrants where the fling starts and ends,
        // and for some combinations from the dominant fling axis or the quadrants touched.

        // We want to relative our origin to the center of the dial instead of the top left corner, which is default.
        int p1 = DialActivity.quadrant(e1.getX() - (activity.viewWidth / 2), activity.viewHeight - e1.getY() - (activity.viewHeight / 2));
        int p2 = DialActivity.quadrant(e2.getX() - (activity.viewWidth / 2), activity.viewHeight - e2.getY() - (activity.viewHeight / 2));

        // When both ends share a quadrant, the dominant axis decides. For flings between 2 and 4,
        // quadrantsTouched[3] tells whether the path went through the lower-left.
        if ((p1 == 2 && p2 == 2 && Math.abs(velocityX) < Math.abs(velocityY)) ||
                (p1 == 3 && p2 == 3) || (p1 == 1 && p2 == 3) || (p1 == 4 && p2 == 4 && Math.abs(velocityX) > Math.abs(velocityY)) ||
                (p1 == 2 && p2 == 3) || (p1 == 3 && p2 == 2) || (p1 == 3 && p2 == 4) || (p1 == 4 && p2 == 3) || (p1 == 2 && p2 == 4 && activity.quadrantsTouched[3])
                || (p1 == 4 && p2 == 2 && activity.quadrantsTouched[3])) {
            // Reverse the spin direction for these quadrant combinations.
            activity.innerDialView.post(new SpinRunnable(activity, -1 * (velocityX + velocityY)));
        } else {
            // The X and Y velocities are summed into one signed speed.
            activity.innerDialView.post(new SpinRunnable(activity, velocityX + velocityY));
        }
        return true;
    }
}
