package fr.ixrotor.dvalot.shisena;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

public class GameView extends View {

	public static int _x_tiles; // number of tiles per row
	public static int _y_tiles; // number of tiles per column
	public static BdPos[] field;
	public static TileCube[] myCubes;
	private boolean gravity_flag;
	private boolean fall_flag;
	private boolean attract_flag;
	public static int EMPTY = 0;
	public static boolean initGame = false;
	public static int Starttime;
	/**
	 * VATTRACT, HATTRACT and FROMTO are stored in Move.tile in place of a tile value to mark the
	 * kind of move.
	 */
	public static int VATTRACT = -4; // attract tiles down or up
	public static int HATTRACT = -5; // attract tiles left or right
	public static boolean undoOn = true;
	public static int FROMTO = -3;
	public static boolean DemoUsed;
	public static boolean redoOn = true;
	public BList _undo = new BList(); // contain previous moves for undo
	private BList _redo = new BList(); // contain previous moves for redo

	/**
	 * There is one cube per board cell, indexed x + y * _x_tiles; tile holds the tile being
	 * animated into that cell.
	 */
	public static class TileCube {
		public Point from = new Point(0, 0);
		public Point to = new Point(0, 0);
		public int zombi = 0;
		public Bitmap peg;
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

	public void gravity(int direction_x, int direction_y, boolean ordinals) {
		if (gravity_flag || fall_flag) {
			int count = 2;
			if (direction_x == direction_y)
				count = 3;
			// my_row is the lowest empty target, and row scans upward for a tile to drop into it.
			// A filled target moves both indices together. The scan stops after count empty cells,
			// or one more when both removed tiles share a column and the second pass is skipped.
			for (int row = _y_tiles - 1, my_row = row; row >= 0
					&& count != 0; row--) {
				if (getField(direction_x, my_row) != EMPTY) {
					my_row--;
					continue;
				}
				if (getField(direction_x, row) != EMPTY) {
					// For animation the source is cleared first, and the cube at the target takes
					// the tile before MoveTile runs from target index to source index. Indices are
					// x + y * _x_tiles.
					if (MainActivity.set.tileAnim && !initGame && ordinals) {
						int tmp = getField(direction_x, row);
						setField(direction_x, row, EMPTY);
						myCubes[direction_x + my_row * _x_tiles].tile = tmp;
						MoveTile(direction_x + my_row * _x_tiles, direction_x
								+ row * _x_tiles, myCubes[direction_x
								+ (my_row * _x_tiles)]);
						setField(direction_x, my_row, tmp);
					} else {
						setField(direction_x, my_row,
								getField(direction_x, row));
					}
					if (ordinals)
						try {
							setFieldOrdinal(direction_x, my_row,
									getOrdinal(direction_x, row));
						} catch (Exception e) {
						}
					setField(direction_x, row, EMPTY);
					my_row--;
				} else
					count--;
			}
			if (direction_x != direction_y) {
				int second_count = 2;
				for (int row = _y_tiles - 1, my_row = row; row >= 0; row--) {
					if (getField(direction_y, my_row) != EMPTY) {
						my_row--;
						continue;
					}
					if (getField(direction_y, row) != EMPTY) {
						if (MainActivity.set.tileAnim && !initGame && ordinals) {
							int tmp = getField(direction_y, row);
							setField(direction_y, row, EMPTY);
							myCubes[direction_y + my_row * _x_tiles].tile = tmp;
							MoveTile(direction_y + my_row * _x_tiles, direction_y
									+ row * _x_tiles, myCubes[direction_y
									+ (my_row * _x_tiles)]);
							setField(direction_y, my_row, tmp);
						} else {
							setField(direction_y, my_row,
									getField(direction_y, row));
						}
						if (ordinals)
							try {
								setFieldOrdinal(direction_y, my_row,
										getOrdinal(direction_y, row));
							} catch (Exception e) {
							}
						setField(direction_y, row, EMPTY);
						my_row--;
					} else
						second_count--;
					// Unlike the first pass, this pass exits the whole method once its empty-cell
					// budget is used up.
					if (second_count == 0)
						return;
				}
			}
		}
	}

