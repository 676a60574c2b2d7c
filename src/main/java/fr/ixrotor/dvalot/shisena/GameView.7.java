package fr.ixrotor.dvalot.shisena;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

public class GameView extends View {
    public static TheLink myLink = new TheLink();
    private Paint rPaint = new Paint();
    private Paint yPaint = new Paint();
    /**
     * Drawing stops at the first null slot, so live markers must be packed from index 0.
     */
    RedMarker[] mrk = new RedMarker[20];
    public static RedMarker firstMarker = null;
    Matrix nmatrix = new Matrix();
    static boolean linkExist = false;
    Paint msgPaint = new Paint();
    public static Bitmap[] mButton = new Bitmap[23];
    public static Bitmap[] bBitmap = new Bitmap[23];
    public static Bitmap[] bSides = new Bitmap[8];
    public static Bitmap[] brush = new Bitmap[45];
    public static BdPos[] field;
    public static TileCube[] myCubes;
    public boolean refreshRequired = false;
    public static int pegWidth;
    public static int buttonWidth;
    /**
     * EMPTY marks both an empty field and the absence of a zombi tile.
     */
    public static int EMPTY = 0;
    public static int prev_x_tiles, prev_y_tiles, _x_tiles, _y_tiles;
    public static int _dx_tile, _dy_tile;
    private static boolean rPaintOn = true;
    public static boolean undoOn = true, redoOn = true;
    private Paint mPaint;

    Path lvPath = new Path();
    Path rvPath = new Path();
    Path lbPath = new Path();
    Path rbPath = new Path();
    public static Paint leftPaint;
    public static Paint rightPaint;
    public static Paint bottomPaint;

    /**
     * A singly linked chain of marked cells. rect is the area outlined when the marker is drawn.
     */
    public class RedMarker {
        public int ordinal;
        public RedMarker next = null;
        public Rect rect;

        public RedMarker(int par) {
            ordinal = par;
        }

        // appends a marker at the end of the chain
        public void Add(RedMarker par) {
            // The marker is appended recursively, so the depth grows with chain length. Adding a
            // marker that is already in the chain links it back into itself, and the next Add then
            // recurses without end.
            if (next == null)
                next = par;
            else
                next.Add(par);
        }

        public RedMarker Dispose(RedMarker par) {
            if (next == null)
                return null;
            else
                next.Dispose(next);
            return next;
        }
    }

    /**
     * Per-cell animation state. Step is the number of frames left, from and to are pixel
     * positions, and zombi is a tile number still shown after the cell empties, with 0 meaning
     * none.
     */
    public static class TileCube {
        public Bitmap peg;
        public Point from = new Point(0, 0);
        public Point to = new Point(0, 0);
        public int zombi = 0;
        public int placement, tile, Step;

        public TileCube(int par, int til) {
            placement = par;
            tile = til;
            zombi = 0;
            Step = 0;
        }
    }


    public static int displayWidth;
    public static int displayHeight;

    /**
     * A single shared point serves as scratch position for every tile drawn.
     */
    public static Point p = new Point(0, 0);


    // X and Y deducted position of pegs (when animating them)
    public double[] movetable = {1.0, 1.0, 0.9, 0.85, 0.7, 0.6, 0.5, 0.3, 0.15, 0.1, 0.05};

    public static boolean onDrawrunning = false;

