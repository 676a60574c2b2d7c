/*
 * Drives the game's dialog screens through the MainActivity that GameTestBase launches. A button
 * or a finished board makes the game start a screen, and open() builds that screen. A click there
 * changes the shared statics or MainActivity.settings, and backToGame() lets the game take the
 * result once it has focus again.
 */
package fr.ixrotor.dvalot.shisena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** One test for each job that goes through a dialog or another screen. */
public class DialogJobsTest extends GameTestBase {

    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Gives focus back to the game, as Android does when a dialog closes. */
    void backToGame() {
        // Losing and then regaining focus mirrors a dialog opening over the game and closing;
        // idling the main looper afterwards runs anything the game posted in response.
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aWinRanksTheTimeAndOkDealsANewGame() throws Exception {
        // 95 seconds shows as 00:01:35, one minute and 35 seconds; on an empty table it takes rank
        // 0, so Second0 holds 95.
        WinDialog win = win(95, "Ann");
        assertEquals("Ann", text(win, R.id.Name1));
        assertEquals("00:01:35", text(win, R.id.Time1));
        assertEquals(95, MainActivity.settings.getInt("Second0", 0));

        // OK only finishes the dialog; the fresh 144-tile deal and the running clock follow once
        // the game has focus again.
        win.findViewById(R.id.hofOk).performClick();
        assertTrue(win.isFinishing());
        backToGame();
        assertEquals(144, view.tilesLeft());
        assertFalse(GameView.PauseTimer);
    }

    @Test
    public void aLostGameCanBeRetriedOrDealtAgain() throws Exception {
        // The 3s at (0, 0) and (0, 7) link straight down the empty column 0, while the 1s and 2s
        // form an A B / B A block that cannot link, so taking the 3s leaves a lost board.
        board(new int[] {0, 0, 3}, new int[] {0, 7, 3},
                new int[] {5, 3, 1}, new int[] {6, 3, 2}, new int[] {5, 4, 2}, new int[] {6, 4, 1});
        tile(0, 0);
        tile(0, 7);
        LostDialog lost = open(LostDialog.class);
        // Retry restores the board as dealt: the 3 is back, all six tiles remain and no undo
        // history is left.
        lost.findViewById(R.id.lostRetry).performClick();
        backToGame();
        assertEquals(3, view.getField(0, 0));
        assertEquals(6, view.tilesLeft());
        assertFalse(view.canUndo());

        lost = Robolectric.buildActivity(LostDialog.class).setup().get();
        lost.findViewById(R.id.lostNewGame).performClick();
        backToGame();
        assertEquals(144, view.tilesLeft());
    }

    @Test
    public void eachSettingIsSavedAndUsed() {
        button(508);
        Setup setup = open(Setup.class);
        ShadowLooper.idleMainLooper();
        setup.findViewById(R.id.checkbox1).performClick();
        setup.findViewById(R.id.checkbox2).performClick();
        setup.findViewById(R.id.checkbox3).performClick();
        setup.findViewById(R.id.radioButton3).performClick();
        ((Spinner) setup.findViewById(R.id.spinner1)).setSelection(0);
        ((Spinner) setup.findViewById(R.id.spinner2)).setSelection(0);
        ((Spinner) setup.findViewById(R.id.spinner3)).setSelection(5);
        ((Spinner) setup.findViewById(R.id.spinner4)).setSelection(2);
        // Spinner selections reach their listeners through the main looper, so it is idled before
        // the saved values are read.
        ShadowLooper.idleMainLooper();

        SharedPreferences saved = MainActivity.settings;
        assertFalse(saved.getBoolean("leftView", true));
        assertFalse(saved.getBoolean("tileAnim", true));
        assertTrue(saved.getBoolean("suppress3D", false));
        assertEquals(2, saved.getInt("beep", 0));
        assertEquals(1, saved.getInt("speed", 0));
        assertEquals(1, saved.getInt("size", 0));
        assertEquals(5, saved.getInt("tileSet", 0));
        assertEquals(3, saved.getInt("level", 0));
        // Besides the preferences, the live state follows: the ShisenSet copy, the view's delay,
        // and 14 columns for size 1.
        assertFalse(MainActivity.set.leftView);
        assertEquals(1000, view.getDelay());
        assertEquals(14, GameView._x_tiles);

        setup.onBackPressed();
        assertFalse(GameView.PauseTimer);
    }

    @Test
    public void theLanguageRelabelsSetupAndTheStatusLine() {
        // Position 6 of the language spinner selects FR, which at once relabels the open Setup
        // screen and the end of the status line bText.
        button(508);
        Setup setup = open(Setup.class);
        ShadowLooper.idleMainLooper();
        ((Spinner) setup.findViewById(R.id.spinner5)).setSelection(6);
        ShadowLooper.idleMainLooper();
        assertEquals("FR", ShiNLS.curLanguage);
        assertEquals("FR", MainActivity.settings.getString("language", ""));
        assertEquals(ShiNLS.getString(32, "FR"), text(setup, R.id.checkbox1));
        assertEquals(ShiNLS.getString(245, "FR"), text(setup, R.id.textView5));
        assertTrue(MainActivity.bText.endsWith(ShiNLS.getString(60, "FR")));
    }

    @Test
    public void theHallOfFameDeletesTickedRowsAndKeepsTheRest() {
        SharedPreferences.Editor table = MainActivity.settings.edit();
        String[] names = {"Ann", "Bob", "Cy"};
        for (int i = 0; i < 3; i++)
            table.putString("Name" + i, names[i]).putInt("Second" + i, 100 * (i + 1))
                    .putInt("mode" + i, 1).putInt("size" + i, 144);
        table.commit();
        // Button 513 shows the hall of fame in WinDialog without a win; its view ids count from 1,
        // so Name2 shows row 1, Bob.
        button(513);
        WinDialog hof = open(WinDialog.class);
        assertEquals("Bob", text(hof, R.id.Name2));
        assertEquals(ShiNLS.getString(66, "EN"), text(hof, R.id.Mode2));

        // Ticking Rank2 marks Bob's row; delete shifts the later rows up, so Cy moves to Name1 and
        // the freed last row is zeroed.
        hof.findViewById(R.id.Rank2).performClick();
        hof.findViewById(R.id.hofDelete).performClick();
        assertEquals("Cy", MainActivity.settings.getString("Name1", ""));
        assertEquals(0, MainActivity.settings.getInt("Second2", -1));

        // Reopened with DlgResult 6, the dialog reads the shortened table back: Cy second, third
        // row blank.
        GameView.DlgResult = 6;
        hof = Robolectric.buildActivity(WinDialog.class).setup().get();
        assertEquals("Cy", text(hof, R.id.Name2));
        assertEquals("", text(hof, R.id.Name3));
    }

    @Test
    public void theRulesScreenShowsItsTextAndBackResumesTheClock() {
        button(514);
        assertTrue(GameView.PauseTimer);
        License rules = open(License.class);
        // The rules text is strings 117 to 136 joined, with one line break after string 125.
        StringBuilder expected = new StringBuilder();
        for (int i = 117; i <= 136; i++) {
            expected.append(ShiNLS.getString(i, "EN"));
            if (i == 125) expected.append("\n");
        }
        assertEquals(ShiNLS.getString(206, "EN"), rules.getTitle().toString());
        assertEquals(expected.toString(), text(rules, R.id.textView12));
        rules.onBackPressed();
        assertFalse(GameView.PauseTimer);
    }
}
