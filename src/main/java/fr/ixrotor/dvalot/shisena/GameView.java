package fr.ixrotor.dvalot.shisena;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import java.util.Timer;
import java.util.TimerTask;

public class GameView extends View {

	public static int Starttime; // the time point when the Timer started

	public static int _x_tiles, _y_tiles; // size of square lattice
	public static int prev_x_tiles, prev_y_tiles;
	private static int _shuffle;
	public static int _delay; // delay time (milliseconds)
	public static int _dx_tile; // distance of tiles on horizontal axis (pixel,
								// fixed)
	public static int _dy_tile; // distance of tiles on vertical axis (pixel,
								// fixed)
	public static float _viewX, _viewY; // current position of the touch
	public static boolean DemoUsed;
	public static BdPos[] field; // tile placement information
	public static TileCube[] myCubes;

	public static int pegWidth;
	public static int buttonWidth;
	public static int leftColor;
	public static int bottomColor;
	public static int rightColor;

	public static Bitmap[] mButton = new Bitmap[23];
	public static Bitmap[] bBitmap = new Bitmap[23];

	// symbolised side view of a tile
	public static Bitmap[] mSides = new Bitmap[8];
	public static Bitmap[] bSides = new Bitmap[8];

	public static boolean LoadGame;
	public static Paint leftPaint;
	public static Paint bottomPaint;
	public static Paint rightPaint;
	private static MotionEvent myEvent;
	public static boolean updating;

	public static TheLink myLink = new TheLink(); // contains possible
													// 2corner link for
													// test or move.
	public static int DlgResult = 0;

	public static int FROMTO = -3;
	public static int VATTRACT = -4;
	public static int HATTRACT = -5;

	static boolean pathExists = false;
	static boolean linkExist = false;

	public RedMarker tmpMarker = null;

	public class RedMarker {
		public int ordinal;
		public Rect rect;
		public RedMarker next = null;

		public RedMarker(int ordinal) {
			this.ordinal = ordinal;

		}

		public void Add(RedMarker item) {

			// Walks the chain recursively and appends the item at its tail.
			if (next == null)
				next = item;
			else
				next.Add(item);
		}

		public RedMarker Dispose(RedMarker item) {
			if (next == null) {
				return null;
			}
			next.Dispose(next);
			return next;
		}
	}

	public static class TileCube {
		public int placement;
		public int tile;
		public int zombi = 0;
		public Point from = new Point(0, 0);
		public Point to = new Point(0, 0);
		public int Step;
		public Bitmap peg;

		public TileCube(int placement, int tile) {
			this.placement = placement;
			this.tile = tile;
			zombi = 0;
			Step = 0;
		}

	}

	private static boolean rPaintOn = true;
	static Link plnk = new Link();
	private boolean gravity_flag;
	private boolean fall_flag;
	private boolean attract_flag;
	public static int EMPTY = 0;
	public static boolean initGame = false;
	public static boolean PauseTimer = false;
	public static boolean redoOn = true;
	public static boolean undoOn = true;
	public static boolean redorunning = false;
	public static boolean undorunning = false;
	public static String playerName = "";
	public static double[] divisor = { 8.0, 6.0, 6.0, 8.0, 8.0, 8.0, 8.0, 6.0,
			8.0, 6.0, 6.0, 6.0, 8.0, 8.0, 6.0, 6.0, 6.0, 6.0 };

	MediaPlayer _player;

	public static int[] tileXarray = { 48, 48, 40, 54, 40, 60, 40, 40, 40, 57,
			44, 55, 56, 52, 38, 57, 54, 54 };
	public static int[] tileYarray = { 60, 60, 56, 69, 56, 79, 56, 56, 56, 77,
			65, 80, 77, 71, 54, 77, 73, 73 };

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

	public static boolean onDrawrunning = false;
	public static Point p = new Point(0, 0);
	public static RedMarker firstMarker = null;

	RedMarker[] mrk = new RedMarker[20];
	private Paint rPaint = new Paint(); // for red link
	private Paint yPaint = new Paint();
	private Paint mPaint;
	private Paint tPaint;

	public static int displayWidth;
	public static int displayHeight;

	public static Bitmap[] brush = new Bitmap[45];
	public Timer idTimer3 = null; // one second timer
	public Timer refreshTimer;
	public Timer hintTimer; // for hint
	public boolean busy = false; // for hint
	public Timer removTimer = null;
	public boolean solverbusy = false;
	public boolean markedbusy = false;
	public boolean Terminate = false;

