/*
 * Drives DialActivity under Robolectric with synthetic touch events, menu selections and
 * main-looper idling, then checks its state fields (lastAngle, locked, viewWidth, viewHeight) and
 * the image matrix of innerDialView. Each test gets a fresh activity from start(), whose centre
 * and radius feed the touch helpers so gestures land on the dial whatever the test screen size. A
 * fling's spin runs as tasks on the main looper, so fling tests step or idle the looper before
 * reading the angle. The exit test catches the exit call and then calls start() again to read back
 * what was saved.
 */
package com.welnomex.pregnancydial;

import android.app.AlertDialog;
import android.graphics.Matrix;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.Permission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialActivityTest {
    private DialActivity activity;
    /**
     * Recomputed in start(): the view's centre, and half of the shorter half-side as a touch
     * radius, so points at that radius stay inside a dial scaled to the shorter side; a 480x800
     * view gives centre (240, 400) and radius 120.
     */
    private float centerX, centerY, radius;

    @Before
    public void start() {
        // setup() carries the activity through create, start, resume and visible, so the view is
        // laid out before its size is read.
        activity = Robolectric.buildActivity(DialActivity.class).setup().get();
        centerX = activity.innerDialView.getWidth() / 2f;
        centerY = activity.innerDialView.getHeight() / 2f;
        radius = Math.min(centerX, centerY) / 2;
    }

    private void touch(int action, float x, float y, long time) {
        // Every event has down time 0, so only the event time separates a slow drag from a fling;
        // the final 0 is the meta state.
        activity.innerDialView.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    // From three o'clock to twelve o'clock, slowly enough not to fling.
    private void dragQuarterTurn() {
        touch(MotionEvent.ACTION_DOWN, centerX + radius, centerY, 0);
        // The touch angle goes from 0 to 90, which the tests expect as a rotation of -90; coming a
        // full second after the down, the move is too slow to fling.
        touch(MotionEvent.ACTION_MOVE, centerX, centerY - radius, 1000);
    }

    // A fast swipe to the right across the top of the dial.
    private void fling() {
        touch(MotionEvent.ACTION_DOWN, centerX, centerY - radius, 0);
        touch(MotionEvent.ACTION_MOVE, centerX + radius / 2, centerY - radius, 10);
        // Events 10 ms apart give the gesture detector a high velocity to the right.
        touch(MotionEvent.ACTION_UP, centerX + radius, centerY - radius, 20);
    }

    private Menu menu() {
        // The popup only supplies a real Menu for the activity to fill in.
        Menu menu = new PopupMenu(activity, activity.innerDialView).getMenu();
        // A fresh menu on every call means a checkmark can only come from onPrepareOptionsMenu,
        // not from earlier state.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private void select(int id) {
        activity.onOptionsItemSelected(menu().findItem(id));
    }

    private static void idle() {
        // Runs every task due on the main looper, including ones posted while running, so a spin
        // goes on until it ends by itself.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startScalesTheDialToTheShorterSideAndCentresIt() {
        int width = activity.innerDialView.getWidth(), height = activity.innerDialView.getHeight();
        int side = Math.min(width, height);
        assertEquals(side, DialActivity.scaledBitmap.getWidth());
        assertEquals(side, DialActivity.scaledBitmap.getHeight());
        float[] values = new float[9];
        activity.innerDialView.getImageMatrix().getValues(values);
        // Integer division as in the view: for 480x800 the side is 480, so the shift is 0 across
        // and 160 down.
        assertEquals(width / 2 - side / 2, values[Matrix.MTRANS_X], 0);
        assertEquals(height / 2 - side / 2, values[Matrix.MTRANS_Y], 0);
        assertFalse(activity.locked);
        assertEquals(0f, activity.lastAngle, 0);
    }

    @Test
    public void dragTurnsTheDialWithTheFinger() {
        Matrix expected = new Matrix(activity.innerDialView.getImageMatrix());
        // The expected matrix is the current one turned -90 degrees about the view centre; Matrix
        // equality compares all values, so the drag must apply exactly that turn.
        expected.postRotate(-90, activity.viewWidth / 2, activity.viewHeight / 2);
        dragQuarterTurn();
        assertEquals(-90f, activity.lastAngle, 0);
        assertEquals(expected, activity.innerDialView.getImageMatrix());
    }

    @Test
    public void flingSpinsUntilItSlowsDownOrIsTouched() {
        fling();
        float released = activity.lastAngle;
        // One task is a single spin step; idling afterwards runs the rest, so the angle must keep
        // growing after the first step.
        shadowOf(getMainLooper()).runOneTask();
        float turned = activity.lastAngle;
        idle();
        assertTrue(turned > released);
        assertTrue(activity.lastAngle > turned);

        fling();
        // A down touch before the looper runs cancels the pending spin, so idling afterwards
        // leaves the angle where the touch caught it.
        touch(MotionEvent.ACTION_DOWN, centerX, centerY - radius, 30);
        float stopped = activity.lastAngle;
        idle();
        assertEquals(stopped, activity.lastAngle, 0);
    }

    @Test
    public void lockStopsDragsAndShowsItsCheckmark() {
        select(R.id.menu_item_Lock);
        dragQuarterTurn();
        assertEquals(0f, activity.lastAngle, 0);
        Menu shown = menu();
        activity.onPrepareOptionsMenu(shown);
        assertTrue(shown.findItem(R.id.menu_item_Lock).isChecked());

        // Selecting the checked item again unlocks the dial.
        activity.onOptionsItemSelected(shown.findItem(R.id.menu_item_Lock));
        dragQuarterTurn();
        assertEquals(-90f, activity.lastAngle, 1e-3);
    }

    @Test
    public void aboutShowsNameVersionContactAndCopyright() {
        select(R.id.menu_item_About);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pregnancy Dial\n\nVersion: 1.0\n\nFor support please contact support@pregnancy-dial.example"
                + "\n\n(c) Copyright Example Studio 2013. All rights reserved.",
                ((TextView) shadowOf(dialog).getView()).getText().toString());
    }

    @Test
    public void exitSavesTheAngleAndLockForTheNextStart() throws IOException {
        dragQuarterTurn();
        select(R.id.menu_item_Lock);
        SecurityManager old = System.getSecurityManager();
        // Turning the exit call into an exception lets the test live past Exit and read its
        // status; the empty checkPermission allows the old manager to be set back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            select(R.id.menu_item_Exit);
            fail("Exit did not end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(new File(activity.getFilesDir(), "PD.dat").exists());

        // A new activity reads back the saved file.
        start();
        assertEquals(-90f, activity.lastAngle, 1e-3);
        assertTrue(activity.locked);

        // A save cut short starts over from the defaults.
        File saved = new File(activity.getFilesDir(), "PD.dat");
        try (RandomAccessFile file = new RandomAccessFile(saved, "rw")) {
            // Cutting the file in half leaves a save that cannot be read to its end.
            file.setLength(file.length() / 2);
        }
        start();
        assertEquals(0f, activity.lastAngle, 0);
        assertFalse(activity.locked);
    }

    @Test
    public void quadrantsAndTouchAnglesRunCounterclockwiseFromThreeOClock() {
        // Zero counts as non-negative on either axis, so (0,0) is in 1, (-3,0) in 2 and (0,-5) in
        // 4.
        assertEquals(1, DialActivity.quadrant(0, 0));
        assertEquals(2, DialActivity.quadrant(-3, 0));
        assertEquals(3, DialActivity.quadrant(-3, -5));
        assertEquals(4, DialActivity.quadrant(0, -5));
        double x = centerX, y = centerY;
        // Screen y grows downward, so y - 10 is above the centre and reads as 90 degrees.
        assertEquals(0, activity.touchAngle(x + 10, y), 1e-9);
        assertEquals(45, activity.touchAngle(x + 10, y - 10), 1e-9);
        assertEquals(90, activity.touchAngle(x, y - 10), 1e-9);
        assertEquals(135, activity.touchAngle(x - 10, y - 10), 1e-9);
        assertEquals(180, activity.touchAngle(x - 10, y), 1e-9);
        assertEquals(225, activity.touchAngle(x - 10, y + 10), 1e-9);
        assertEquals(270, activity.touchAngle(x, y + 10), 1e-9);
        assertEquals(315, activity.touchAngle(x + 10, y + 10), 1e-9);
    }

    @Test
    public void flingsToTheRightSpinOppositeWaysAboveAndBelowTheCentre() {
        // Called directly with velocity 1000 to the right and none vertically, skipping the touch
        // pipeline.
        DialGestureListener listener = new DialGestureListener(activity);
        listener.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centerX + 10, centerY - radius, 0),
                MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, centerX + radius, centerY - radius, 0), 1000, 0);
        idle();
        assertTrue(activity.lastAngle > 0);

        // Turns the dial back to 0 so the sign of the next result shows only the second fling.
        activity.updateRotation(-activity.lastAngle);
        // Below the centre, a swipe to the right turns the dial the other way, so the angle must
        // come out negative.
        listener.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centerX - radius, centerY + radius, 0),
                MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, centerX - 10, centerY + radius, 0), 1000, 0);
        idle();
        assertTrue(activity.lastAngle < 0);
    }

    @Test
    public void updateRotationKeepsTheAngleWithinOneTurn() {
        activity.updateRotation(350);
        activity.updateRotation(20);
        // 350 plus 20 is 370, kept within one turn as 10; then 10 minus 380 is -370, which becomes
        // -10, so a negative total stays negative.
        assertEquals(10f, activity.lastAngle, 1e-3);
        activity.updateRotation(-380);
        assertEquals(-10f, activity.lastAngle, 1e-3);
    }
}
