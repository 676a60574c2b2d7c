package fr.ixrotor.dvalot.shisena;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameView extends View
{
  /**
   * Board width in cells; a cell's index in field and myCubes is Y * _x_tiles + X, so on a 16-wide
   * board (3, 2) is index 35.
   */
  public static int _x_tiles;
  public static int _y_tiles;
  public static int prev_x_tiles, prev_y_tiles;

  public static TheLink myLink = new TheLink();
  public static boolean LoadGame = false;
  /**
   * Move.tile holds either a tile value or one of these negative codes, which mark a swap of two
   * cells and the two attraction moves. Tile values from newGame are 1 or more and EMPTY is 0, so
   * the codes never collide with a tile.
   */
  public static int FROMTO = -3;
  public static int VATTRACT = -4;
  public static int HATTRACT = -5;

  public static TileCube[] myCubes;
  public static BdPos[] field;
  static boolean pathExists = false;

  public static int EMPTY = 0;

  public static boolean initGame = false;
  public static boolean PauseTimer = false;
  public static boolean redorunning = false;
  public static boolean undorunning = false;

  static public class TileCube
  {
    public Point from = new Point(0, 0);
    public Point to = new Point(0, 0);
    public Bitmap peg;
    public int placement;
    public int tile;
    public int zombi = 0;
    public int Step;

    /**
     * placement starts as the cube's own index; newGame builds one cube per cell with tile -1.
     */
    public TileCube(int pos, int tile)
    {
      this.placement = pos;
      this.tile = tile;
      this.zombi = 0;
      this.Step = 0;
    }
  }

  static boolean linkExist = false;
  public int mark_x, mark_y;
  public boolean busy = false;
  public Timer removTimer = null;
  public boolean Terminate = false;
  public BList _undo = new BList();
  private BList _redo = new BList();

  // ***************************************
  class unMark_link extends TimerTask
  {
    private final Object serial;

    unMark_link(Object v)
    {
      serial = v;
    }

    @Override
    public void run()
    {
      // Cancelling the timer on the first run makes this a one-shot task, so the 10000 ms period
      // never fires.
      removTimer.cancel();
      Link pathToUnMark = (Link) serial;
      unMarkLink(pathToUnMark);
    }
  }

  // ***************************************
  void markedLinkThread(Object v)
  {
    MarkedLink((Link) v);
    // schedule throws IllegalStateException if the timer has already been cancelled; the marks
    // then stay set.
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
    setMark(mpath.x1, mpath.y1, mpath.tile);
    setMark(mpath.x2, mpath.y2, mpath.tile);
    drawLink(mpath);
  }

  // ***************************************
  void markedLinkThread2(Object v)
  {
    // Guards against re-entry while a link is being shown.
    if (pathExists)
      return;
    pathExists = true;

    // Only the newest link keeps a pending unmark; an earlier timer would clear a link that is
    // still on screen.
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

  void undrawLink(Link mpath)
  {
    linkExist = false;

    // -2 in the first point means the path was already cleared, so a second undraw does nothing.
    if (mpath.linkPath[0].x == -2)
      return;

    updateField(mpath.x2, mpath.y2);
    clearLinkPath(mpath);
  }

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
    // Moves come from the head of the redo list and go to the tail of the undo list, the reverse
    // of doundo.
    if (redorunning)
      return;

    if (busy)
      return;

    undorunning = false;
    redorunning = true;

    int getnext = 0;
    if (canRedo())
    {
      int x2, y2;
      boolean exito;
      do
      {
        exito = true;
        Move m = _redo.take(0);

        if (m.tile == FROMTO)
        {
          busy = true;

          x2 = getField(m.x2, m.y2);
          y2 = getField(m.x1, m.y1);

          if (MainActivity.set.tileAnim && MainActivity.set.tileAnim)
          {
            myCubes[m.y2 * _x_tiles + m.x2].tile = y2;
            this.MoveTile(m.y2 * _x_tiles + m.x2, m.y1 * _x_tiles + m.x1, myCubes[m.y2 * _x_tiles + m.x2]);
          }

          // A swap move exchanges the tile values and carries the ordinal across, so replaying it
          // twice restores the board.
          this.setFieldOrdinal(m.x2, m.y2, getOrdinal(m.x1, m.y1));
          this.setField(m.x2, m.y2, y2);
          this.setField(m.x1, m.y1, x2);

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

          // Both cells are emptied before gravity so the columns above them can drop.
          this.setField(m.x1, m.y1, EMPTY);
          this.setField(m.x2, m.y2, EMPTY);
          this.updateField(m.x1, m.y1);
          this.updateField(m.x2, m.y2);

          this.gravity(m.x1, m.x2, true);
          _undo.append(m);
          enableMenu();

          if (fallFlag() && canRedo())
          {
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
            // Attraction is recomputed rather than replayed, so the recorded attraction moves at
            // the head of the list are dropped below.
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

    // Swap and attraction moves are undone and the loop goes on; it stops once a removed pair has
    // been put back (getnext = 1).
    do
    {
      if (canUndo())
      {
        Move m = _undo.take(_undo.count() - 1);
        if (m.tile == FROMTO)
        {
          busy = true;

          // With flag true the board is changed with no animation and no invalidate.
          if (flag == false)
          {
            int x2, y2;
            x2 = getField(m.x2, m.y2);
            y2 = getField(m.x1, m.y1);

            if (MainActivity.set.tileAnim)
            {
              try
              {
                myCubes[m.y1 * _x_tiles + m.x1].tile = y2;
                this.MoveTile(m.y1 * _x_tiles + m.x1, m.y2 * _x_tiles + m.x2, myCubes[m.y1 * _x_tiles + m.x1]);
              }
              catch (Exception e)
              {
              }
            }

            this.setFieldOrdinal(m.x1, m.y1, getOrdinal(m.x2, m.y2));

            this.setField(m.x1, m.y1, x2);
            this.setField(m.x2, m.y2, y2);

          }
          else
          {
            int x2, y2;
            x2 = getField(m.x2, m.y2);
            y2 = getField(m.x1, m.y1);

            this.setField(m.x1, m.y1, x2);
            this.setField(m.x2, m.y2, y2);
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
          // Gravity is undone before the pair is put back, because the pair's cells have to be
          // free again first.
          this.unGravity(m, !flag);
          this.setField(m.x1, m.y1, m.tile);
          this.setField(m.x2, m.y2, m.tile);
          this.setFieldOrdinal(m.x1, m.y1, m.ord1);
          myCubes[m.ord1].placement = m.ord1;
          this.setFieldOrdinal(m.x2, m.y2, m.ord2);
          myCubes[m.ord2].placement = m.ord2;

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
        // Each undone move goes to the head of the redo list, so doredo replays them in their
        // original order.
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
    if (start)
    {
      int MaxTile = tx * ty;
      field = new BdPos[MaxTile];
      for (int i = 0; i < MaxTile; i++)
        field[i] = new BdPos();

      _x_tiles = tx;
      _y_tiles = ty;

      // Y runs over columns and X over rows here, matching setField(X, Y).
      for (int Y = 0; Y < _x_tiles; Y++)
        for (int X = 0; X < _y_tiles; X++)
        {
          setField(Y, X, EMPTY);
          setMark(Y, X, 0);
        }
    }

    newGame();
    LoadGame = false;
  }

  // --------------------------------------------------------------------------
  public void setSizeLoading(int tx, int ty, boolean start)
  {
    if (start)
    {
      int MaxTile = tx * ty;
      field = new BdPos[MaxTile];
      for (int i = 0; i < MaxTile; i++)
        field[i] = new BdPos();

      _x_tiles = tx;
      _y_tiles = ty;

      for (int Y = 0; Y < _x_tiles; Y++)
        for (int X = 0; X < _y_tiles; X++)
        {
          setField(Y, X, EMPTY);
          setMark(Y, X, 0);
        }
    }

    // Unlike setSize this does not call newGame, so the board stays empty for the loaded game to
    // fill.
    LoadGame = false;
  }

  // --------------------------------------------------------------------------
  public void setMark(int X, int Y, int flag)
  {
    // Only the upper bounds are checked; an index that falls outside the array is swallowed by the
    // catch.
    if (X < _x_tiles && Y < _y_tiles)
      try
      {
        field[Y * _x_tiles + X].m = flag;
      }
      catch (Exception e)
      {
      }
  }

  // --------------------------------------------------------------------------
  public void setField(int X, int Y, int flag)
  {
    // No catch here, so an index outside the array throws.
    if (X < _x_tiles && Y < _y_tiles)
      field[Y * _x_tiles + X].t = flag;
  }

  // --------------------------------------------------------------------------
  public void newGame()
  {
    initGame = true;
    PauseTimer = false;

    {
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

    // The 36 tile kinds are 1 to 31, then 33, 35, 37, 38 and 39; 32, 34 and 36 never appear.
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
    // Each kind is placed four times (n), and all 36 kinds are used before any repeats. A 16 x 9
    // board, with 144 cells, gets every kind exactly four times.
    int leftToFill = positionToFill;
    int Lefttotry = 36;
    int i = 0;

    while (i < positionToFill)
    {
      // Once all 36 kinds have been used the pool refills, which is needed for boards of more than
      // 144 cells.
      if (Lefttotry == 0)
      {
        for (int y = 0; y < 36; used36[y++] = 0)
        {
        }
        Lefttotry = 36;
      }

      // This picks the ix-th unused kind: for example ix = 2 with kinds 0 and 1 used gives iy = 4.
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

      // The cell count must be a multiple of 4. This loop always places four tiles, and
      // rand.nextInt(leftToFill) throws once leftToFill reaches 0.
      for (int k = 0; k < n; k++)
      {
        ix = rand.nextInt(leftToFill);
        myrand2 = 0;
        for (iy = 0; myrand2 < ix; iy++)
          if (field[iy].m != 1)
            myrand2++;

        while (field[iy].m == 1 && iy < positionToFill)
          iy++;

        field[iy].t = newchoice;
        leftToFill--;
        // m is borrowed as a "taken" flag while filling and is cleared again below.
        field[iy].m = 1; // position taken
        i++;
      }
    }

    for (i = 0; i < positionToFill; i++)
    {
      field[i].m = 0;
      field[i].tileOrdinal = i;
    }

    // init random field
    ix = _x_tiles;
    iy = _y_tiles;
    // Swap count is cells times getShuffle().
    for (i = 0; i < _x_tiles * _y_tiles * getShuffle(); i++)
    {
      this.swap(rand.nextInt(ix), rand.nextInt(iy), rand.nextInt(ix), rand.nextInt(iy));
    }

    if (MainActivity.set.level == 3)
      noDouble();

    // On sauvegarde le champ avant
    int sizeTable = _x_tiles * _y_tiles;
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

    // At most 30 reshuffles; after that the last layout is kept even if solvable() still returns
    // false.
    while (!solvable(true))
    {
      if (limitStat == 0)
        break;
      limitStat--;

      // On remplace les objet au meme endroit
      nb = 0;
      // Collects the cells still holding a tile after solvable(true), then deals their values out
      // again at random over those same cells of the restored board.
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
        ix = rand.nextInt(nb);
        iy = rand.nextInt(nb);

        int ixr = saveTab[ix];
        int match = savePos[iy];

        saveTab[ix] = saveTab[nb - 1];
        savePos[iy] = savePos[nb - 1];
        nb--;
        field[match].t = ixr;
      }

      // verifie que l'on ne doit pas vider l'undo
      {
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
                int x2, y2;
                x2 = getField(m.x2, m.y2);
                y2 = getField(m.x1, m.y1);

                this.setField(m.x1, m.y1, x2);
                this.setField(m.x2, m.y2, y2);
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

      for (i = 0; i < sizeTable; i++)
      {
        Save[i].t = field[i].t;
        Save[i].m = field[i].m;
        Save[i].tileOrdinal = field[i].tileOrdinal;
      }

    }

    // With these options the undo list is emptied before play starts.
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


    // Ordinals are reset to each cell's index, whatever the shuffles did to them.
    for (i = 0; i < positionToFill; i++)
      field[i].tileOrdinal = i;


    clearStarttime();
    enableMenu();
    initGame = false;
    invalidate();
  }

  private void clearLinkPath(Link pathToMark)
  {

    for (int j = 0; j < 4; j++)
    {
      // -2 marks an unused point in the path of up to four points.
      pathToMark.linkPath[j].x = -2;
      pathToMark.linkPath[j].y = -2;
    }
  }

  /**
   * Only the cells strictly between the two ends are checked; the ends themselves may hold tiles.
   * Diagonal pairs always fail.
   */
  private boolean canMakePath(int x1, int y1, int x2, int y2)
  {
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

  /**
   * Tries a straight line, then a single corner at (x2, y1) or (x1, y2); the corner cell itself
   * must be empty.
   */
  private boolean findSimplePath(Link path)
  {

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
      // path.x1 and y1 are reused as the walking start; on failure they keep the last walked cell,
      // not the first tile.
      path.x1 = x1 + dx[i];
      path.y1 = y1 + dy[i];

      while (getField(path.x1, path.y1) == EMPTY)
      {
        // The walk may reach one cell past each edge (-1 or _x_tiles) before it stops.
        if (path.x1 < -1 || path.x1 > _x_tiles || path.y1 < -1 || path.y1 > _y_tiles)
          break;

        if (findSimplePath(path))
        {
          // Shifts the found points right by one and puts the first tile in front, giving up to
          // three segments and two turns.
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

  /**
   * Scans cells row by row and pairs each tile with later cells of the same value; it returns the
   * first pair that findPath can link.
   */
  private boolean getHint_S(Link path)
  {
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
}