	private int fallTile(boolean scramble, boolean myinvalidate) {
		int[] hei = new int[_x_tiles];
		for (int i = 0; i < _x_tiles; i++)
			hei[i] = 0;
		for (int x = 0; x < _x_tiles; x++) {
			// hei holds the row of the top tile, or _y_tiles for an empty column, so a taller
			// stack has a smaller value.
			hei[x] = _y_tiles;
			for (int y = 0; y < _y_tiles; y++)
				if (getField(x, y) != EMPTY) {
					hei[x] = y;
					break;
				}
		}
		int diff = 0;
		int map = 0;
		for (int x = 0; x < _x_tiles - 1; x++) {
			// The strict comparison keeps the leftmost pair on ties. For example, hei {5, 2} gives
			// diff 3, and the tile at (1,2) moves onto column 0 at row 4.
			if (Math.abs(hei[x] - hei[x + 1]) > Math.abs(diff)) {
				diff = hei[x] - hei[x + 1];
				map = x;
			}
		}
		// Neighbouring columns that differ by at most one are left alone, and -1 reports that
		// nothing moved.
		if (Math.abs(diff) > 1) {
			Move move;
			int step = 0, from_x = 0, to_x = 0, to_y = 0, tmp_map = 0;
			if (diff > 0) {
				from_x = map + 1;
				step = hei[from_x];
				to_x = map;
				to_y = hei[to_x] - 1;
				tmp_map = from_x;
			} else {
				step = hei[map];
				tmp_map = map;
				from_x = map + 1;
				to_x = from_x;
				to_y = hei[to_x] - 1;
				map = to_x;
			}
			int my_tmp = getField(tmp_map, step);
			setField(tmp_map, step, EMPTY);
			try {
				// With scramble set, neither the animation nor the ordinal move runs, but the tile
				// still moves and the move is still recorded for undo.
				if (!scramble && my_tmp != EMPTY) {
					if (MainActivity.set.tileAnim) {
						myCubes[map + to_y * _x_tiles].tile = my_tmp;
						MoveTile(map + to_y * _x_tiles, tmp_map + step
								* _x_tiles, myCubes[map + (to_y * _x_tiles)]);
					}
					setFieldOrdinal(map, to_y, GetOrdinal(tmp_map, step));
				}
			} catch (Exception e) {
				setFieldOrdinal(map, to_y, GetOrdinal(tmp_map, step));
			}
			setField(map, to_y, my_tmp);
			move = new Move(tmp_map, step, map, to_y, FROMTO, getOrdinal(
					tmp_map, step), getOrdinal(map, to_y));
			_undo.append(move);
			return 0;
		}
		return -1;
	}

	/**
	 * The target row or column is reopened at y1 or x1 by shifting the lines between it and the
	 * nearer edge back outward. The line next to the edge is emptied last. Ordinals are copied
	 * only when ordinals is false.
	 */
	public void unAttract(Move move, boolean ordinals) {
		if (move.tile == VATTRACT)
			if (move.y1 < _y_tiles / 2) {
				for (int y = 0; y < move.y1; y++) {
					for (int x = 0; x < _x_tiles; x++) {
						if (!ordinals && getField(x, y + 1) != EMPTY)
							setFieldOrdinal(x, y, getOrdinal(x, y + 1));
						if (MainActivity.set.tileAnim && !initGame) {
							int tmp = getField(x, y + 1);
							if (tmp != EMPTY) {
								myCubes[x + y * _x_tiles].tile = tmp;
								MoveTile(x + y * _x_tiles,
										x + (y + 1) * _x_tiles,
										myCubes[x + (y * _x_tiles)]);
							}
							setField(x, y, tmp);
						} else {
							setField(x, y, getField(x, y + 1));
						}
						if (y == move.y1 - 1)
							setField(x, y + 1, EMPTY);
					}
				}
			} else {
				for (int y = _y_tiles - 1, from_y = y - 1; y > move.y1; y--, from_y--) {
					for (int x = 0; x < _x_tiles; x++) {
						if (!ordinals && getField(x, from_y) != EMPTY)
							setFieldOrdinal(x, y, getOrdinal(x, from_y));
						if (MainActivity.set.tileAnim && !initGame) {
							int tmp = getField(x, from_y);
							if (tmp != EMPTY) {
								myCubes[x + y * _x_tiles].tile = tmp;
								MoveTile(x + y * _x_tiles, x + from_y
										* _x_tiles, myCubes[x + (y * _x_tiles)]);
							}
							setField(x, y, tmp);
						} else {
							setField(x, y, getField(x, y - 1));
						}
						if (y == move.y1 + 1)
							setField(x, y - 1, EMPTY);
					}
				}
			}
		else if (move.x1 < _x_tiles / 2) {
			for (int x = 0; x < move.x1; x++) {
				for (int y = 0; y < _y_tiles; y++) {
					if (!ordinals && getField(x + 1, y) != EMPTY)
						setFieldOrdinal(x, y, getOrdinal(x + 1, y));
					if (MainActivity.set.tileAnim && !initGame) {
						int tmp = getField(x + 1, y);
						if (tmp != EMPTY) {
							myCubes[x + y * _x_tiles].tile = tmp;
							MoveTile(x + y * _x_tiles, x + 1 + y * _x_tiles,
									myCubes[x + (y * _x_tiles)]);
						}
						setField(x, y, tmp);
					} else {
						setField(x, y, getField(x + 1, y));
					}
					if (x == move.x1 - 1)
						setField(x + 1, y, EMPTY);
				}
			}
		} else {
			for (int x = _x_tiles - 1, from_x = x - 1; x > move.x1; x--, from_x--) {
				for (int y = 0; y < _y_tiles; y++) {
					if (!ordinals && getField(from_x, y) != EMPTY)
						setFieldOrdinal(x, y, getOrdinal(from_x, y));
					if (MainActivity.set.tileAnim && !initGame) {
						int tmp = getField(x - 1, y);
						if (tmp != EMPTY) {
							myCubes[x + y * _x_tiles].tile = tmp;
							MoveTile(x + y * _x_tiles, x - 1 + y * _x_tiles,
									myCubes[x + (y * _x_tiles)]);
						}
						setField(x, y, tmp);
					} else {
						setField(x, y, getField(x - 1, y));
					}
					if (x == move.x1 + 1)
						setField(x - 1, y, EMPTY);
				}
			}
		}
	}

