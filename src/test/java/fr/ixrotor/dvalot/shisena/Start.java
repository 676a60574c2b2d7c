/*
 * Renders one real frame of the running game. NATIVE graphics mode makes Robolectric draw actual
 * pixels on the 800 by 480 dp landscape screen. The sleep and the looper idle let the clock tick
 * at least once and run anything posted to the main thread before the decor view is drawn and the
 * status lines are read.
 */
package fr.ixrotor.dvalot.shisena;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the game with Robolectric as its Android host (not a test: the README's start command,
 * mvn -B test -Dtest=Start, runs it). It launches MainActivity on a landscape screen, lets the
 * game's one-second clock tick, draws the window into target/screen.png and prints the two
 * status lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality 100 has no effect; try-with-resources closes the
            // file even if compress throws.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(MainActivity.bText);
        System.out.println(MainActivity.aText);
    }
}
