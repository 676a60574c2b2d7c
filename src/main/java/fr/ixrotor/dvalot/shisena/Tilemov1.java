/*
 * Single-tile counterpart of Tilemov: one from, to and ordinal plus the moved tile.
 */
package fr.ixrotor.dvalot.shisena;

public class Tilemov1 {     // Single tile moves
    int from1,to1,ord1, movedTile;
    Tilemov1(int aFrom1, int aTo1, int aord1, int aMovedTile){
        from1=aFrom1; to1=aTo1; ord1 = aord1; movedTile = aMovedTile;
    }
}
