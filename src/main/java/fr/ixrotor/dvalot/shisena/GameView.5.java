package fr.ixrotor.dvalot.shisena;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 
 * GameView is the View for the game.
 * 
 */
public class GameView extends View {
	
	/**
	 * No of horizontal tiles
	 */
	public static int _x_tiles;
	/**
	 * No of vertical tiles
	 */
	public static int _y_tiles;
	/**
	 * if true then the gravity is on
	 */
	private boolean gravity_flag = false;
	/**
	 * if true then the fall game is on
	 */
	private boolean fall_flag = false;
	/**
	 * if true then the attract game is on
	 */
	private boolean attract_flag = false;
	/**
	 * animation delay
	 */
	public static int _delay;
	/**
	 * no of shuffles
	 */
	private static int _shuffle = 0;
	/**
	 * horizontal tile size
	 */
	public static int _dx_tile;
	/**
	 * vertical tile size
	 */
	public static int _dy_tile;
	/**
	 * used for undo redo
	 */
	public BList _undo = new BList();
	/**
	 * temporary marker
	 */
	public RedMarker tmpMarker = null;
	/**
	 * inner class RedMarker
	 * 
	 */
	public class RedMarker {
		/**
		 * ordinal
		 */
		public int ordinal;
		/**
		 * rectangle
		 */
		public Rect rect;
		/**
		 * next marker in list
		 */
		public RedMarker next = null;

		/**
		 * constructor
		 * 
		 * @param ord
		 *            the ordinal
		 */
		public RedMarker(int ord) {
			ordinal = ord;
		}

		/**
		 * add a new marker to the list
		 * 
		 * @param rm
		 *            new RedMarker
		 */
		public void Add(RedMarker rm) {
			// Appends at the tail by recursion, so the call depth grows with the list length.
			if (next == null)
				next = rm;
			else
				next.Add(rm);
		}

		/**
		 * destroy the list
		 * 
		 * @param rm
		 *            the RedMarker
		 * @return the next
		 */
		public RedMarker Dispose(RedMarker rm) {
			// Returns the next marker; the links between markers are left unchanged.
			if (next != null)
				next.Dispose(next);
			return next;
		}
	}

	/**
	 * clear marker
	 */
	void clearMark() {
		// Only cells with a nonzero mark are reset and redrawn.
		for (int x = 0; x < _x_tiles; x++)
			for (int y = 0; y < _y_tiles; y++)
				if (gtMark(x, y) != 0) {
					setMark(x, y, 0);
					updateField(x, y);
				}
	}

	/**
	 * oneMarker
	 * 
	 * @param sizeX_1
	 * @param sizeY_1
	 * @param sizeX_2
	 * @param sizeY_2
	 * @param offset
	 *            tile position
	 * @return RedMarker
	 */
	public RedMarker oneMarker(byte sizeX_1, byte sizeY_1, byte sizeX_2,
			byte sizeY_2, int offset) {
		// The rectangle is one tile wide and high and starts at the point from getPos.
		Point p = getPos(offset);
		int left = p.x;
		int top = p.y;
		int right = p.x + _dx_tile;
		int bottom = p.y + _dy_tile;
		RedMarker rm = new RedMarker(offset);
		rm.rect = new Rect(left, top, right, bottom);
		rm.ordinal = offset;
		return rm;
	}

	/** update existing marker graph */
	public void updateField(int x, int y) {
		try {
			// Calling this on the current mark toggles its marker; any other cell clears the first
			// marker.
			if (x == mark_x && y == mark_y)
				setSquareMarker((byte) -1, (byte) -1, (byte) 0, (byte) 0, x
						+ y * _x_tiles);
			else
				firstMarker = resetSquareMarker(firstMarker, x + y * _x_tiles);
		} catch (Exception e) {
		}
	}

	/**
	 * Static, so every GameView shares one marker chain.
	 */
	public static RedMarker firstMarker = null;
	/** horizontal position of the current mark */
	public int mark_x;
	/** vertical position of the current mark */
	public int mark_y;

	/** square marker */
	public void setSquareMarker(byte sizeX_1, byte sizeY_1, byte sizeX_2,
			byte sizeY_2, int offset) {
		if (firstMarker == null)
			firstMarker = tmpMarker = oneMarker(sizeX_1, sizeY_1, sizeX_2,
					sizeY_2, offset);
		else if (firstMarker.ordinal == offset) { // the same Marker must be deleted
			firstMarker.rect.setEmpty();
			firstMarker = null;
		} else
			try {
				firstMarker = tmpMarker = oneMarker(sizeX_1, sizeY_1, sizeX_2,
						sizeY_2, offset);
			} catch (Exception e1) {
			}
	}