	public void attraction(boolean ordinal) {
		boolean data = true;
		do {
			int attract_to_x = -1;
			int attract_to_y = -1;
			data = false;
			boolean enter = false;
			boolean found = true;
			// A column qualifies only once a tile has been seen in an earlier column and every
			// cell in it is empty; a tile resets the candidate to -1, and the scan stops at the
			// first qualifying column.
			for (int x = 0, y; x < _x_tiles && (!enter || attract_to_x == -1); x++) {
				for (y = 0; y < _y_tiles; y++) {
					// Comparing with 0 rather than EMPTY only holds while EMPTY is 0.
					if (getField(x, y) != 0) {
						enter = true;
						attract_to_x = -1;
						break;
					}
					if (enter)
						attract_to_x = x;
				}
			}
			if (attract_to_x != -1) {
				found = true;
				// An empty column with no tiles to its right is only trailing space, so found
				// stays true and the candidate is dropped. Columns are tried before rows.
				for (int x = attract_to_x + 1; x < _x_tiles; x++) {
					for (int y = 0; y < _y_tiles; y++) {
						if (getField(x, y) != 0) {
							found = false;
							break;
						}
					}
					if (!found)
						break;
				}
			}
			if (found == true)
				attract_to_x = -1;
			if (attract_to_x == -1) {
				enter = false;
				for (int y = 0, x; y < _y_tiles && (!enter || attract_to_y == -1); y++) {
					for (x = 0; x < _x_tiles; x++) {
						if (getField(x, y) != 0) {
							enter = true;
							attract_to_y = -1;
							break;
						}
						if (enter)
							attract_to_y = y;
					}
				}
				if (attract_to_y != -1) {
					found = true;
					for (int y = attract_to_y + 1; y < _y_tiles; y++) {
						for (int x = 0; x < _x_tiles; x++) {
							if (getField(x, y) != 0) {
								found = false;
								break;
							}
						}
						if (!found)
							break;
					}
				}
				if (found == true)
					attract_to_y = -1;
				if (attract_to_y == -1)
					continue;
				Move move;
				// The gap is closed from the nearer edge: rows above it shift down by one, or rows
				// below it shift up by one. Rows are walked outward from the gap so each row is
				// copied before it is overwritten.
				if (attract_to_y < _y_tiles / 2) {
					for (int y = attract_to_y - 1; y >= 0; y--) {
						for (int x = 0; x < _x_tiles; x++) {
							if (MainActivity.set.tileAnim && !initGame) {
								int tmp = getField(x, y);
								if (tmp != EMPTY) {
									myCubes[x + (y + 1) * _x_tiles].tile = tmp;
									MoveTile(x + (y + 1) * _x_tiles, x + y
											* _x_tiles, myCubes[x
											+ ((y + 1) * _x_tiles)]);
								}
								setField(x, y + 1, tmp);
							} else {
								setField(x, y + 1, getField(x, y));
							}
							if (!ordinal && getField(x, y) != EMPTY) {
								try {
									setFieldOrdinal(x, y + 1, getOrdinal(
											x, y));
								} catch (Exception e) {
								}
							}
							setField(x, y, EMPTY);
						}
						if (y == 0)
							break;
					}
				} else {
					for (int y = attract_to_y + 1; y < _y_tiles; y++) {
						for (int x = 0; x < _x_tiles; x++) {
							if (MainActivity.set.tileAnim && !initGame) {
								int tmp = getField(x, y);
								if (tmp != EMPTY) {
									myCubes[x + (y - 1) * _x_tiles].tile = tmp;
									MoveTile(x + (y - 1) * _x_tiles, x + y
											* _x_tiles, myCubes[x
											+ ((y - 1) * _x_tiles)]);
								}
								setField(x, y - 1, tmp);
							} else {
								setField(x, y - 1, getField(x, y));
							}
							if (!ordinal && getField(x, y) != EMPTY) {
								try {
									setFieldOrdinal(x, y - 1, getOrdinal(
											x, y));
								} catch (Exception e) {
								}
							}
							setField(x, y, EMPTY);
						}
					}
				}
				// The removed row is recorded with VATTRACT as its tile so unAttract can reopen
				// it.
				move = new Move(0, attract_to_y, 0, 0, VATTRACT, getOrdinal(0,
						attract_to_y), getOrdinal(0, 0));
				_undo.append(move);
				data = true;
			} else {
				if (attract_to_x == -1)
					continue;
				Move move;
				if (attract_to_x < _x_tiles / 2) {
					for (int x = attract_to_x - 1; x >= 0; x--) {
						for (int y = 0; y < _y_tiles; y++) {
							if (MainActivity.set.tileAnim && !initGame) {
								int tmp = getField(x, y);
								if (tmp != EMPTY) {
									myCubes[x + 1 + y * _x_tiles].tile = tmp;
									MoveTile(x + 1 + y * _x_tiles, x + y
											* _x_tiles, myCubes[x + 1
											+ (y * _x_tiles)]);
								}
								setField(x + 1, y, tmp);
							} else
								setField(x + 1, y, getField(x, y));
							if (!ordinal && getField(x, y) != EMPTY) {
								try {
									setFieldOrdinal(x + 1, y, getOrdinal(
											x, y));
								} catch (Exception e) {
								}
							}
							setField(x, y, EMPTY);
						}
						if (x == 0)
							break;
					}
				} else {
					for (int x = attract_to_x + 1; x < _x_tiles; x++)
						for (int y = 0; y < _y_tiles; y++) {
							if (MainActivity.set.tileAnim && !initGame) {
								int tmp = getField(x, y);
								if (tmp != EMPTY) {
									myCubes[x - 1 + y * _x_tiles].tile = tmp;
									MoveTile(x - 1 + y * _x_tiles, x + y
											* _x_tiles, myCubes[x - 1
											+ (y * _x_tiles)]);
								}
								setField(x - 1, y, tmp);
							} else
								setField(x - 1, y, getField(x, y));

							if (!ordinal && getField(x, y) != EMPTY) {
								try {
									setFieldOrdinal(x - 1, y, getOrdinal(
											x, y));
								} catch (Exception e) {
								}
							}
							setField(x, y, EMPTY);
						}
				}
				move = new Move(attract_to_x, 0, 0, 0, HATTRACT, getOrdinal(
						attract_to_x, 0), getOrdinal(0, 0));
				_undo.append(move);
				data = true;
			}
		} while (data);
		if (MainActivity.set.tileAnim && !initGame && !ordinal)
			postInvalidate();
	}

