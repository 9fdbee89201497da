/*
 * Sizes and centres the inner dial image once layout has given the view real dimensions, then
 * turns it to the saved angle.
 */
package com.welnomex.pregnancydial;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewTreeObserver;

class DialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DialActivity activity;

    DialLayoutListener(DialActivity act) {
        this.activity = act;
    }

    @Override
    public void onGlobalLayout() {
        // Zero dimensions mark the first pass, and later layout passes skip this block so the
        // shared matrix is not translated and rotated again.
        if (activity.viewHeight == 0 || activity.viewWidth == 0) {
            activity.viewHeight = activity.innerDialView.getHeight();
            activity.viewWidth = activity.innerDialView.getWidth();

            Matrix m = new Matrix();
            // Scales both sides to the view's shorter side. For example, a 1080x1500 view and a
            // 500x500 bitmap give a factor of 2.16, a 1080x1080 image, px 0 and py 750-540=210.
            m.postScale((float) Math.min(activity.viewWidth, activity.viewHeight) / activity.innerBitmap.getWidth(), (float) Math.min(
                    activity.viewWidth, activity.viewHeight)
                    / activity.innerBitmap.getHeight());

            activity.scaledBitmap = Bitmap.createBitmap(activity.innerBitmap, 0, 0, activity.innerBitmap.getWidth(), activity.innerBitmap.getHeight(), m, false);
            float px = activity.viewWidth / 2 - (activity.scaledBitmap.getWidth() / 2);
            float py = activity.viewHeight / 2 - (activity.scaledBitmap.getHeight() / 2);
            activity.matrix.postTranslate(px, py);

            activity.innerDialView.setImageBitmap(activity.scaledBitmap);
            activity.innerDialView.setImageMatrix(activity.matrix);
            activity.rotateDial(activity.lastAngle);
        }
    }
}
