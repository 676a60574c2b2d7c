package fr.ixrotor.dvalot.shisena;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import java.util.Random;

public class GameView extends View
{
    public static BdPos[] field;
    public static TileCube[] myCubes;
    public static TheLink myLink = new TheLink();
    private static boolean rPaintOn = true;
    static Link plnk = new Link();
    public int mark_x, mark_y;
    public static int _x_tiles, _y_tiles;
    public static int _dx_tile, _dy_tile;
    public static int displayWidth, displayHeight;
    public static boolean LoadGame;
    public static boolean initGame = false;
    public static boolean PauseTimer = false;
    public static RedMarker firstMarker = null;
    MediaPlayer _player;
    public boolean solverbusy = false;
    public boolean markedbusy = false;
    public boolean Terminate = false;
    public boolean refreshRequired = false;
    public Context cont;
    public BList _undo = new BList();
    private BList _redo = new BList();
    public static int _delay;
    private static int _shuffle;
    public static int EMPTY = 0;

    public static class TileCube {
        public Bitmap peg;
        public Point from = new Point(0, 0);
        public Point to = new Point(0, 0);
        public int zombi = 0;
        public int placement;
        public int tile;
        public int Step;

        public TileCube(int placement, int tile) {
            this.placement = placement;
            this.tile = tile;
            zombi = 0;
            Step = 0;
        }
    }

    public void x6ToolStripMenuItem_Click()
    {
        // Acts only when the size actually changes; the new value is saved under "size" with
        // apply(), which writes in the background.
        if (MainActivity.set.size != 1) {
            MainActivity.set.size = 1;
            SharedPreferences.Editor editor = MainActivity.settings.edit();
            editor.putInt("size", MainActivity.set.size);
            editor.apply();
            // Size was just set to 1, so only that case is reached: 14 x 6 tiles. The sizes are 1
            // = 14x6, 2 = 18x8, 3 = 24x12, 4 = 26x14, 5 = 30x16, and anything else is 18x8.
            switch (MainActivity.set.size) {
                case 1:
                    _x_tiles = 14;
                    _y_tiles = 6;
                    break;
                case 2:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
                case 3:
                    _x_tiles = 24;
                    _y_tiles = 12;
                    break;
                case 4:
                    _x_tiles = 26;
                    _y_tiles = 14;
                    break;
                case 5:
                    _x_tiles = 30;
                    _y_tiles = 16;
                    break;
                default:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
            }
            // While a saved game is loading, only the tile counts change; the board is not
            // rebuilt.
            if (!LoadGame) {
                if (MainActivity.set.IsMobile) {
                    setSize(14, 6, true);
                    changeSize();
                } else {
                    setSize(14, 6, true);
                    changeSize();
                }
            }
        }
    }
    public void x8ToolStripMenuItem_Click()
    {
        if (MainActivity.set.size != 2) {
            MainActivity.set.size = 2;
            SharedPreferences.Editor editor = MainActivity.settings.edit();
            editor.putInt("size", MainActivity.set.size);
            editor.apply();
            switch (MainActivity.set.size) {
                case 1:
                    _x_tiles = 14;
                    _y_tiles = 6;
                    break;
                case 2:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
                case 3:
                    _x_tiles = 24;
                    _y_tiles = 12;
                    break;
                case 4:
                    _x_tiles = 26;
                    _y_tiles = 14;
                    break;
                case 5:
                    _x_tiles = 30;
                    _y_tiles = 16;
                    break;
                default:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
            }
            if (!LoadGame) {
                setSize(18, 8, true);
                changeSize();
            }
        }
    }
    public void x12ToolStripMenuItem_Click()
    {
        if (MainActivity.set.size != 3) {
            MainActivity.set.size = 3;
            SharedPreferences.Editor editor = MainActivity.settings.edit();
            editor.putInt("size", MainActivity.set.size);
            editor.apply();
            switch (MainActivity.set.size) {
                case 1:
                    _x_tiles = 14;
                    _y_tiles = 6;
                    break;
                case 2:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
                case 3:
                    _x_tiles = 24;
                    _y_tiles = 12;
                    break;
                case 4:
                    _x_tiles = 26;
                    _y_tiles = 14;
                    break;
                case 5:
                    _x_tiles = 30;
                    _y_tiles = 16;
                    break;
                default:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
            }
            if  (!LoadGame) {
                setSize(24, 12, true);
                changeSize();
            }
        }
    }
    public void x14ToolStripMenuItem_Click()
    {
        if (MainActivity.set.size != 4) {
            MainActivity.set.size = 4;
            SharedPreferences.Editor editor = MainActivity.settings.edit();
            editor.putInt("size", MainActivity.set.size);
            editor.apply();
            switch (MainActivity.set.size) {
                case 1:
                    _x_tiles = 14;
                    _y_tiles = 6;
                    break;
                case 2:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
                case 3:
                    _x_tiles = 24;
                    _y_tiles = 12;
                    break;
                case 4:
                    _x_tiles = 26;
                    _y_tiles = 14;
                    break;
                case 5:
                    _x_tiles = 30;
                    _y_tiles = 16;
                    break;
                default:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
            }
            if (!LoadGame) {
                setSize(26, 14, true);
                changeSize();
            }
        }
    }
    public void x16ToolStripMenuItem_Click()
    {
        if (MainActivity.set.size != 5) {
            MainActivity.set.size = 5;
            SharedPreferences.Editor editor = MainActivity.settings.edit();
            editor.putInt("size", MainActivity.set.size);
            editor.apply();
            switch (MainActivity.set.size) {
                case 1:
                    _x_tiles = 14;
                    _y_tiles = 6;
                    break;
                case 2:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
                case 3:
                    _x_tiles = 24;
                    _y_tiles = 12;
                    break;
                case 4:
                    _x_tiles = 26;
                    _y_tiles = 14;
                    break;
                case 5:
                    _x_tiles = 30;
                    _y_tiles = 16;
                    break;
                default:
                    _x_tiles = 18;
                    _y_tiles = 8;
                    break;
            }
            if (!LoadGame) {
                setSize(30, 16, true);
                changeSize();
            }
        }
    }

