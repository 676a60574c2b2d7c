package fr.ixrotor.dvalot.shisena;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The board, size and timer flags are static, so every GameView instance shares them; undo/redo
 * lists, markers and timers belong to each instance.
 */
public class GameView extends View {

    public int[] loadedTileForCubes;
    public int[] loadedPlacementForCubes;
    public int[] loadedZorderForCubes;

    public static boolean LoadGame;
    // Section markers of the saved game file
    public static final int
            SAVE_VERSION = 401,
            SAVE_OLD_VERSION = 201,
            GAME_CUBES = 2,
            UNDO_FILE = 3,
            REDO_FILE = 4,
            STARTIME_FILE = 25,
            SETTING_FILE = 26,
            BACK_GROUND = 7;

    public static int Starttime;
    public static BdPos[] field;
    public static TileCube[] myCubes;
    public static int _x_tiles;
    public static int _y_tiles;
    public static int prev_x_tiles;
    public static int prev_y_tiles;
    public static boolean updating;
    public static int DlgResult = 0;
    public static boolean PauseTimer = false;
    public static boolean onDrawrunning = false;


    public boolean busy = false;

    public Timer hintTimer;


	RedMarker[] mrk = new RedMarker[20];

    public Timer removTimer = null;

    public boolean Terminate = false;

    public BList _undo = new BList();
    private BList _redo = new BList();

	
	public boolean refreshRequired = false;

    public Context cont;