	/**
	 * The game is played through greedily, taking hints from getHint_S one after another with no
	 * backtracking. True means the board was emptied.
	 */
	public boolean solvable(boolean hard) {
		Link myLink = new Link();
		boolean done = false;
		// jouer la partie
		BList save_undo = new BList();
		BList save_redo = new BList();
		int[] save_map = null;
		// When not hard, undo, redo and the tile values in field[].t are saved here and restored
		// afterwards; no other field data is saved. When hard, each hinted pair is appended to
		// undo if any gravity, fall or attraction flag is set.
		if (!hard) {
			while (_undo.count() != 0)
				save_undo.append(_undo.take(0));
			while (_redo.count() != 0)
				save_redo.append(_redo.take(0));
			save_map = new int[_x_tiles * _y_tiles];
			for (int i = 0; i < _x_tiles * _y_tiles; i++) {
				save_map[i] = field[i].t;
			}
		}
		Move move;
		clearLinkPath(myLink);
		while (getHint_S(myLink)) {
			if (hard && (gravity_flag || fall_flag || attract_flag)) {
				move = new Move(myLink.x1, myLink.y1, myLink.x2, myLink.y2,
						myLink.tile, -1, -1);
				_undo.append(move);
			}
			setField(myLink.x1, myLink.y1, EMPTY);
			setField(myLink.x2, myLink.y2, EMPTY);
			if (gravityFlag() || fallFlag()) {
				gravity(myLink.x1, myLink.x2, false);
			}
			if (fallFlag()) {
				fallTile(true, false);
			}
			if (attractFlag()) {
				attraction(true);
			}
		}
		if (tilesLeft() == 0)
			done = true;
		if (!hard) {
			for (int i = 0; i < _x_tiles * _y_tiles; i++)
				field[i].t = save_map[i];
			while (_undo.count() != 0)
				_undo.removeFirst();
			while (save_undo.count() != 0) {
				move = save_undo.take(0);
				_undo.append(move);
			}
			while (_redo.count() != 0)
				_redo.removeFirst();
			while (save_redo.count() != 0) {
				move = save_redo.take(0);
				_redo.append(move);
			}
		}
		return done;
	}

