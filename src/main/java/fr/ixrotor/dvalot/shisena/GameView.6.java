package fr.ixrotor.dvalot.shisena;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

public class GameView extends View {
	//public here because it can be accessed from other classes
    public static Bitmap[] mSides = new Bitmap[8];
    /**
     * Scaled copies of mSides. Even indices hold vertical faces and odd indices horizontal faces.
     */
    public static  Bitmap[] bSides = new Bitmap[8];

    /**
     * Field value meaning no tile. A neighbour equal to this exposes a 3D face.
     */
    public static int EMPTY = 0;
    public static int leftColor;
    public static int rightColor;
    public static int bottomColor;
    public static Paint leftPaint;
    public static Paint rightPaint;
    public static Paint bottomPaint;
    /**
     * One entry per tile set (0..17). Tile width divided by this gives the depth of the 3D faces.
     */
    public static double [] divisor = new double[] {8,6,6,8,8,8,8,6,8,6,6,6,8,8,6,6,6,6};
    public static int _dx_tile, _dy_tile;
    public static int _x_tiles, _y_tiles;
    public static Bitmap[] brush = new Bitmap[36+9];
    /**
     * Fallback tile size per set, used only when the decoded bitmap reports a zero size.
     */
    public static int[] tileXarray = {48,48,40,54,40,60,40,40,40,57,44,55,56,52,38,57,54,54};
    public static  int[] tileYarray = {60,60,56,69,56,79,56,56,56,77,65,80,77,71,54,77,73,73};

	Path lvPath = new Path();
	Path rvPath = new Path();
	Path lbPath = new Path();
	Path rbPath = new Path();

    public boolean createTiles(int set) {
        Bitmap b=null;
        int w, h;
        int tileWidth,tileHeight;
        int sideWidth,sideHeight;
        Canvas c = new Canvas();
        
        // A set of 0 means "use the stored preference", which defaults to 1. So case 0 below is
        // reached only when 0 itself was stored.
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
        // A set outside 0..17 matches no case, leaves b null and falls through to return false.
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
                // Six rows are assumed for sizing, but the loop below copies only the first five.
                // A 441-pixel-wide image gives tileWidth (441-9)/9 = 48.
                tileHeight = (h-6)/6;
            }
            Matrix m = new Matrix();
            // Scales one source tile to exactly _dx_tile by _dy_tile on screen, so _dx_tile and
            // _dy_tile must be set before this runs.
            m.postScale((float)_dx_tile/(float)tileWidth, (float)_dy_tile/(float)tileHeight);

            for(i=0 ; i<9 ; i++)
                for(j=0 ; j<5 ; j++) {
                    // Tiles sit on a 1-pixel grid, with an extra 1-pixel offset on x only. For
                    // tileWidth 48, column i=2 starts at 2+1+96 = 99. The 9×5 cells fill brush
                    // indices 0..44, matching its length of 45.
                    brush[i+j*9] = Bitmap.createBitmap(b,i*1+1+(i*tileWidth),j*1+(j*tileHeight),
                                                       tileWidth,tileHeight,m,false);
                }
            
            // Only these sets carry separate side images. All other sets stop here, with brush
            // filled and bSides untouched.
            switch (set) {
                case 1:case 2:case 5:case 7:case 8:
                case 9:case 10:case 13:case 15:case 17:break;
                default: return true;
            }

