/*
 * Builds the activity as the tests do, draws its whole decor view into an ARGB_8888 bitmap the
 * size of the window, and writes that bitmap as a PNG; native graphics mode is what makes the
 * drawing produce real pixels.
 */
package com.welnomex.pregnancydial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric hosts the app as a phone would, from the manifest, and what the window
 * shows after the first layout is saved as target/dial.png. Run with mvn test -Dtest=DialLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialLauncher {
    @Test
    public void start() throws Exception {
        DialActivity activity = Robolectric.buildActivity(DialActivity.class).setup().get();

        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/dial.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
