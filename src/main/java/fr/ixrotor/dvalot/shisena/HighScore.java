/*
 * Holds a name, a seconds count, mode, size and date, all starting empty or zero.
 */
package fr.ixrotor.dvalot.shisena;

public class HighScore {
    public String name = new String("");
    public int seconds = 0;
    public int mode = 0;
    public int size = 0;
    public String date = new String("");
    HighScore(){
    }
}
