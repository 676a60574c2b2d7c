package fr.ixrotor.dvalot.shisena;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/*
 * This class declare a new type to contain path firstly drawn when tiles are linked.
 */

public class TheLink {
    /**
     * All drawing objects are created up front, so none of them is ever null.
     */
    public Rect rec1 = new Rect();
    public Path pt = new Path();
    public Rect rec2 = new Rect();
    public Paint lnkPaint = new Paint();

    TheLink(){}
}
