/*
 * Records a two-tile move as a from, to and ordinal for each tile, plus the moved tile value, all
 * set by the constructor.
 */
package fr.ixrotor.dvalot.shisena;

public class Tilemov {    // Used to store tiles move
    int from1,to1,ord1,from2,to2,ord2,movedTile;
    Tilemov(int aFrom1, int aTo1, int aord1,
                  int aFrom2, int aTo2, int aord2, int aMovedTile){
        from1=aFrom1; to1=aTo1; ord1 = aord1; from2=aFrom2; to2=aTo2; ord2 = aord2; movedTile = aMovedTile;
    }
}
