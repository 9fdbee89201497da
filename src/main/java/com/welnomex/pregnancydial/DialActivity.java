package com.welnomex.pregnancydial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

public class DialActivity extends Activity {
    /**
     * Static, so the decoded bitmap and the matrix outlive one activity instance and are reused
     * when the activity is created again.
     */
    static Bitmap innerBitmap, scaledBitmap;
    float lastAngle;
    GestureDetector gestureDetector;
    ImageView innerDialView;
    private ImageView outerDialView;
    boolean[] quadrantsTouched;
    boolean locked, spinEnabled;
    private Settings settings;
    static Matrix matrix;

    /**
     * Stay 0 until the first layout pass. DialLayoutListener fills them once and uses 0 as its
     * "not yet measured" signal.
     */
    int viewHeight, viewWidth;  // Dimensions of our image when loaded

    // Rotates the dial by the given number of degrees around the center of the view.
    final void rotateDial(float degrees) {

        // Integer division rounds the pivot down: a width of 481 pivots at x = 240.
        matrix.postRotate(degrees, viewWidth / 2, viewHeight / 2);
        innerDialView.setImageMatrix(matrix);

    }


    // Returns the angle of a provided x,y coordinate on the touch screen relative to the ImageView center's
    // x,y coordinates.
    final double touchAngle(double x, double y) {
        // The origin moves to the view center and y is flipped so that up is positive. In a
        // 400x400 view, a touch at (300,100) gives x2=100 and y2=100, which is quadrant 1 and 45
        // degrees.
        double res = 0, x2 = x - (innerDialView.getWidth() / 2d), y2 = innerDialView.getHeight() - y - (innerDialView.getHeight() / 2d);
        // asin only spans -90..90, so each quadrant maps it into 0..360 counterclockwise. Quadrant
        // 3 gives 180..270 and quadrant 4 gives 270..360.
        switch (DialActivity.quadrant(x2, y2)) {
            case 1:
                res = Math.asin(y2 / Math.hypot(x2, y2)) * 180 / Math.PI;
                break;
            case 2:
                res = 180 - Math.asin(y2 / Math.hypot(x2, y2)) * 180 / Math.PI;
                break;
            case 3:
                res = 180 + (-1 * (Math.asin(y2 / Math.hypot(x2, y2)) * 180 / Math.PI));
                break;
            case 4:
                res = 360 + Math.asin(y2 / Math.hypot(x2, y2)) * 180 / Math.PI;
                break;
        }
        return res;
    }

    // Sets the current rotation to be relative to the provided delta or float value and sets the lastAngle.
    final void updateRotation(float degreeDiff) {
        // Java % keeps the sign, so lastAngle stays within (-360, 360). For example, -370 becomes
        // -10.
        matrix.postRotate(degreeDiff, viewWidth / 2, viewHeight / 2);
        innerDialView.setImageMatrix(matrix);
        lastAngle += degreeDiff;
        lastAngle %= 360;
        Log.d("DialActivity", "Setting new lastAngle: " + lastAngle);
    }

    /**
     * Points on an axis go to the quadrant on the non-negative side: (0,-5) is 4 and (-3,0) is 2.
     * The result is always 1 to 4.
     */
    static int quadrant(double x, double y) {
        if (x >= 0.0f) {
            // Either 1 or 4
            if (y >= 0.0f) {
                // We're in quadrant 1
                return 1;
            } else {
                // quadrant 4
                return 4;
            }
        } else {
            // Either 2 or 3
            if (y >= 0.0f) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    private void showAboutDialog() {

        // Setting up the message for the dialog
        final TextView message = new TextView(this);

        final String aboutText = "Pregnancy Dial";
        final String versionText = "\n\nVersion: ";
        final String contactText = "\n\nFor support please contact support@pregnancy-dial.example";
        final String copyrightText = "\n\n(c) Copyright Example Studio 2013. All rights reserved.";

        // The version line is only added if the package info can be read. Otherwise the text goes
        // straight on to the contact line.
        String text = aboutText;
        try {
            text = text.concat(versionText + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }

        text = text.concat(contactText).concat(copyrightText);
        final SpannableString s = new SpannableString(text);
        // Only web URLs become links, and LinkMovementMethod is what makes them tappable inside
        // the TextView.
        Linkify.addLinks(s, Linkify.WEB_URLS);

        message.setText(s);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("About Pregnancy Dial").setCancelable(true).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("OK", null)
                .setView(message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Upon creating a new activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set our content window to our activity layout
        this.setContentView(R.layout.dial_activity);

        // Reference our dial's innerDialView
        innerDialView = findViewById(R.id.innerDial);
        outerDialView = findViewById(R.id.outerDial);

        // The bitmap is decoded once per process. The shared matrix is reset so a previous
        // instance's rotation and translation are not applied twice.
        if (DialActivity.innerBitmap == null) {
            DialActivity.innerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dial_inner);
        }
        if (DialActivity.matrix == null) {
            DialActivity.matrix = new Matrix();
        } else {
            DialActivity.matrix.reset();
        }

        if (DialApplication.hasSavedSettings()) {
            Log.d("DialActivity", "Stored settings found.");
            settings = DialApplication.loadSettings();
            Log.d("DialActivity", String.valueOf(settings));
        }
        // A missing or unreadable file starts from the defaults.
        if (settings == null) {
            settings = new Settings();
        }

        // Lets set our initial variables
        locked = settings.isWheelLocked();
        lastAngle = settings.getAngle();
        // Starts true so a fling can spin the dial before any touch has happened.
        spinEnabled = true;
        gestureDetector = new GestureDetector(this, new DialGestureListener(this));
        // Five slots so that quadrant numbers 1 to 4 index directly. Slot 0 is never set.
        quadrantsTouched = new boolean[5];

        innerDialView.setOnTouchListener(new DialTouchListener(this));
        // The view size is not known yet, so scaling and centering wait for the first layout.
        innerDialView.getViewTreeObserver().addOnGlobalLayoutListener(new DialLayoutListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dial_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_item_Lock:
                // Invert the checked menu item
                item.setChecked(!item.isChecked());
                // The lock only lives in memory here and is persisted only through Exit.
                locked = item.isChecked();
                return true;
            case R.id.menu_item_Exit:
                // Save the dial state and close the application
                settings.setWheelLocked(locked);
                // Saved before System.exit, because nothing runs after the process ends.
                settings.setAngle(lastAngle);
                DialApplication.saveSettings(settings);

                System.exit(0);
                return true;
            case R.id.menu_item_About:
                showAboutDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        MenuItem it = menu.findItem(R.id.menu_item_Lock);
        // Keeps the checkmark in step with locked each time the menu is shown.
        it.setChecked(locked);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

}
