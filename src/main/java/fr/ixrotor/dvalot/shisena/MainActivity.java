package fr.ixrotor.dvalot.shisena;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

/**
 * Entry activity. Its static fields (settings, set, myView) are read directly by the other
 * screens.
 */
public class MainActivity extends Activity {
    public static final String PREFS_NAME = "ShisenA";
    public static SharedPreferences settings;
    public static View myView;
    public static ShisenSet set = new ShisenSet();
    public static String myText;
    public static String bText, aText;

    public static boolean DEBUG = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before any setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // firstRun must be loaded before checkLang, which relies on it to decide whether to detect
        // the locale.
        set.firstRun = settings.getBoolean("firstRun", true );

        bText = " ";
        aText = "  ";



        // checkLang runs before language is read below. apply() updates the in-memory preferences
        // at once, so the read sees a language saved on first run.
        checkLang();

        set.suppress3D = settings.getBoolean("suppress3D", false); // some play mode (speed, border, display depth, etc...)
        set.speed = settings.getInt("speed", 3); // some play mode (speed, border, display depth, etc...)
        set.language = settings.getString("language", "EN"); // Preferences language choice.
        ShiNLS.curLanguage = set.language; // set the actual language for game. This is used to translate symbols
        // Replaces the layout set above with the game view, and keeps that view in myView for the
        // dialogs.
        setContentView(myView = new GameView(this,null)); // define the main  paint loop
    }

    /**
     * Runs only on first run. It takes a two-letter code from the system locale, maps it to a
     * supported language if there is one, and saves it with firstRun set to false so the detection
     * never repeats.
     */
    public void checkLang( ){
        if (set.firstRun) {
            Locale locale;
            // getLocales() exists only from API 24; older versions read the locale field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                locale = Resources.getSystem().getConfiguration().locale;
            }
            String theLang;
            int i;
            TextView tv = (TextView) findViewById(R.id.testTxt);

            theLang = locale.toString();
            theLang = theLang.toUpperCase();
            // Keeps the first two characters, e.g. "fr_FR" becomes "FR".
            theLang = theLang.substring(0, 2);
            // Could be normalized by 3 but... We found 2 exception...
            if (theLang.equals("NO")) theLang = "NB"; // Norwegian Norge
            if (theLang.equals("SV")) theLang = "SE"; // Suedois
            if (theLang.equals("ZH")) theLang = "CN"; // Chinese

            tv.setText(theLang);

            // The first listed language found in the code wins. With no match, set.language keeps
            // its "EN" default, and that value is stored.
            for (i = 0; i < ShiNLS.numberOfLanguages; i++) {

                if (theLang.contains(ShiNLS.languageList[i])) {

                    theLang = ShiNLS.languageList[i];
                    ShiNLS.curLanguage =  ShiNLS.languageList[i];
                    if (!ShiNLS.curLanguage.equals(set.language))
                    {
                        set.language = theLang; // set to  supported language
                        ShiNLS.curLanguage = theLang;
                    }

                    break;
                }
            }

            // We must remove the mark telling it was the first run. ( only now as we know our language :)
            set.firstRun = false;
            SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
            editor.putString("language", set.language ); // will write the new selected language if so...
            editor.putBoolean("firstRun", set.firstRun); // remember we made the process.
            editor.apply();
        }
    }
}
