/*
 * Tests the rules at the level of GameView itself: which pairs link, what a deal holds, how the
 * three shifting modes move tiles and how undo and redo replay those moves. It also covers the
 * list class BList. Boards are built cell by cell, and picks go straight to marked() rather than
 * through taps.
 */
package fr.ixrotor.dvalot.shisena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the jobs rest on: linking, dealing, the shifting modes with undo/redo, BList. */
public class RulesTest extends GameTestBase {
    static final int E = GameView.EMPTY;

    /** Builds the board, picks a then b, and says whether both cells were emptied. */
    boolean links(int[] a, int[] b, int[]... others) {
        // The other tiles go down first because board() clears every cell, and the mark is reset
        // so a is the first pick; the undo history is not cleared, so successful links add up
        // across calls.
        board(others);
        view.setField(a[0], a[1], a[2]);
        view.setField(b[0], b[1], b[2]);
        view.mark_x = -1;
        view.mark_y = -1;
        view.marked(a[0], a[1]);
        view.marked(b[0], b[1]);
        return view.getField(a[0], a[1]) == E && view.getField(b[0], b[1]) == E;
    }

    static int[] grid(int[]... tiles) {
        int[] g = new int[GameView._x_tiles * GameView._y_tiles];
        for (int[] t : tiles)
            g[t[0] + t[1] * GameView._x_tiles] = t[2];
        return g;
    }

    /** Sets the mode by its button, plays the pair, then checks the board, undo and redo. */
    void playUndoRedo(int mode, int[][] tiles, int[] pair, int[][] after) {
        // The mode is set before any pick, while the history is still empty, since a mode changes
        // only without history.
        button(mode);
        board(tiles);
        int[] before = cells();
        assertArrayEquals(grid(tiles), before);
        view.mark_x = -1;
        view.marked(pair[0], pair[1]);
        view.marked(pair[2], pair[3]);
        assertArrayEquals("after the move", grid(after), cells());
        button(510);
        assertArrayEquals("after undo", before, cells());
        assertFalse(view.canUndo());
        button(511);
        assertArrayEquals("after redo", grid(after), cells());
    }

    @Test
    public void pairsLinkByAtMostTwoCornersAndNoOtherWay() {
        // Straight: walled in so only the row between them is free.
        assertTrue(links(new int[] {3, 3, 1}, new int[] {7, 3, 1}, new int[] {2, 3, 20},
                new int[] {3, 2, 21}, new int[] {3, 4, 22}, new int[] {8, 3, 23},
                new int[] {7, 2, 24}, new int[] {7, 4, 25}));
        // One corner at (7, 3): the first tile can only go right, the second only up.
        assertTrue(links(new int[] {3, 3, 1}, new int[] {7, 6, 1}, new int[] {2, 3, 20},
                new int[] {3, 2, 21}, new int[] {3, 4, 22}, new int[] {6, 6, 23},
                new int[] {8, 6, 24}, new int[] {7, 7, 25}));
        // Two corners round the top border row -1, past the blocker at (1, 0).
        assertTrue(links(new int[] {0, 0, 1}, new int[] {3, 0, 1}, new int[] {1, 0, 20},
                new int[] {0, 1, 21}, new int[] {3, 1, 22}));
        // A B / B A: every route from one A to the other turns three times or crosses a B.
        assertFalse(links(new int[] {5, 3, 1}, new int[] {6, 4, 1}, new int[] {6, 3, 2},
                new int[] {5, 4, 2}));
        // The failed pair stays, the second pick becomes the mark, and the three links made
        // earlier in this test are the only entries in the undo list.
        assertEquals(1, view.getField(5, 3));
        assertEquals(1, view.getField(6, 4));
        assertEquals(6, view.mark_x);
        assertEquals(3, view._undo.count());
    }

    @Test
    public void aDealHoldsEachOfThe36KindsFourTimes() {
        // 36 kinds, 1 to 31, 33, 35 and 37 to 39, four times each make 144 tiles, filling every
        // cell, so kind 0 (EMPTY) counts zero.
        int[] expected = new int[40];
        for (int k = 1; k <= 39; k++)
            expected[k] = k <= 31 || k == 33 || k == 35 || k >= 37 ? 4 : 0;
        view.newGame();
        int[] count = new int[40];
        for (int t : cells())
            count[t]++;
        assertArrayEquals(expected, count);
    }