    private void changeSize() {
        // The left and right margins are each displayHeight / 9, which matches the offset in
        // getLPos. With a display of 1920 x 1080 and 14 x 6 tiles, _dx_tile = (1920 - 240) / 15 =
        // 112 and _dy_tile = 1080 / 7 = 154.
        _dx_tile = (displayWidth - displayHeight / 9 * 2) / (_x_tiles + 1);
        _dy_tile = (displayHeight / (_y_tiles + 1));
        clearStarttime();
        // Runs after _dx_tile and _dy_tile are recomputed, so it sees the new sizes.
        createBitmaps();
        LoadGame = false;
        firstMarker = null;
    }

    private void tileClick(final int index) {
        rPaintOn = true;
        leftMouseClicked(index);
    }

    public void leftMouseClicked(final int ndx) {
        // A flat index maps to column and row. With 14 columns, ndx 31 gives column 3, row 2. A
        // negative ndx or one past the last row is rejected below.
        final int pos_x = ndx % _x_tiles;
        final int pos_y = ndx / _x_tiles;
        clearMark(-2);
        if ((pos_x >= 0) && (pos_x < _x_tiles) && (pos_y >= 0) && (pos_y < _y_tiles)) {
            if (!markedbusy) {
                // marked runs on a worker thread and is skipped while a previous call still holds
                // markedbusy.
                new Thread (new Runnable() {
                    @Override
                    public void run() {
                        marked(pos_x, pos_y);
                    }
                }).start();
            }
        }
        // The flag is cleared here whether or not a worker was started.
        markedbusy = false;
    }

    private void madeMove(int col, int ln, int e_col, int e_ln) {
        Move m;
        int st_ord, end_ord, org_ord;
        // The tile is read before marked empties the cell, so the Move keeps the removed tile.
        org_ord = getField(col, ln);
        st_ord = getOrdinal(col, ln);
        end_ord = getOrdinal(e_col, e_ln);
        m = new Move(col, ln, e_col, e_ln, org_ord, st_ord, end_ord);
        _undo.append(m);
        // A new move empties the redo list, so redo only replays undone moves.
        while (_redo.count() != 0) {
            _redo.removeFirst();
        }
        if (!Terminate) {
            try {
                enableMenu();
            } catch (Exception ignored) { }
        }
    }

    /**
     * The board cell is emptied right after this call. zombi keeps the tile value so the tile can
     * still be shown while it moves out.
     */
    private void MoveTileOut(int x, int y, int ordinal, TileCube tile) {
        tile.from.x = getPos(ordinal).x;
        tile.from.y = getPos(ordinal).y;
        tile.to.x = x;
        tile.to.y = y;
        tile.Step = 10;
        tile.zombi = field[ordinal].t;
    }

