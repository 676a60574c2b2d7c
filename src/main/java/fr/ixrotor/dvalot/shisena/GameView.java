/*
 * Runs a tile-pairing game inside one Android View. It deals tiles into the shared field array,
 * turns taps on the two button columns and on the board into actions, and draws buttons, tiles, 3D
 * faces, markers and link lines in onDraw. Two equal tiles are removed when findPath joins them
 * with at most three straight segments through empty cells or through the ring just outside the
 * board. Gravity, fall and attraction modes then shift tiles and log those shifts with the pair in
 * the undo list. Two Timer threads and one worker thread per tap change state that onDraw reads.
 */
package fr.ixrotor.dvalot.shisena;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * GameView is the View for the game.
 * 
 * The board, size and timer flags are static, so every GameView instance shares them; undo/redo
 * lists, markers and timers belong to each instance.
 */
public class GameView extends View {

	/**
	 * Holds elapsed game seconds. clearStarttime sets it to 0, updateStarttime adds 1 on each
	 * one-second tick while PauseTimer is false, and updateScore shows it as hours, minutes and
	 * seconds. loadBoard restores it from the save file.
	 */
	public static int Starttime; // the time point when the Timer started

	// size of square lattice
	/**
	 * No of horizontal tiles
	 * 
	 * Board width in cells; a cell's index in field and myCubes is Y * _x_tiles + X, so on a 16-wide
	 * board (3, 2) is index 35.
	 */
	public static int _x_tiles; // number of tiles per row
	/**
	 * No of vertical tiles
	 */
	public static int _y_tiles; // number of tiles per column
	/**
	 * Board size for which newGame last built myCubes. onDraw compares it with _x_tiles and
	 * _y_tiles and calls setSize, which deals a new game, whenever they differ. loadBoard sets
	 * both to the saved size.
	 */
	public static int prev_x_tiles, prev_y_tiles;
	/**
	 * no of shuffles
	 */
	private static int _shuffle;
	/**
	 * animation delay
	 */
	public static int _delay; // delay time (milliseconds)
	/**
	 * horizontal tile size
	 */
	public static int _dx_tile; // distance of tiles on horizontal axis (pixel,
								// fixed)
	/**
	 * vertical tile size
	 */
	public static int _dy_tile; // distance of tiles on vertical axis (pixel,
								// fixed)
	public static float _viewX, _viewY; // current position of the touch
	public static boolean DemoUsed;
	/**
	 * Cell array of length _x_tiles * _y_tiles. In each BdPos, t is the tile value, with EMPTY for
	 * none. m is a mark: newGame uses 1 as a temporary taken flag and setMark stores other values.
	 * tileOrdinal is the cell the tile was first dealt to, which GetOriginFrom uses for exit
	 * animations.
	 */
	public static BdPos[] field; // tile placement information
	/** for tile animation cubes */
	public static TileCube[] myCubes;

	/**
	 * One twelfth of the shorter screen side, recomputed in createBitmaps and in onDraw; on a 2340
	 * x 1080 screen it is 90 px. Buttons are scaled to this width, and the right button column is
	 * drawn at displayWidth - pegWidth - 10.
	 */
	public static int pegWidth;
	/**
	 * Touch width of the left button column: getPos treats any x below it as a button press.
	 * createBitmaps sets it to the decoded button width, or 60 when that is zero. onDraw resets it
	 * every frame, falling back to displayHeight / 9.
	 */
	public static int buttonWidth;
	/**
	 * ARGB colours for the painted faces of tiles. createTiles builds them from the TileLeft,
	 * TileBottom and TileRight rows of the current tile set.
	 */
	public static int leftColor;
	public static int bottomColor;
	public static int rightColor;

	/** bitmaps for buttons */
	public static Bitmap[] mButton = new Bitmap[23];
	/**
	 * Button bitmaps scaled by nmatrix from mButton. Entries are only built while still null, so
	 * the first createBitmaps call fixes their size for as long as these statics stay set. Index 2
	 * is neither loaded nor drawn here.
	 */
	public static Bitmap[] bBitmap = new Bitmap[23];

	// symbolised side view of a tile
	/** bitmaps for sides */
	//public here because it can be accessed from other classes
	public static Bitmap[] mSides = new Bitmap[8];
	/**
	 * Side bitmaps scaled by createTiles to the current cell size. Even indices are vertical faces
	 * and odd indices are bottom faces. Indices 0 to 3 and 4 to 7 serve two different groups of
	 * tile sets.
	 */
	public static Bitmap[] bSides = new Bitmap[8];

	/**
	 * When true, the size handlers only update the preference and the dimensions and skip setSize
	 * and changeSize. loadBoard sets it; setSize, setSizeLoading and changeSize clear it.
	 */
	public static boolean LoadGame;
	/**
	 * Fill paints for faces drawn as paths, used by tile sets that have no side bitmaps;
	 * createTiles rebuilds them from the colours above.
	 */
	public static Paint leftPaint;
	public static Paint bottomPaint;
	public static Paint rightPaint;
	/**
	 * Owned copy of the latest touch. onTouchEvent recycles the previous copy before taking a new
	 * one, so only one copy is held at a time.
	 */
	private static MotionEvent myEvent;
	/**
	 * Set by MyTimerTask while it updates the clock and the score and during the 500 ms sleep that
	 * follows.
	 */
	public static boolean updating;

	/**
	 * Shared result of oneLink: two tile rectangles, the link path and its paint. onDraw draws it
	 * while linkExist is true, and each new link overwrites it.
	 */
	public static TheLink myLink = new TheLink(); // contains possible
													// 2corner link for
													// test or move.
	public static int DlgResult = 0;

	/**
	 * Negative values stored in Move.tile mark moves that are not removed pairs; dealt tiles are 1
	 * or more, so the two never clash. FROMTO is a single tile shifted by fallTile, with its
	 * source in x1, y1 and its target in x2, y2.
	 */
	public static int FROMTO = -3;
	/**
	 * Logged by attraction with the emptied row in y1; unAttract reads it back.
	 */
	public static int VATTRACT = -4; // attract tiles down or up
	/**
	 * Logged by attraction with the emptied column in x1.
	 */
	public static int HATTRACT = -5; // attract tiles left or right

	/**
	 * Re-entry flag for markedLinkThread2, held only while a hint link is drawn and its removal
	 * timer is set.
	 */
	static boolean pathExists = false;
	/**
	 * True while myLink should be drawn: drawLink sets it and undrawLink clears it.
	 */
	static boolean linkExist = false;

	/**
	 * temporary marker
	 */
	public RedMarker tmpMarker = null;