    @Override
    protected void onDraw(Canvas canvas) {
        // refreshRequired starts false on every frame and is set again only by a moving peg that
        // needs further frames.
        super.onDraw(canvas);
        // The flag is true only while the two tile passes run. It is cleared before the markers,
        // link and texts are drawn.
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

        // Screen size is read again on every draw. A 1080 x 2340 display gives pegWidth 1080 / 12
        // = 90.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;
        // peg size follows the smaller screen side
        if (displayWidth < displayHeight)
            pegWidth = displayMetrics.widthPixels / 12;
        else
            pegWidth = displayMetrics.heightPixels / 12;

        msgPaint.setTypeface(Typeface.SANS_SERIF);
        // Below API 21 the text size drops to 18. setLetterSpacing exists only from API 21 on.
        if (Build.VERSION.SDK_INT < 21)
            msgPaint.setTextSize(18);
        else
            msgPaint.setLetterSpacing(0);

        // draw menu buttons depending on options & status
        // left column
        int scaledWidth = mButton[0].getScaledWidth(canvas);
        int scaledHeight = mButton[0].getScaledHeight(canvas);
        // If the button bitmap reports a zero size, the width falls back to displayHeight / 9; a
        // height of 1080 gives 120.
        buttonWidth = (scaledWidth == 0 || scaledHeight == 0) ? displayHeight / 9 : scaledWidth;
        // The scale assumes a base size of 100 px, so a pegWidth of 90 gives 0.9.
        float scale = ((pegWidth / 100f));
        nmatrix.postScale(scale, scale);
        // The left column holds 8 slots spaced displayHeight / 8 apart, divided before
        // multiplying; a height of 1080 gives rows every 135 px.
        canvas.drawBitmap(bBitmap[0], 0, 0, mPaint);
        canvas.drawBitmap(bBitmap[1], 0, displayHeight / 8, mPaint);
        // links
        if (MainActivity.set.animatedLinks)
            canvas.drawBitmap(bBitmap[3], 0, displayHeight / 8 * 2, mPaint);
        else
            canvas.drawBitmap(bBitmap[4], 0, displayHeight / 8 * 2, mPaint);
        // Each game mode 1 to 4 shows one pair of variants, so exactly one mode button shows its
        // active image when gameMode is in that range.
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
        // When undo or redo is off its button is not drawn at all, and its slot stays blank.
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
                // Cells are stored row by row. With 10 columns, x 3 and y 2 give index 23. field
                // and myCubes must both hold at least _x_tiles * _y_tiles entries.
                int i = (_x_tiles * y) + x;

                // animated pegs are drawn in the second pass
                if (!(myCubes[i].Step > 0 && MainActivity.set.tileAnim)) {

                    p = getPos(i);

                    n = getField(i);
                    // A cell is drawn while its field is non-empty or while it still carries a
                    // zombi tile, so a removed tile stays visible until its steps run out.
                    if (n != EMPTY || (myCubes[i].zombi != EMPTY)) {
                        // Field filled up with tile
                        if (myCubes[i].Step <= 0) {
                            // static peg
                            try {
                                // Tile values start at 1 because 0 is EMPTY, so value n uses
                                // brush[n - 1], and values 1..45 cover the 45 brushes. An index
                                // outside the array or a null entry skips the rest of this tile,
                                // including its sides.
                                myCubes[i].peg = brush[getField(i) - 1];
                                canvas.drawBitmap(myCubes[i].peg, p.x, p.y, mPaint);
                                switch (MainActivity.set.tileSet) {
                                    case 1:
                                    case 13:
                                    case 7:
                                    case 8:
                                    case 10:
                                        if (!MainActivity.set.suppress3D) {
                                            if (MainActivity.set.leftView) {
                                                // In left view the side bitmaps sit _dx_tile / 6 to
                                                // the left of the peg; a _dx_tile of 60 gives 10 px.
                                                // In right view they sit at p.x + _dx_tile and p.y +
                                                // _dy_tile.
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
                                            // For these tile sets the edges are drawn as paths,
                                            // and only where isLeft, isRight or isBottom reports
                                            // them visible. The zombi branches below draw both
                                            // edges without that test. Mode 4 pairs with
                                            // leftPaint, 2 with rightPaint and 1 with bottomPaint.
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
                                // A pending cell without a zombi draws its field tile with no 3D
                                // sides.
                                myCubes[i].peg = brush[field[i].t - 1];
                                canvas.drawBitmap(myCubes[i].peg, p.x, p.y, mPaint);
                            }
                            // Each draw consumes one step. When the count reaches 0 the zombi tile
                            // is dropped, so an emptied cell stops showing the tile it held.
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

                // Moving pegs get their own pass after every static tile, so they are painted over
                // their neighbours. refreshRequired is set only while Step is above 1, because the
                // decrement below leaves at least one more frame to show.
                if (myCubes[i].Step > 0 && MainActivity.set.tileAnim) {
                    if (myCubes[i].Step > 1)
                        refreshRequired = true;

                    // Step indexes movetable and counts down each frame, so a peg travels from
                    // "from" toward "to". For example, with from.x 100 and to.x 300, Step 10 gives
                    // 100 + 200*0.05 = 110, Step 5 gives 240 and Step 1 gives 300. Step must stay
                    // within 0..10 or this lookup throws, and nothing catches it here.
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
        onDrawrunning = false;
        // draw the red square on first peg activated
        if (firstMarker != null) {
            rPaint.setStyle(Paint.Style.STROKE);
            // The stroke width follows the tile width under integer division; a _dx_tile of 60
            // gives 10 px.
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
            // This reuses rPaint with a new colour, so the first-marker rectangle must be drawn
            // before this block.
            rPaint.setARGB(180, 0, 0, 128);
            // At most 20 markers are drawn, from mrk[0] up to the first null slot. A
            // NullPointerException while drawing one ends the loop.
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
            // The link is drawn after tiles and markers so it stays on top of them.
            canvas.drawRect(myLink.rec1, myLink.lnkPaint);
            canvas.drawRect(myLink.rec2, myLink.lnkPaint);
            canvas.drawPath(myLink.pt, myLink.lnkPaint);
        }

        // bottom messages refreshed ever
        canvas.drawText(MainActivity.bText, displayWidth / 2, displayHeight - 10, msgPaint);
        canvas.drawText(MainActivity.aText, 10, displayHeight - 10, msgPaint);


    }


}