            // ---------- idem side images
            switch (set) {
                case 1:case 7:case 8:case 10:case 13:
                    // mSides must already hold bitmaps here, since this call sits outside any try.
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
            // Vertical faces are scaled to _dx_tile/6 wide and _dx_tile/6+_dy_tile high. With 48
            // and 60 that is 8 by 68. The height uses integer division, the width float division.
            m.postScale(_dx_tile/6.0f/(float)sideWidth, (float)(_dx_tile/6+_dy_tile)/(float)sideHeight);
            // A failed createBitmap is swallowed, and the bSides slots keep whatever they held
            // before.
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
            // Horizontal faces are scaled to _dx_tile+_dx_tile/6 wide and _dx_tile/6 high. With
            // _dx_tile 48 that is 56 by 8.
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
     * Appends one closed quadrilateral to a member path, chosen by side. 2 goes to rvPath and 4 to
     * lvPath. 1 goes to lbPath or rbPath depending on leftView. Other values add nothing. The
     * paths only grow here.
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
        // The face depth is a fraction of the tile width that depends on the set. For width 48 and
        // divisor 8, xadd = yadd = 6, a 45° slant.
        int xadd = (int) (tileWidth/divisor[MainActivity.set.tileSet]);
        int yadd = xadd;

        // In left view the face hangs off the tile's left edge, slanting down-left. Otherwise it
        // hangs off the right edge one pixel lower, slanting down-right.
        if( MainActivity.set.leftView ) {
            b[0].x = (int) base.x;        b[0].y = (int) base.y;
            b[1].x = (int) b[0].x -xadd;  b[1].y = b[0].y+yadd;
            b[2].x = b[1].x;              b[2].y = (int) (b[1].y+tileHeight-1);
            b[3].x = b[0].x;              b[3].y = b[2].y-yadd;
        } else {
            b[0].x = (int) base.x+(int) tileWidth; b[0].y = (int) base.y+1;
            b[1].x = b[0].x+xadd;         b[1].y = b[0].y+yadd;
            b[2].x = b[1].x;              b[2].y = (int) (b[1].y+tileHeight-1);
            b[3].x = b[0].x;              b[3].y = b[2].y-yadd;
        }
    }

    // get the 4 points of tiles' horizontal face
    void tilegetH( Point base, double tileWidth, double tileHeight, Point b[]) {
        int xadd = (int) (tileWidth/divisor[MainActivity.set.tileSet]);
        int yadd = xadd;

        // The condition is the reverse of tilegetV. The bottom face starts at base.y+tileHeight
        // and slants toward the same side as the vertical face.
        if( !MainActivity.set.leftView ) {
            b[0].x = (int) base.x;       b[0].y = (int) base.y+(int) tileHeight;
            b[3].x = b[0].x+xadd;        b[3].y = b[0].y+yadd;
            b[1].x = (int) (b[0].x+tileWidth-1); b[1].y = b[0].y;
            b[2].x = b[1].x+xadd;         b[2].y = b[3].y;
        } else {
            b[0].x = (int) base.x;        b[0].y = (int) base.y+(int) tileHeight;
            b[3].x = b[0].x-xadd;         b[3].y = b[0].y+yadd;
            b[1].x = (int) (b[0].x+tileWidth-1); b[1].y = b[0].y;
            b[2].x = b[1].x-xadd;   b[2].y = b[3].y;
        }
    }

    public int getField(int index) {
        // Turns a row-major index back into column and row. With _x_tiles 18, index 40 gives
        // (4,2). _x_tiles must be nonzero.
        return getField(index%_x_tiles,index/_x_tiles);
    }

    private boolean isLeft(int x, int y) {
        if( MainActivity.set.suppress3D )
            return false;
        // Without this check, x-1 would wrap to the last column of the previous row.
        if(x==0) return true;
        return (getField(x+y*_x_tiles-1)==EMPTY);
    }

    private boolean isRight(int x, int y) {
        if( MainActivity.set.suppress3D )
            return false;
        // Without this check, x+1 would wrap to the first column of the next row.
        if(x==_x_tiles-1) return true;
        return (getField(x+y*_x_tiles+1)==EMPTY);
    }

    private boolean isBottom(int x, int y) {
        if( MainActivity.set.suppress3D )
            return false;
        // The last row always shows its bottom face. Checking y+1 would read past the grid.
        if(y==_y_tiles-1) return true;
        return (getField(x+(y+1)*_x_tiles)==EMPTY);
    }
}
