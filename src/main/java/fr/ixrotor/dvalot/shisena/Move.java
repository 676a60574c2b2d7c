package fr.ixrotor.dvalot.shisena;

/**
 * Node of a BList. Next is rewritten by the list on append, insert and take.
 */
public class Move {
    public int x1, y1, // Position to fill when the move is played back.
            x2, y2,
            ord1, ord2, // Ordinal start and & End ( in both Map & Shisen mode )
            tile;       // The tile involved in this move.
    public Move Next; //* Next move pointer*//

    public Move( int x1, int y1, int x2, int y2, int tile, int ord1, int ord2 ) // Create a move
    {
        this.x1 = x1; this.y1 = y1;
        this.x2 = x2; this.y2 = y2;
        this.ord1 = ord1; this.ord2 = ord2;
        this.tile = tile;
        this.Next = null;   // No next move yet
    }
}
