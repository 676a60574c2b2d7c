/*
 * Holds a link's two end points in view coordinates, a tile, a Path, and four LinkPath points that
 * the constructor creates up front.
 */
package fr.ixrotor.dvalot.shisena;

import android.graphics.Path;

public class Link {
    public int x1, y1, x2, y2; // In view coordinates
    public int tile;
    public Path bluePath = new Path();
    public LinkPath linkPath[];
    public Link(){
        linkPath = new LinkPath[4];
        linkPath[0] = new LinkPath();
        linkPath[1] = new LinkPath();
        linkPath[2] = new LinkPath();
        linkPath[3] = new LinkPath();
    }

}
