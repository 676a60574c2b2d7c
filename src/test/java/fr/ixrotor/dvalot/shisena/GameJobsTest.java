/*
 * Covers each job started by tapping the board or its strips, from dealing and linking to modes,
 * hints, undo and the clock. board() lays out a small hand-built position, tile() and button() tap
 * it as a player would, and the checks read GameView's fields and statics or the saved
 * preferences.
 */
package fr.ixrotor.dvalot.shisena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Set;

/** One test for each job that starts on the board or its strips. */
public class GameJobsTest extends GameTestBase {

    /**
     * With a French locale and no saved language, the first start stores FR and clears firstRun;
     * the size in use deals 18 columns of 144 tiles.
     */
    @Test
    @Config(qualifiers = "fr-rFR-w800dp-h480dp-land")
    public void startTakesTheLanguageFromTheLocaleAndDealsTheSavedSize() {
        assertEquals("FR", MainActivity.settings.getString("language", null));
        assertFalse(MainActivity.settings.getBoolean("firstRun", true));
        assertEquals("FR", ShiNLS.curLanguage);
        assertEquals(18, GameView._x_tiles);
        assertEquals(144, view.tilesLeft());
        assertTrue(MainActivity.bText.startsWith(ShiNLS.getString(200, "FR")));
    }

    @Test
    public void aLinkedPairGoesAndAWrongPickBeeps() throws Exception {
        // The 5s at (0, 0) and (3, 0) link straight along row 0; the 7 and the 8 differ in kind,
        // so picking them is the wrong pick.
        board(new int[] {0, 0, 5}, new int[] {3, 0, 5}, new int[] {1, 1, 7}, new int[] {2, 2, 8});
        tile(0, 0);
        tile(3, 0);
        assertEquals(GameView.EMPTY, view.getField(0, 0));
        assertEquals(GameView.EMPTY, view.getField(3, 0));
        assertTrue(GameView.linkExist);
        assertTrue(view.canUndo());

        tile(1, 1);
        tile(2, 2);
        assertEquals(7, view.getField(1, 1));
        // After a wrong pick the second tile becomes the mark (mark_x 2) and the first stays; the
        // beep's MediaPlayer reaches END, the state after release, within two seconds of looper
        // time.
        assertEquals(2, view.mark_x);
        assertNotNull(view._player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(view._player).getState());
    }

