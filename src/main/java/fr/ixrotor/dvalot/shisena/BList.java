/*
 * Keeps Move nodes in a singly linked list chained through Move.Next, with FirstPtr as head, Count
 * as the node count and CurPtr as a cursor that each edit repositions. Nodes join at the tail
 * through append or at a zero-based position through insert. They leave through removeFirst, or
 * through take, which returns the unlinked node with its Next left as it was. Positions are
 * reached by walking from the head.
 */
package fr.ixrotor.dvalot.shisena;

public class BList {
    private Move FirstPtr = null; // first move pointer
    private Move CurPtr = null; // current move pointer
    private boolean AutoDelete = false;
    private int Count = 0;  // move bundle counter

    public BList() {
        this.FirstPtr = null;
    }

    public void setAutoDelete( boolean aValue ){
        this.AutoDelete = aValue;
    }

    public boolean removeFirst( ) { // ok
        Move Temp;

    if (FirstPtr == null) return false;// error
    // The head advances to the second node, or to null for a one-node list; CurPtr is moved before
    // the count check below.
    Temp = FirstPtr.Next;     // temporize
    CurPtr = Temp;

        if (this.AutoDelete) {
        if (Count >0) {
        Count--;
    } else {
        return false; // error
    }
    } else { // not autodelete
        if (Count > 0) {
        Count--;
    } else {
        return false; // error
    }
    }
    FirstPtr = Temp;
    return true;
}

    public int count( ){
        return this.Count;
    }


    public void append( Move m ){ // ok, appends m in the list
    Move TempPtr = FirstPtr;

    if ( m == null ) return ;

    if ( FirstPtr == null ){
        FirstPtr = m;
        m.Next = null;
        Count = 1;
        CurPtr = FirstPtr;
    } else { // list not empty
        while ( TempPtr.Next != null ) {
            TempPtr = TempPtr.Next;
        }
        TempPtr.Next = m;
        m.Next = null;
        Count++;
        // The cursor rests on the previous tail, not on m.
        CurPtr = TempPtr;
        }
    }

    public Move  take( int index ) {
        int Place;
        Move TempPtr = FirstPtr;
        Move TempPtr1 = null;

        // Valid range is 0 to Count-1.
        if ( index < 0 || index > Count - 1 ) return null; // error

        if ( index == 0) { // first of the line
            Count--;
            if ( Count > 0){
                FirstPtr = TempPtr.Next;
            } else FirstPtr = null;
            return TempPtr;
        }
        Place = 0;
        TempPtr1 = FirstPtr;
        // TempPtr advances index steps with TempPtr1 one node behind; for index 2 they stop on
        // nodes 2 and 1, and node 2 is unlinked.
        do {
            TempPtr1 = TempPtr;
            TempPtr = TempPtr.Next;
            Place++;
        } while (Place < index );

        TempPtr1.Next = TempPtr.Next;
        if ( TempPtr1.Next != null) {
            this.CurPtr = TempPtr1.Next;
        } else this.CurPtr = TempPtr1;
        Count--;
        return TempPtr;
    }

    public boolean insert( int index, Move m ) {
    Move CurMove = FirstPtr;
    Move PrevMove = FirstPtr;
    int Place;

    if ( m == null ) return false; // error

        if ( index < 0 || index > Count ){
        return false;
    } else { // index is valid
        // Index Count means the end; because it is tested before 0, an empty list always goes
        // through append.
        if (index == Count) {
            this.append(m);
            CurPtr = m;
            return true;
        }
        if (index == 0) {
            FirstPtr = m;
            Count++;
            if (CurMove == null) {
                m.Next = null;
            } else m.Next = CurMove;
            CurPtr = m;
            return true;
        }
        Place = 0;
        while (Place < index) {
            PrevMove = CurMove;
            CurMove = CurMove.Next;
            Place++;
        }
        PrevMove.Next = m;
        m.Next = CurMove;
        CurPtr = m;
        Count++;
        return true;
    }
    }

}
