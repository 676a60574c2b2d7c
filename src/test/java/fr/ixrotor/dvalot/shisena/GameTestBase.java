/*
 * Shared harness for the game tests. launch() resets the statics, starts MainActivity through its
 * full lifecycle with Robolectric and keeps its GameView. Helpers then lay out boards, tap strip
 * buttons or tiles, and follow the screens the game starts. stopTimers() cancels the view's two
 * timers after each test, so no tick runs into the next test's statics.
 */
package fr.ixrotor.dvalot.shisena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Set;

/**
 * Launches the game as Android would and taps it where GameView.getPos looks: the left strip for
 * 500..507, the right strip for 508..516, a tile by its cell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class GameTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameView view;

    @Before
    public void launch() {
        // The game keeps its state in static fields, which outlive a test.
        MainActivity.set = new ShisenSet();
        GameView.PauseTimer = false;
        GameView.DlgResult = 0;
        GameView.DemoUsed = false;
        GameView.playerName = "";
        // Robolectric's ShadowMediaPlayer needs media info registered for a data source before a
        // player can use it, so both beeps are made known by their resource URIs.
        for (int raw : new int[] {R.raw.beeperr, R.raw.hibeep}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + BuildConfig.APPLICATION_ID + "/" + raw), new ShadowMediaPlayer.MediaInfo());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = (GameView) MainActivity.myView;
    }

    @After
    public void stopTimers() {
        view.idTimer3.cancel();
        view.refreshTimer.cancel();
    }

    /**
     * A bare ACTION_DOWN at (x, y) is all onTouchEvent gets; downTime, eventTime and metaState are
     * 0.
     */
    void tap(float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Taps a strip button, 500..516. */
    void button(int pos) {
        // The left strip has 8 slots of displayHeight / 8 pixels and the right strip 9 slots of
        // displayHeight / 9, each tapped 5 pixels in. For a 480-pixel height, button 510 lands at
        // y 53 * 2 + 5 = 111.
        if (pos < 508)
            tap(5, GameView.displayHeight / 8 * (pos - 500) + 5);
        else
            tap(GameView.displayWidth - 5, GameView.displayHeight / 9 * (pos - 508) + 5);
    }

    /** Taps the tile at (x, y) and waits for the worker thread that GameView picks it on. */
    void tile(int x, int y) throws InterruptedException {
        // Threads alive before the tap are noted so only the ones it starts are joined, at most 5
        // s each; java.util.Timer threads, named Timer by default, are skipped since they never
        // end on their own.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Cells are numbered row by row, x + y * _x_tiles, and the tap lands at the cell's centre.
        Point p = view.getPos(x + y * GameView._x_tiles);
        tap(p.x + GameView._dx_tile / 2, p.y + GameView._dy_tile / 2);
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && !t.getName().startsWith("Timer")) t.join(5000);
    }

    /** The whole board, cell by cell. */
    int[] cells() {
        int[] cells = new int[GameView._x_tiles * GameView._y_tiles];
        for (int i = 0; i < cells.length; i++)
            cells[i] = view.getField(i);
        return cells;
    }

    /** Empties the board, then puts each tile {x, y, kind}. */
    void board(int[]... tiles) {
        for (int i = 0; i < GameView._x_tiles * GameView._y_tiles; i++)
            view.setField(i % GameView._x_tiles, i / GameView._x_tiles, GameView.EMPTY);
        for (int[] t : tiles)
            view.setField(t[0], t[1], t[2]);
    }

    /** Removes the last pair with this time on the clock, then gives the name prompt this name. */
    WinDialog win(int seconds, String name) throws Exception {
        // A lone pair of 9s in column 2 links straight down, so taking it clears the board; the
        // clock is set just before, so the win records those seconds.
        board(new int[] {2, 2, 9}, new int[] {2, 5, 9});
        GameView.Starttime = seconds;
        tile(2, 2);
        tile(2, 5);
        assertTrue(GameView.PauseTimer);
        WinDialog win = open(WinDialog.class);
        ((EditText) win.findViewById(R.id.textBox)).setText(name);
        win.findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        return win;
    }

    /** The screen that the game started, as Robolectric launches it. */
    <T extends Activity> T open(Class<T> screen) {
        // Robolectric only records the started intent, so the screen is built fresh here without
        // that intent's extras.
        assertEquals(screen, started());
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The activity that the game started last, or null. */
    Class<?> started() {
        // Idling first lets posted startActivity calls happen; getNextStartedActivity takes the
        // intent off the queue, so each start is seen once.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }
}