    @Test
    public void aPickWaitsForThePreviousOneAndEachLinkEndsItsOwnTimer() throws Exception {
        board(new int[] {0, 0, 5}, new int[] {1, 0, 5}, new int[] {0, 2, 6}, new int[] {1, 2, 6},
                new int[] {4, 4, 8}, new int[] {6, 4, 8});
        // While markedbusy is set a tap is dropped and nothing is marked; an empty cell tapped in
        // between does not stop (0, 0) from being marked afterwards.
        view.markedbusy = true;
        tile(0, 0);
        assertTrue(view.markedbusy);
        assertEquals(-1, view.mark_x);
        view.markedbusy = false;
        tile(3, 3);
        tile(0, 0);
        assertEquals(0, view.mark_x);

        // Two pairs are linked one after the other, (0, 0)-(1, 0) and then (0, 2)-(1, 2). Every
        // thread started meanwhile must end within the link delay plus two seconds, and once all
        // are done no link is left showing.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tile(1, 0);
        tile(0, 2);
        tile(1, 2);
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t)) {
                t.join(view.getDelay() + 2000);
                assertFalse(t.getName(), t.isAlive());
            }
        assertFalse(GameView.linkExist);
    }

    @Test
    public void aModeChangesOnlyWithoutHistory() throws Exception {
        // Button 504 picks mode 2 (gravity) while the history is empty; after one linked pair, the
        // attraction button 506 brings up Noway instead, and STOP keeps gravity.
        button(504);
        assertEquals(2, MainActivity.settings.getInt("gameMode", 0));
        assertTrue(view.gravityFlag());

        board(new int[] {0, 0, 5}, new int[] {1, 0, 5}, new int[] {4, 4, 6}, new int[] {6, 4, 6});
        tile(0, 0);
        tile(1, 0);
        button(506);
        assertTrue(GameView.PauseTimer);
        open(Noway.class).findViewById(R.id.stopDlgSTOP).performClick();
        assertFalse(GameView.PauseTimer);
        assertTrue(view.gravityFlag());
    }

    @Test
    public void hintCountsThePairsAndShowsOne() {
        // Two pairs can link, the 3s down column 0 and the 4s along row 2, so the hint reports 2
        // and shows one; the A B / B A block has none, so the hint starts LostDialog.
        board(new int[] {0, 0, 3}, new int[] {0, 7, 3}, new int[] {9, 2, 4}, new int[] {12, 2, 4});
        button(507);
        assertEquals(String.format(ShiNLS.getString(96, "EN"), 2), MainActivity.bText);
        assertTrue(GameView.linkExist);

        board(new int[] {5, 3, 1}, new int[] {6, 3, 2}, new int[] {5, 4, 2}, new int[] {6, 4, 1});
        button(507);
        assertEquals(LostDialog.class, started());
    }

    @Test
    public void aLongPressMarksEveryTileOfItsKindForAWhile() throws Exception {
        // Four 3s and one 8: a long press on the marked 3 fills four RedMarker slots, which are
        // cleared again once the delay has passed.
        board(new int[] {0, 0, 3}, new int[] {4, 4, 3}, new int[] {7, 1, 3}, new int[] {9, 6, 3},
                new int[] {2, 2, 8});
        tile(4, 4);
        view.performLongClick();
        int marks = 0;
        for (GameView.RedMarker m : view.mrk)
            if (m != null) marks++;
        assertEquals(4, marks);
        Thread.sleep(view.getDelay() + 500);
        assertNull(view.mrk[0]);
    }

    @Test
    public void undoPutsThePairBackAndRedoTakesItAgain() throws Exception {
        board(new int[] {0, 0, 5}, new int[] {3, 0, 5}, new int[] {2, 2, 8}, new int[] {2, 4, 8});
        tile(0, 0);
        tile(3, 0);
        button(510);
        assertEquals(5, view.getField(0, 0));
        assertEquals(5, view.getField(3, 0));
        assertTrue(view.canRedo());
        button(511);
        assertEquals(GameView.EMPTY, view.getField(0, 0));
        assertEquals(GameView.EMPTY, view.getField(3, 0));
    }

    @Test
    public void newGameDealsAFreshBoard() throws Exception {
        board(new int[] {0, 0, 5}, new int[] {3, 0, 5}, new int[] {2, 2, 8}, new int[] {2, 4, 8});
        tile(0, 0);
        tile(3, 0);
        // A nonzero clock shows that a new game resets it to 0.
        GameView.Starttime = 40;
        button(509);
        assertEquals(144, view.tilesLeft());
        assertFalse(view.canUndo());
        assertEquals(0, GameView.Starttime);
    }

    @Test
    public void theSizeStepsUpAndDown() {
        // Button 500 steps the size from 2 up to 3, giving 288 tiles; pressing 501 twice steps
        // down to 1, giving 84 tiles, which is 14 columns of 6 rows.
        button(500);
        assertEquals(3, MainActivity.settings.getInt("size", 0));
        assertEquals(288, view.tilesLeft());
        button(501);
        button(501);
        assertEquals(1, MainActivity.settings.getInt("size", 0));
        assertEquals(84, view.tilesLeft());
    }

    @Test
    public void animatedLinksFlip() {
        boolean before = MainActivity.set.animatedLinks;
        button(502);
        assertEquals(!before, MainActivity.settings.getBoolean("animatedLinks", before));
    }

    @Test
    public void solvableSaysWhetherGreedyPlayClears() {
        // A single linkable pair is solvable by greedy play and yields Solvable; the A B / B A
        // block is not and yields NotSolvable. Either way GoOn resumes the clock and leaves the
        // board as it was.
        board(new int[] {0, 0, 3}, new int[] {0, 7, 3});
        button(512);
        open(Solvable.class).findViewById(R.id.GoOn).performClick();
        assertFalse(GameView.PauseTimer);
        board(new int[] {5, 3, 1}, new int[] {6, 3, 2}, new int[] {5, 4, 2}, new int[] {6, 4, 1});
        button(512);
        open(NotSolvable.class).findViewById(R.id.nGoOn).performClick();
        assertFalse(GameView.PauseTimer);
        assertEquals(4, view.tilesLeft());
    }

    @Test
    public void theClockStandsStillWhileADialogPausesIt() throws Exception {
        // 2.2 seconds spans at least two ticks of the one-second clock, so an unchanged Starttime
        // shows the pause held; aText carries the 144 tiles still left.
        GameView.PauseTimer = true;
        int time = GameView.Starttime;
        Thread.sleep(2200);
        assertEquals(time, GameView.Starttime);
        GameView.PauseTimer = false;
        Thread.sleep(2200);
        assertTrue(GameView.Starttime > time);
        assertTrue(MainActivity.aText.contains("144"));
    }
}