	/** reset square marker */
	public RedMarker resetSquareMarker(RedMarker rm, int offset) {
		// The marker is returned unchanged if its rectangle cannot be emptied, and null once it
		// has been cleared and a redraw posted.
		if (rm != null) {
			try {
				rm.rect.setEmpty();
			} catch (Exception e3) {
				postInvalidate();
				return rm;
			}
			try {
				postInvalidate();
				return null;
			} catch (Exception e) {
				rm = null;
			}
			postInvalidate();
			return rm;
		}
		return null;
	}

	public int getShuffle() {
		return _shuffle;
	}

	/** swap two positions */
	public int swap(int x1, int y1, int x2, int y2) {
		// Both cells must lie inside the grid; otherwise nothing changes and 0 is returned, and 1
		// means the tiles were swapped.
		if (x1 >= 0 && y1 >= 0 && x2 >= 0 && y2 >= 0 && x1 < _x_tiles
				&& x2 < _x_tiles && y1 < _y_tiles && y2 < _y_tiles) {
			int ff = getField(x1, y1);
			setField(x1, y1, getField(x2, y2));
			setField(x2, y2, ff);
			return 1;
		} else
			return 0;
	}

	/** noDoubles */
	public int noDouble() {
		// Breaks up equal neighbours by swapping in other tiles, for at most 10 passes. Neighbours
		// left over after the tenth pass stay, and the result is always 0.
		boolean sw = false;
		for (int i = 0; !sw && i < 10; i++) {
			// A pass that swaps nothing ends the loop; any swap sets sw back to false because it
			// can create a new pair elsewhere.
			sw = true;
			for (int y = 0; y < _y_tiles; y++) {
				for (int x = 0; x < _x_tiles - 1; x++) {
					int left = getField(x, y);
					if (y < _y_tiles - 1) {
						int pos = getField(x + 1, y);
						if (left == pos) {
							swap(x + 1, y, x + 1, y + 1);
							sw = false;
						}
					}
					if (y == _y_tiles - 1) {
						int pos = getField(x + 1, y);
						if (left == pos) {
							// On the last row the partner below wraps round to row 0.
							swap(x + 1, y, x + 1, 0);
							sw = false;
						}
					}
				}
			}
			for (int y = 0; y < _y_tiles - 1; y++) {
				for (int x = 0; x < _x_tiles; x++) {
					int left = getField(x, y);
					if (x < _x_tiles - 1) {
						int pos = getField(x, y + 1);
						if (left == pos) {
							swap(x, y + 1, x + 1, y + 1);
							sw = false;
						}
					}
					if (x == _x_tiles - 1) {
						int pos = getField(x, y + 1);
						if (left == pos) {
							// In the last column the partner to the right wraps round to column 0.
							swap(x, y + 1, 0, y + 1);
							sw = false;
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * get value of position
	 * 
	 * @param x
	 *            horizontal position
	 * @param y
	 *            vertical position
	 * @return field value
	 */
	public int getField(int x, int y) {
		// Coordinates one step outside the grid read as EMPTY, so a border ring around the board
		// counts as free, and any farther position also reads as EMPTY instead of indexing the
		// array.
		if (x == _x_tiles // target positions
				|| x == -1 || y == _y_tiles || y == -1)
			return EMPTY;
		if (!(x >= -1 && x <= _x_tiles && y >= -1 && y <= _y_tiles))
			return EMPTY;
		// Cells are stored row by row, so with 16 columns the cell (3, 2) is at index 3 + 2 * 16 =
		// 35.
		return field[x + y * _x_tiles].t;
	}

	/** gravity status */
	public boolean gravityFlag() {
		return gravity_flag;
	}

	/** fall status */
	public boolean fallFlag() {
		return fall_flag;
	}

	/** attract status */
	public boolean attractFlag() {
		return attract_flag;
	}

	/** undo possible */
	public boolean canUndo() {
		return _undo.count() > 0;
	}

	/** do undo move */
	public void unGravity(Move mm, boolean fill) {
		boolean sw_x = false;
		boolean sw_y = false;
		// Reversal only applies while gravity or fall mode is on; otherwise the move is left
		// untouched.
		if (((!gravityFlag()) && (!fallFlag())))
			return;
		if (mm.x1 == mm.x2)
			sw_x = true;
		// Reorders the move in place, including the ordinals, so that x2, y2 is the lower of the
		// two cells and its column is restored first.
		if (mm.y1 > mm.y2) {
			int xx = mm.x1;
			mm.x1 = mm.x2;
			mm.x2 = xx;
			xx = mm.y1;
			mm.y1 = mm.y2;
			mm.y2 = xx;
			xx = mm.ord1;
			mm.ord1 = mm.ord2;
			mm.ord2 = xx;
		}
		if (fill)
			for (int i = 0; i < _y_tiles; i++) {
				if (getField(mm.x2, i) == EMPTY)
					sw_y = true;
				else
					break;
			}
		if (getField(mm.x2, mm.y2) != EMPTY)
			for (int i = 0; i < mm.y2; i++) {
				if ((fill) && getField(mm.x2, i + 1) != EMPTY)
					setFieldOrdinal(mm.x2, i, getOrdinal(mm.x2, i + 1));
				// Without tile animation, or while the game is being set up, values are copied
				// directly; otherwise the cube takes the new value before MoveTile animates it
				// from the row below.
				if (!MainActivity.set.tileAnim || initGame)
					setField(mm.x2, i, getField(mm.x2, i + 1));
				else {
					int pos = getField(mm.x2, i + 1);
					if (pos != EMPTY) {
						myCubes[i * _x_tiles + mm.x2].tile = pos;
						MoveTile(_x_tiles * i + mm.x2, _x_tiles * (i + 1)
								+ mm.x2, myCubes[i * _x_tiles + mm.x2]);
					}
					setField(mm.x2, i, pos);
				}
			}
		if (fill) {
			if (!sw_x) {
				int length = _y_tiles;
				for (int i = 0; i < length; i++) {
					if (getField(mm.x1, i) == EMPTY)
						sw_y = true;
					else
						break;
				}
			}
		}
		if (getField(mm.x1, mm.y1) != EMPTY)
			for (int i = 0; i < mm.y1; i++) {
				if (fill && getField(mm.x1, i + 1) != EMPTY)
					setFieldOrdinal(mm.x1, i, getOrdinal(mm.x1, i + 1));
				if ((!MainActivity.set.tileAnim) || initGame)
					setField(mm.x1, i, getField(mm.x1, i + 1));
				else {
					int ffff = getField(mm.x1, i + 1);
					if (ffff != EMPTY) {
						myCubes[i * _x_tiles + mm.x1].tile = ffff;
						MoveTile(_x_tiles * i + mm.x1, _x_tiles * (i + 1)
								+ mm.x1, myCubes[i * _x_tiles + mm.x1]);
					}
					setField(mm.x1, i, ffff);
				}
			}
		if (fill) {
			setFieldOrdinal(mm.x1, mm.y1, mm.ord1); // takeover ordinals from
													// history
			myCubes[mm.ord1].placement = mm.y1 * _x_tiles + mm.x1;
			setFieldOrdinal(mm.x2, mm.y2, mm.ord2);
			myCubes[mm.ord2].placement = mm.y2 * _x_tiles + mm.x2;
			if (MainActivity.set.tileAnim) {
				Point pp = GetOriginFrom(mm.ord1);
				myCubes[mm.y1 * _x_tiles + mm.x1].tile = mm.tile;
				// The modulo keeps the origin offset inside the cell count before 2 is subtracted;
				// with 16 by 8 cells an origin at (3, 8) gives 131 % 128 - 2 = 1.
				MoveTile(
						mm.y1 * _x_tiles + mm.x1,
						(pp.y * _x_tiles + pp.x)
								% (_x_tiles * _y_tiles) - 2,
						myCubes[mm.y1 * _x_tiles + mm.x1]);
				pp = GetOriginFrom(mm.ord2);
				myCubes[mm.y2 * _x_tiles + mm.x2].tile = mm.tile;
				MoveTile(
						mm.y2 * _x_tiles + mm.x2,
						(pp.y * _x_tiles + pp.x)
								% (_x_tiles * _y_tiles) - 2,
						myCubes[mm.y2 * _x_tiles + mm.x2]);
			}
		}
	}

	/** get delay */
	public int getDelay() {
		return _delay;
	}

	/** set ordinal for current mark */
	public void setFieldOrdinal(int x, int y, int ord) {
		// Writes past the right or bottom edge are ignored.
		if (x < _x_tiles && y < _y_tiles)
			field[x + y * _x_tiles].tileOrdinal = ord;
	}

	/**
	 * get ordinal
	 * @param x
	 * @param y
	 * 
	 * @return ordinal
	 */
	public int getOrdinal(int x, int y) {
		return field[x + y * _x_tiles].tileOrdinal;
	}

	/**
	 * get pos as PointF
	 * 
	 * @param offset
	 *            tile position
	 * @return PointF
	 */
	public PointF getPosf(int offset) {
		PointF tmpP = new PointF(0, 0);
		// The sum is computed in integers and only then stored as a float, so fractions are
		// dropped. With a display 720 high, 40 pixel tiles and 16 columns, offset 35 gives x = 80
		// + 20 + 3 * 40 = 220 and y = 20 + 2 * 40 = 100.
		tmpP.x = displayHeight/9 + _dx_tile / 2 + ((offset) % _x_tiles)
				* _dx_tile;
		tmpP.y = _dy_tile / 2 + ((offset) / _x_tiles)
				* _dy_tile;
		return tmpP;
	}

	/**
	 * get pos
	 * @param offset
	 * @return Point
	 */
	public Point getPos(int offset) {
		Point tmpP = new Point(0, 0);
		tmpP.x = displayHeight/9 + _dx_tile / 2 + ((offset) % _x_tiles)
				* _dx_tile;
		tmpP.y = _dy_tile / 2 + ((offset) / _x_tiles)
				* _dy_tile;
		return tmpP;
	}

	/**
	 * get pos2
	 * @param offset
	 * @return Point
	 */
	public Point getPos2(int offset) {
		Point tmpP = new Point(0, 0);
		tmpP.x = displayHeight/9 + _dx_tile / 2 + ((offset) % _x_tiles)
				* _dx_tile;
		tmpP.y = _dy_tile / 2 + ((offset) / _x_tiles)
				* _dy_tile;
		return tmpP;
	}

	/** bitmaps for buttons */
	public static Bitmap[] mButton = new Bitmap[23];
	public static Bitmap[] bBitmap = new Bitmap[23];
	/** bitmaps for sides */
	public static Bitmap[] mSides = new Bitmap[8];
	/** return value EMPTY, normally 0 */
	public static int EMPTY = 0;
	public static int pegWidth;
	public static int buttonWidth;
	public static int displayWidth;
	public static int displayHeight;
	Matrix nmatrix = new Matrix();
	/** for tile animation cubes */
	public static TileCube[] myCubes;
	public static BdPos[] field;
	public static boolean initGame = false;

	void createBitmaps() {
		int width;
		int height;
		mButton[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.increase);
		mButton[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.decrease);
		mButton[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.greenlink60);
		mButton[4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.redlink60);
		mButton[5] = BitmapFactory.decodeResource(getResources(),
				R.drawable.greennormal);
		mButton[6] = BitmapFactory.decodeResource(getResources(),
				R.drawable.rednormal);
		mButton[7] = BitmapFactory.decodeResource(getResources(),
				R.drawable.greengravity);
		mButton[8] = BitmapFactory.decodeResource(getResources(),
				R.drawable.redgravity);
		mButton[9] = BitmapFactory.decodeResource(getResources(),
				R.drawable.greenfall);
		mButton[10] = BitmapFactory.decodeResource(getResources(),
				R.drawable.redfall);
		mButton[11] = BitmapFactory.decodeResource(getResources(),
				R.drawable.greenattract);
		mButton[12] = BitmapFactory.decodeResource(getResources(),
				R.drawable.redattract);
		mButton[13] = BitmapFactory.decodeResource(getResources(),
				R.drawable.hint60);
		mButton[14] = BitmapFactory.decodeResource(getResources(),
				R.drawable.setup60);
		mButton[15] = BitmapFactory.decodeResource(getResources(),
				R.drawable.new60);
		mButton[16] = BitmapFactory.decodeResource(getResources(),
				R.drawable.undo60);
		mButton[17] = BitmapFactory.decodeResource(getResources(),
				R.drawable.redo60);
		mButton[18] = BitmapFactory.decodeResource(getResources(),
				R.drawable.solvable60);
		mButton[19] = BitmapFactory.decodeResource(getResources(),
				R.drawable.hof60);
		mButton[20] = BitmapFactory.decodeResource(getResources(),
				R.drawable.tsh60);
		mButton[21] = BitmapFactory.decodeResource(getResources(),
				R.drawable.save60);
		mButton[22] = BitmapFactory.decodeResource(getResources(),
				R.drawable.open60);
		
		DisplayMetrics dmMetrics = getResources().getDisplayMetrics();
		GameView.displayWidth = dmMetrics.widthPixels;
		GameView.displayHeight = dmMetrics.heightPixels;
		// pegWidth is a twelfth of the shorter display side; a 720 by 1280 display gives 60.
		if (GameView.displayWidth < GameView.displayHeight) {
			pegWidth = dmMetrics.widthPixels / 12;
		} else {
			pegWidth = dmMetrics.heightPixels / 12;			
		}

		Canvas tmpc = new Canvas();
		width = mButton[0].getScaledWidth(tmpc);
		height = mButton[0].getScaledHeight(tmpc);
		// If the button reports no size, a size of 60 by 60 is assumed.
		if (width == 0 || height == 0) {
			width = 60;
			height = 60;
		}
		buttonWidth = width;
		// Every button is cut and scaled using the size of mButton[0], so the other button images
		// must be at least that large or createBitmap throws.
		float scale = (float) pegWidth / width;
		// postScale multiplies into nmatrix, so each call compounds the scale with any earlier
		// one.
		nmatrix.postScale(scale, scale);

		// The scaled bitmaps are static and built only while still null, so later calls keep the
		// ones made first.
		if (bBitmap[0] == null)
			bBitmap[0] = Bitmap.createBitmap(mButton[0], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[1] == null)
			bBitmap[1] = Bitmap.createBitmap(mButton[1], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[3] == null)
			bBitmap[3] = Bitmap.createBitmap(mButton[3], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[4] == null)
			bBitmap[4] = Bitmap.createBitmap(mButton[4], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[5] == null)
			bBitmap[5] = Bitmap.createBitmap(mButton[5], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[6] == null)
			bBitmap[6] = Bitmap.createBitmap(mButton[6], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[7] == null)
			bBitmap[7] = Bitmap.createBitmap(mButton[7], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[8] == null)
			bBitmap[8] = Bitmap.createBitmap(mButton[8], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[9] == null)
			bBitmap[9] = Bitmap.createBitmap(mButton[9], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[10] == null)
			bBitmap[10] = Bitmap.createBitmap(mButton[10], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[11] == null)
			bBitmap[11] = Bitmap.createBitmap(mButton[11], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[12] == null)
			bBitmap[12] = Bitmap.createBitmap(mButton[12], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[13] == null)
			bBitmap[13] = Bitmap.createBitmap(mButton[13], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[14] == null)
			bBitmap[14] = Bitmap.createBitmap(mButton[14], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[15] == null)
			bBitmap[15] = Bitmap.createBitmap(mButton[15], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[16] == null)
			bBitmap[16] = Bitmap.createBitmap(mButton[16], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[17] == null)
			bBitmap[17] = Bitmap.createBitmap(mButton[17], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[18] == null)
			bBitmap[18] = Bitmap.createBitmap(mButton[18], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[19] == null)
			bBitmap[19] = Bitmap.createBitmap(mButton[19], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[20] == null)
			bBitmap[20] = Bitmap.createBitmap(mButton[20], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[21] == null)
			bBitmap[21] = Bitmap.createBitmap(mButton[21], 0, 0, width, height,
					nmatrix, false);
		if (bBitmap[22] == null)
			bBitmap[22] = Bitmap.createBitmap(mButton[22], 0, 0, width, height,
					nmatrix, false);
		
		if (mSides[0] == null)
			mSides[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.llsy);
		if (mSides[1] == null)
			mSides[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.lbsy);
		if (mSides[2] == null)
			mSides[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.rrsy);
		if (mSides[3] == null)
			mSides[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.rbsy);
		if (mSides[4] == null)
			mSides[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.llsw);
		if (mSides[5] == null)
			mSides[5] = BitmapFactory.decodeResource(getResources(),
					R.drawable.lbsw);
		if (mSides[6] == null)
			mSides[6] = BitmapFactory.decodeResource(getResources(),
					R.drawable.rrsw);
		if (mSides[7] == null)
			mSides[7] = BitmapFactory.decodeResource(getResources(),
					R.drawable.rbsw);
		
		createTiles(MainActivity.set.tileSet);
	}
}