    private void MoveTileIn(int ordinal, int x, int y, TileCube tile) {
        tile.from.x = x;
        tile.from.y = y;
        tile.to.x = getPos(ordinal).x;
        tile.to.y = getPos(ordinal).y;
        tile.Step = 10;
        tile.zombi = tile.tile;
    }

    private void MoveTile(int toOrd, int fromOrd, TileCube tile) {
        tile.from.x = getPos(fromOrd).x;
        tile.from.y = getPos(fromOrd).y;
        tile.to.x = getPos(toOrd).x;
        tile.to.y = getPos(toOrd).y;
        tile.Step = 10;
        tile.zombi = tile.tile;
    }

    public int GetOrdinal(int col, int ln) {
        return field[(ln * _x_tiles) + col].tileOrdinal;
    }

    /**
     * Example: ordinal 33 on a 14-wide board with _dx_tile 112 gives column 5 and the point (336,
     * -_dy_tile). Columns 0 and 1 give a negative x.
     */
    private Point GetOriginFrom(int ordinal) {
        Point res = new Point(0, 0);

        int modulo = 8;
        int side = ordinal % modulo;
        int column = ordinal % _x_tiles;
        // Tiles leave the board upwards, two columns to the left of their own column
        res.x = column * _dx_tile - 2 * _dx_tile;
        res.y = -_dy_tile;
        return res;
    }