	public int[] loadedPlacementForCubes;
	public int[] loadedTileForCubes;
	public int[] loadedZorderForCubes;
	public int mark_x;
	public int mark_y;

	Path lvPath = new Path();
	Path rvPath = new Path();
	Path lbPath = new Path();
	Path rbPath = new Path();

	public BList _undo = new BList();
	private BList _redo = new BList();
	Matrix nmatrix = new Matrix();
	Paint msgPaint = new Paint();
	public boolean refreshRequired = false;
	public Context cont;
	public double movetable[] = { 1.00, 1.00, 0.90, 0.85, 0.70, 0.60, 0.50,
			0.30, 0.15, 0.10, 0.05 };

	public GameView(Context context, AttributeSet attrs) {

		super(context, attrs);

		cont = context;
		this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		tPaint = new Paint();
		tPaint.setAntiAlias(true);

		for (int i = 0; i < 8; i++) {
			mSides[i] = null;
			bSides[i] = null;
		}

		DemoUsed = false;

		LoadGame = false;

		MainActivity.set.level = MainActivity.settings.getInt("level", 1);
		// A level outside 1..3 leaves the shuffle count unchanged.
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
		MainActivity.set.beep = MainActivity.settings.getInt("beep", 1);
		MainActivity.set.tileAnim = MainActivity.settings.getBoolean("tileAnim",
				true);
		MainActivity.set.animatedLinks = MainActivity.settings.getBoolean(
				"animatedLinks", true);

		MainActivity.set.leftView = MainActivity.settings.getBoolean(
				"leftView", true);
		MainActivity.set.suppress3D = MainActivity.settings.getBoolean(
				"suppress3D", false);
		MainActivity.set.size = MainActivity.settings.getInt("size", 2);

		// An unknown size falls back to the 18x8 board of size 2.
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
		// Width of each side button strip. getOrdinal and getPos use the same displayHeight/9, so
		// these must stay in step.
		int sideWidth = displayHeight / 9;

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

		MainActivity.set.gameMode = MainActivity.settings.getInt("gameMode", 1);
		// A mode outside 1..4 leaves all three flags at their previous values, which is false on a
		// new view.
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
		// _delay must be set before this line, since the refresh period is a tenth of it. Example:
		// speed 2 gives 750 ms, so a refresh check every 75 ms.
		refreshTimer.scheduleAtFixedRate(RefreshTask, 0, _delay / 10);

		MyTimerTask timerTask3 = new MyTimerTask();
		// timer task every second

		idTimer3 = new Timer();
		idTimer3.scheduleAtFixedRate(timerTask3, 0, 1000); // 1 second

		setSize(_x_tiles, _y_tiles, true);

		// This must follow the size switch and the display metrics, because it uses _x_tiles and
		// sideWidth. The extra "+ 1" leaves half a tile of margin on each side. Example: 1920x1080
		// and 18 columns give (1920-240)/19 = 88 px.
		_dx_tile = (displayWidth - 2 * sideWidth) / (_x_tiles + 1); // fixed
																	// size
		_dy_tile = displayHeight / (_y_tiles + 1); // fixed size

		clearStarttime();
		createBitmaps();

		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				int ordin;
				PointF TilePoint = new PointF();

				// No touch has been seen yet, so there is no position; returning false leaves the
				// long click unhandled.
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

	private void rightMouseClicked(int ordin) {
		for (int m = 0; m < 20; m++)
			if (mrk[m] != null)
				mrk[m] = null;

		// Cancels any pending marker removal, so only one removal timer is live at a time.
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
			// Long-pressing an empty cell marks nothing, because EMPTY cells never match.
			if (getField(i) == getField(ordin) && getField(i) != EMPTY) {
				// mark every tile equal to the long-pressed one
				mrk[mm] = new RedMarker(i);
				mrk[mm].rect = new Rect();
				mrk[mm].ordinal = i;
				mrk[mm] = oneMarker((byte) -1, (byte) 0, (byte) 0,
						(byte) -1, i);
				// mrk holds 20 entries.
				if (mm >= 20)
					return;
				mm++;
			}
		}
		hintTimer = new Timer();
		// The first run after getDelay() clears the markers and cancels this timer, so the 10 s
		// repeat never fires.
		hintTimer.schedule(new removemrk(null), getDelay(), 10000);
	}

