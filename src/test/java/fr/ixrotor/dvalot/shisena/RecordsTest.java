/*
 * Checks what outlives a game: saving and loading the board through sho.sho in the app's files
 * directory, with its history and clock. It also checks the hall of fame, kept as numbered Name,
 * Second, mode and size keys in MainActivity.settings, ranked by seconds and holding ten rows.
 */
package fr.ixrotor.dvalot.shisena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** What the game keeps: the saved game and the hall of fame. */
public class RecordsTest extends GameTestBase {

    @Test
    public void aSavedGameComesBackWithItsHistoryAndClock() throws Exception {
        board(new int[] {0, 0, 5}, new int[] {3, 0, 5}, new int[] {2, 2, 8}, new int[] {2, 4, 8});
        tile(0, 0);
        tile(3, 0);
        GameView.Starttime = 77;
        int[] saved = cells();
        // Button 515 saves, 509 deals a new game and 516 loads the save back over it.
        button(515);
        assertTrue(new File(activity.getFilesDir(), "sho.sho").exists());
        assertEquals(ShiNLS.getString(9, "EN"), ShadowToast.getTextOfLatestToast());

        button(509);
        button(516);
        assertArrayEquals(saved, cells());
        // The load restores the undo history too, so undo brings back the 5 at (0, 0).
        assertTrue(view.canUndo());
        assertEquals(77, GameView.Starttime);
        button(510);
        assertEquals(5, view.getField(0, 0));
    }

    @Test
    public void aGameSavedOnAnotherSizeLoadsAndPlays() throws Exception {
        // The 8s sit in columns 16 and 17, which exist only on the 18-column board, so the load
        // must bring that size back for them to be picked.
        board(new int[] {0, 0, 5}, new int[] {3, 0, 5}, new int[] {16, 6, 8}, new int[] {17, 7, 8});
        button(515);
        button(501);
        assertEquals(14, GameView._x_tiles);
        button(516);
        assertEquals(18, GameView._x_tiles);
        assertEquals(2, MainActivity.settings.getInt("size", 0));
        // One frame is drawn at the restored size before the tiles are picked.
        view.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
        tile(16, 6);
        tile(17, 7);
        assertEquals(2, view.tilesLeft());
    }

    @Test
    public void aLoadWithNoSavedFileSaysSo() {
        button(516);
        File file = new File(activity.getFilesDir(), "sho.sho");
        assertTrue(ShadowToast.showedToast(String.format(ShiNLS.getString(113, "EN"), file)));
        assertEquals(144, view.tilesLeft());
    }

    @Test
    public void aSaveOrLoadThatBreaksOffSaysSo() throws Exception {
        // The stream takes 1000 bytes, then throws on the next write as a full disk would;
        // saveBoard reports the failure as a nonzero result.
        ObjectOutputStream full = new ObjectOutputStream(new OutputStream() {
            int room = 1000;

            @Override
            public void write(int b) throws IOException {
                if (room-- == 0) throw new IOException("No space left on device");
            }
        });
        assertNotEquals(0, view.saveBoard(full));

        button(515);
        File file = new File(activity.getFilesDir(), "sho.sho");
        byte[] whole = Files.readAllBytes(file.toPath());
        // Cutting the saved file to half its length makes the load fail partway, which gets the
        // same toast as a missing file.
        Files.write(file.toPath(), Arrays.copyOf(whole, whole.length / 2));
        button(516);
        assertTrue(ShadowToast.showedToast(String.format(ShiNLS.getString(113, "EN"), file)));
    }

    @Test
    public void theHallOfFameRanksByScoreAndDropsItsTenthRow() throws Exception {
        SharedPreferences.Editor table = MainActivity.settings.edit();
        // Ten full rows at 100 to 1000 seconds, with P0 the best.
        for (int i = 0; i < 10; i++)
            table.putString("Name" + i, "P" + i).putInt("Second" + i, 100 * (i + 1))
                    .putInt("mode" + i, 1).putInt("size" + i, 144);
        table.commit();
        // 150 seconds ranks after 100, so Zed takes row 1, P1 to P8 move down one and P9 falls
        // off; the new row is bolded in Name2, since view ids count from 1. Then 850 beats only
        // P8's 900 and takes row 9 (Name10).
        WinDialog shown = win(150, "Zed");
        SharedPreferences saved = MainActivity.settings;
        assertEquals("P0", saved.getString("Name0", ""));
        assertEquals("Zed", saved.getString("Name1", ""));
        assertEquals("P1", saved.getString("Name2", ""));
        assertEquals("P8", saved.getString("Name9", ""));
        assertEquals(900, saved.getInt("Second9", 0));
        assertTrue(bold(shown, R.id.Name2));
        assertTrue(shown.findViewById(R.id.Name2).getRight() <= 800);

        shown = win(850, "Tenth");
        assertEquals("Tenth", saved.getString("Name9", ""));
        assertTrue(bold(shown, R.id.Name10));
        assertFalse(bold(shown, R.id.Name11));
    }

    private static boolean bold(WinDialog shown, int id) {
        Typeface type = ((TextView) shown.findViewById(id)).getTypeface();
        // A view with no typeface set counts as not bold.
        return type != null && (type.getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void anEmptyNameSkipsTheHallOfFame() throws Exception {
        // A win with an empty name leaves the table untouched.
        win(150, "");
        assertEquals("", MainActivity.settings.getString("Name0", ""));
        assertEquals(0, MainActivity.settings.getInt("Second0", 0));
    }
}