	/**
	 * inner class RedMarker
	 * 
	 * A singly linked chain of marked cells. rect is the area outlined when the marker is drawn.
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
		 * Appends at the tail by recursion, so each Add walks the whole chain.
		 * 
		 * @param rm
		 *            new RedMarker
		 */
		// appends a marker at the end of the chain
		public void Add(RedMarker rm) {
			// Walks the chain recursively and appends the item at its tail.
			// Appends at the tail by recursion, so the call depth grows with the list length.
			// The marker is appended recursively, so the depth grows with chain length. Adding a
			// marker that is already in the chain links it back into itself, and the next Add then
			// recurses without end.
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
			// Recurses to the tail first and returns this marker's successor. The argument is not
			// read and no next reference is cleared, so the chain stays linked.
			if (next != null)
				next.Dispose(next);
			return next;
		}
	}

	/**
	 * There is one cube per board cell, indexed x + y * _x_tiles; tile holds the tile being
	 * animated into that cell.
	 * 
	 * Per-cell animation state. Step is the number of frames left, from and to are pixel
	 * positions, and zombi is a tile number still shown after the cell empties, with 0 meaning
	 * none.
	 */
	public static class TileCube {
		/**
		 * Cell this cube's tile was dealt to. newGame sets it to the cube's own index, and undo
		 * writes it back for restored tiles.
		 */
		public int placement;
		public int tile;
		public int zombi = 0;
		public Point from = new Point(0, 0);
		public Point to = new Point(0, 0);
		public int Step;
		/**
		 * Bitmap last drawn for this cube, picked from brush in onDraw.
		 */
		public Bitmap peg;

		/**
		 * newGame creates one cube per cell with tile -1; callers set tile before starting a move.
		 */
		public TileCube(int placement, int tile) {
			this.placement = placement;
			this.tile = tile;
			zombi = 0;
			Step = 0;
		}

	}

	/**
	 * Chooses the colour of the selection square. onDraw draws red when it is true and yellow when
	 * it is false, and flips it each frame only while animatedLinks is on, so the square blinks.
	 * tileClick sets it true so that each new selection starts red.
	 */
	private static boolean rPaintOn = true;
	/**
	 * Link reused by marked for every pair of taps. unMark_link later clears its path after the
	 * removal delay.
	 */
	static Link plnk = new Link();
	/**
	 * if true then the gravity is on
	 */
	private boolean gravity_flag;
	/**
	 * if true then the fall game is on
	 */
	private boolean fall_flag;
	/**
	 * if true then the attract game is on
	 */
	private boolean attract_flag;
	/**
	 * return value EMPTY, normally 0
	 * 
	 * Field value meaning no tile. A neighbour equal to this exposes a 3D face.
	 * 
	 * EMPTY marks both an empty field and the absence of a zombi tile.
	 */
	public static int EMPTY = 0;
	/**
	 * True while newGame deals and checks a board, and while attractionStripButton_Click tests
	 * solvability. While it is set, gravity, attraction, unAttract and unGravity move tiles
	 * without animating them, and marked skips its redraw.
	 */
	public static boolean initGame = false;
	/**
	 * Stops the clock in MyTimerTask. It is set when the code opens a dialog or another screen,
	 * and cleared by newGame and onWindowFocusChanged.
	 */
	public static boolean PauseTimer = false;
	/**
	 * Set by enableMenu from the list sizes; onDraw draws the redo and undo buttons only while
	 * these are true.
	 */
	public static boolean redoOn = true;
	public static boolean undoOn = true;
	/**
	 * Re-entry guards: doredo and doundo each return at once while their own flag is set, and each
	 * clears the other's flag when it starts.
	 */
	public static boolean redorunning = false;
	public static boolean undorunning = false;
	public static String playerName = "";
	/**
	 * Per tile set, the number the tile width is divided by to get the depth of a painted face in
	 * tilegetV and tilegetH. With _dx_tile 60 and set 0 the face is 60 / 8 = 7 px deep.
	 */
	public static double[] divisor = { 8.0, 6.0, 6.0, 8.0, 8.0, 8.0, 8.0, 6.0,
			8.0, 6.0, 6.0, 6.0, 8.0, 8.0, 6.0, 6.0, 6.0, 6.0 };

	/**
	 * Holds the last beep player. markError replaces it on each error, and the completion listener
	 * releases it.
	 */
	MediaPlayer _player;

	/**
	 * Fallback tile width and height per tile set, used by createTiles when the decoded sheet
	 * reports a zero size.
	 */
	public static int[] tileXarray = { 48, 48, 40, 54, 40, 60, 40, 40, 40, 57,
			44, 55, 56, 52, 38, 57, 54, 54 };
	public static int[] tileYarray = { 60, 60, 56, 69, 56, 79, 56, 56, 56, 77,
			65, 80, 77, 71, 54, 77, 73, 73 };

	/**
	 * Per tile set, alpha, red, green and blue for Color.argb; createTiles builds leftColor from
	 * the row of the current set. TileRight and TileBottom below use the same layout for the right
	 * and bottom faces.
	 */
	public static int[][] TileLeft = { { 255, 218, 193, 165 },
			{ 255, 250, 238, 194 }, { 255, 197, 208, 198 },
			{ 255, 192, 226, 210 }, { 255, 215, 168, 120 },
			{ 255, 195, 205, 196 },
			{ 255, 229, 187, 117 }, { 255, 232, 228, 198 },
			{ 255, 217, 169, 121 }, { 255, 249, 238, 166 },
			{ 255, 226, 191, 129 }, { 255, 216, 198, 140 },
			{ 255, 227, 160, 87 }, { 255, 255, 178, 0 }, { 255, 216, 144, 90 },
			{ 255, 243, 232, 197 }, { 255, 171, 145, 118 },
			{ 255, 171, 145, 118 } };

	public static int[][] TileRight = { { 255, 173, 142, 114 },
			{ 255, 233, 196, 131 }, { 255, 154, 167, 156 },
			{ 255, 121, 160, 139 }, { 255, 158, 112, 79 },
			{ 255, 154, 167, 156 },
			{ 255, 204, 156, 95 }, { 255, 232, 228, 198 },
			{ 255, 189, 140, 99 }, { 255, 249, 238, 166 },
			{ 255, 226, 191, 129 }, { 255, 216, 198, 140 },
			{ 255, 183, 107, 57 }, { 255, 210, 140, 0 }, { 255, 216, 144, 90 },
			{ 255, 243, 232, 197 }, { 255, 171, 145, 118 },
			{ 255, 171, 145, 118 } };

	public static int[][] TileBottom = { { 255, 143, 116, 93 },
			{ 255, 214, 172, 113 }, { 255, 126, 137, 127 },
			{ 255, 93, 124, 107 }, { 255, 115, 81, 57 },
			{ 255, 126, 137, 127 },
			{ 255, 161, 115, 69 }, { 255, 138, 95, 64 },
			{ 255, 138, 96, 67 }, { 255, 138, 95, 64 },
			{ 255, 226, 191, 129 }, { 255, 216, 198, 140 },
			{ 255, 159, 92, 49 }, { 255, 184, 118, 0 }, { 255, 216, 144, 90 },
			{ 255, 243, 232, 197 }, { 255, 171, 145, 118 },
			{ 255, 171, 145, 118 } };
	/**
	 * True while onDraw draws the board; MyRefreshTask posts no redraw during that time. It is
	 * cleared before the markers, the link and the text are drawn.
	 */
	public static boolean onDrawrunning = false;
	/**
	 * Scratch pixel position shared by both drawing passes of onDraw; the second pass writes the
	 * interpolated position into it.
	 */
	public static Point p = new Point(0, 0);
	/**
	 * Selection square for the first tapped tile. setSquareMarker creates or toggles it,
	 * resetSquareMarker empties it, and onDraw draws its rectangle.
	 */
	public static RedMarker firstMarker = null;

	/**
	 * Up to 20 markers set by a long press on a tile and cleared by removemrk. onDraw draws them
	 * in order and stops at the first null slot.
	 */
	RedMarker[] mrk = new RedMarker[20];
	private Paint rPaint = new Paint(); // for red link
	private Paint yPaint = new Paint();
	private Paint mPaint;
	private Paint tPaint;

	/**
	 * Screen size in pixels, read again in createBitmaps and in every onDraw. displayHeight / 9 is
	 * the space kept on the left before the board starts.
	 */
	public static int displayWidth;
	public static int displayHeight;

	/**
	 * 45 tile images cut from the tile sheet, nine per row in five rows, each scaled to one cell.
	 * Tile value n is drawn with brush[n - 1], so a value must lie between 1 and 45 to be drawn.
	 */
	public static Bitmap[] brush = new Bitmap[45];
	/**
	 * Drives MyTimerTask once a second.
	 */
	public Timer idTimer3 = null; // one second timer
	/**
	 * Drives MyRefreshTask every _delay / 10 ms; the period is fixed when the view is built.
	 */
	public Timer refreshTimer;
	/**
	 * Timer for removing long-press markers. rightMouseClicked cancels and replaces it, and
	 * removemrk cancels it from inside its own task.
	 */
	public Timer hintTimer; // for hint
	/**
	 * Set while doundo or doredo swaps a FROMTO move back. Both return at once while it is set, so
	 * the button handlers clear it first.
	 */
	public boolean busy = false; // for hint
	/**
	 * Timer for removing the current link; each new link gets a Timer of its own.
	 */
	public Timer removTimer = null;
	/**
	 * Keeps solvableStripButton_Click from starting a second check while one is running.
	 */
	public boolean solverbusy = false;
	/**
	 * True while marked runs on its worker thread; leftMouseClicked ignores taps until it is
	 * cleared.
	 */
	public boolean markedbusy = false;
	/**
	 * While true, madeMove skips enableMenu. newGame, loadBoard and the lost branch of endOfGame
	 * set it false.
	 */
	public boolean Terminate = false;

	/**
	 * Cube columns read from a save file by loadBoard: tile, placement, and a third value that
	 * saveBoard always writes as 0.
	 */
	public int[] loadedPlacementForCubes;
	public int[] loadedTileForCubes;
	public int[] loadedZorderForCubes;
	/** horizontal position of the current mark */
	public int mark_x;
	/** vertical position of the current mark */
	public int mark_y;

	/**
	 * Reusable outlines of the left, right and bottom faces. onDraw rewinds each one before
	 * tileLeftSide fills it, so a path holds one face at a time.
	 */
	Path lvPath = new Path();
	Path rvPath = new Path();
	Path lbPath = new Path();
	Path rbPath = new Path();

	/**
	 * used for undo redo
	 */
	public BList _undo = new BList(); // contain previous moves for undo
	/**
	 * Moves taken back by doundo, newest first: doundo inserts at index 0 and doredo takes from
	 * index 0. madeMove empties it on any new player move. _undo keeps moves oldest first, and
	 * doundo takes from its end.
	 */
	private BList _redo = new BList(); // contain previous moves for redo
	/**
	 * Scale matrix for the button bitmaps. postScale multiplies into the current matrix and the
	 * matrix is not reset, so the stored scale compounds with each createBitmaps and onDraw call.
	 * It only shapes button bitmaps built while their slots are still null.
	 */
	Matrix nmatrix = new Matrix();
	/**
	 * Paint for the two status lines at the bottom; onDraw sets its colour, size and typeface
	 * every frame.
	 */
	Paint msgPaint = new Paint();
	/**
	 * Set by the second pass of onDraw while any moving tile has more than one frame left;
	 * MyRefreshTask then posts the next frame.
	 */
	public boolean refreshRequired = false;
	/**
	 * Context passed to the constructor, used to start activities, load sounds and reach the files
	 * directory.
	 */
	public Context cont;
	// X and Y deducted position of pegs (when animating them)
	public double movetable[] = { 1.00, 1.00, 0.90, 0.85, 0.70, 0.60, 0.50,
			0.30, 0.15, 0.10, 0.05 };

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

	/**
	 * Builds the view from stored preferences. Each stored code becomes the shuffle count, board
	 * size, animation delay and game mode. Then the two timers start, a board is dealt and the
	 * bitmaps are built. The timer periods use the delay read here.
	 */
	public GameView(Context context, AttributeSet attrs) {

		super(context, attrs);

		cont = context;
		// Dims the system bars while this view is shown.
		this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		tPaint = new Paint();
		tPaint.setAntiAlias(true);

		// createBitmaps reloads a side image only when its slot is null, so clearing the slots
		// here makes a new view decode the images again.
		for (int i = 0; i < 8; i++) {
			mSides[i] = null;
			bSides[i] = null;
		}

		DemoUsed = false;

		LoadGame = false;

		// Levels 1, 2 and 3 map to 1, 5 and 9 shuffle passes. newGame makes cells times passes
		// random swaps, so level 2 on 18 x 8 does 144 * 5 = 720 swaps. Any other stored value
		// keeps the previous count.
		MainActivity.set.level = MainActivity.settings.getInt("level", 1);
		switch (MainActivity.set.level) {
		case 1: {
			setShuffle(1);
			break;
		}
		case 2: {
			setShuffle(5);
			break;
		}
		case 3: {
			setShuffle(9);
			break;
		}
		}
		// As markerror reads it, beep 1 plays the error sound, 2 plays the other sound, and any
		// other value stays silent.
		MainActivity.set.beep = MainActivity.settings.getInt("beep", 1);
		MainActivity.set.tileAnim = MainActivity.settings.getBoolean("tileAnim",
				true);
		MainActivity.set.animatedLinks = MainActivity.settings.getBoolean(
				"animatedLinks", true);

		MainActivity.set.leftView = MainActivity.settings.getBoolean(
				"leftView", true);
		MainActivity.set.suppress3D = MainActivity.settings.getBoolean(
				"suppress3D", false);
		// Sizes 1 to 5 map to 14 x 6, 18 x 8, 24 x 12, 26 x 14 and 30 x 16; any other value gives
		// 18 x 8. Each of these has a cell count divisible by four (84, 144, 288, 364, 480), which
		// newGame needs because it deals every chosen value four times.
		MainActivity.set.size = MainActivity.settings.getInt("size", 2);

		switch (MainActivity.set.size) {
		case 1: {
			_x_tiles = 14;
			_y_tiles = 6;
			break;
		}
		case 2: {
			_x_tiles = 18;
			_y_tiles = 8;
			break;
		}
		case 3: {
			_x_tiles = 24;
			_y_tiles = 12;
			break;
		}
		case 4: {
			_x_tiles = 26;
			_y_tiles = 14;
			break;
		}
		case 5: {
			_x_tiles = 30;
			_y_tiles = 16;
			break;
		}

		default: {
			_x_tiles = 18;
			_y_tiles = 8;
			break;
		}
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		// Each button column takes a ninth of the screen height in width; sideWidth reserves both
		// columns when the cells are sized.
		int sideWidth = displayHeight / 9;

		// Speeds 1 to 5 give delays of 1000, 750, 500, 250 and 125 ms, and any other value gives
		// 500. The delay sets the refresh period, the removal delay of links and markers, and the
		// pause in marked.
		MainActivity.set.speed = MainActivity.settings.getInt("speed", 2);

		switch (MainActivity.set.speed) {
		case 1: {
			setDelay(1000);
			break;
		}
		case 2: {
			setDelay(750);
			break;
		}
		case 3: {
			setDelay(500);
			break;
		}
		case 4: {
			setDelay(250);
			break;
		}
		case 5: {
			setDelay(125);
			break;
		}
		default: {// center
			setDelay(500);
			break;
		}
		}

		// Modes 1 to 4 are standard, gravity, fall and attraction, and each case sets at most one
		// of the three flags. Any other stored value leaves all three flags at their default of
		// false.
		MainActivity.set.gameMode = MainActivity.settings.getInt("gameMode", 1);
		switch (MainActivity.set.gameMode) {
		case 1: {
			setGravityFlag(false);
			setFallFlag(false);
			setAttractFlag(false);
			break;
		}
		case 2: {
			setGravityFlag(true);
			setFallFlag(false);
			setAttractFlag(false);
			break;
		}
		case 3: {
			setGravityFlag(false);
			setFallFlag(true);
			setAttractFlag(false);
			break;
		}
		case 4: {
			setGravityFlag(false);
			setFallFlag(false);
			setAttractFlag(true);
			break;
		}
		}
		MainActivity.set.language = MainActivity.settings.getString(
				"language", "EN");

		MyRefreshTask RefreshTask = new MyRefreshTask();
		refreshTimer = new Timer();
		// The refresh period is a tenth of the delay, 75 ms at the 750 ms default, so a ten-frame
		// tile move lasts about one delay. Changing the delay later does not reschedule this
		// timer.
		refreshTimer.scheduleAtFixedRate(RefreshTask, 0, _delay / 10);

		MyTimerTask timerTask3 = new MyTimerTask();
		// timer task every second

		idTimer3 = new Timer();
		idTimer3.scheduleAtFixedRate(timerTask3, 0, 1000); // 1 second

		// Deals the first board. The cell pixel size is computed afterwards, and createBitmaps
		// must come after that because createTiles scales every image to _dx_tile and _dy_tile.
		setSize(_x_tiles, _y_tiles, true);

		// The +1 leaves half a cell of margin at each end of the board. On a 2340 x 1080 landscape
		// screen with 18 x 8 tiles, sideWidth is 120, _dx_tile is (2340 - 240) / 19 = 110 and
		// _dy_tile is 1080 / 9 = 120.
		_dx_tile = (displayWidth - 2 * sideWidth) / (_x_tiles + 1); // fixed
																	// size
		_dy_tile = displayHeight / (_y_tiles + 1); // fixed size

		clearStarttime();
		createBitmaps();

		// A long press marks every tile equal to the pressed one. The listener gets no
		// coordinates, so it uses the copy of the last touch. Without a copy it returns false and
		// the press is not consumed.
		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				int ordin;
				PointF TilePoint = new PointF();

				if (myEvent != null) {
					TilePoint.x = myEvent.getX();
					TilePoint.y = myEvent.getY();
					ordin = getOrdinal(TilePoint);
					rightMouseClicked(ordin);// marker utility
				} else
					return false;

				return true;
			}
		});
	}

	/**
	 * Replaces any previous long-press markers with one marker per cell that holds the same tile
	 * value as ordin, then schedules removemrk to clear them after getDelay ms. An ordin of -1
	 * reads as EMPTY through getField, so nothing is marked. A freshly dealt board holds each
	 * value four times.
	 */
	private void rightMouseClicked(int ordin) {
		for (int m = 0; m < 20; m++)
			if (mrk[m] != null)
				mrk[m] = null;

		// Cancelling the pending removal keeps an older removemrk from clearing the new markers
		// early.
		try {
			if (hintTimer != null) {
				hintTimer.cancel();
				hintTimer.purge();
				hintTimer = null;
			}

		} catch (Exception e) {
		}

		int mm = 0;
		int i;

		for (i = 0; i < _x_tiles * _y_tiles; i++) {
			if (getField(i) == getField(ordin) && getField(i) != EMPTY) {
				// mark every tile equal to the long-pressed one
				mrk[mm] = new RedMarker(i);
				mrk[mm].rect = new Rect();
				mrk[mm].ordinal = i;
				// oneMarker builds a new marker with the cell's pixel rectangle, replacing the one
				// created just above.
				mrk[mm] = oneMarker((byte) -1, (byte) 0, (byte) 0,
						(byte) -1, i);
				if (mm >= 20)
					return;
				mm++;
			}
		}
		hintTimer = new Timer();
		// The 10 s period never repeats, because removemrk cancels hintTimer on its first run.
		hintTimer.schedule(new removemrk(null), getDelay(), 10000);
	}

	/**
	 * Converts a touch point to a cell index, or -1 outside the board. The board starts
	 * displayHeight / 9 + _dx_tile / 2 from the left and _dy_tile / 2 from the top. With a left
	 * edge of 175, _dx_tile 110, _dy_tile 120 and 18 columns, the point (395, 300) gives column
	 * (395 - 175) / 110 = 2, row (300 - 60) / 120 = 2 and index 2 + 2 * 18 = 38.
	 */
	public int getOrdinal(PointF TilePoint) {

		if (TilePoint.x < displayHeight / 9 + _dx_tile / 2)
			return -1;
		if (TilePoint.x > displayHeight / 9 + _dx_tile / 2 + _x_tiles * _dx_tile)
			return -1;

		if (TilePoint.y < _dy_tile / 2)
			return -1;
		if (TilePoint.y > _dy_tile / 2 + _dy_tile * _y_tiles)
			return -1;

		return (int) (TilePoint.x - (displayHeight / 9 + _dx_tile / 2))
				/ _dx_tile
				+ (int) (TilePoint.y - _dy_tile / 2) / _dy_tile * _x_tiles;
	}

	/**
	 * Codes from 500 up are buttons. The left column splits the height into eighths. The right
	 * column, right of displayWidth - displayHeight / 9, splits it into ninths. These match where
	 * onDraw draws the buttons. At y = 540 on a 1080 px screen the left column gives 504 and the
	 * right column 512. Anywhere else falls through to getOrdinal.
	 */
	public int getPos(float TileX, float TileY) {
		int mPos; // mPos = function position

		if (TileX < buttonWidth) {
			mPos = 500 + ((int) (TileY / (displayHeight / 8)));
			// mPos 500 to 508
		} else if (TileX > displayWidth - displayHeight / 9) {
			mPos = 508 + ((int) (TileY / (displayHeight / 9)));
			// mPos 508 to 517
		} else {
			mPos = getOrdinal(new PointF(TileX, TileY));
		}
		return mPos;
	}

	/**
	 * Only ACTION_DOWN triggers an action. Returning true for every event keeps the gesture coming
	 * to this view, and super.onTouchEvent still runs the long-press detection.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// A copy is kept so the long-click listener, which receives no coordinates, can find the
		// pressed tile after the framework has recycled the event.
		if (myEvent != null)
			myEvent.recycle();
		myEvent = MotionEvent.obtain(event);
		int mPos; // mPos = function position

		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			_viewX = event.getX();
			_viewY = event.getY();

			mPos = getPos(_viewX, _viewY); // button 500 to 516 or tile ordinal
			switch (mPos) {
			case 500: {
				sizeplusStripButton_Click();
				break;
			}
			case 501: {
				sizeminusStripButton_Click();
				break;
			}
			case 502: {
				animatedStripButton_Click();
				break;
			}
			case 503: {
				standardStripButton_Click(false);
				break;
			}
			case 504: {
				gravityStripButton_Click(false);
				break;
			}
			case 505: {
				fallStripButton_Click(false);
				break;
			}
			case 506: {
				attractionStripButton_Click(false);
				break;
			}
			case 507: {
				// Clears busy, which makes undo and redo return early while set.
				busy = false;
				getHint_R();
				break;
			}
			case 508: {
				// The clock stops while the setup screen is open; onWindowFocusChanged restarts it
				// when focus returns.
				PauseTimer = true;
				Intent setupIntent = new Intent(getContext(), Setup.class);
				setupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cont.startActivity(setupIntent);
				break;
			}
			case 509: {
				newGame();
				break;
			}
			case 510: {
				doundo(false);
				break;
			}
			case 511: {
				doredo();
				break;
			}
			case 512: {
				solvableStripButton_Click();
				break;
			}
			case 513: {
				PauseTimer = true;
				// DlgResult 6 matches no case in onWindowFocusChanged, so when focus returns only
				// the clock restarts.
				DlgResult = 6;
				Intent winIntent = new Intent(getContext(), WinDialog.class);
				winIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cont.startActivity(winIntent);
				break;
			}

			case 514: {
				PauseTimer = true;
				Intent intent = new Intent(cont, License.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cont.startActivity(intent);

				break;
			}
			case 515: {
				// Codes 515 and 516 save and load the single save file.
				saveLoadGame(true);
				break;
			}
			case 516: {
				saveLoadGame(false);
				break;
			}
			default: // a tile, or nothing to do
			{
				if (mPos != -1) {
					tileClick(mPos);
				}
				break;
			}
			}
		}
		// A redraw is posted after every touch, not only after actions.
		postInvalidate();
		return true;
	}

	/**
	 * Switches to standard mode. Unless force is set, it first calls noway, which stops the switch
	 * while moves are recorded. After switching, a board that the greedy check in solvable cannot
	 * clear is replaced by a new game. loadBoard passes force true to apply a saved mode without
	 * the dialog or a new deal.
	 */
	private void standardStripButton_Click(boolean force) {
		busy = false;
		if (!force) {
			if (noway())
				return;
		}
		gravity_flag = false;
		fall_flag = false;
		attract_flag = false;
		MainActivity.set.gameMode = 1;

		SharedPreferences.Editor ed = MainActivity.settings.edit();
		ed.putInt("gameMode", MainActivity.set.gameMode);
		ed.apply();
		if (!solvable(false)) {
			if (!force)
				newGame();
		}
		setTitle(MainActivity.set.language);
	}

	/**
	 * Same steps as standardStripButton_Click, for gravity mode (gameMode 2).
	 */
	private void gravityStripButton_Click(boolean force) {
		busy = false;
		if (!force) {
			if (noway())
				return;
		}
		gravity_flag = true;
		fall_flag = false;
		attract_flag = false;
		MainActivity.set.gameMode = 2;

		SharedPreferences.Editor ed = MainActivity.settings.edit();
		ed.putInt("gameMode", MainActivity.set.gameMode);
		ed.apply();
		if (!solvable(false)) {
			if (!force)
				newGame();
		}
		setTitle(MainActivity.set.language);
	}

	/**
	 * Same steps as standardStripButton_Click, for fall mode (gameMode 3).
	 */
	private void fallStripButton_Click(boolean force) {
		busy = false;
		if (!force) {
			if (noway())
				return;
		}
		gravity_flag = false;
		fall_flag = true;
		attract_flag = false;
		MainActivity.set.gameMode = 3;

		SharedPreferences.Editor ed = MainActivity.settings.edit();
		ed.putInt("gameMode", MainActivity.set.gameMode);
		ed.apply();
		if (!solvable(false)) {
			if (!force)
				newGame();
		}
		setTitle(MainActivity.set.language);
	}

	/**
	 * Same steps as standardStripButton_Click, for attraction mode (gameMode 4).
	 */
	private void attractionStripButton_Click(boolean force) {
		busy = false;
		if (!force) {
			if (noway())
				return;
		}

		gravity_flag = false;
		fall_flag = false;
		attract_flag = true;
		MainActivity.set.gameMode = 4;
		SharedPreferences.Editor ed = MainActivity.settings.edit();
		ed.putInt("gameMode", MainActivity.set.gameMode);
		ed.apply();
		// solvable calls attraction, which animates unless initGame is set; raising it keeps the
		// trial play from moving tiles on screen.
		initGame = true;

		if (!solvable(false)) {
			if (!force)
				newGame();
		}
		initGame = false;
		setTitle(MainActivity.set.language);
	}

	/**
	 * When the undo list holds moves, it opens the Noway screen, pauses the clock and returns
	 * true, which makes the mode handlers abort. Otherwise it empties both lists and returns
	 * false, so the switch goes ahead.
	 */
	private boolean noway() {
		if (canUndo()) {
			Intent intent = new Intent(getContext(), Noway.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cont.startActivity(intent);
			PauseTimer = true;
			return true;
		} else {
			clearUndoRedo();
			return false;
		}
	}

	/**
	 * Empties both move lists and updates the undo and redo button flags.
	 */
	public void clearUndoRedo() {
		while (_undo.count() != 0)
			_undo.removeFirst();
		while (_redo.count() != 0)
			_redo.removeFirst();
		enableMenu();
	}

	/**
	 * Also decides whether onDraw makes the selection square blink.
	 */
	private void animatedStripButton_Click() {
		if (MainActivity.set.animatedLinks) {
			MainActivity.set.animatedLinks = false;
		} else {
			MainActivity.set.animatedLinks = true;
		}
		SharedPreferences.Editor ed = MainActivity.settings.edit();
		ed.putBoolean("animatedLinks", MainActivity.set.animatedLinks);
		ed.apply();
	}

	/**
	 * Grows the board one size step, from 1 up to 5; on mobile only size 1 can grow, to size 2. At
	 * size 5 nothing changes. The handlers rebuild the board and the bitmaps, and the tiles are
	 * built once more at the end.
	 */
	public void sizeplusStripButton_Click() {
		busy = false;
		if (MainActivity.set.IsMobile) {
			if (MainActivity.set.size == 1) {
				x8ToolStripMenuItem_Click();
			}
		} else
			switch (MainActivity.set.size) {
			case 1: {
				x8ToolStripMenuItem_Click();
				break;
			}
			case 2: {
				x12ToolStripMenuItem_Click();
				break;
			}
			case 3: {
				x14ToolStripMenuItem_Click();
				break;
			}
			case 4: {
				x16ToolStripMenuItem_Click();
				break;
			}
			}
		setTitle(MainActivity.set.language);
		createTiles(MainActivity.set.tileSet);
	}

	/**
	 * Shrinks the board one size step; at size 1 nothing changes.
	 */
	private void sizeminusStripButton_Click() {
		busy = false;

		switch (MainActivity.set.size) {
		case 2: {
			x6ToolStripMenuItem_Click();
			break;
		}
		case 3: {
			x8ToolStripMenuItem_Click();
			break;
		}
		case 4: {
			x12ToolStripMenuItem_Click();
			break;
		}
		case 5: {
			x14ToolStripMenuItem_Click();
			break;
		}
		}
		setTitle(MainActivity.set.language);

		createTiles(MainActivity.set.tileSet);
	} // settings -> Size -> -

	/**
	 * Runs on refreshTimer's thread. Each onDraw pass advances moving tiles by one of their ten
	 * frames, so this cadence sets the animation speed. At the 75 ms period from a 750 ms delay, a
	 * move takes about 750 ms.
	 */
	class MyRefreshTask extends TimerTask {
		@Override
		public void run() {

			// Skips a redraw while onDraw is still running. It only redraws when refreshRequired
			// is set.
			// Skips the redraw while onDraw is running or when no refresh was requested.
			if (!onDrawrunning) {
				if (refreshRequired)
					postInvalidate();
			}
		}
	}

	/**
	 * One-shot task that clears all long-press markers; rightMouseClicked schedules it after
	 * getDelay ms. The stored argument is not read.
	 */
	class removemrk extends TimerTask {
		private final Object serial;

		removemrk(Object p) {
			serial = p;
		}

		@Override
		public void run() {

			// Cancelling from inside its own task makes this a one-shot removal.
			// cancel stops the hint timer from firing again; purge drops its cancelled tasks.
			hintTimer.cancel();
			hintTimer.purge();

			// onDraw stops drawing markers once mrk[0] is null.
			for (int m = 0; m < 20; m++)
				mrk[m] = null;

		}
	}

	/**
	 * Runs once a second on idTimer3's thread to advance the clock and refresh the status text.
	 */
	class MyTimerTask extends TimerTask

	{
		@Override
		public void run() {

			// updating stays true for a further 500 ms after the update, so overlapping runs of
			// this task are skipped.
			// updating keeps runs from overlapping. It stays set through the 500 ms sleep, so the
			// clock and score update at most once per sleep.
			if (!updating) {
				updating = true;
				// The clock stands still while a dialog has set PauseTimer.
				if (!PauseTimer)
					updateStarttime();
				// The score line is rebuilt even while the clock is paused, so the tile count
				// stays current.
				updateScore();
				try {

					Thread.sleep(500);
					updating = false;
				} catch (InterruptedException e) {
					updating = false;
				}
			}
			// postInvalidate may be called from the Timer thread; invalidate may not.
			// postInvalidate is used because this runs on the Timer thread, not the UI thread; it
			// runs even when the update was skipped.
			postInvalidate();
		}
	}

  // ***************************************
  class unMark_link extends TimerTask
  {
    /**
     * The Link whose marks and drawn path this task removes.
     */
    private final Object serial;
    private final Timer timer;

    unMark_link(Object v)
    {
      serial = v;
      // Captures removTimer when the task is built, so the creator must assign removTimer first,
      // as markedLinkThread and markedLinkThread2 do. The task then cancels the timer it runs on,
      // even after removTimer has been replaced.
      timer = removTimer;
    }

    @Override
    public void run()
    {
      // Cancelling its own timer on the first run makes this a one-shot task, so the 10000 ms
      // period never fires, and a newer link's timer keeps its unmark.
      timer.cancel();
      Link pathToUnMark = (Link) serial;
      unMarkLink(pathToUnMark);
    }
  }

    /**
     * Sets board size 1 (14 x 6) if it is not already set, storing the preference. The switch
     * reads the size just stored, so it always takes the first case. Unless a load is in progress,
     * setSize deals a new board and changeSize recomputes the cell size and the bitmaps. Both
     * mobile branches do the same.
     */
    public void x6ToolStripMenuItem_Click()
    {
        if (MainActivity.set.size != 1) {
            MainActivity.set.size = 1;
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
            // While loadBoard runs it fills the board itself, so the new deal is skipped.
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
    /**
     * Same steps as x6ToolStripMenuItem_Click, for size 2 (18 x 8).
     */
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
    /**
     * Same steps as x6ToolStripMenuItem_Click, for size 3 (24 x 12).
     */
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
    /**
     * Same steps as x6ToolStripMenuItem_Click, for size 4 (26 x 14).
     */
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
    /**
     * Same steps as x6ToolStripMenuItem_Click, for size 5 (30 x 16).
     */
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

    /**
     * Recomputes the cell size for the new dimensions with the constructor's formula, resets the
     * clock and rebuilds the bitmaps. The rebuild must follow because tiles and sides are scaled
     * to _dx_tile and _dy_tile. firstMarker is dropped because its rectangle is in old pixels.
     */
    private void changeSize() {
        _dx_tile = (displayWidth - displayHeight / 9 * 2) / (_x_tiles + 1);
        _dy_tile = (displayHeight / (_y_tiles + 1));
        clearStarttime();
        createBitmaps();
        LoadGame = false;
        firstMarker = null;
    }

    /**
     * rPaintOn is reset so the selection square starts red after each tap.
     */
    private void tileClick(final int index) {
        rPaintOn = true;
        leftMouseClicked(index);
    }

    /**
     * Turns a cell index into a column and a row, so 38 on an 18-wide board is (2, 2), and hands
     * them to marked on a new thread. Indices past the last row fail the bounds check. A tap that
     * arrives while markedbusy is still set is dropped.
     */
    public void leftMouseClicked(final int ndx) {
        final int pos_x = ndx % _x_tiles;
        final int pos_y = ndx / _x_tiles;
        clearMark(-2);
        if ((pos_x >= 0) && (pos_x < _x_tiles) && (pos_y >= 0) && (pos_y < _y_tiles)) {
            if (!markedbusy) {
                // marked runs on a worker thread and is skipped while a previous call still holds
                // markedbusy, which is cleared when the worker ends.
                markedbusy = true;
                new Thread (new Runnable() {
                    @Override
                    public void run() {
                        try {
                            marked(pos_x, pos_y);
                        } finally {
                            markedbusy = false;
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Appends the removed pair to the undo list. It reads the tile value, so it must run before
     * the cells are emptied. Recording any new move empties the redo list, because redo only
     * applies to moves that were taken back.
     */
    private void madeMove(int col, int ln, int e_col, int e_ln) {
        Move m;
        int st_ord, end_ord, tile;
        tile = getField(col, ln);
        st_ord = getOrdinal(col, ln);
        end_ord = getOrdinal(e_col, e_ln);
        m = new Move(col, ln, e_col, e_ln, tile, st_ord, end_ord);
        _undo.append(m);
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
     * Starts a ten-frame exit animation from the cell to the point (x, y) off the board. zombi
     * keeps the old tile value so onDraw still draws it after the cell is emptied, which is why
     * this must run before setField clears the cell.
     */
    private void MoveTileOut(int x, int y, int ordinal, TileCube tile) {
        tile.from.x = getPos(ordinal).x;
        tile.from.y = getPos(ordinal).y;
        tile.to.x = x;
        tile.to.y = y;
        tile.Step = 10;
        tile.zombi = field[ordinal].t;
    }

    /**
     * Starts a ten-frame move from the pixel point (x, y) into the cell, used to bring tiles back
     * on undo; the caller sets tile.tile first.
     */
    private void MoveTileIn(int ordinal, int x, int y, TileCube tile) {
        tile.from.x = x;
        tile.from.y = y;
        tile.to.x = getPos(ordinal).x;
        tile.to.y = getPos(ordinal).y;
        tile.Step = 10;
        tile.zombi = tile.tile;
    }

    /**
     * Starts a ten-frame move of the cube's tile from cell fromOrd to cell toOrd. The cube belongs
     * to the target cell, so the caller sets tile.tile before calling.
     */
    private void MoveTile(int toOrd, int fromOrd, TileCube tile) {
        tile.from.x = getPos(fromOrd).x;
        tile.from.y = getPos(fromOrd).y;
        tile.to.x = getPos(toOrd).x;
        tile.to.y = getPos(toOrd).y;
        tile.Step = 10;
        tile.zombi = tile.tile;
    }

    /**
     * Reads the ordinal stored at column col and row ln, the same value getOrdinal(col, ln)
     * returns.
     */
    public int GetOrdinal(int col, int ln) {
        return field[(ln * _x_tiles) + col].tileOrdinal;
    }

    /**
     * Only the column of ordinal is used. For ordinal 5 on an 18-wide board with _dx_tile 110, the
     * point is x = 5 * 110 - 220 = 330, y = -_dy_tile.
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
     * Handles one tap at (x, y) on the worker thread, with mark_x and mark_y as the selection and
     * -1 meaning none. Tapping the selected cell clears the selection, and a first tap selects. A
     * tap on a different tile moves the selection there with an error sound. A tap on an equal
     * tile removes both tiles when findPath links them. Taps on empty cells are ignored.
     */
    public void marked(int x, int y) {
        int last_mark_x, last_mark_y;
        refreshRequired = false;
        markedbusy = true;
        // markedbusy is left set on this return; the finally block in leftMouseClicked clears it.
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
            // markError can throw NullPointerException when the sound player cannot be created;
            // the selection still moves.
            try {
                markError();
            } catch (NullPointerException ignored) {}
            updateField(x, y);
            markedbusy = false;
            return;
        }
        // plnk carries both cells and their tile value to findPath, which fills in its path
        // points.
        plnk.x1 = mark_x;
        plnk.y1 = mark_y;
        plnk.x2 = x;
        plnk.y2 = y;
        plnk.tile = tile;
        if (findPath(plnk)) {
            // Marks both cells, draws the link and schedules its removal after getDelay ms.
            markedLinkThread(plnk);

            // Move Tiles
            if (MainActivity.set.tileAnim) {
                Point origin = GetOriginFrom(GetOrdinal(mark_x, mark_y));
                MoveTileOut(origin.x, origin.y, mark_x + mark_y * _x_tiles, myCubes[mark_x + mark_y * _x_tiles]);
                origin = GetOriginFrom(GetOrdinal(x, y));
                MoveTileOut(origin.x, origin.y, x + y * _x_tiles, myCubes[x + y * _x_tiles]);
                // In gravity and fall modes, waiting a third of the delay lets the exit animations
                // start before gravity moves tiles into the emptied cells.
                if (gravityFlag() || fallFlag()) {
                    try {
                        java.lang.Thread.sleep(_delay / 3);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // Remove Tiles
            if ((mark_x != -1) && (mark_y != -1)) {
                // madeMove needs the tile values, so it runs before either cell is emptied.
                madeMove(mark_x, mark_y, x, y);
                setField(mark_x, mark_y, EMPTY);
            }
            setField(x, y, EMPTY);
            last_mark_x = mark_x;
            mark_x = -1; mark_y = -1;
            // gravity gets both columns; last_mark_x keeps the first tile's column because mark_x
            // has just been reset.
            if (gravityFlag() || fallFlag()) gravity(x, last_mark_x, true);
            // fallTile moves at most one tile per call, so each pair removal triggers at most one
            // shift.
            if (fallFlag()) fallTile(false, false);
            if (attractFlag()) attraction(false);

            if (MainActivity.set.tileAnim && !initGame)
               postInvalidate();
            // When getHint_S finds no linkable pair left, endOfGame decides between a win, with an
            // empty board, and a loss.
            if (!getHint_S(new Link())) {
                endOfGame();
            }
        } else {
            // No path: as with a mismatch, the selection moves to the newly tapped cell and an
            // error sound plays.
            last_mark_x = mark_x;
            last_mark_y = mark_y;
            mark_x = x; mark_y = y;
            updateField(last_mark_x, last_mark_y);
            markError();
            updateField(x, y);
        }
        markedbusy = false;
    }

    /**
     * Pauses the clock and opens one of two screens according to solvable(false), which plays the
     * board out on the side and then restores it. solverbusy blocks a second check started while
     * one is running.
     */
    private void solvableStripButton_Click() {
        if (solverbusy) return;
        solverbusy = true;
        PauseTimer = true;
        if (solvable(false))
            {
                Intent intent;
                intent = new Intent(getContext(), Solvable.class);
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
    // Counts linkable pairs; returns countStop + 1 with the pair left in link once more than countStop are found, else 0
    private int getHint_RC(Link link, int countStop) {
        // Pairs are visited in row-major order, with the second tile always after the first. With
        // three linkable pairs, countStop 0, 1 and 2 return 1, 2 and 3 and leave the first, second
        // and third pair in link; countStop 3 returns 0.
        int tile;
        int count = 0;
        link.x2 = link.y2 = link.x1 = link.y1 = -1;
        for (int y1 = 0; y1 < _y_tiles; y1++) {
            for (int x1 = 0; x1 < _x_tiles; x1++) {
                if (getField(x1, y1) != EMPTY) {
                    tile = getField(x1, y1);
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
                                        if (count > countStop) return (countStop + 1);
                                    }
                                }
                            }
                        }
                    }
                    clearLinkPath(link);
                }
            }
        }
        return (0);
    }

    /**
     * Plays the error sound chosen by the beep setting: 1 plays one resource, 2 another, and other
     * values nothing. MediaPlayer.create returns null when the player cannot be made, so start
     * then throws; marked catches that case at one of its two calls. Each player releases itself
     * when playback completes.
     */
    public void markError(){
        int beep = MainActivity.set.beep;
        if (beep != 1) {
            if (beep == 2) {
                _player = MediaPlayer.create(cont, R.raw.hibeep);
                _player.start();
                try {
                    _player.setOnCompletionListener(MediaPlayer::release);
                } catch (Exception ignored) {
                }
            }
        } else {
            _player = MediaPlayer.create(cont, R.raw.beeperr);
            _player.start();
            try{
                _player.setOnCompletionListener(MediaPlayer::release);
            } catch(Exception ignored){
            }
        }
    }

    /**
     * Shows a random linkable pair. The loop raises countStop until getHint_RC returns 0, so
     * countStop ends equal to the number of linkable pairs, and nextInt then picks one of them.
     * With 3 pairs, countStop becomes 3, the message shows 3, and nextInt(3) gives 0 to 2; a
     * result of 1 leaves the second pair in link. With no pairs, an error sound plays and
     * endOfGame runs.
     */
    public void getHint_R() {
        int countStop;
        int count;
        Link link = new Link();
        countStop = 0;
        clearLinkPath(link);
        do {
            count = getHint_RC(link, countStop);
            if (count != 0)  { countStop = count; }
        } while (count != 0);
        if (countStop == 0) {
            markError();
            endOfGame();
        } else {
            // The format string from ShiNLS receives the number of linkable pairs.
            MainActivity.bText = String.format(ShiNLS.getString(96,ShiNLS.curLanguage),countStop);
            countStop--;
            countStop = new Random().nextInt(++countStop);
            count = getHint_RC(link, countStop);
            clearMark(-2);
            markedLinkThread2(link);
        }
    }

    /**
     * Opens the lost screen while tiles remain and the win screen when the board is empty; both
     * pause the clock.
     */
    public void endOfGame() {
        Intent intent;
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

    /**
     * Top-left pixel of cell (xpos, ypos), also defined for the ring one cell outside the board
     * that links may pass through. For (-1, 0) with displayHeight / 9 = 120, _dx_tile 110 and
     * _dy_tile 120 it is (65, 60).
     */
    private Point getLPos(int xpos, int ypos) {
        Point Lpos = new Point();
        Lpos.x = (displayHeight / 9) + xpos * _dx_tile + _dx_tile / 2;
        Lpos.y = ypos * _dy_tile + _dy_tile / 2;
        return Lpos;
    }

    /**
     * Fills the shared myLink for drawing. It sets a green box, nine tenths of a cell wide and
     * offset a tenth into each end tile, and a polyline through the cell centres in link.linkPath.
     * Points in the outer ring are pulled back into the board margins, and each segment is
     * stretched a tenth of a cell past its end so the corners join.
     */
    private TheLink oneLink(Link link) {
        // The moved tile is at link.x1, link.y1 and the target tile at link.x2, link.y2
        myLink.pt.reset();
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

        // linkPath has four points, so there are at most three segments; the first unused point,
        // set to -2 by clearLinkPath, ends the loop.
        for (int i = 0; i < 3; i++) {
            if (link.linkPath[i+1].x == -2) break;

            p1 = getLPos(link.linkPath[i].x, link.linkPath[i].y);
            p2 = getLPos(link.linkPath[i + 1].x, link.linkPath[i + 1].y);
            // getLPos gives a corner; adding half a cell moves both points to cell centres.
            p1.x += _dx_tile / 2; p1.y += _dy_tile / 2;
            p2.x += _dx_tile / 2; p2.y += _dy_tile / 2;

            // Keep the end points that lie outside the board inside its margins
            if (p1.y < 0) p1.y = _dy_tile / 3; if (p2.y < 0) p2.y = _dy_tile / 3;
            // A centre in row _y_tiles is clamped to 0.6 of a cell below the last row: with 8 rows
            // and _dy_tile 120, 1080 becomes 960 + 72 = 1032.
            if (p1.y > (_dy_tile * _y_tiles + _dy_tile / 2)) p1.y = (int) (_dy_tile * _y_tiles + _dy_tile * .6);
            if (p2.y > (_dy_tile * _y_tiles + _dy_tile / 2)) p2.y = (int) (_dy_tile * _y_tiles + _dy_tile * .6);
            // A centre in column -1 lies at displayHeight / 9, left of the board edge, so it
            // becomes displayHeight / 9 + _dx_tile / 3; with 120 and 110 that is 156.
            if (p1.x < ((displayHeight / 9) + _dx_tile / 2)) p1.x = (displayHeight / 9) + _dx_tile / 3;
            if (p2.x < ((displayHeight / 9) + _dx_tile / 2)) p2.x = (displayHeight / 9) + _dx_tile / 3;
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

  // ***************************************
  void markedLinkThread(Object v)
  {
    MarkedLink((Link) v);
    try
    {
      removTimer = new Timer();
      removTimer.schedule(new unMark_link(v), getDelay(), 10000);
    }
    catch (java.lang.IllegalStateException e)
    {
    }
  }

  // ***************************************
  void MarkedLink(Link mpath)
  {
    // Each end cell's mark is set to the tile value; unMarkLink sets it back to 0.
    setMark(mpath.x1, mpath.y1, mpath.tile);
    setMark(mpath.x2, mpath.y2, mpath.tile);
    drawLink(mpath);
  }

  // ***************************************
  void markedLinkThread2(Object v)
  {
    if (pathExists)
      return;
    pathExists = true;

    if (removTimer != null)
      removTimer.cancel();

    drawLink((Link) v);
    removTimer = new Timer();
    removTimer.schedule(new unMark_link(v), getDelay(), 10000);

    pathExists = false;
  }

  // ***************************************
  void drawLink(Link mpath)
  {
    myLink = oneLink(mpath);

    linkExist = true;

  }

  /**
   * Hides the link, then, if its path is still set, refreshes the selection square at the second
   * cell and clears the path.
   */
  void undrawLink(Link mpath)
  {
    linkExist = false;

    if (mpath.linkPath[0].x == -2)
      return;

    updateField(mpath.x2, mpath.y2);
    clearLinkPath(mpath);
  }

  /**
   * Runs from unMark_link on a timer thread once the removal delay has passed.
   */
  void unMarkLink(Link mpath)
  {
    setMark(mpath.x1, mpath.y1, 0);
    setMark(mpath.x2, mpath.y2, 0);
    undrawLink(mpath);
  }

  // Replays the next move from the redo list, followed by the tile shifts that came with it
  // --------------------------------------------------------------------------
  public void doredo()
  {
    // Returns while a redo is already running or while busy is set. Each pass takes the head of
    // the redo list. A FROMTO shift swaps the two cells back. A run of attraction moves at the
    // head is dropped and the method ends. A pair is removed again, with gravity applied. Pair
    // removal loops on while the next head is a FROMTO shift.
    if (redorunning)
      return;

    if (busy)
      return;

    undorunning = false;
    redorunning = true;

    int getnext = 0;
    if (canRedo())
    {
      int tile2, tile1;
      boolean exito;
      do
      {
        exito = true;
        // take(0) removes the head, which is the move doundo put back most recently.
        Move m = _redo.take(0);

        if (m.tile == FROMTO)
        {
          busy = true;

          tile2 = getField(m.x2, m.y2);
          tile1 = getField(m.x1, m.y1);

          if (MainActivity.set.tileAnim && MainActivity.set.tileAnim)
          {
            myCubes[m.y2 * _x_tiles + m.x2].tile = tile1;
            this.MoveTile(m.y2 * _x_tiles + m.x2, m.y1 * _x_tiles + m.x1, myCubes[m.y2 * _x_tiles + m.x2]);
          }

          // The tile's ordinal moves with it, so later exit animations start from its origin
          // column.
          this.setFieldOrdinal(m.x2, m.y2, getOrdinal(m.x1, m.y1));
          this.setField(m.x2, m.y2, tile1);
          this.setField(m.x1, m.y1, tile2);

          _undo.append(m);
          enableMenu();

          busy = false;
          getnext = 0;

        }
        else if (m.tile == VATTRACT || m.tile == HATTRACT)
        {
          // skip every attraction move at the head of the redo list
          do
          {
            if (canRedo())
            {
              Move m2 = _redo.take(0);
              if (m2.tile == VATTRACT || m2.tile == HATTRACT)
              {
                exito = false;
              }
              else
              {
                _redo.insert(0, m2);
                exito = true;
                break;
              }
            }
            else
            {
              exito = true;
              break;
            }
          }
          while (!exito);

          redorunning = false;
          return;

        }
        else
        {
          if (MainActivity.set.tileAnim)
          {
            Point po = GetOriginFrom(m.y1 * _x_tiles + m.x1);
            this.MoveTileOut(po.x, po.y, m.y1 * _x_tiles + m.x1, myCubes[m.y1 * _x_tiles + m.x1]);

            po = GetOriginFrom(m.y2 * _x_tiles + m.x2);
            this.MoveTileOut(po.x, po.y, m.y2 * _x_tiles + m.x2, myCubes[m.y2 * _x_tiles + m.x2]);

            postInvalidate();
          }

          // Both cells are emptied; gravity then reapplies in gravity and fall modes and does
          // nothing in the others.
          this.setField(m.x1, m.y1, EMPTY);
          this.setField(m.x2, m.y2, EMPTY);
          this.updateField(m.x1, m.y1);
          this.updateField(m.x2, m.y2);

          this.gravity(m.x1, m.x2, true);
          _undo.append(m);
          enableMenu();

          if (fallFlag() && canRedo())
          {
            // take(0) followed by insert(0, ...) reads the head without removing it.
            Move m2 = _redo.take(0);
            _redo.insert(0, m2);
            if (m2.tile == FROMTO)
            {
              doredo();
              redorunning = true;
            }
          }

          if (attractFlag())
          {
            // attraction works out the shifts again and appends them to the undo list itself, so
            // the recorded attraction moves at the head of the redo list are dropped.
            this.attraction(false); // Do_Attract

            // skip the attraction moves already replayed
            do
            {
              if (canRedo())
              {
                Move m2 = _redo.take(0);
                if (m2.tile == VATTRACT || m2.tile == HATTRACT)
                {
                  exito = false;
                }
                else
                {
                  _redo.insert(0, m2);
                  exito = true;
                  break;
                }
              }
              else
              {
                exito = true;
                break;
              }
            }
            while (!exito);
          }

          // go on while the next move is a tile shift
          if (canRedo())
          {
            Move m2 = _redo.take(0);
            _redo.insert(0, m2);
            if (m2.tile == FROMTO)
            {
              getnext = 1;
            }
            else
              getnext = 0;

          }
          else
            getnext = 0;
        }
      }
      while (getnext == 1);
    }

    redorunning = false;
    this.postInvalidate();
  }

  // Takes back moves from the undo list until a removed pair has been put back
  // --------------------------------------------------------------------------
  public void doundo(boolean flag)
  {
    if (undorunning)
      return;

    if (busy)
      return;

    undorunning = true;
    redorunning = false;

    int getnext = 1;

    do
    {
      if (canUndo())
      {
        // take(count - 1) removes the newest move.
        Move m = _undo.take(_undo.count() - 1);
        if (m.tile == FROMTO)
        {
          busy = true;

          // flag false animates the swap back; flag true swaps and refreshes the selection square
          // instead.
          if (flag == false)
          {
            int tile2, tile1;
            tile2 = getField(m.x2, m.y2);
            tile1 = getField(m.x1, m.y1);

            if (MainActivity.set.tileAnim)
            {
              try
              {
                myCubes[m.y1 * _x_tiles + m.x1].tile = tile1;
                this.MoveTile(m.y1 * _x_tiles + m.x1, m.y2 * _x_tiles + m.x2, myCubes[m.y1 * _x_tiles + m.x1]);
              }
              catch (Exception e)
              {
              }
            }

            this.setFieldOrdinal(m.x1, m.y1, getOrdinal(m.x2, m.y2));

            this.setField(m.x1, m.y1, tile2);
            this.setField(m.x2, m.y2, tile1);

          }
          else
          {
            int tile2, tile1;
            tile2 = getField(m.x2, m.y2);
            tile1 = getField(m.x1, m.y1);

            this.setField(m.x1, m.y1, tile2);
            this.setField(m.x2, m.y2, tile1);
            this.setFieldOrdinal(m.x1, m.y1, getOrdinal(m.x2, m.y2));

            this.updateField(m.x1, m.y1);
            this.updateField(m.x2, m.y2);
          }

          busy = false;
          getnext = 0;

        }
        else if (m.tile == VATTRACT || m.tile == HATTRACT)
        {
          unAttract(m, flag);
          getnext = 0;
        }
        else
        {
          // unGravity first shifts column contents back up, so the two cells are free before the
          // tile value and the ordinals are written back.
          this.unGravity(m, !flag);
          this.setField(m.x1, m.y1, m.tile);
          this.setField(m.x2, m.y2, m.tile);
          this.setFieldOrdinal(m.x1, m.y1, m.ord1);
          myCubes[m.ord1].placement = m.ord1;
          this.setFieldOrdinal(m.x2, m.y2, m.ord2);
          myCubes[m.ord2].placement = m.ord2;

          // Animated undo brings both tiles back in from above their origin columns.
          if (MainActivity.set.tileAnim && !flag)
          {
            Point po = GetOriginFrom(m.ord1);
            myCubes[m.y1 * _x_tiles + m.x1].tile = m.tile;
            this.MoveTileIn(m.y1 * _x_tiles + m.x1, po.x, po.y, myCubes[m.y1 * _x_tiles + m.x1]);

            po = GetOriginFrom(m.ord2);
            myCubes[m.y2 * _x_tiles + m.x2].tile = m.tile;
            this.MoveTileIn(m.y2 * _x_tiles + m.x2, po.x, po.y, myCubes[m.y2 * _x_tiles + m.x2]);

            this.setFieldOrdinal(m.x1, m.y1, m.ord1);
            myCubes[m.ord1].placement = m.y1 * _x_tiles + m.x1;
            this.setFieldOrdinal(m.x2, m.y2, m.ord2);
            myCubes[m.ord2].placement = m.y2 * _x_tiles + m.x2;
          }
          this.updateField(m.x1, m.y1);
          this.updateField(m.x2, m.y2);
          getnext = 1;
        }
        // Every move taken goes to the head of redo, so doredo replays them in the original order.
        _redo.insert(0, m);
        enableMenu();
      }
    }
    while (getnext == 0);

    undorunning = false;
    if (!flag)
      invalidate();
  }

  // --------------------------------------------------------------------------
  public void setSize(int tx, int ty, boolean start)
  {
    // With start true, allocates a fresh field of tx * ty empty, unmarked cells and adopts the new
    // dimensions. It always ends by dealing a new game, which also rebuilds myCubes.
    if (start)
    {
      int MaxTile = tx * ty;
      field = new BdPos[MaxTile];
      for (int i = 0; i < MaxTile; i++)
        field[i] = new BdPos();

      _x_tiles = tx;
      _y_tiles = ty;

      for (int X = 0; X < _x_tiles; X++)
        for (int Y = 0; Y < _y_tiles; Y++)
        {
          setField(X, Y, EMPTY);
          setMark(X, Y, 0);
        }
    }

    newGame();
    LoadGame = false;
  }

  // --------------------------------------------------------------------------
  public void setSizeLoading(int tx, int ty, boolean start)
  {
    // Same allocation as setSize but without dealing, so loadBoard can fill the cells itself.
    if (start)
    {
      int MaxTile = tx * ty;
      field = new BdPos[MaxTile];
      for (int i = 0; i < MaxTile; i++)
        field[i] = new BdPos();

      _x_tiles = tx;
      _y_tiles = ty;

      for (int X = 0; X < _x_tiles; X++)
        for (int Y = 0; Y < _y_tiles; Y++)
        {
          setField(X, Y, EMPTY);
          setMark(X, Y, 0);
        }
    }

    LoadGame = false;
  }

  // --------------------------------------------------------------------------
  public void setMark(int X, int Y, int mark)
  {
    // Only the upper bounds are checked; a negative coordinate that makes the index negative
    // throws, and the catch swallows it.
    if (X < _x_tiles && Y < _y_tiles)
      try
      {
        field[Y * _x_tiles + X].m = mark;
      }
      catch (Exception e)
      {
      }
  }

  // --------------------------------------------------------------------------
  public void setField(int X, int Y, int tile)
  {
    // Writes at or beyond the board size are ignored; negative coordinates are not checked here.
    if (X < _x_tiles && Y < _y_tiles)
      field[Y * _x_tiles + X].t = tile;
  }

  // --------------------------------------------------------------------------
  public void newGame()
  {
    // Deals a new board. It rebuilds myCubes, clears marks and move lists, places every chosen
    // tile value four times at random and shuffles with random swaps. On level 3 it applies
    // noDouble. It then retries up to 30 times to make the board clear under solvable(true).
    // initGame keeps those trial moves from animating.
    initGame = true;
    PauseTimer = false;

    {
      // One cube per cell; prev_x_tiles and prev_y_tiles record the size so onDraw can tell when
      // the board must be rebuilt.
      myCubes = new TileCube[_x_tiles * _y_tiles];
      prev_x_tiles = _x_tiles;
      prev_y_tiles = _y_tiles;
      for (int i = 0; i < _x_tiles * _y_tiles; i++)
        myCubes[i] = new TileCube(i, -1);
    }

    setTitle(MainActivity.set.language);

    Terminate = false;
    clearMark();
    mark_x = -1;
    mark_y = -1;

    while (_undo.count() != 0)
      _undo.removeFirst();

    while (_redo.count() != 0)
      _redo.removeFirst();

    for (int X = 0; X < _x_tiles; X++)
      for (int Y = 0; Y < _y_tiles; Y++)
        this.setField(X, Y, EMPTY);

    Random rand = new Random();
    int ix, iy, n = 4;
    int positionToFill = _x_tiles * _y_tiles;
    int[] tmpField36 = new int[36];

    // Builds the 36 tile values to deal: 1 to 31, then five higher values, all below 46 so that
    // brush[value - 1] exists.
    for (int i = 0; i < 36; i++)
      switch (i)
      {
        case 31:
          tmpField36[i] = 33;
          break;
        case 32:
          tmpField36[i] = 35;
          break;
        case 33:
          tmpField36[i] = 37;
          break;
        case 34:
          tmpField36[i] = 38;
          break;
        case 35:
          tmpField36[i] = 39;
          break;
        default:
          tmpField36[i] = i + 1;
      }

    int[] used36 = new int[36];
    for (int i = 0; i < 36; used36[i++] = 0)
    {
    }

    // on melange tout ca
    int myrand2;
    int leftToFill = positionToFill;
    int Lefttotry = 36;
    int i = 0;

    // Each pass picks one unused tile value and places four copies in random free cells, so 144
    // cells use every value once and 288 cells use every value twice. Once all 36 values have been
    // used, the used table is cleared and the choice starts again.
    while (i < positionToFill)
    {
      if (Lefttotry == 0)
      {
        for (int y = 0; y < 36; used36[y++] = 0)
        {
        }
        Lefttotry = 36;
      }

      // Picks the (ix + 1)-th unused value. With nothing used and ix 2, the loop stops at index 2,
      // which is unused, so tmpField36[2] is chosen.
      ix = rand.nextInt(Lefttotry);
      myrand2 = 0;
      for (iy = 0; myrand2 < ix; iy++)
        if (used36[iy] != 1)
          myrand2++;

      while (used36[iy] == 1 && iy < 36)
        iy++;

      int newchoice = tmpField36[iy];

      used36[iy] = 1;
      Lefttotry--;

      for (int k = 0; k < n; k++)
      {
        // The same counting picks the (ix + 1)-th free cell; m = 1 marks a cell as filled while
        // dealing.
        ix = rand.nextInt(leftToFill);
        myrand2 = 0;
        for (iy = 0; myrand2 < ix; iy++)
          if (field[iy].m != 1)
            myrand2++;

        while (field[iy].m == 1 && iy < positionToFill)
          iy++;

        field[iy].t = newchoice;
        leftToFill--;
        field[iy].m = 1; // position taken
        i++;
      }
    }

    // The temporary marks are cleared and each tile's ordinal is set to the cell it was dealt to.
    for (i = 0; i < positionToFill; i++)
    {
      field[i].m = 0;
      field[i].tileOrdinal = i;
    }

    // init random field
    ix = _x_tiles;
    iy = _y_tiles;
    // Makes cells times shuffle passes random swaps; a swap may pick the same cell twice.
    for (i = 0; i < _x_tiles * _y_tiles * getShuffle(); i++)
    {
      this.swap(rand.nextInt(ix), rand.nextInt(iy), rand.nextInt(ix), rand.nextInt(iy));
    }

    if (MainActivity.set.level == 3)
      noDouble();

    // On sauvegarde le champ avant
    int sizeTable = _x_tiles * _y_tiles;
    // Save keeps the board to return to after each trial play, since solvable(true) empties the
    // cells it clears.
    BdPos[] Save = new BdPos[_x_tiles * _y_tiles];
    for (i = 0; i < sizeTable; i++)
    {
      Save[i] = new BdPos();
      Save[i].m = field[i].m;
      Save[i].t = field[i].t;
      Save[i].tileOrdinal = field[i].tileOrdinal;
    }

    // ---------------------------
    int limitStat = 30;
    int[] saveTab = new int[_x_tiles * _y_tiles];
    int[] savePos = new int[_x_tiles * _y_tiles];
    int nb = 0;

    // solvable(true) plays the board out on field itself and, in gravity, fall and attraction
    // modes, logs its moves in _undo. When it fails, the tiles it could not clear are dealt at
    // random over the cells they were left in, on top of the saved board. The logged moves are
    // then taken back and the result becomes the new snapshot. After 30 failures the last snapshot
    // is kept.
    while (!solvable(true))
    {
      if (limitStat == 0)
        break;
      limitStat--;

      // On remplace les objet au meme endroit
      nb = 0;
      for (i = 0; i < _x_tiles * _y_tiles; i++)
        if (field[i].t != EMPTY)
        {
          savePos[nb] = i;
          saveTab[nb] = field[i].t;
          nb++;
        }

      for (i = 0; i < sizeTable; i++)
      {
        field[i].t = Save[i].t;
        field[i].m = Save[i].m;
        field[i].tileOrdinal = Save[i].tileOrdinal;
      }

      while (nb > 0)
      {
        // Picks a random remaining tile and a random remaining cell, then moves the last entries
        // into the used slots and shrinks the count, so each tile and each cell is used exactly
        // once.
        ix = rand.nextInt(nb);
        iy = rand.nextInt(nb);

        int tile = saveTab[ix];
        int cell = savePos[iy];

        saveTab[ix] = saveTab[nb - 1];
        savePos[iy] = savePos[nb - 1];
        nb--;
        field[cell].t = tile;
      }

      // verifie que l'on ne doit pas vider l'undo
      {
        // Takes back every logged move, newest first: attraction moves through unAttract, and
        // pairs by writing their tile back.
        if (attractFlag())
        {
          // Remet en place le TAS
          do
          {
            if (canUndo())
            {
              Move m = _undo.take(_undo.count() - 1);
              if (m.tile == VATTRACT || m.tile == HATTRACT)
              {
                this.unAttract(m, true);
              }
              else
              {
                setField(m.x1, m.y1, m.tile);
                setField(m.x2, m.y2, m.tile);
              }
            }
            else
            {
              break;
            }
          }
          while (true);
        }

        // In gravity and fall modes, FROMTO moves are swapped back, and pairs are restored after
        // unGravity reopens their cells.
        if (gravityFlag() || fallFlag())
        {
          // Remet en place le TAS
          do
          {
            if (canUndo())
            {
              Move m = _undo.take(_undo.count() - 1);
              if (m.tile == FROMTO)
              {
                int tile2, tile1;
                tile2 = getField(m.x2, m.y2);
                tile1 = getField(m.x1, m.y1);

                this.setField(m.x1, m.y1, tile2);
                this.setField(m.x2, m.y2, tile1);
              }
              else
              {
                this.unGravity(m, false);
                setField(m.x1, m.y1, m.tile);
                setField(m.x2, m.y2, m.tile);
              }
            }
            else
            {
              break;
            }
          }
          while (true);
        }
      }

      // The result of this retry becomes the snapshot for the next check.
      for (i = 0; i < sizeTable; i++)
      {
        Save[i].t = field[i].t;
        Save[i].m = field[i].m;
        Save[i].tileOrdinal = field[i].tileOrdinal;
      }

    }

    // Moves logged by the trial plays are not player moves, so they are dropped.
    if (gravityFlag() || fallFlag() || attractFlag())
      while (_undo.count() != 0)
        _undo.removeFirst();

    // et on remet les valeurs en place
    for (i = 0; i < sizeTable; i++)
    {
      field[i].t = Save[i].t;
      field[i].m = Save[i].m;
      field[i].tileOrdinal = Save[i].tileOrdinal;
    }


    // Ordinals are reset to the cell index, so every tile starts with its own cell as origin.
    for (i = 0; i < positionToFill; i++)
      field[i].tileOrdinal = i;


    // The clock restarts for the new board.
    clearStarttime();
    enableMenu();
    initGame = false;
    invalidate();
  }

  private void clearLinkPath(Link pathToMark)
  {

    // -2 marks an unused path point; oneLink and undrawLink stop on it.
    for (int j = 0; j < 4; j++)
    {
      pathToMark.linkPath[j].x = -2;
      pathToMark.linkPath[j].y = -2;
    }
  }

  private boolean canMakePath(int x1, int y1, int x2, int y2)
  {
    // True when the two cells share a column or a row and every cell strictly between them is
    // empty. The end cells are not checked, and neighbouring cells always pass. Any other pair
    // returns false.
    if (x1 == x2)
    {
      for (int y = Math.min(y1, y2) + 1; y < Math.max(y1, y2); y++)
        if (getField(x1, y) != EMPTY)
          return false;

      return true;
    }

    if (y1 == y2)
    {
      for (int x = Math.min(x1, x2) + 1; x < Math.max(x1, x2); x++)
        if (getField(x, y1) != EMPTY)
          return false;

      return true;
    }

    return false;
  }

  private boolean findSimplePath(Link path)
  {

    // Tries one straight segment, then an L through the corner (x2, y1), then an L through (x1,
    // y2); the corner must be empty. For (1, 1) and (3, 2) the first corner tried is (3, 1). The
    // points found are written to linkPath.
    if (canMakePath(path.x1, path.y1, path.x2, path.y2))
    {
      path.linkPath[0].x = path.x1;
      path.linkPath[0].y = path.y1;
      path.linkPath[1].x = path.x2;
      path.linkPath[1].y = path.y2;
    }
    else if (path.x1 != path.x2 && path.y1 != path.y2)
    {
      if (getField(path.x2, path.y1) == EMPTY && canMakePath(path.x1, path.y1, path.x2, path.y1) &&
              canMakePath(path.x2, path.y1, path.x2, path.y2))
      {
        path.linkPath[0].x = path.x1;
        path.linkPath[0].y = path.y1;
        path.linkPath[1].x = path.x2;
        path.linkPath[1].y = path.y1;
        path.linkPath[2].x = path.x2;
        path.linkPath[2].y = path.y2;
      }
      else if (getField(path.x1, path.y2) == EMPTY && canMakePath(path.x1, path.y1, path.x1, path.y2) &&
              canMakePath(path.x1, path.y2, path.x2, path.y2))
      {
        path.linkPath[0].x = path.x1;
        path.linkPath[0].y = path.y1;
        path.linkPath[1].x = path.x1;
        path.linkPath[1].y = path.y2;
        path.linkPath[2].x = path.x2;
        path.linkPath[2].y = path.y2;
      }
      else
        return false;

    }
    else
      return false;

    return true;
  }

  private boolean findPath(Link path)
  {
    // Adds a third segment when no simple path exists. From the first tile it walks up, right,
    // down and left, one empty cell at a time, and tries a simple path from each cell. getField
    // reports the ring just outside the board as EMPTY, so paths may run around the edge.
    int i, x1 = 0, y1 = 0;
    int[] dx = {0, 1, 0, -1};
    int[] dy = {-1, 0, 1, 0};

    clearLinkPath(path);

    if (findSimplePath(path))
      return true;

    x1 = path.x1;
    y1 = path.y1;

    // walk away from the first tile in each direction and try a simple path from every empty cell
    for (i = 0; i < 4; i++)
    {
      path.x1 = x1 + dx[i];
      path.y1 = y1 + dy[i];

      while (getField(path.x1, path.y1) == EMPTY)
      {
        // The walk stops one cell past the outer ring: starting at column 0 and walking left,
        // column -1 is tried and column -2 ends the walk.
        if (path.x1 < -1 || path.x1 > _x_tiles || path.y1 < -1 || path.y1 > _y_tiles)
          break;

        if (findSimplePath(path))
        {
          // A found path is shifted back one slot so the real start becomes its first point; the
          // prepended segment joins it to the walked cell.
          for (int j = 3; j > 0; j--)
          {
            path.linkPath[j].x = path.linkPath[j - 1].x;
            path.linkPath[j].y = path.linkPath[j - 1].y;
          }
          path.linkPath[0].x = x1;
          path.linkPath[0].y = y1;
          path.x1 = x1;
          path.y1 = y1;

          return true;
        }

        path.x1 += dx[i];
        path.y1 += dy[i];

      }

    }

    clearLinkPath(path);

    return false;
  }

  private boolean getHint_S(Link path)
  {
    // Finds the first linkable pair in row-major order and leaves it in path, or returns false
    // when there is none. marked uses it to detect the end of a game, and solvable uses it to pick
    // each move.
    int x1 = -1, x2 = -1, y1 = -1, y2 = -1;

    path.x1 = -1;
    path.x2 = -1;
    path.y1 = -1;
    path.y2 = -1;

    for (y1 = 0; y1 < _y_tiles; y1++)
      for (x1 = 0; x1 < _x_tiles; x1++)
      {
        if (getField(x1, y1) == EMPTY)
          continue;

        int currTile = getField(x1, y1);

        for (int j = y1; j < _y_tiles; j++)
          for (int i = (j == y1 ? x1 + 1 : 0); i < _x_tiles; i++)
          {
            if (j == y1 && i > x1 || j != y1)
              if (getField(i, j) == currTile)
              {
                x2 = i;
                y2 = j;

                path.x1 = x1;
                path.y1 = y1;
                path.x2 = x2;
                path.y2 = y2;
                path.tile = currTile;

                if (findPath(path))
                  return true;

              }
          }

        clearLinkPath(path);
      }

    return false;
  }

	/**
	 * Drops tiles down in columns col1 and col2 to close the cells a removed pair left, in gravity
	 * and fall modes only. my_row tracks the lowest free row while row scans upward, and each tile
	 * found is copied down to my_row. The scan of col1 stops after two empty cells, or three when
	 * both tiles shared that column. With ordinals false, as solvable passes, tiles move without
	 * animation or ordinal updates.
	 */
	public void gravity(int col1, int col2, boolean ordinals) {
		if (gravity_flag || fall_flag) {
			int count = 2;
			if (col1 == col2)
				count = 3;
			for (int row = _y_tiles - 1, my_row = row; row >= 0
					&& count != 0; row--) {
				if (getField(col1, my_row) != EMPTY) {
					my_row--;
					continue;
				}
				if (getField(col1, row) != EMPTY) {
					if (MainActivity.set.tileAnim && !initGame && ordinals) {
						int tmp = getField(col1, row);
						setField(col1, row, EMPTY);
						myCubes[col1 + my_row * _x_tiles].tile = tmp;
						MoveTile(col1 + my_row * _x_tiles, col1
								+ row * _x_tiles, myCubes[col1
								+ (my_row * _x_tiles)]);
						setField(col1, my_row, tmp);
					} else {
						setField(col1, my_row,
								getField(col1, row));
					}
					if (ordinals)
						try {
							setFieldOrdinal(col1, my_row,
									getOrdinal(col1, row));
						} catch (Exception e) {
						}
					setField(col1, row, EMPTY);
					my_row--;
				} else
					count--;
			}
			// col2 is scanned the same way unless both tiles were in one column.
			if (col1 != col2) {
				int second_count = 2;
				for (int row = _y_tiles - 1, my_row = row; row >= 0; row--) {
					if (getField(col2, my_row) != EMPTY) {
						my_row--;
						continue;
					}
					if (getField(col2, row) != EMPTY) {
						if (MainActivity.set.tileAnim && !initGame && ordinals) {
							int tmp = getField(col2, row);
							setField(col2, row, EMPTY);
							myCubes[col2 + my_row * _x_tiles].tile = tmp;
							MoveTile(col2 + my_row * _x_tiles, col2
									+ row * _x_tiles, myCubes[col2
									+ (my_row * _x_tiles)]);
							setField(col2, my_row, tmp);
						} else {
							setField(col2, my_row,
									getField(col2, row));
						}
						if (ordinals)
							try {
								setFieldOrdinal(col2, my_row,
										getOrdinal(col2, row));
							} catch (Exception e) {
							}
						setField(col2, row, EMPTY);
						my_row--;
					} else
						second_count--;
					if (second_count == 0)
						return;
				}
			}
		}
	}

	/**
	 * Moves one tile to level the board in fall mode. hei holds each column's top occupied row, or
	 * _y_tiles for an empty column, and the adjacent pair with the largest height gap is chosen,
	 * the leftmost on a tie. If the gap exceeds one row, the top tile of the taller column moves
	 * onto the shorter one, a FROMTO move is logged and 0 is returned; otherwise -1 is returned.
	 */
	private int fallTile(boolean scramble, boolean myinvalidate) {
		int[] hei = new int[_x_tiles];
		for (int i = 0; i < _x_tiles; i++)
			hei[i] = 0;
		for (int x = 0; x < _x_tiles; x++) {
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
			if (Math.abs(hei[x] - hei[x + 1]) > Math.abs(diff)) {
				diff = hei[x] - hei[x + 1];
				map = x;
			}
		}
		if (Math.abs(diff) > 1) {
			Move move;
			int step = 0, from_x = 0, to_x = 0, to_y = 0, tmp_map = 0;
			// On 8 rows with hei = {5, 2}, diff is 3, so the tile at column 1, row 2 moves to
			// column 0, row 4, just above that column's top tile.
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
				// scramble skips the animation and the ordinal copy; solvable passes true.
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
	 * only when skipOrdinals is false.
	 */
	public void unAttract(Move move, boolean skipOrdinals) {
		// For an emptied row in the upper half, the rows above shift back up one step each; in the
		// lower half, the rows below shift back down. Columns mirror this with left and right.
		// With y1 = 2, row 0 takes row 1, row 1 takes row 2, and row 2 is emptied.
		if (move.tile == VATTRACT)
			if (move.y1 < _y_tiles / 2) {
				for (int y = 0; y < move.y1; y++) {
					for (int x = 0; x < _x_tiles; x++) {
						if (!skipOrdinals && getField(x, y + 1) != EMPTY)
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
						if (!skipOrdinals && getField(x, from_y) != EMPTY)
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
					if (!skipOrdinals && getField(x + 1, y) != EMPTY)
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
					if (!skipOrdinals && getField(from_x, y) != EMPTY)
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

	/**
	 * Closes interior gaps in attraction mode. A fully empty column with tiles on both sides is
	 * looked for first, and an empty row only when there is no such column. A gap in the left or
	 * upper half is closed by moving the lines between it and that edge one step toward it;
	 * otherwise the lines beyond it move one step toward it. Each closure logs HATTRACT or
	 * VATTRACT with the gap's index, and the loop runs until no gap is left.
	 */
	public void attraction(boolean skipOrdinals) {
		boolean data = true;
		do {
			int attract_to_x = -1;
			int attract_to_y = -1;
			data = false;
			boolean enter = false;
			boolean found = true;
			// The scan stops at the first fully empty column after a filled one; any filled cell
			// resets attract_to_x to -1.
			for (int x = 0, y; x < _x_tiles && (!enter || attract_to_x == -1); x++) {
				for (y = 0; y < _y_tiles; y++) {
					if (getField(x, y) != EMPTY) {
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
				// A gap counts only if some column to its right still holds a tile; otherwise
				// found stays true and the gap is discarded.
				for (int x = attract_to_x + 1; x < _x_tiles; x++) {
					for (int y = 0; y < _y_tiles; y++) {
						if (getField(x, y) != EMPTY) {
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
						if (getField(x, y) != EMPTY) {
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
							if (getField(x, y) != EMPTY) {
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
							if (!skipOrdinals && getField(x, y) != EMPTY) {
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
							if (!skipOrdinals && getField(x, y) != EMPTY) {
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
				move = new Move(0, attract_to_y, 0, 0, VATTRACT, getOrdinal(0,
						attract_to_y), getOrdinal(0, 0));
				_undo.append(move);
				data = true;
			} else {
				if (attract_to_x == -1)
					continue;
				Move move;
				// On an 18-wide board an empty column 4 lies in the left half, so columns 0 to 3
				// move right into 1 to 4 and column 0 is left empty.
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
							if (!skipOrdinals && getField(x, y) != EMPTY) {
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

							if (!skipOrdinals && getField(x, y) != EMPTY) {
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
		if (MainActivity.set.tileAnim && !initGame && !skipOrdinals)
			postInvalidate();
	}

	/**
	 * Plays the board out greedily, always removing the first pair getHint_S finds and applying
	 * the current mode after each removal, and returns true if no tile is left. The result holds
	 * for this one order of play only. With hard false, the tile values and both move lists are
	 * saved first and put back afterwards. With hard true, the board is left played out and, in
	 * the three special modes, each pair is logged in _undo for newGame.
	 */
	public boolean solvable(boolean hard) {
		Link myLink = new Link();
		boolean done = false;
		// jouer la partie
		BList save_undo = new BList();
		BList save_redo = new BList();
		int[] save_map = null;
		if (!hard) {
			// The lists are moved out so the trial moves that fallTile and attraction append can
			// be discarded afterwards.
			while (_undo.count() != 0)
				save_undo.append(_undo.take(0));
			while (_redo.count() != 0)
				save_redo.append(_redo.take(0));
			save_map = new int[_x_tiles * _y_tiles];
			// Only tile values are saved; the trial writes neither ordinals nor marks, because it
			// runs with ordinal updates switched off.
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

	private void updateStarttime() {
		// Sets the title text once, when the clock reads 1 second, replacing any hint count left
		// in bText.
		if (Starttime == 1)
			setTitle(MainActivity.set.language);
		Starttime++;
	}

	public int tilesLeft() {
		// Counts non-empty cells; endOfGame and the status line use it.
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
		// Formats the status line from the clock and the tile counts; 3725 seconds become 1, 2 and
		// 5 for hours, minutes and seconds. Any formatting exception's text is shown in its place.
		try {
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
		// Builds the title from ShiNLS strings for the current size and mode. The lang argument is
		// not read, and modes outside 1 to 4 leave bText unchanged.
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
	public int getMark(int x, int y) {
		// Coordinates in the ring just outside the board read as EMPTY, as in getField.
		if (x == _x_tiles || x == -1)
			return EMPTY;
		if (y == _y_tiles || y == -1)
			return EMPTY;
		if (x >= -1 && x <= _x_tiles && y >= -1 && y <= _y_tiles)
			return field[y * _x_tiles + x].m;
		return EMPTY;
	}

	public void clearMark(int mark) {
		// Resets only the cells whose mark equals mark, without refreshing the selection square.
		for (int i = 0; i < _x_tiles; i++)
			for (int j = 0; j < _y_tiles; j++) {
				if (getMark(i, j) == mark)
					setMark(i, j, 0);
			}
	}

	/**
	 * clear marker
	 */
	void clearMark() {
		// Resets every marked cell and refreshes the selection square for it.
		for (int x = 0; x < _x_tiles; x++)
			for (int y = 0; y < _y_tiles; y++)
				if (getMark(x, y) != 0) {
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
		// Builds a marker covering one whole cell at its pixel position; the four size arguments
		// are not read.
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
			// For the selected cell the square is set or toggled; for any other cell firstMarker
			// is emptied and dropped. So in marked, deselecting clears the square, and a mismatch
			// first clears it at the old cell and then draws it at the new one.
			if (x == mark_x && y == mark_y)
				setSquareMarker((byte) -1, (byte) -1, (byte) 0, (byte) 0, x
						+ y * _x_tiles);
			else
				firstMarker = resetSquareMarker(firstMarker, x + y * _x_tiles);
		} catch (Exception e) {
		}
	}

	/** square marker */
	public void setSquareMarker(byte sizeX_1, byte sizeY_1, byte sizeX_2,
			byte sizeY_2, int offset) {
		// Creates the square for offset; called for the same cell again, it empties and drops it,
		// so repeated calls toggle.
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
		// Empties rm's rectangle and returns null so the caller drops it; if the rectangle is
		// null, the marker is returned unchanged. Every path posts a redraw.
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
		// Returns 1 after swapping the two cells, and 0 without change when any coordinate is off
		// the board.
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
		// Breaks up equal neighbours in up to ten passes, stopping early after a pass with no
		// swap. For equal horizontal neighbours, the right one swaps with the cell below it, or
		// with row 0 on the last row. For equal vertical neighbours, the lower one swaps with its
		// right neighbour, or with column 0 in the last column. A swap can create a new pair,
		// hence the repeated passes; pairs may remain after the tenth.
		boolean sw = false;
		for (int i = 0; !sw && i < 10; i++) {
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
		// The ring one cell outside the board reads as EMPTY, which lets findPath route links
		// around the edge; cells further out read as EMPTY too. Inside the board the index is x +
		// y * _x_tiles.
		if (x == _x_tiles // target positions
				|| x == -1 || y == _y_tiles || y == -1)
			return EMPTY;
		if (!(x >= -1 && x <= _x_tiles && y >= -1 && y <= _y_tiles))
			return EMPTY;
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
		// Reverses one gravity step in gravity and fall modes. The cells are ordered so that y1 <=
		// y2, and the swap is written into mm itself, so the move put on the redo list keeps it.
		// In each column, if the removed cell is occupied again, rows 1 to y move up one so the
		// caller can write the tile back; the lower cell's column goes first. With fill true,
		// ordinals are copied, the cubes get the stored ordinals and the tiles are animated.
		boolean sw_x = false;
		boolean sw_y = false;
		if (((!gravityFlag()) && (!fallFlag())))
			return;
		if (mm.x1 == mm.x2)
			sw_x = true;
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
		// For example, with the removed cell at row 5 now holding a fallen tile, rows 1 to 5 move
		// to rows 0 to 4, and the caller then overwrites row 5.
		if (getField(mm.x2, mm.y2) != EMPTY)
			for (int i = 0; i < mm.y2; i++) {
				if ((fill) && getField(mm.x2, i + 1) != EMPTY)
					setFieldOrdinal(mm.x2, i, getOrdinal(mm.x2, i + 1));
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
				for (int i = 0; i < _y_tiles; i++) {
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
					int pos = getField(mm.x1, i + 1);
					if (pos != EMPTY) {
						myCubes[i * _x_tiles + mm.x1].tile = pos;
						MoveTile(_x_tiles * i + mm.x1, _x_tiles * (i + 1)
								+ mm.x1, myCubes[i * _x_tiles + mm.x1]);
					}
					setField(mm.x1, i, pos);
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
		// Only the upper bounds are checked, as in setField.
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
		// Unlike getField, there is no bounds check here.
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
		// Top-left pixel of cell offset, the inverse of getOrdinal. Offset 38 on an 18-wide board,
		// with a left margin of 175, _dx_tile 110 and _dy_tile 120, gives (395, 300).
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
		// Same computation as getPosf, in whole pixels; getPos2 below repeats it.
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
	/**
	 * Loads the button images, sizes them to pegWidth and loads the side images, then builds the
	 * tiles. Only empty slots are filled, so the static button and side bitmaps are decoded once
	 * while they stay set; the tiles are rebuilt on every call.
	 */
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
		if (GameView.displayWidth < GameView.displayHeight) {
			pegWidth = dmMetrics.widthPixels / 12;
		} else {
			pegWidth = dmMetrics.heightPixels / 12;			
		}

		Canvas tmpc = new Canvas();
		width = mButton[0].getScaledWidth(tmpc);
		height = mButton[0].getScaledHeight(tmpc);
		// A zero size falls back to 60 px.
		if (width == 0 || height == 0) {
			width = 60;
			height = 60;
		}
		buttonWidth = width;
		// With pegWidth 90 and 60 px buttons, the scale is 1.5.
		float scale = (float) pegWidth / width;
		nmatrix.postScale(scale, scale);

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

    /**
     * Builds brush from the sheet of tile set set, reading the stored choice when set is 0, and
     * sets the face paints from that set's colour rows. The sheet is sized as nine by six tiles
     * with 1 px gaps; the first five rows are cut and each tile is scaled to one cell. Ten sets
     * also get side bitmaps scaled to the cell, while the rest draw faces as paths. Returns false
     * when the sheet cannot be decoded or set matches no sheet.
     */
    public boolean createTiles(int set) {
        Bitmap b=null;
        int w, h;
        int tileWidth,tileHeight;
        int sideWidth,sideHeight;
        Canvas c = new Canvas();
        
        if(set==0) {
        	MainActivity.set.tileSet = MainActivity.settings.getInt("tileSet", 1);
        	set = MainActivity.set.tileSet;
        }
        leftColor   = Color.argb(TileLeft[set][0] , TileLeft[set][1] , TileLeft[set][2] , TileLeft[set][3]);
        rightColor  = Color.argb(TileRight[set][0], TileRight[set][1], TileRight[set][2], TileRight[set][3]);
        bottomColor = Color.argb(TileBottom[set][0],TileBottom[set][1],TileBottom[set][2],TileBottom[set][3]);

        leftPaint    =  new Paint();
        leftPaint.setColor(leftColor);
        leftPaint.setStyle(Paint.Style.FILL);
        rightPaint   = new Paint();
        rightPaint.setColor(rightColor);
        bottomPaint  = new Paint();
        bottomPaint.setColor(bottomColor);
        
        switch (set) {
        case 0:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.b18_256w);
            } catch (Exception e) { return false; }
            break;
        case 1:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.b20_256w);
            } catch (Exception e) { return false; }
            break;
        case 2:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.clas3256);
            } catch (Exception e) { return false; }
            break;
        case 3:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.jade256);
            } catch (Exception e) { return false; }
            break;
        case 4:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.medie256);
            } catch (Exception e) { return false; }
            break;
        case 5:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.org1256);
            } catch (Exception e) { return false; }
            break;
        case 6:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.easys256);
            } catch (Exception e) { return false; }
            break;
        case 7:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.stain256);
            } catch (Exception e) { return false; }
            break;
        case 8:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.clas1256);
            } catch (Exception e) { return false; }
            break;
        case 9:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.clear256);
            } catch (Exception e) { return false; }
            break;
        case 10:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.ivory256);
            } catch (Exception e) { return false; }
            break;
        case 11:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.bone256);
            } catch (Exception e) { return false; }
            break;
        case 12:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.bambo256);
            } catch (Exception e) { return false; }
            break;
        case 13:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.celul256);
            } catch (Exception e) { return false; }
 
            break;
        case 14:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.roads256);
            } catch (Exception e) { return false; }
            break;
        case 15:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.spartats);
            } catch (Exception e) { return false; }
            break;
        case 16:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.winding);
            } catch (Exception e) { return false; }
            break;
        case 17:
            try {
                b=BitmapFactory.decodeResource(getResources(), R.drawable.subgeniu);
            } catch (Exception e) { return false; }
            break;
        }
        if(b!=null) {
            int i, j;

            w = b.getScaledWidth(c);
            h = b.getScaledHeight(c);
            if( w==0 || h==0 ) {
                tileWidth  = tileXarray[MainActivity.set.tileSet];
                tileHeight = tileYarray[MainActivity.set.tileSet];
            } else {
                // assuming 9 tiles wide and 6 tiles high
                tileWidth = (w-9)/9;
                // A 450 x 486 sheet gives tiles of (450 - 9) / 9 = 49 by (486 - 6) / 6 = 80 px.
                tileHeight = (h-6)/6;
            }
            Matrix m = new Matrix();
            m.postScale((float)_dx_tile/(float)tileWidth, (float)_dy_tile/(float)tileHeight);

            for(i=0 ; i<9 ; i++)
                for(j=0 ; j<5 ; j++) {
                    // Tile (i, j) starts at x = i * (tileWidth + 1) + 1 and y = j * (tileHeight +
                    // 1), skipping the 1 px lines; brush index i + j * 9 makes tile value n the
                    // n-th image in reading order.
                    brush[i+j*9] = Bitmap.createBitmap(b,i*1+1+(i*tileWidth),j*1+(j*tileHeight),
                                                       tileWidth,tileHeight,m,false);
                }
            
            // Only these sets use side bitmaps; the others return here.
            switch (set) {
                case 1:case 2:case 5:case 7:case 8:
                case 9:case 10:case 13:case 15:case 17:break;
                default: return true;
            }

            // ---------- idem side images
            switch (set) {
                // Sets 1, 7, 8, 10 and 13 use side images 0 to 3, and sets 2, 5, 9, 15 and 17 use
                // 4 to 7, matching onDraw. The constants are fallback sizes for when an image
                // reports zero.
                case 1:case 7:case 8:case 10:case 13:
                    sideWidth = mSides[0].getScaledWidth(c);
                    sideHeight = mSides[0].getScaledHeight(c);
                    if( sideWidth==0 || sideHeight==0 ) {
                        sideWidth  = 27;sideHeight = 146;
                    }
                    break;
                case 2:case 5:case 9:case 15:case 17:
                    sideWidth = mSides[4].getScaledWidth(c);
                    sideHeight = mSides[4].getScaledHeight(c);
                    if( sideWidth==0 || sideHeight==0 ) {
                        sideWidth  = 27;sideHeight = 146;
                    }
                    break;
                default:
                    sideWidth = tileWidth;
                    sideHeight = tileHeight;
                    break;
            }
            m.reset();
            // Vertical faces become _dx_tile / 6 wide and _dx_tile / 6 + _dy_tile tall, so they
            // reach the corner of the bottom face.
            m.postScale(_dx_tile/6.0f/(float)sideWidth, (float)(_dx_tile/6+_dy_tile)/(float)sideHeight);
            try {
                bSides[0]=Bitmap.createBitmap(mSides[0],0,0,sideWidth,sideHeight,m,false);
                bSides[2]=Bitmap.createBitmap(mSides[2],0,0,sideWidth,sideHeight,m,false);
                bSides[4]=Bitmap.createBitmap(mSides[4],0,0,sideWidth,sideHeight,m,false);
                bSides[6]=Bitmap.createBitmap(mSides[6],0,0,sideWidth,sideHeight,m,false);
            } catch( Exception e ) {
            }
            // ---------- the other side images
            switch (set) {
                case 1:case 7:case 8:case 10:case 13:
                    sideWidth  = mSides[1].getScaledWidth(c);
                    sideHeight = mSides[1].getScaledHeight(c);
                    if( sideWidth==0 || sideHeight==0 ) {
                        sideWidth  = 188;sideHeight = 21;
                    }
                    break;
                case 2:case 5:case 9:case 15:case 17:
                    sideWidth  = mSides[5].getScaledWidth(c);
                    sideHeight = mSides[5].getScaledHeight(c);
                    if( sideWidth==0 || sideHeight==0 ) {
                        sideWidth  = 188;sideHeight = 21;
                    }
                    break;
                default:
                    break;
            }
            m.reset();
            // Bottom faces become _dx_tile + _dx_tile / 6 wide and _dx_tile / 6 tall.
            m.postScale((float)(_dx_tile+_dx_tile/6)/(float)sideWidth, _dx_tile/6.0f/(float)sideHeight);
            try {
                bSides[1]=Bitmap.createBitmap(mSides[1],0,0,sideWidth,sideHeight,m,false);
                bSides[3]=Bitmap.createBitmap(mSides[3],0,0,sideWidth,sideHeight,m,false);
                bSides[5]=Bitmap.createBitmap(mSides[5],0,0,sideWidth,sideHeight,m,false);
                bSides[7]=Bitmap.createBitmap(mSides[7],0,0,sideWidth,sideHeight,m,false);
            } catch( Exception e ) {
            }
            return true;
        }
        return false;
    }

    /**
     * Builds one face outline: side 2 is a right face, 4 a left face, and 1 a bottom face on the
     * side leftView selects. It writes into the field Path for that face rather than into p;
     * onDraw passes that same Path, so the outline it draws is the one built here.
     */
    private void tileLeftSide(Point base, double tileWidth, double tileHeight, Path p, int side, Canvas canvas) {
        Point s[] = {new Point(),new Point(),new Point(),new Point()};
        if( side == 2 ) {
            try {
                tilegetV( base, tileWidth, tileHeight, s);
                rvPath.moveTo(s[0].x,s[0].y);
                rvPath.lineTo(s[1].x,s[1].y);
                rvPath.lineTo(s[2].x,s[2].y);
                rvPath.lineTo(s[3].x,s[3].y);
                rvPath.lineTo(s[0].x,s[0].y);
            } catch(NullPointerException e) { }
        } else if( side == 4 ) {
        	lvPath.setFillType(Path.FillType.WINDING);
            try {
                tilegetV( base, tileWidth, tileHeight, s);
                lvPath.moveTo(s[0].x,s[0].y);
                lvPath.lineTo(s[1].x,s[1].y);
                lvPath.lineTo(s[2].x,s[2].y);
                lvPath.lineTo(s[3].x,s[3].y);
                lvPath.lineTo(s[0].x,s[0].y);
            } catch(NullPointerException e) { }
        } else if( side == 1 ) {
            try {
                tilegetH( base, tileWidth, tileHeight, s);
                if( MainActivity.set.leftView ) {
                	lbPath.moveTo(s[0].x,s[0].y);
                	lbPath.lineTo(s[1].x,s[1].y);
                	lbPath.lineTo(s[2].x,s[2].y);
                	lbPath.lineTo(s[3].x,s[3].y);
                	lbPath.lineTo(s[0].x,s[0].y);
                } else {
                	rbPath.moveTo(s[0].x,s[0].y);
                	rbPath.lineTo(s[1].x,s[1].y);
                	rbPath.lineTo(s[2].x,s[2].y);
                	rbPath.lineTo(s[3].x,s[3].y);
                	rbPath.lineTo(s[0].x,s[0].y);
                }
            } catch(NullPointerException e) { }
        }
    }

    // get the 4 points of tiles' vertical face
    void tilegetV( Point base, double tileWidth, double tileHeight, Point b[]) {
        // With leftView, base (100, 50), tileWidth 60, tileHeight 72 and divisor 8, xadd is 7 and
        // the corners are (100, 50), (93, 57), (93, 128) and (100, 121), a face slanting down to
        // the left of the tile.
        int xadd = (int) (tileWidth/divisor[MainActivity.set.tileSet]);
        int yadd = xadd;

        if( MainActivity.set.leftView ) {
            b[0].x = base.x;        b[0].y = base.y;
            b[1].x = b[0].x -xadd;  b[1].y = b[0].y+yadd;
            b[2].x = b[1].x;              b[2].y = (int) (b[1].y+tileHeight-1);
            b[3].x = b[0].x;              b[3].y = b[2].y-yadd;
        } else {
            b[0].x = base.x+(int) tileWidth; b[0].y = base.y+1;
            b[1].x = b[0].x+xadd;         b[1].y = b[0].y+yadd;
            b[2].x = b[1].x;              b[2].y = (int) (b[1].y+tileHeight-1);
            b[3].x = b[0].x;              b[3].y = b[2].y-yadd;
        }
    }

    // get the 4 points of tiles' horizontal face
    void tilegetH( Point base, double tileWidth, double tileHeight, Point b[]) {
        // The bottom face runs along the tile's lower edge and slants by the same xadd, to the
        // left with leftView and to the right otherwise.
        int xadd = (int) (tileWidth/divisor[MainActivity.set.tileSet]);
        int yadd = xadd;

        if( !MainActivity.set.leftView ) {
            b[0].x = base.x;       b[0].y = base.y+(int) tileHeight;
            b[3].x = b[0].x+xadd;        b[3].y = b[0].y+yadd;
            b[1].x = (int) (b[0].x+tileWidth-1); b[1].y = b[0].y;
            b[2].x = b[1].x+xadd;         b[2].y = b[3].y;
        } else {
            b[0].x = base.x;        b[0].y = base.y+(int) tileHeight;
            b[3].x = b[0].x-xadd;         b[3].y = b[0].y+yadd;
            b[1].x = (int) (b[0].x+tileWidth-1); b[1].y = b[0].y;
            b[2].x = b[1].x-xadd;   b[2].y = b[3].y;
        }
    }

    public int getField(int index) {
        // Index 38 on an 18-wide board is (2, 2); index -1 becomes (-1, 0) and reads as EMPTY.
        return getField(index%_x_tiles,index/_x_tiles);
    }

    private boolean isLeft(int x, int y) {
        // A left face shows at the board's left edge or next to an empty cell, unless 3D is
        // suppressed; isRight and isBottom apply the same rule on their own sides.
        if( MainActivity.set.suppress3D )
            return false;
        if(x==0) return true;
        return (getField(x+y*_x_tiles-1)==EMPTY);
    }

    private boolean isRight(int x, int y) {
        if( MainActivity.set.suppress3D )
            return false;
        if(x==_x_tiles-1) return true;
        return (getField(x+y*_x_tiles+1)==EMPTY);
    }

    private boolean isBottom(int x, int y) {
        if( MainActivity.set.suppress3D )
            return false;
        if(y==_y_tiles-1) return true;
        return (getField(x+(y+1)*_x_tiles)==EMPTY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While set, MyRefreshTask posts no redraw. refreshRequired is cleared here and raised
        // again by the second pass if any tile is still moving.
        onDrawrunning = true;
        int n;
        refreshRequired = false;
        // initialize

        msgPaint.setColor(Color.WHITE);
        msgPaint.setTextSize(24f);


        // board background
        canvas.drawARGB(255, 0, 70, 100);

        // board size changed since last layout
        if ((_x_tiles != prev_x_tiles) || (_y_tiles != prev_y_tiles))
            setSize(_x_tiles, _y_tiles, true);

        // The screen size is read again on every frame.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;
        // peg size follows the smaller screen side
        if (displayWidth < displayHeight)
            pegWidth = displayMetrics.widthPixels / 12;
        else
            pegWidth = displayMetrics.heightPixels / 12;

        msgPaint.setTypeface(Typeface.SANS_SERIF);
        // setLetterSpacing exists only from API 21, so older versions set a text size instead.
        if (Build.VERSION.SDK_INT < 21)
            msgPaint.setTextSize(18);
        else
            msgPaint.setLetterSpacing(0);

        // draw menu buttons depending on options & status
        // left column
        int scaledWidth = mButton[0].getScaledWidth(canvas);
        int scaledHeight = mButton[0].getScaledHeight(canvas);
        buttonWidth = (scaledWidth == 0 || scaledHeight == 0) ? displayHeight / 9 : scaledWidth;
        float scale = ((pegWidth / 100f));
        nmatrix.postScale(scale, scale);
        // Left buttons sit at eighths of the height and right buttons at ninths, the same bands
        // getPos tests.
        canvas.drawBitmap(bBitmap[0], 0, 0, mPaint);
        canvas.drawBitmap(bBitmap[1], 0, displayHeight / 8, mPaint);
        // links
        if (MainActivity.set.animatedLinks)
            canvas.drawBitmap(bBitmap[3], 0, displayHeight / 8 * 2, mPaint);
        else
            canvas.drawBitmap(bBitmap[4], 0, displayHeight / 8 * 2, mPaint);
        if (MainActivity.set.gameMode == 1)
            canvas.drawBitmap(bBitmap[5], 0, displayHeight / 8 * 3, mPaint);
        else
            canvas.drawBitmap(bBitmap[6], 0, displayHeight / 8 * 3, mPaint);
        if (MainActivity.set.gameMode == 2)
            canvas.drawBitmap(bBitmap[7], 0, displayHeight / 8 * 4, mPaint);
        else
            canvas.drawBitmap(bBitmap[8], 0, displayHeight / 8 * 4, mPaint);
        if (MainActivity.set.gameMode == 3)
            canvas.drawBitmap(bBitmap[9], 0, displayHeight / 8 * 5, mPaint);
        else
            canvas.drawBitmap(bBitmap[10], 0, displayHeight / 8 * 5, mPaint);
        if (MainActivity.set.gameMode == 4)
            canvas.drawBitmap(bBitmap[11], 0, displayHeight / 8 * 6, mPaint);
        else
            canvas.drawBitmap(bBitmap[12], 0, displayHeight / 8 * 6, mPaint);
        canvas.drawBitmap(bBitmap[13], 0, displayHeight / 8 * 7, mPaint);
        // right column
        canvas.drawBitmap(bBitmap[14], displayWidth - pegWidth - 10, 0, mPaint);
        canvas.drawBitmap(bBitmap[15], displayWidth - pegWidth - 10, displayHeight / 9, mPaint);
        if (undoOn) canvas.drawBitmap(bBitmap[16], displayWidth - pegWidth - 10, displayHeight / 9 * 2, mPaint);
        if (redoOn) canvas.drawBitmap(bBitmap[17], displayWidth - pegWidth - 10, displayHeight / 9 * 3, mPaint);
        canvas.drawBitmap(bBitmap[18], displayWidth - pegWidth - 10, displayHeight / 9 * 4, mPaint);
        canvas.drawBitmap(bBitmap[19], displayWidth - pegWidth - 10, displayHeight / 9 * 5, mPaint);
        canvas.drawBitmap(bBitmap[20], displayWidth - pegWidth - 10, displayHeight / 9 * 6, mPaint);
        canvas.drawBitmap(bBitmap[21], displayWidth - pegWidth - 10, displayHeight / 9 * 7, mPaint);
        canvas.drawBitmap(bBitmap[22], displayWidth - pegWidth - 10, displayHeight / 9 * 8, mPaint);

        // draw all the tiles on the playing board.
        for (int y = 0; y < _y_tiles; y++)
            for (int x = (!MainActivity.set.leftView ? 0 : _x_tiles - 1); (!MainActivity.set.leftView ? x < _x_tiles : x >= 0); )

            {
                // The first pass draws tiles that are not moving. With leftView the columns run
                // right to left, so a face drawn into the next column or row is covered when that
                // cell's tile is drawn later.
                int i = (_x_tiles * y) + x;

                // animated pegs are drawn in the second pass
                if (!(myCubes[i].Step > 0 && MainActivity.set.tileAnim)) {

                    p = getPos(i);

                    n = getField(i);
                    // A cell is drawn while it holds a tile or while its cube still shows a zombi
                    // tile.
                    if (n != EMPTY || (myCubes[i].zombi != EMPTY)) {
                        // Field filled up with tile
                        if (myCubes[i].Step <= 0) {
                            // static peg
                            try {
                                // brush holds value n at index n - 1; the catches skip the rest of
                                // a cell whose bitmap index or side bitmap is missing.
                                myCubes[i].peg = brush[getField(i) - 1];
                                canvas.drawBitmap(myCubes[i].peg, p.x, p.y, mPaint);
                                // Sets with side bitmaps always draw both faces; the other sets
                                // paint path faces only on exposed sides.
                                switch (MainActivity.set.tileSet) {
                                    case 1:
                                    case 13:
                                    case 7:
                                    case 8:
                                    case 10:
                                        if (!MainActivity.set.suppress3D) {
                                            if (MainActivity.set.leftView) {
                                                canvas.drawBitmap(bSides[0], p.x - _dx_tile / 6, p.y, mPaint);
                                                canvas.drawBitmap(bSides[1], p.x - _dx_tile / 6, p.y + _dy_tile, mPaint);
                                            } else {
                                                canvas.drawBitmap(bSides[2], p.x + _dx_tile, p.y, mPaint);
                                                canvas.drawBitmap(bSides[3], p.x, p.y + _dy_tile, mPaint);
                                            }
                                        }
                                        break;
                                    case 2:
                                    case 5:
                                    case 15:
                                    case 17:
                                    case 9:
                                        if (!MainActivity.set.suppress3D) {
                                            if (MainActivity.set.leftView) {
                                                canvas.drawBitmap(bSides[4], p.x - _dx_tile / 6, p.y, mPaint);
                                                canvas.drawBitmap(bSides[5], p.x - _dx_tile / 6, p.y + _dy_tile, mPaint);
                                            } else {
                                                canvas.drawBitmap(bSides[6], p.x + _dx_tile, p.y, mPaint);
                                                canvas.drawBitmap(bSides[7], p.x, p.y + _dy_tile, mPaint);
                                            }
                                        }
                                        break;
                                    default:
                                        // draw only the visible sides
                                        if (MainActivity.set.leftView) {
                                            if (isLeft(x, y)) {
                                                lvPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, lvPath, 4, canvas);
                                                canvas.drawPath(lvPath, leftPaint);
                                            }
                                            if (isBottom(x, y)) {
                                                lbPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, lbPath, 1, canvas);
                                                canvas.drawPath(lbPath, bottomPaint);
                                            }
                                        } else {
                                            if (isRight(x, y)) {
                                                rvPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, rvPath, 2, canvas);
                                                canvas.drawPath(rvPath, rightPaint);
                                            }
                                            if (isBottom(x, y)) {
                                                rbPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, rbPath, 1, canvas);
                                                canvas.drawPath(rbPath, bottomPaint);
                                            }
                                        }
                                }
                            } catch (ArrayIndexOutOfBoundsException ex) {
                            } catch (NullPointerException en) {
                            }
                        } else {
                            // pending step with tile animation off
                            if (myCubes[i].zombi != EMPTY) {
                                // zombi tile
                                myCubes[i].peg = brush[myCubes[i].zombi - 1];
                                canvas.drawBitmap(myCubes[i].peg, p.x, p.y, mPaint);
                                if (!MainActivity.set.suppress3D) {
                                    switch (MainActivity.set.tileSet) {
                                        case 1:
                                        case 13:
                                        case 7:
                                        case 8:
                                        case 10:
                                            if (!MainActivity.set.suppress3D)
                                                try {
                                                    if (MainActivity.set.leftView) {
                                                        canvas.drawBitmap(bSides[0], p.x - _dx_tile / 6, p.y, mPaint);
                                                        canvas.drawBitmap(bSides[1], p.x - _dx_tile / 6, p.y + _dy_tile, mPaint);
                                                    } else {
                                                        canvas.drawBitmap(bSides[2], p.x + _dx_tile, p.y, mPaint);
                                                        canvas.drawBitmap(bSides[3], p.x, p.y + _dy_tile, mPaint);
                                                    }
                                                } catch (NullPointerException ignored) {
                                                }
                                            break;
                                        case 2:
                                        case 5:
                                        case 15:
                                        case 17:
                                        case 9:
                                            if (!MainActivity.set.suppress3D)
                                                try {
                                                    if (MainActivity.set.leftView) {
                                                        canvas.drawBitmap(bSides[4], p.x - _dx_tile / 6, p.y, mPaint);
                                                        canvas.drawBitmap(bSides[5], p.x - _dx_tile / 6, p.y + _dy_tile, mPaint);
                                                    } else {
                                                        canvas.drawBitmap(bSides[6], p.x + _dx_tile, p.y, mPaint);
                                                        canvas.drawBitmap(bSides[7], p.x, p.y + _dy_tile, mPaint);
                                                    }
                                                } catch (NullPointerException ignored) {
                                                }
                                            break;
                                        default:
                                            if (MainActivity.set.leftView) {
                                                lvPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, lvPath, 4, canvas);
                                                canvas.drawPath(lvPath, leftPaint);
                                                lbPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, lbPath, 1, canvas);
                                                canvas.drawPath(lbPath, bottomPaint);
                                            } else {
                                                rvPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, rvPath, 2, canvas);
                                                canvas.drawPath(rvPath, rightPaint);
                                                rbPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, rbPath, 1, canvas);
                                                canvas.drawPath(rbPath, bottomPaint);
                                            }
                                    }
                                }
                            } else if (field[i].t > 0) {
                                myCubes[i].peg = brush[field[i].t - 1];
                                canvas.drawBitmap(myCubes[i].peg, p.x, p.y, mPaint);
                            }
                            // Each frame uses up one step; at 0 the zombi is cleared, so a removed
                            // tile stops being drawn.
                            myCubes[i].Step--;
                            if (myCubes[i].Step == 0)
                                myCubes[i].zombi = EMPTY;
                        }
                    }
                }
                // next column
                if (!MainActivity.set.leftView)
                    x++;
                else
                    x--;
            }

        // moving tiles
        for (int y = 0; y < _y_tiles; y++)
            for (int x = (!MainActivity.set.leftView ? 0 : _x_tiles - 1); (!MainActivity.set.leftView ? x < _x_tiles : x >= 0); )
            {
                // moving pegs
                int i = (_x_tiles * y) + x;

                // The second pass draws moving tiles on top of the still ones.
                if (myCubes[i].Step > 0 && MainActivity.set.tileAnim) {
                    // refreshRequired asks MyRefreshTask for the next frame while more than one
                    // step remains.
                    if (myCubes[i].Step > 1)
                        refreshRequired = true;

                    // Interpolates between from and to with movetable: Step 10 gives 0.05 of the
                    // way and Step 1 the whole way. From x 100 to 210 at Step 5, the factor 0.60
                    // gives 166.
                    p.x = (int) ((myCubes[i].to.x - myCubes[i].from.x) * movetable[myCubes[i].Step]) + myCubes[i].from.x;
                    p.y = (int) ((myCubes[i].to.y - myCubes[i].from.y) * movetable[myCubes[i].Step]) + myCubes[i].from.y;
                    if (getField(i) != EMPTY || (myCubes[i].zombi != EMPTY)) {
                        // Field filled up with tile or it's a zombi
                        if (myCubes[i].Step > 0) {
                            if (myCubes[i].zombi != EMPTY) {
                                // redraw the zombi tile
                                myCubes[i].peg = brush[myCubes[i].zombi - 1];
                                canvas.drawBitmap(myCubes[i].peg, p.x, p.y, mPaint);
                                if (!MainActivity.set.suppress3D) {
                                    switch (MainActivity.set.tileSet) {
                                        case 1:
                                        case 13:
                                        case 7:
                                        case 8:
                                        case 10:
                                            if (!MainActivity.set.suppress3D)
                                                try {
                                                    if (MainActivity.set.leftView) {
                                                        canvas.drawBitmap(bSides[0], p.x - _dx_tile / 6, p.y, mPaint);
                                                        canvas.drawBitmap(bSides[1], p.x - _dx_tile / 6, p.y + _dy_tile, mPaint);
                                                    } else {
                                                        canvas.drawBitmap(bSides[2], p.x + _dx_tile, p.y, mPaint);
                                                        canvas.drawBitmap(bSides[3], p.x, p.y + _dy_tile, mPaint);
                                                    }
                                                } catch (NullPointerException ignored) {
                                                }
                                            break;
                                        case 2:
                                        case 5:
                                        case 15:
                                        case 17:
                                        case 9:
                                            if (!MainActivity.set.suppress3D)
                                                try {
                                                    if (MainActivity.set.leftView) {
                                                        canvas.drawBitmap(bSides[4], p.x - _dx_tile / 6, p.y, mPaint);
                                                        canvas.drawBitmap(bSides[5], p.x - _dx_tile / 6, p.y + _dy_tile, mPaint);
                                                    } else {
                                                        canvas.drawBitmap(bSides[6], p.x + _dx_tile, p.y, mPaint);
                                                        canvas.drawBitmap(bSides[7], p.x, p.y + _dy_tile, mPaint);
                                                    }
                                                } catch (NullPointerException ignored) {
                                                }
                                            break;
                                        default:
                                            if (MainActivity.set.leftView) {
                                                lvPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, lvPath, 4, canvas);
                                                canvas.drawPath(lvPath, leftPaint);
                                                lbPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, lbPath, 1, canvas);
                                                canvas.drawPath(lbPath, bottomPaint);
                                            } else {
                                                rvPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, rvPath, 2, canvas);
                                                canvas.drawPath(rvPath, rightPaint);
                                                rbPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, rbPath, 1, canvas);
                                                canvas.drawPath(rbPath, bottomPaint);
                                            }
                                    }
                                }
                            } else if (field[i].t > 0) {
                                // redraw the tile
                                myCubes[i].peg = brush[field[i].t - 1];
                                canvas.drawBitmap(myCubes[i].peg, p.x, p.y, mPaint);
                            }
                            myCubes[i].Step--;
                            if (myCubes[i].Step == 0) {
                                myCubes[i].zombi = EMPTY;
                            }
                        } else {
                            myCubes[i].peg = brush[getField(i) - 1];
                            canvas.drawBitmap(myCubes[i].peg, p.x, p.y, mPaint);
                            switch (MainActivity.set.tileSet) {
                                case 1:
                                case 13:
                                case 7:
                                case 8:
                                case 10:
                                    if (!MainActivity.set.suppress3D)
                                        if (MainActivity.set.leftView) {
                                            canvas.drawBitmap(bSides[0], p.x - _dx_tile / 6, p.y, mPaint);
                                            canvas.drawBitmap(bSides[1], p.x - _dx_tile / 6, p.y + _dy_tile, mPaint);
                                        } else {
                                            canvas.drawBitmap(bSides[2], p.x + _dx_tile, p.y, mPaint);
                                            canvas.drawBitmap(bSides[3], p.x, p.y + _dy_tile, mPaint);
                                        }
                                    break;
                                case 2:
                                case 5:
                                case 15:
                                case 17:
                                case 9:
                                    if (!MainActivity.set.suppress3D)
                                        if (MainActivity.set.leftView) {
                                            canvas.drawBitmap(bSides[4], p.x - _dx_tile / 6, p.y, mPaint);
                                            canvas.drawBitmap(bSides[5], p.x - _dx_tile / 6, p.y + _dy_tile, mPaint);
                                        } else {
                                            canvas.drawBitmap(bSides[6], p.x + _dx_tile, p.y, mPaint);
                                            canvas.drawBitmap(bSides[7], p.x, p.y + _dy_tile, mPaint);
                                        }
                                    break;
                                default:
                                    try {
                                        if (MainActivity.set.leftView) {
                                            if (isLeft(x, y)) {
                                                lvPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, lvPath, 4, canvas);
                                                canvas.drawPath(lvPath, leftPaint);
                                            }
                                            if (isBottom(x, y)) {
                                                lbPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, lbPath, 1, canvas);
                                                canvas.drawPath(lbPath, bottomPaint);
                                            }
                                        } else {
                                            if (isRight(x, y)) {
                                                rvPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, rvPath, 2, canvas);
                                                canvas.drawPath(rvPath, rightPaint);
                                            }
                                            if (isBottom(x, y)) {
                                                rbPath.rewind();
                                                tileLeftSide(p, _dx_tile, _dy_tile, rbPath, 1, canvas);
                                                canvas.drawPath(rbPath, bottomPaint);
                                            }
                                        }
                                    } catch (NullPointerException enn) {
                                    }
                            }
                        }
                    }

                }
                // next column
                if (!MainActivity.set.leftView)
                    x++;
                else
                    x--;
            }
        // Cleared before the overlays are drawn.
        onDrawrunning = false;
        // draw the red square on first peg activated
        if (firstMarker != null) {
            // Red and yellow at alpha 180, a sixth of a cell thick.
            rPaint.setStyle(Paint.Style.STROKE);
            rPaint.setStrokeWidth(_dx_tile / 6);
            rPaint.setARGB(180, 255, 0, 0);
            yPaint.setStyle(Paint.Style.STROKE);
            yPaint.setStrokeWidth(_dx_tile / 6);
            yPaint.setARGB(180, 255, 255, 0);
            // red and yellow alternate only when animatedLinks is on
            if (rPaintOn) {
                try {
                    canvas.drawRect(firstMarker.rect, rPaint);
                } catch (Exception ex) {
                }
                if (MainActivity.set.animatedLinks)
                    rPaintOn = false;
            } else {
                try {
                    canvas.drawRect(firstMarker.rect, yPaint);
                } catch (Exception ex) {
                }
                if (MainActivity.set.animatedLinks)
                    rPaintOn = true;
            }
        }

        // draw the rectangles of the marked tiles
        if (mrk[0] != null) {
            rPaint.setStyle(Paint.Style.STROKE);
            rPaint.setStrokeWidth(_dx_tile / 6);
            rPaint.setARGB(180, 0, 0, 128);
            // Draws markers in order until a null slot or all 20 have been drawn.
            for (int i = 0; i < 20; )
            {
                try {
                    canvas.drawRect(mrk[i++].rect, rPaint);
                } catch (NullPointerException e) {
                    break;
                }
                if ((i >= 20) || (mrk[i] == null))
                    break;
            }
        }

        // draw a link
        if (linkExist) {
            // rec1 and rec2 frame the two end tiles, and pt is the polyline from oneLink.
            canvas.drawRect(myLink.rec1, myLink.lnkPaint);
            canvas.drawRect(myLink.rec2, myLink.lnkPaint);
            canvas.drawPath(myLink.pt, myLink.lnkPaint);
        }

        // bottom messages refreshed ever
        canvas.drawText(MainActivity.bText, displayWidth / 2, displayHeight - 10, msgPaint);
        // aText, the status line, goes at the left; bText, the title or message, starts at the
        // centre.
        canvas.drawText(MainActivity.aText, 10, displayHeight - 10, msgPaint);


    }

    /**
     * Saves to or loads from sho.sho in the app's files directory. A save reports success or
     * failure by toast, adding the IOException text on errors. A load toasts only when it fails,
     * whether loadBoard returns non-zero or the file cannot be opened or read.
     */
    public void saveLoadGame(boolean save) {
        if (save) {
            File file = null;
            try {
                file = new File(cont.getFilesDir(), "sho.sho");
            } catch (Exception err) {
                Toast.makeText(cont, err.toString(), Toast.LENGTH_LONG).show();
            }
            int result;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // ObjectOutputStream writes its stream header here; saveBoard then writes the
                // board as plain ints.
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
            // After a save, the file path is shown in the title line.
            MainActivity.bText = file.toString();
        } else {
            File file = new File(cont.getFilesDir(), "sho.sho");
            int result;
            try (FileInputStream fis = new FileInputStream(file)) {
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

    /**
     * Writes the board as ints: SAVE_VERSION, the cell count, GAME_CUBES, and five values per cell
     * (tile, ordinal, cube tile, cube placement, 0). Then UNDO_FILE with a count and seven values
     * per move, REDO_FILE in the same form, STARTIME_FILE with the seconds, SETTING_FILE with
     * twelve settings, and finally BACK_GROUND and the tile set. Returns 0 on success and 1 on an
     * IOException.
     */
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
                oos.writeInt(0);
            }
            oos.writeInt(UNDO_FILE);
            oos.writeInt(_undo.count());
            for (int i = 0; i < _undo.count(); i++) {
                // take(i) followed by insert(i, ...) reads element i and puts it back, so the list
                // keeps its order.
                Move tmp = _undo.take(i);
                _undo.insert(i, tmp);
                // Moves are written as x1, x2, y1, y2, then the tile and both ordinals; loadBoard
                // reads them in the same order.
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

            // Preferences missing from storage are written with these defaults.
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
            oos.writeInt(BACK_GROUND);
            oos.writeInt(MainActivity.settings.getInt("tileSet", 1));
            oos.flush();
        } catch (IOException err) {
            // A write error, such as a full disk, returns 1, and saveLoadGame reports it.
            return 1;
        }
        return 0;
    }

    /**
     * Reads a file written by saveBoard, returning 0 on success and 2 when the version is unknown
     * or a section marker or a read fails. Each section must appear in order with its marker. The
     * settings are read through DemoUsed, so the final BACK_GROUND and tile-set values stay
     * unread. The saved cell count selects the board size.
     */
    public int loadBoard(ObjectInputStream ois) {
        boolean OldVersion = false;
        Terminate = false;
        clearMark();

        try {
            int tmp = ois.readInt();
            // Both the current and the older version are accepted; for the older one, the
            // background slot is read and discarded later.
            if (tmp != SAVE_VERSION && tmp != SAVE_OLD_VERSION) return 2;
            else if (tmp == SAVE_OLD_VERSION) OldVersion = true;
        } catch (IOException err) {
            return 2;
        }

        int nb = 0;
        try {
            nb = ois.readInt();

            // This is set before any section marker is checked. A later failure returns through
            // loadFailed, which runs changeSize for the board arrays already replaced.
            LoadGame = true;
            // Board dimensions from the saved tile count
            int old_x_tiles = 0;
            int old_y_tiles = 0;
            // Cell counts 84, 144, 288, 364 and 480 map to the five board sizes; any other count
            // leaves both dimensions at 0.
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

            // If myCubes was built for other dimensions, the field is first rebuilt at the current
            // size.
            if (_x_tiles != prev_x_tiles || _y_tiles != prev_y_tiles) {
                setSizeLoading(_x_tiles, _y_tiles, true);
            }
            _x_tiles = old_x_tiles;
            _y_tiles = old_y_tiles;

            prev_x_tiles = old_x_tiles;
            prev_y_tiles = old_y_tiles;

            setSizeLoading(old_x_tiles, old_y_tiles, true);

            // The matching size handler stores the size preference and sets the dimensions; it
            // does nothing when that size is already selected.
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

            // A fresh field of exactly nb cells receives the saved values.
            field = new BdPos[nb];
            for (int i = 0; i < nb; i++)
                field[i] = new BdPos();

            loadedTileForCubes = new int[nb];
            loadedPlacementForCubes = new int[nb];
            loadedZorderForCubes = new int[nb];

            int tmp;
            tmp = ois.readInt();
            if (tmp != GAME_CUBES) return loadFailed();

        } catch (IOException err) {
            return loadFailed();
        }
        for (int i = 0; i < nb; i++) {
            try {
                field[i].t = ois.readInt();
                field[i].tileOrdinal = ois.readInt();
                loadedTileForCubes[i] = ois.readInt();
                loadedPlacementForCubes[i] = ois.readInt();
                loadedZorderForCubes[i] = ois.readInt();
                // Marks are not saved, so every cell starts unmarked.
                field[i].m = 0;
            } catch (IOException err) {
                return loadFailed();
            }

        }
        // Both lists are emptied before the saved ones are appended.
        clearUndoRedo();

        try {
            int tmp = ois.readInt();
            if (tmp != UNDO_FILE) return loadFailed();
            int coup = ois.readInt();
            for (int i = 0; i < coup; i++) {
                int x1 = ois.readInt();
                int x2 = ois.readInt();
                int y1 = ois.readInt();
                int y2 = ois.readInt();
                int tile = ois.readInt();
                int ord1 = ois.readInt();
                int ord2 = ois.readInt();
                // The file order x1, x2, y1, y2 is put back into Move's x1, y1, x2, y2 order.
                Move item = new Move(x1, y1, x2, y2, tile, ord1, ord2);
                _undo.append(item);
            }
            tmp = ois.readInt();
            if (tmp != REDO_FILE) return loadFailed();
            coup = ois.readInt();
            for (int i = 0; i < coup; i++) {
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
            // The status line is cleared; the next updateScore from MyTimerTask rewrites it.
            MainActivity.aText = "";

            tmp = ois.readInt();
            if (tmp != STARTIME_FILE) return loadFailed();
            Starttime = ois.readInt();

            tmp = ois.readInt();
            if (tmp != SETTING_FILE) return loadFailed();
            SharedPreferences.Editor ed = MainActivity.settings.edit();
            ed.putInt("size", ois.readInt());
            ed.putInt("speed", ois.readInt());
            ed.putInt("level", ois.readInt());
            // Booleans are stored as 1 for true; any other value reads as false.
            if (ois.readInt() == 1) ed.putBoolean("unsovableGame", true);
            else ed.putBoolean("unsovableGame", false);

            if (ois.readInt() == 1) ed.putBoolean("mouseKeyboard", true);
            else ed.putBoolean("mouseKeyboard", false);

            if (ois.readInt() == 1) ed.putBoolean("suppress3D", true);
            else ed.putBoolean("suppress3D", false);

            if (ois.readInt() == 1) ed.putBoolean("animatedLinks", true);
            else ed.putBoolean("animatedLinks", false);
            ed.putInt("beep", ois.readInt());
            if (OldVersion)
                ois.readInt();
            else
                ed.putInt("backGround", ois.readInt());
            int gameMode = ois.readInt();
            ed.putInt("gameMode", gameMode);
            // The saved mode is applied with force true, which means no dialog and no new deal,
            // and solvable(false) leaves the board as loaded.
            switch (gameMode) {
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
            // apply writes the preferences in the background.
            ed.apply();


        } catch (IOException err) {
            return loadFailed();
        }

        // changeSize clears the clock, so the loaded time is put back after it.
        int loadedTime = Starttime;
        changeSize();
        Starttime = loadedTime;
        return 0;
    }

    // A load that breaks off after the board was replaced drops the moves that belong to no board,
    // still sizes the game to it, and returns 2 so that saveLoadGame shows its load error.
    private int loadFailed() {
        clearUndoRedo();
        changeSize();
        return 2;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // DlgResult is read once each time the window regains focus and then reset to 0, so
            // its action runs once. Values 1, 4 and 5 deal a new game; 2 takes back every move
            // without animation; 3 and any other value only restart the clock.
            switch (DlgResult) {
                case 1:
                    PauseTimer = false;
                    newGame();
                    break;
                case 2:
                    PauseTimer = true;
                    while (canUndo()) {
                        // doundo returns while busy is set, so busy is cleared before each call.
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
}