    /**
     * Rules: -1 in mark_x means nothing is selected. Clicking the selected cell deselects it. A
     * different tile moves the selection and signals an error. The same tile with a path removes
     * both cells.
     */
    public void marked(int x, int y) {
        int last_mark_x, last_mark_y;
        refreshRequired = false;
        markedbusy = true;
        // Clicking an empty cell changes nothing.
        if (getField(x, y) == EMPTY) return;
        if ((x == mark_x) && (y == mark_y)) {
            mark_x = -1; mark_y = -1;
            updateField(x, y);
            markedbusy = false;
            return;
        }
        if (mark_x == -1) {
            mark_x = x; mark_y = y;
            updateField(x, y);
            markedbusy = false;
            return;
        }
        int tile = getField(mark_x, mark_y);
        if (tile != getField(x, y)) {
            last_mark_x = mark_x;
            last_mark_y = mark_y;
            mark_x = x; mark_y = y;
            updateField(last_mark_x, last_mark_y);
            // A NullPointerException from the sound is ignored, so the selection update still
            // runs.
            try {
                markError();
            } catch (NullPointerException ignored) {}
            updateField(x, y);
            markedbusy = false;
            return;
        }
        plnk.x1 = mark_x;
        plnk.y1 = mark_y;
        plnk.x2 = x;
        plnk.y2 = y;
        plnk.tile = tile;
        if (findPath(plnk)) {
            markedLinkThread(plnk);

            // Move Tiles
            if (MainActivity.set.tileAnim) {
                // The exit animations are set up before setField empties the cells, because
                // MoveTileOut reads the tile from field.
                Point origin = GetOriginFrom(GetOrdinal(mark_x, mark_y));
                MoveTileOut(origin.x, origin.y, mark_x + mark_y * _x_tiles, myCubes[mark_x + mark_y * _x_tiles]);
                origin = GetOriginFrom(GetOrdinal(x, y));
                MoveTileOut(origin.x, origin.y, x + y * _x_tiles, myCubes[x + y * _x_tiles]);
                if (gravityFlag() || fallFlag()) {
                    try {
                        // This waits a third of _delay in milliseconds (300 for a delay of 900)
                        // before the board changes, but only when tiles will slide afterwards.
                        java.lang.Thread.sleep(_delay / 3);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // Remove Tiles
            if ((mark_x != -1) && (mark_y != -1)) {
                madeMove(mark_x, mark_y, x, y);
                setField(mark_x, mark_y, EMPTY);
            }
            setField(x, y, EMPTY);
            // The first column is kept because the mark is reset next, and gravity needs both
            // columns.
            last_mark_x = mark_x;
            mark_x = -1; mark_y = -1;
            // The order is gravity, then falling, then attraction. Each step works on the board
            // left by the one before.
            if (gravityFlag() || fallFlag()) gravity(x, last_mark_x, true);
            if (fallFlag()) fallTile(false, false);
            if (attractFlag()) attraction(false);

            if (MainActivity.set.tileAnim && !initGame)
               postInvalidate();
            // When no linkable pair remains, endOfGame decides between a win (no tiles left) and a
            // loss.
            if (!getHint_S(new Link())) {
                endOfGame();
            }
        } else {
            last_mark_x = mark_x;
            last_mark_y = mark_y;
            mark_x = x; mark_y = y;
            updateField(last_mark_x, last_mark_y);
            markError();
            updateField(x, y);
        }
        markedbusy = false;
    }

    private void solvableStripButton_Click() {
        // Guards against running the solver twice at once. PauseTimer is set here and is not reset
        // in this method.
        if (solverbusy) return;
        solverbusy = true;
        PauseTimer = true;
        if (solvable(false))
            {
                Intent intent;
                intent = new Intent(getContext(), Solvable.class);
                // NEW_TASK lets the activity start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
            Intent intent;
            intent = new Intent(getContext(), NotSolvable.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        solverbusy = false;
    }

    private void setShuffle(int shuffle) {
        _shuffle = shuffle;
    }

    public void setDelay(int delay) {
        _delay = delay;
    }

    public void setGravityFlag(boolean gravity) { this.gravity_flag = gravity; }

    public void setFallFlag(boolean fall) { this.fall_flag = fall; }

    public void setAttractFlag(boolean attract) { this.attract_flag = attract; }

    private boolean gravity_flag;
    private boolean fall_flag;
    private boolean attract_flag;

    // Counts linkable pairs; returns countStop + 1 with the pair left in link once more than countStop are found, else 0
    private int getHint_RC(Link link, int countStop) {
        int tile;
        int count = 0;
        link.x2 = link.y2 = link.x1 = link.y1 = -1;
        for (int y1 = 0; y1 < _y_tiles; y1++) {
            for (int x1 = 0; x1 < _x_tiles; x1++) {
                if (getField(x1, y1) != EMPTY) {
                    tile = getField(x1, y1);
                    // On the first row the scan starts right of x1, so each unordered pair is
                    // tested once.
                    for (int y2 = y1; y2 < _y_tiles; y2++) {
                        for (int x2 = ((y2 == y1) ? x1 + 1 : 0); x2 < _x_tiles; x2++) {
                            if (((y2 == y1) && (x2 > x1)) || (y2 != y1)) {
                                if (getField(x2, y2) == tile) {
                                    link.x1 = x1;
                                    link.y1 = y1;
                                    link.x2 = x2;
                                    link.y2 = y2;
                                    link.tile = tile;
                                    if (findPath(link)) {
                                        count++;
                                        // The early return leaves the found pair and its path in
                                        // link.
                                        if (count > countStop) return (countStop + 1);
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when no early return happened.
                    clearLinkPath(link);
                }
            }
        }
        return (0);
    }

    public void markError(){
        int beep = MainActivity.set.beep;
        // beep 1 plays beeperr, 2 plays hibeep, and any other value stays silent.
        if (beep != 1) {
            if (beep == 2) {
                _player = MediaPlayer.create(cont, R.raw.hibeep);
                _player.start();
                try {
                    _player.wait();
                    _player.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            _player = MediaPlayer.create(cont, R.raw.beeperr);
            _player.start();
            try{
                _player.wait();
                _player.release();
            } catch(Exception ignored){
            }
        }
    }

    public void getHint_R() {
        int countStop;
        int count;
        Link link = new Link();
        countStop = 0;
        clearLinkPath(link);
        // Each call with countStop k returns k + 1 while more than k pairs exist, and 0 otherwise.
        // With 3 pairs, the calls with 0, 1, 2, 3 return 1, 2, 3, 0, so countStop ends as the
        // total number of pairs.
        do {
            count = getHint_RC(link, countStop);
            if (count != 0)  { countStop = count; }
        } while (count != 0);
        if (countStop == 0) {
            markError();
            endOfGame();
        } else {
            // The total pair count is formatted into the status text.
            MainActivity.bText = String.format(ShiNLS.getString(96,ShiNLS.curLanguage),countStop);
            countStop--;
            // The decrement and pre-increment cancel out, so the result is a random index from 0
            // to count - 1. The next call stops at pair index + 1 and leaves it in link.
            countStop = new Random().nextInt(++countStop);
            count = getHint_RC(link, countStop);
            clearMark(-2);
            markedLinkThread2(link);
        }
    }

    public void endOfGame() {
        Intent intent;
        // Any tile left when no pair can be linked means the game is lost. Only this branch
        // updates the score and clears Terminate.
        if (tilesLeft() > 0) {
            PauseTimer = true;
            intent = new Intent(getContext(), LostDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cont.startActivity(intent);
            updateScore();
            Terminate = false;
        }
        else {
            intent = new Intent(getContext(), WinDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cont.startActivity(intent);
            PauseTimer = true;
        }
    }

    private Point getLPos(int xpos, int ypos) {
        Point Lpos = new Point();
        // Returns the cell centre. With displayHeight 1080, _dx_tile 112 and _dy_tile 154, cell
        // (2, 1) gives (400, 231). Column -1, just outside the board, gives x = 64.
        Lpos.x = (displayHeight / 9) + xpos * _dx_tile + _dx_tile / 2;
        Lpos.y = ypos * _dy_tile + _dy_tile / 2;
        return Lpos;
    }

    private TheLink oneLink(Link link) {
        // The moved tile is at link.x1, link.y1 and the target tile at link.x2, link.y2
        myLink.pt.reset();
        // The rectangles are inset by _dx_tile / 10 on both axes and span 9/10 of a tile. With
        // _dx_tile 112, that is an inset of 11 and a width of 100.
        int left2 = getPos(link.x2 + _x_tiles * link.y2).x + _dx_tile / 10;
        int top2 = getPos(link.x2 + _x_tiles * link.y2).y + _dx_tile / 10;
        myLink.rec2 = new Rect(left2, top2, left2 + _dx_tile * 9 / 10, top2 + _dy_tile * 9 / 10);
        int left1 = getPos(link.x1 + _x_tiles * link.y1).x + _dx_tile / 10;
        int top1 = getPos(link.x1 + _x_tiles * link.y1).y + _dx_tile / 10;
        myLink.rec1 = new Rect(left1, top1, left1 + _dx_tile * 9 / 10, top1 + _dy_tile * 9 / 10);

        Point p1 = new Point();
        Point p2 = new Point();

        myLink.lnkPaint = new Paint();
        myLink.lnkPaint.setColor(Color.GREEN);
        myLink.lnkPaint.setAlpha(255);
        myLink.lnkPaint.setStrokeWidth(_dx_tile / 5);
        myLink.lnkPaint.setStyle(Paint.Style.STROKE);

        boolean invertColor = MainActivity.set.animatedLinks;

        for (int i = 0; i < 3; i++) {
            // A path has at most 4 points (3 segments), and an x of -2 ends it early. linkPath
            // must hold at least 4 entries.
            if (link.linkPath[i+1].x == -2) break;

            p1 = getLPos(link.linkPath[i].x, link.linkPath[i].y);
            p2 = getLPos(link.linkPath[i + 1].x, link.linkPath[i + 1].y);
            p1.x += _dx_tile / 2; p1.y += _dy_tile / 2;
            p2.x += _dx_tile / 2; p2.y += _dy_tile / 2;

            // Keep the end points that lie outside the board inside its margins
            if (p1.y < 0) p1.y = (int) _dy_tile / 3; if (p2.y < 0) p2.y = (int) _dy_tile / 3;
            if (p1.y > (_dy_tile * _y_tiles + _dy_tile / 2)) p1.y = (int) (_dy_tile * _y_tiles + _dy_tile * .6);
            if (p2.y > (_dy_tile * _y_tiles + _dy_tile / 2)) p2.y = (int) (_dy_tile * _y_tiles + _dy_tile * .6);
            if (p1.x < ((displayHeight / 9) + _dx_tile / 2)) p1.x = (int) ((displayHeight / 9) + _dx_tile / 3);
            if (p2.x < ((displayHeight / 9) + _dx_tile / 2)) p2.x = (int) ((displayHeight / 9) + _dx_tile / 3);
            if (p1.x > ((displayHeight / 9) + _dx_tile * (_x_tiles + 0.5))) p1.x = (int) ((displayHeight / 9) + _dx_tile * (_x_tiles + 0.8));
            if (p2.x > ((displayHeight / 9) + _dx_tile * (_x_tiles + 0.5))) p2.x = (int) ((displayHeight / 9) + _dx_tile * (_x_tiles + 0.8));
            // Fin du traitement des extremites
            if (p1.x == p2.x) {
                if (p2.y > p1.y) { p2.y += _dx_tile / 10; }
                else { p2.y -= _dx_tile / 10; }
            } else {
                if (p2.x > p1.x) { p2.x += _dx_tile / 10; }
                else { p2.x -= _dx_tile / 10; }
            }
            myLink.pt.moveTo(p1.x, p1.y);
            myLink.pt.lineTo(p2.x, p2.y);
        }
        return myLink;
    }
}
