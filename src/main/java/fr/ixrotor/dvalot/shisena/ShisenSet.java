/*
 * Holds the game settings as public fields with their defaults. The shown code reads language and
 * IsMobile, and fills firstRun, suppress3D, speed and language from stored preferences.
 */
package fr.ixrotor.dvalot.shisena;

public class ShisenSet  {
    public boolean firstRun = true;
    /**
     * Two-letter upper-case code; AR switches the license screen to right to left.
     */
    public String language = "EN";
    public int size = 2;
    public int speed = 3;
    public int level = 2;
    public boolean unsovableGame = true;
    public boolean animatedLinks = true; // links animation while playing
    public boolean tileAnim = true;
    public boolean mouseKeyboard = false;
    public boolean suppress3D = false;// or not Preferences choice
    public boolean CheatMode = false;
    public boolean DemoUsed = false;
    public int backGround = 1;
    public int gameMode = 1;
    public int tileSet = 0;
    public boolean IsMobile = false;
    public boolean portrait = true;
    public boolean leftView = true;
    public int beep = 0;
}