    @Test
    public void gravityDropsTheTilesAboveAndUndoRedoReplayIt() {
        // Taking the 9s at (2, 5) and (5, 5) lets the tiles above drop one row, 11 and 12 in
        // column 2 and 13 in column 5, while the bottom-row 30s stay put.
        playUndoRedo(504, new int[][] {{2, 3, 11}, {2, 4, 12}, {2, 5, 9}, {2, 6, 14}, {2, 7, 15},
                {5, 4, 13}, {5, 5, 9}, {5, 6, 16}, {5, 7, 17}, {16, 7, 30}, {17, 7, 30}},
                new int[] {2, 5, 5, 5},
                new int[][] {{2, 4, 11}, {2, 5, 12}, {2, 6, 14}, {2, 7, 15},
                        {5, 5, 13}, {5, 6, 16}, {5, 7, 17}, {16, 7, 30}, {17, 7, 30}});
        assertTrue(view.gravityFlag());
    }

    @Test
    public void fallSlidesTheTopTileOntoTheLowerNeighbourAndUndoRedoReplayIt() {
        // After gravity column 3 stands 3 high beside the empty column 2 (height difference 3),
        // so its top tile 11 slides onto (2, 7).
        playUndoRedo(505, new int[][] {{3, 4, 11}, {3, 5, 12}, {3, 6, 13}, {3, 7, 9}, {6, 7, 9},
                {16, 7, 30}, {17, 7, 30}},
                new int[] {3, 7, 6, 7},
                new int[][] {{2, 7, 11}, {3, 6, 12}, {3, 7, 13}, {16, 7, 30}, {17, 7, 30}});
        assertTrue(view.fallFlag());
    }

    @Test
    public void attractionClosesTheEmptiedColumnAndRowAndUndoRedoReplayIt() {
        // Taking both 9s empties column 12 (right half: columns 13.. move left) and then row 2
        // (top half: rows above move down).
        playUndoRedo(506, new int[][] {{12, 2, 9}, {12, 5, 9}, {11, 3, 11}, {11, 4, 14},
                {13, 1, 13}, {13, 5, 15}, {11, 6, 30}, {13, 6, 30}},
                new int[] {12, 2, 12, 5},
                new int[][] {{11, 3, 11}, {11, 4, 14}, {12, 2, 13}, {12, 5, 15}, {11, 6, 30},
                        {12, 6, 30}});
        assertTrue(view.attractFlag());
    }

    @Test
    public void bListKeepsOrderThroughTakeInsertAndRemoveFirst() {
        // Move's first argument is read back as x1, so draining the list into a string shows its
        // order; take and insert refuse an index outside the list with null or false, and insert
        // also refuses null.
        BList list = new BList();
        Move[] m = new Move[6];
        for (int i = 0; i < m.length; i++)
            m[i] = new Move(i, 0, 0, 0, 1, 0, 0);
        for (int i = 0; i < 3; i++)
            list.append(m[i]);
        assertSame(m[1], list.take(1));               // 0 2
        assertTrue(list.insert(0, m[3]));             // 3 0 2
        // Inserting at an index equal to the count appends.
        assertTrue(list.insert(3, m[4]));             // 3 0 2 4
        assertTrue(list.insert(2, m[5]));             // 3 0 5 2 4
        assertNull(list.take(5));
        assertNull(list.take(-1));
        assertFalse(list.insert(6, m[1]));
        assertFalse(list.insert(-1, m[1]));
        assertFalse(list.insert(0, null));
        assertTrue(list.removeFirst());               // 0 5 2 4
        assertSame(m[4], list.take(3));               // 0 5 2
        assertEquals(3, list.count());
        StringBuilder order = new StringBuilder();
        for (Move x; (x = list.take(0)) != null; )
            order.append(x.x1);
        assertEquals("052", order.toString());
        assertEquals(0, list.count());
        assertFalse(list.removeFirst());
    }
}
