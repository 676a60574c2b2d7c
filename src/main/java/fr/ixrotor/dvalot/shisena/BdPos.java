package fr.ixrotor.dvalot.shisena;

/**
 * Plain holder with no behaviour; all three fields start at zero.
 */
public  class BdPos {       // Tiles data base position
    public int m;
    public int t;
    public int tileOrdinal;
}