    public void saveLoadGame(boolean save) {
        if (save) {
            File file = null;
            try {
                // Save and load both use this one file in the app's private files directory.
                file = new File(cont.getFilesDir(), "sho.sho");
            } catch (Exception err) {
                Toast.makeText(cont, err.toString(), Toast.LENGTH_LONG).show();
            }
            int result;
            try {
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                result = saveBoard(oos);
                fos.flush();
                fos.close();
                if (result != 0)
                    Toast.makeText(cont, String.format(ShiNLS.getString(114, ShiNLS.curLanguage), file), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(cont, String.format(ShiNLS.getString(9, ShiNLS.curLanguage)), Toast.LENGTH_LONG).show();
            } catch (IOException err) {
                Toast.makeText(cont, String.format(ShiNLS.getString(114, ShiNLS.curLanguage), file), Toast.LENGTH_LONG).show();
                Toast.makeText(cont, err.toString(), Toast.LENGTH_LONG).show();
            }
            // Set to the file path whether or not the save succeeded.
            MainActivity.bText = file.toString();
        } else {
            File file = new File(cont.getFilesDir(), "sho.sho");
            int result;
            try {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                result = loadBoard(ois);
                fis.close();
                if (result != 0)
                    Toast.makeText(cont, String.format(ShiNLS.getString(113, ShiNLS.curLanguage), file), Toast.LENGTH_LONG).show();
            } catch (IOException err) {
                Toast.makeText(cont, String.format(ShiNLS.getString(113, ShiNLS.curLanguage), file), Toast.LENGTH_LONG).show();
                Toast.makeText(cont, err.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public int saveBoard(ObjectOutputStream oos) {

        try {
            oos.writeInt(SAVE_VERSION);
            int nt = _x_tiles * _y_tiles;
            oos.writeInt(nt);
            oos.writeInt(GAME_CUBES);
            for (int i = 0; i < nt; i++) {
                oos.writeInt(field[i].t);
                oos.writeInt(field[i].tileOrdinal);
                oos.writeInt(myCubes[i].tile);
                oos.writeInt(myCubes[i].placement);
                // The fifth slot of each tile is always written as 0; loadBoard reads it into
                // loadedZorderForCubes.
                oos.writeInt(0);
            }
            oos.writeInt(UNDO_FILE);
            oos.writeInt(_undo.count());
            for (int i = 0; i < _undo.count(); i++) {
                Move tmp = _undo.take(i);
                _undo.insert(i, tmp);
                // Each move is stored as x1, x2, y1, y2, tile, ord1, ord2, and loadBoard reads it
                // back in exactly this order.
                oos.writeInt(tmp.x1);
                oos.writeInt(tmp.x2);
                oos.writeInt(tmp.y1);
                oos.writeInt(tmp.y2);
                oos.writeInt(tmp.tile);
                oos.writeInt(tmp.ord1);
                oos.writeInt(tmp.ord2);
            }
            oos.writeInt(REDO_FILE);
            oos.writeInt(_redo.count());
            for (int i = 0; i < _redo.count(); i++) {
                Move tmp = _redo.take(i);
                _redo.insert(i, tmp);
                oos.writeInt(tmp.x1);
                oos.writeInt(tmp.x2);
                oos.writeInt(tmp.y1);
                oos.writeInt(tmp.y2);
                oos.writeInt(tmp.tile);
                oos.writeInt(tmp.ord1);
                oos.writeInt(tmp.ord2);
            }
            oos.writeInt(STARTIME_FILE);
            oos.writeInt(Starttime);
            oos.writeInt(SETTING_FILE);

            oos.flush();

            // Settings follow in a fixed order that loadBoard reads back one by one; booleans are
            // stored as 1 or 0.
            oos.writeInt(MainActivity.settings.getInt("size", 2));
            oos.writeInt(MainActivity.settings.getInt("speed", 3));
            oos.writeInt(MainActivity.settings.getInt("level", 2));
            oos.writeInt((MainActivity.settings.getBoolean("unsovableGame", true)) ? 1 : 0);

            oos.writeInt((MainActivity.settings.getBoolean("mouseKeyboard", true)) ? 1 : 0);
            oos.writeInt((MainActivity.settings.getBoolean("suppress3D", true)) ? 1 : 0);
            oos.writeInt((MainActivity.settings.getBoolean("animatedLinks", true)) ? 1 : 0);
            oos.writeInt(MainActivity.settings.getInt("beep", 1));
            oos.writeInt(MainActivity.settings.getInt("backGround", 1));
            oos.writeInt(MainActivity.settings.getInt("gameMode", 1));
            oos.writeInt((MainActivity.settings.getBoolean("CheatMode", true)) ? 1 : 0);
            oos.writeInt((MainActivity.settings.getBoolean("DemoUsed", true)) ? 1 : 0);
            // loadBoard stops reading after DemoUsed, so this marker and the tileSet value are
            // never restored.
            oos.writeInt(BACK_GROUND);
            oos.writeInt(MainActivity.settings.getInt("tileSet", 1));
            oos.flush();
        } catch (IOException err) {
        }
        // Always returns 0, because write errors are caught above; saveLoadGame reports a failure
        // only when creating, flushing or closing the stream throws.
        return 0;
    }

    public int loadBoard(ObjectInputStream ois) {
        boolean OldVersion = false;
        Terminate = false;
        clearMark();

        try {
            int tmp = ois.readInt();
            // A return of 2 marks a file in the wrong format; saveLoadGame shows its load error
            // toast for any nonzero result.
            if (tmp != SAVE_VERSION && tmp != SAVE_OLD_VERSION) return 2;
            else if (tmp == SAVE_OLD_VERSION) OldVersion = true;
        } catch (IOException err) {
        }

        int nb = 0;
        try {
            nb = ois.readInt();

            // This is set before any section marker is checked, so a later return of 2 leaves it
            // true with the board arrays already replaced, and changeSize is skipped.
            LoadGame = true;
            // Board dimensions from the saved tile count
            int old_x_tiles = 0;
            int old_y_tiles = 0;
            // Only these five tile counts are known, e.g. 288 = 24 x 12. Any other count leaves
            // the size at 0 x 0 and runs no size menu handler.
            switch (nb) {
                case 84:
                    old_x_tiles = 14;
                    old_y_tiles = 6;
                    break;

                case 144:
                    old_x_tiles = 18;
                    old_y_tiles = 8;
                    break;

                case 288:
                    old_x_tiles = 24;
                    old_y_tiles = 12;
                    break;

                case 364:
                    old_x_tiles = 26;
                    old_y_tiles = 14;
                    break;

                case 480:
                    old_x_tiles = 30;
                    old_y_tiles = 16;
                    break;
            }

            // If the current dimensions differ from the previous ones, they are applied first,
            // before the saved size overwrites them.
            if (_x_tiles != prev_x_tiles || _y_tiles != prev_y_tiles) {
                setSizeLoading(_x_tiles, _y_tiles, true);
            }
            _x_tiles = old_x_tiles;
            _y_tiles = old_y_tiles;

            prev_x_tiles = old_x_tiles;
            prev_y_tiles = old_y_tiles;

            setSizeLoading(old_x_tiles, old_y_tiles, true);

            switch (nb) {
                case 84:
                    x6ToolStripMenuItem_Click();
                    break;

                case 144:
                    x8ToolStripMenuItem_Click();
                    break;

                case 288:
                    x12ToolStripMenuItem_Click();
                    break;

                case 364:
                    x14ToolStripMenuItem_Click();
                    break;

                case 480:
                    x16ToolStripMenuItem_Click();
                    break;
            }

            field = new BdPos[nb];
            for (int i = 0; i < nb; i++)
                field[i] = new BdPos();

            loadedTileForCubes = new int[nb];
            loadedPlacementForCubes = new int[nb];
            loadedZorderForCubes = new int[nb];

            int tmp;
            tmp = ois.readInt();
            if (tmp != GAME_CUBES) return 2;

        } catch (IOException err) {
        }
        for (int i = 0; i < nb; i++) {
            try {
                field[i].t = ois.readInt();
                field[i].tileOrdinal = ois.readInt();
                loadedTileForCubes[i] = ois.readInt();
                loadedPlacementForCubes[i] = ois.readInt();
                loadedZorderForCubes[i] = ois.readInt();
                field[i].m = 0;
            } catch (IOException err) {
            }

        }
        // Cleared before reading, so the loaded moves replace the current lists rather than extend
        // them.
        clearUndoRedo();

        try {
            int tmp = ois.readInt();
            if (tmp != UNDO_FILE) return 2;
            int coup = ois.readInt();
            for (int i = 0; i < coup; i++) {
                // Fields arrive in the order saveBoard wrote them (x1, x2, y1, y2), while the Move
                // constructor takes x1, y1, x2, y2.
                int x1 = ois.readInt();
                int x2 = ois.readInt();
                int y1 = ois.readInt();
                int y2 = ois.readInt();
                int tile = ois.readInt();
                int ord1 = ois.readInt();
                int ord2 = ois.readInt();
                Move item = new Move(x1, y1, x2, y2, tile, ord1, ord2);
                _undo.append(item);
            }
            tmp = ois.readInt();
            if (tmp != REDO_FILE) return 2;
            coup = ois.readInt();
            for (int i = 0; i < coup; i++) {
                // Same record layout as the undo list.
                int x1 = ois.readInt();
                int x2 = ois.readInt();
                int y1 = ois.readInt();
                int y2 = ois.readInt();
                int tile = ois.readInt();
                int ord1 = ois.readInt();
                int ord2 = ois.readInt();
                Move item = new Move(x1, y1, x2, y2, tile, ord1, ord2);
                _redo.append(item);
            }
            enableMenu();
            MainActivity.aText = "";

            tmp = ois.readInt();
            if (tmp != STARTIME_FILE) return 2;
            Starttime = ois.readInt();

            tmp = ois.readInt();
            if (tmp != SETTING_FILE) return 2;
            SharedPreferences.Editor ed = MainActivity.settings.edit();
            ed.putInt("size", ois.readInt());
            ed.putInt("speed", ois.readInt());
            ed.putInt("level", ois.readInt());
            // Only 1 counts as true, matching the 1/0 encoding in saveBoard.
            if (ois.readInt() == 1) ed.putBoolean("unsovableGame", true);
            else ed.putBoolean("unsovableGame", false);

            if (ois.readInt() == 1) ed.putBoolean("mouseKeyboard", true);
            else ed.putBoolean("mouseKeyboard", false);

            if (ois.readInt() == 1) ed.putBoolean("suppress3D", true);
            else ed.putBoolean("suppress3D", false);

            if (ois.readInt() == 1) ed.putBoolean("animatedLinks", true);
            else ed.putBoolean("animatedLinks", false);
            ed.putInt("beep", ois.readInt());
            // SAVE_OLD_VERSION files still carry this slot, but its value is read and dropped
            // instead of restored.
            if (OldVersion)
                ois.readInt();
            else
                ed.putInt("backGround", ois.readInt());
            int x = ois.readInt();
            ed.putInt("gameMode", x);
            // Turns on exactly one of gravity, fall or attraction, or none of them for mode 1. Any
            // other value leaves the flags and buttons as they were, although gameMode is still
            // stored.
            switch (x) {
                case 1:
                    setGravityFlag(false);
                    setFallFlag(false);
                    setAttractFlag(false);
                    standardStripButton_Click(true);
                    break;
                case 2:
                    setGravityFlag(true);
                    setFallFlag(false);
                    setAttractFlag(false);
                    gravityStripButton_Click(true);
                    break;
                case 3:
                    setGravityFlag(false);
                    setFallFlag(true);
                    setAttractFlag(false);
                    fallStripButton_Click(true);
                    break;
                case 4:
                    setGravityFlag(false);
                    setFallFlag(false);
                    setAttractFlag(true);
                    attractionStripButton_Click(true);
                    break;
            }

            ed.putBoolean("CheatMode", (ois.readInt() == 1));
            ed.putBoolean("DemoUsed", (ois.readInt() == 1));
            // apply writes the preferences asynchronously.
            ed.apply();


        } catch (IOException err) {
        }

        changeSize();
        return 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Acts on the last dialog result once focus returns, then resets it to 0 so it is
            // handled only once.
            switch (DlgResult) {
                case 1:
                    PauseTimer = false;
                    newGame();
                    break;
                case 2:
                    // Undoes every move while the timer is paused; busy is cleared before each
                    // step.
                    PauseTimer = true;
                    while (canUndo()) {
                        busy = false;
                        doundo(true);
                    }
                    PauseTimer = false;
                    break;
                case 3:
                    PauseTimer = false;
                    break;
                case 4:
                case 5:
                    PauseTimer = false;
                    newGame();
                    break;
                default:
                    PauseTimer = false;
                    break;
            }
            DlgResult = 0;
        }
    }


    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // updating keeps runs from overlapping. It stays set through the 500 ms sleep, so the
            // clock and score update at most once per sleep.
            if (!updating) {
                updating = true;
                updateStarttime();
				updateScore();

                try {
                    Thread.sleep(500);
                    updating = false;
                } catch (InterruptedException ex) {
                    updating = false;
                }
            }
			// postInvalidate is used because this runs on the Timer thread, not the UI thread; it
			// runs even when the update was skipped.
			postInvalidate();
        }
    }

    class unMark_link extends TimerTask {
        private final Object serial;

        unMark_link(Object serial1) {
            serial = serial1;
        }

        @Override
        public void run() {
            // Cancelling removTimer makes this a one-shot task.
            removTimer.cancel();
            Link s = (Link) serial;
            unMarkLink(s);
        }
    }

    public class RedMarker {
        public int ordinal;
        public RedMarker next;

        public Rect rect;

        public RedMarker(int n) {
            ordinal = n;
            next = null;
        }

        /**
         * Appends at the tail by recursion, so each Add walks the whole chain.
         */
        public void Add(RedMarker node2add) {
            if (next == null) {
                next = node2add;
            } else {
                next.Add(node2add);
            }
        }

        public RedMarker Dispose(RedMarker node2dispose) {
            if (next != null) {
                next.Dispose(next);
            }
            return next;
        }
    }

    class MyRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Skips the redraw while onDraw is running or when no refresh was requested.
            if (!onDrawrunning && refreshRequired) {
                postInvalidate();
            }
        }
    }

    public static class TileCube {
        public Bitmap peg;

        public Point from = new Point(0, 0);
        public Point to = new Point(0, 0);

        public int zombi = 0;
        public int tile;
        public int placement;
        public int Step;

        public TileCube(int _placement, int _tile) {
            placement = _placement;
            tile = _tile;
            zombi = 0;
            Step = 0;
        }
    }

    class removemrk extends TimerTask {
        private final Object serial;

        removemrk(Object serial1) {
            serial = serial1;
        }

        @Override
        public void run() {

            // cancel stops the hint timer from firing again; purge drops its cancelled tasks.
            hintTimer.cancel();
            hintTimer.purge();
            // 20 matches the length of mrk.
            for (int i = 0; i < 20; i++)
                mrk[i] = null;
        }
    }

}