	/**
	 * The title is set once, on the tick where Starttime is 1, before the counter advances.
	 */
	private void updateStarttime() {
		if (Starttime == 1)
			setTitle(MainActivity.set.language);
		Starttime++;
	}

	public int tilesLeft() {
		int tiles_left = 0;
		for (int x = 0; x < _x_tiles; x++) {
			for (int y = 0; y < _y_tiles; y++) {
				if (getField(x, y) != EMPTY)
					tiles_left++;
			}
		}
		return tiles_left;
	}

	public void updateScore() {
		try {
			// Starttime is shown as seconds, so 3725 appears as 1:02:05. If formatting fails, the
			// exception text replaces the status line.
			updateStatusTimer(String.format(ShiNLS
					.getString(102, ShiNLS.curLanguage), getTimeForGame() / 3600,
					(getTimeForGame() / 60) % 60, getTimeForGame() % 60,
					tilesLeft(), _x_tiles * _y_tiles));
		} catch (Exception e) {
			MainActivity.aText = e.toString();
		}
	}

	public void updateStatusTimer(String text) {
		MainActivity.aText = text;
	}

	private void enableMenu() {
		if (canUndo())
			undoOn = true;
		else
			undoOn = false;
		if (canRedo())
			redoOn = true;
		else
			redoOn = false;
	}

	// returns true when there are more moves available to redo
	public boolean canRedo() {
		return _redo.count() > 0;
	}

	public int getTimeForGame() {
		return Starttime;
	}

	public void clearStarttime() {
		Starttime = 0;
		DemoUsed = false;
	}

	public void setTitle(String lang) {
		// gameMode 1 to 4 selects strings 60 to 63; any other mode leaves bText unchanged.
		switch (MainActivity.set.gameMode) {
		case 1:
			MainActivity.bText = (ShiNLS.getString(200, ShiNLS.curLanguage)
					+ "   " + ShiNLS.getString(MainActivity.set.size + 163,
					ShiNLS.curLanguage) + " " + ShiNLS.getString(60,
					ShiNLS.curLanguage));
			break;
		case 2:
			MainActivity.bText = (ShiNLS.getString(200, ShiNLS.curLanguage)
					+ "   " + ShiNLS.getString(MainActivity.set.size + 163,
					ShiNLS.curLanguage) + " " + ShiNLS.getString(61,
					ShiNLS.curLanguage));
			break;
		case 3:
			MainActivity.bText = (ShiNLS.getString(200, ShiNLS.curLanguage)
					+ "   " + ShiNLS.getString(MainActivity.set.size + 163,
					ShiNLS.curLanguage) + " " + ShiNLS.getString(62,
					ShiNLS.curLanguage));
			break;
		case 4:
			MainActivity.bText = (ShiNLS.getString(200, ShiNLS.curLanguage)
					+ "   " + ShiNLS.getString(MainActivity.set.size + 163,
					ShiNLS.curLanguage) + " " + ShiNLS.getString(63,
					ShiNLS.curLanguage));
			break;
		}
	}

	// returns the mark of a tile, EMPTY on the border or outside the board
	public int gtMark(int x, int y) {
		if (x == _x_tiles || x == -1)
			return EMPTY;
		if (y == _y_tiles || y == -1)
			return EMPTY;
		if (x >= -1 && x <= _x_tiles && y >= -1 && y <= _y_tiles)
			return field[y * _x_tiles + x].m;
		return EMPTY;
	}

	/**
	 * Every in-board cell that carries the given mark is reset to 0.
	 */
	public void clearMark(int mark) {
		for (int i = 0; i < _x_tiles; i++)
			for (int j = 0; j < _y_tiles; j++) {
				if (gtMark(i, j) == mark)
					setMark(i, j, 0);
			}
	}
}
