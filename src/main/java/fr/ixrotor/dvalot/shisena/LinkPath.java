package fr.ixrotor.dvalot.shisena;

/**
 * One point of a drawn link line; both coordinates start at zero.
 */
public class LinkPath { // Cordinate of the line to utput on the view
    public int x = 0;
    public int y = 0;
    LinkPath(){}
}