	public int getOrdinal(PointF TilePoint) {

		// The left edge is the side strip (displayHeight/9) plus half a tile. Any point outside
		// the board returns -1, which the callers treat as "no tile".
		if (TilePoint.x < displayHeight / 9 + _dx_tile / 2)
			return -1;
		if (TilePoint.x > displayHeight / 9 + _dx_tile / 2 + _x_tiles * _dx_tile)
			return -1;

		if (TilePoint.y < _dy_tile / 2)
			return -1;
		if (TilePoint.y > _dy_tile / 2 + _dy_tile * _y_tiles)
			return -1;

		// Column and row are counted from the board's top-left corner and the row is scaled by
		// _x_tiles, so ordinals run row by row. Example: 1920x1080 display, 18x8 board, so
		// _dx_tile 88, _dy_tile 120, left edge 120+44=164. A touch at (300, 200) gives column
		// 136/88=1 and row 140/120=1, so 1+1*18 = 19.
		return (int) (TilePoint.x - (displayHeight / 9 + _dx_tile / 2))
				/ _dx_tile
				+ (int) (TilePoint.y - _dy_tile / 2) / _dy_tile * _x_tiles;
	}

	public int getPos(float TileX, float TileY) {
		int mPos; // mPos = function position

		if (TileX < buttonWidth) {
			// The left strip is split into rows of displayHeight/8, counted from 500. The right
			// strip is split into rows of displayHeight/9, counted from 508. Example: with
			// displayHeight 1080, a right-strip touch at y=300 gives 300/120=2, so 510 (undo).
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

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// Kept so the long-click listener, which receives no coordinates, can find the pressed
		// tile.
		myEvent = event;
		int mPos; // mPos = function position

		int action = event.getAction();
		// Only ACTION_DOWN dispatches. Returning true on every event keeps the gesture, so the
		// long click still fires.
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
				busy = false;
				getHint_R();
				break;
			}
			case 508: {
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
					int ordin = mPos;
					tileClick(ordin);
				}
				break;
			}
			}
		}
		postInvalidate();
		return true;
	}

	private void standardStripButton_Click(boolean force) {
		busy = false;
		// Unless forced, a mode change is refused while moves can be undone, which means a game is
		// in progress.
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
		// The current layout may not be solvable under the new rules. Unless forced, a new game is
		// dealt instead.
		if (!solvable(false)) {
			if (!force)
				newGame();
		}
		setTitle(MainActivity.set.language);
	}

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
		// Raised only around the solvability check for attraction mode, and cleared right after
		// it.
		initGame = true;

		if (!solvable(false)) {
			if (!force)
				newGame();
		}
		initGame = false;
		setTitle(MainActivity.set.language);
	}

	private boolean noway() {
		// Undo history means a game is running. The Noway dialog is shown and the clock paused.
		// Otherwise the history is dropped, because it would not fit the new mode.
		if (canUndo()) {
			Intent Intent = new Intent(getContext(), Noway.class);
			Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cont.startActivity(Intent);
			PauseTimer = true;
			return true;
		} else {
			clearUndoRedo();
			return false;
		}
	}

	public void clearUndoRedo() {
		while (_undo.count() != 0)
			_undo.removeFirst();
		while (_redo.count() != 0)
			_redo.removeFirst();
		enableMenu();
	}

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

	public void sizeplusStripButton_Click() {
		busy = false;
		// On mobile, growing is limited to going from size 1 to size 2.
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

	private void sizeminusStripButton_Click() {
		busy = false;

		// Size 1 is already the smallest, so it has no case and nothing changes.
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

	class MyRefreshTask extends TimerTask {
		public void run() {

			// Skips a redraw while onDraw is still running. It only redraws when refreshRequired
			// is set.
			if (!onDrawrunning) {
				if (refreshRequired)
					postInvalidate();
			}
		}
	}

	class removemrk extends TimerTask {
		private final Object serial;

		removemrk(Object p) {
			serial = p;
		}

		public void run() {

			// Cancelling from inside its own task makes this a one-shot removal.
			hintTimer.cancel();
			hintTimer.purge();

			for (int m = 0; m < 20; m++)
				mrk[m] = null;

		}
	}

	class MyTimerTask extends TimerTask

	{
		public void run() {

			// updating stays true for a further 500 ms after the update, so overlapping runs of
			// this task are skipped.
			if (!updating) {
				updating = true;
				updateStarttime();
				updateScore();
				try {

					Thread.sleep(500);
					updating = false;
				} catch (InterruptedException e) {
					updating = false;
				}
			}
			// postInvalidate may be called from the Timer thread; invalidate may not.
			postInvalidate();
		}
	}
}
