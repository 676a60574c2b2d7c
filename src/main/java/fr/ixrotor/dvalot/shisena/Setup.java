/*
 * Runs the settings screen: it loads each stored preference into a widget and writes every change
 * back both to the shared `set` object and to the preferences file named by
 * MainActivity.PREFS_NAME. onCreate translates every label through ShiNLS, sets the check boxes
 * and radio buttons, then fills the five spinners; `busy` is raised for the whole of onCreate, and
 * the spinner listeners and suppress3DClicked return early while it is set. Speed, board size and
 * tile-set choices act at once on static GameView state, and the last two rebuild the tile bitmaps
 * through createTiles. createTiles cuts the chosen tile sheet into the shared `brush` array, sized
 * from the display and grid, and for some sets also builds the scaled side strips in `bSides`. A
 * language change translates the screen again, rebuilds the speed, level and tile-set lists and
 * recomposes MainActivity.bText.
 */
package fr.ixrotor.dvalot.shisena;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import static fr.ixrotor.dvalot.shisena.GameView.TileBottom;
import static fr.ixrotor.dvalot.shisena.GameView.TileLeft;
import static fr.ixrotor.dvalot.shisena.GameView.TileRight;
import static fr.ixrotor.dvalot.shisena.GameView._dx_tile;
import static fr.ixrotor.dvalot.shisena.GameView._dy_tile;
import static fr.ixrotor.dvalot.shisena.GameView._x_tiles;
import static fr.ixrotor.dvalot.shisena.GameView._y_tiles;
import static fr.ixrotor.dvalot.shisena.GameView.bSides;
import static fr.ixrotor.dvalot.shisena.GameView.bottomColor;
import static fr.ixrotor.dvalot.shisena.GameView.bottomPaint;
import static fr.ixrotor.dvalot.shisena.GameView.brush;
import static fr.ixrotor.dvalot.shisena.GameView.displayHeight;
import static fr.ixrotor.dvalot.shisena.GameView.displayWidth;
import static fr.ixrotor.dvalot.shisena.GameView.leftColor;
import static fr.ixrotor.dvalot.shisena.GameView.leftPaint;
import static fr.ixrotor.dvalot.shisena.GameView.mSides;
import static fr.ixrotor.dvalot.shisena.GameView.rightColor;
import static fr.ixrotor.dvalot.shisena.GameView.rightPaint;
import static fr.ixrotor.dvalot.shisena.MainActivity.bText;
import static fr.ixrotor.dvalot.shisena.MainActivity.set;

/**
 * Activity behind R.layout.activity_setup; its check box and radio button handlers are public
 * methods taking a View, and its spinners get their listeners from the inner listener classes
 * below.
 */
public class Setup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // setLayoutDirection exists only from API 17, so older devices keep the direction the
        // layout file gives; Arabic gets right-to-left and every other language left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            LinearLayout ll;
            ll = findViewById(R.id.linearLayout2);
            if ("AR".equals(set.language)) {
                ll.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                ll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // Raised before any widget is touched and lowered at the end of onCreate; the spinner
        // listeners and suppress3DClicked test it and do nothing while it is true.
        busy = true;

        // STATUS_BAR_HIDDEN is passed as a system UI visibility flag on the window's decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);

        // Must be set before the label lookups below, since each ShiNLS.getString call here passes
        // curLanguage as the language to translate into.
        ShiNLS.curLanguage = set.language;

        ((TextView)findViewById(R.id.checkbox1)).setText(ShiNLS.getString(32,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.checkbox2)).setText(ShiNLS.getString(33,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.checkbox3)).setText(ShiNLS.getString(180,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.textView0)).setText(ShiNLS.getString(144,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.radioButton1)).setText(ShiNLS.getString(182,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.radioButton2)).setText(ShiNLS.getString(115,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.radioButton3)).setText(ShiNLS.getString(116,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.textView1)).setText(ShiNLS.getString(169,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.textView2)).setText(ShiNLS.getString(163,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.textView3)).setText(ShiNLS.getString(188,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.textView4)).setText(ShiNLS.getString(175,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.textView5)).setText(ShiNLS.getString(245,ShiNLS.curLanguage));
        ((TextView)findViewById(R.id.textView6)).setText(ShiNLS.getString(29,ShiNLS.curLanguage));
        // The link text is a bold translated label followed by an anchor whose text and target are
        // both this address; API 24 and later need the two-argument fromHtml with a mode flag, so
        // older devices take the one-argument form.
        String url = "https://author-site.example";
        TextView tv = findViewById(R.id.textView7);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml("<b>" + ShiNLS.getString(30,ShiNLS.curLanguage)+ "</b> :   <a href=\"" + url + "\">" + url + "</a> ", Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml("<b>" + ShiNLS.getString(30,ShiNLS.curLanguage)+ "</b> :   <a href=\"" + url + "\">" + url + "</a> "));
        }
        // Without a LinkMovementMethod the anchor would be drawn but would not respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView)findViewById(R.id.version1)).setText(myVersion());

        // `chx` is reused for all three check boxes; each one is set from the stored flag rather
        // than from the layout default.
        CheckBox chx = (CheckBox) findViewById(R.id.checkbox1);
        // If MainActivity.settings is still null the getBoolean call throws, and the catch falls
        // back to true, the same default the preference lookup uses.
        try {
            set.leftView = MainActivity.settings.getBoolean("leftView", true);
        }catch (NullPointerException e) {
            set.leftView = true;
        }
        if (set.leftView)
        {
            chx.setChecked(true);
        }else {
            chx.setChecked(false);
        }

        chx = (CheckBox) findViewById(R.id.checkbox2);
        try {
            set.tileAnim = MainActivity.settings.getBoolean("tileAnim", true);
        }catch (NullPointerException e) {
            set.tileAnim = true;
        }
        if (set.tileAnim)
        {
            chx.setChecked(true);
        }else {
            chx.setChecked(false);
        }

        // The whole block sits in the try, so a null MainActivity.settings leaves both
        // set.suppress3D and the third box as they were.
        try {
            set.suppress3D = MainActivity.settings.getBoolean("suppress3D", false);
            chx = (CheckBox) findViewById(R.id.checkbox3);
            if (set.suppress3D) {
                chx.setChecked(true);
            } else {
                chx.setChecked(false);
            }
        } catch (NullPointerException ignored) {

        }

        RadioButton rd1 = (RadioButton) findViewById(R.id.radioButton1);
        RadioButton rd2 = (RadioButton) findViewById(R.id.radioButton2);
        RadioButton rd3 = (RadioButton) findViewById(R.id.radioButton3);
        // On a null settings object set.beep keeps its earlier value; a value outside 0..2 matches
        // no case below, so the three buttons keep their layout state.
        try {
            set.beep = MainActivity.settings.getInt("beep", 1);
        }catch (NullPointerException ignored) {

        }
        switch (set.beep) {
            case 0 :
                rd1.setChecked(true);
                rd2.setChecked(false);
                rd3.setChecked(false);
                break;
            case 1 :
                rd1.setChecked(false);
                rd2.setChecked(true);
                rd3.setChecked(false);
                break;
            case 2 :
                rd1.setChecked(false);
                rd2.setChecked(false);
                rd3.setChecked(true);
                break;
        }

        // Each call builds one spinner's adapter, selects the entry for the stored value and only
        // then attaches its listener; spinner4 and spinner5 must exist before the two switches
        // that follow use them.
        addItemsOnSpinner1();
        addItemsOnSpinner2();
        addItemsOnSpinner3();
        addItemsOnSpinner4();
        addItemsOnSpinner5();
        // Level 1..3 maps to positions 0..2, and any other stored value selects the middle entry,
        // the same mapping addItemsOnSpinner4 has just applied.
        set.level = MainActivity.settings.getInt("level", 2);
        switch (set.level)
        {
            case 1:
                spinner4.setSelection(0);
                break;
            case 2:
                spinner4.setSelection(1);
                break;
            case 3:
                spinner4.setSelection(2);
                break;
            default:
                spinner4.setSelection(1);
                break;
        }

        // The position order follows the spinner5 list: AR 0, BN 1, CN 2, DE 3, EN 4 and so on to
        // UZ 17; here both "NB" and "NO" select entry 12, and an unknown code selects English at
        // 4.
        set.language= MainActivity.settings.getString("language", "EN");
        switch (set.language) {
            case "DE":
                spinner5.setSelection(3);
                break;
            case "EN":
                spinner5.setSelection(4);
                break;
            case "ES":
                spinner5.setSelection(5);
                break;
            case "FR":
                spinner5.setSelection(6);
                break;
            case "HU":
                spinner5.setSelection(8);
                break;
            case "IT":
                spinner5.setSelection(9);
                break;
            case "JA":
                spinner5.setSelection(10);
                break;
            case "MS":
                spinner5.setSelection(11);
                break;
            case "NB":
            case "NO":
                spinner5.setSelection(12);
                break;
            case "NL":
                spinner5.setSelection(13);
                break;
            case "PT":
                spinner5.setSelection(14);
                break;
            case "RU":
                spinner5.setSelection(15);
                break;
            case "SE":
                spinner5.setSelection(16);
                break;
            case "UZ":
                spinner5.setSelection(17);
                break;
            case "BN":
                spinner5.setSelection(1);
                break;
            case "HI":
                spinner5.setSelection(7);
                break;
            case "AR":
                spinner5.setSelection(0);
                break;
            case "CN":
                spinner5.setSelection(2);
                break;
            default:
                spinner5.setSelection(4);
                break;
        }
        // From here on, spinner selections and the suppress3D box are saved by their handlers.
        busy = false;
    }

    /**
     * Clears GameView.PauseTimer before the platform's back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        GameView.PauseTimer = false;
        super.onBackPressed();
    }

    /**
     * Kept as fields because onCreate and the language listener select entries on them after the
     * addItemsOnSpinner methods have looked them up.
     */
    private Spinner spinner1;
    private Spinner spinner2;
    private Spinner spinner3;
    private Spinner spinner4;
    private Spinner spinner5;
    /**
     * Set only during onCreate; read by the four spinner listener classes and by
     * suppress3DClicked.
     */
    private boolean busy;

    /**
     * The five speed labels are listed from string 174 down to 170, so position p stands for speed
     * p + 1; for example a stored speed of 4 selects position 3.
     */
    public void addItemsOnSpinner1() {
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        List<String> list = Arrays.asList(
                ShiNLS.getString(174,ShiNLS.curLanguage),
                ShiNLS.getString(173,ShiNLS.curLanguage),
                ShiNLS.getString(172,ShiNLS.curLanguage),
                ShiNLS.getString(171,ShiNLS.curLanguage),
                ShiNLS.getString(170,ShiNLS.curLanguage)
        );

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
        // The stored default is 2, while a stored value outside 1..5 selects position 2, which
        // stands for speed 3.
        set.speed = MainActivity.settings.getInt("speed", 2);
        switch (set.speed) {
            case 1:
                spinner1.setSelection(0);
                break;
            case 2:
                spinner1.setSelection(1);
                break;
            case 3:
                spinner1.setSelection(2);
                break;
            case 4:
                spinner1.setSelection(3);
                break;
            case 5:
                spinner1.setSelection(4);
                break;
            default:
                spinner1.setSelection(2);
                break;
        }
        // Attached after setSelection so that listener is in place for later user choices.
        spinner1.setOnItemSelectedListener(new CustomOnItemSelectedListener1());
    }

    /**
     * Size labels are strings 164 to 168 in order, so position p stands for size p + 1 and label
     * 163 + size, the same index setTitle uses.
     */
    public void addItemsOnSpinner2() {
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        List<String> list = Arrays.asList(
                ShiNLS.getString(164,ShiNLS.curLanguage),
                ShiNLS.getString(165,ShiNLS.curLanguage),
                ShiNLS.getString(166,ShiNLS.curLanguage),
                ShiNLS.getString(167,ShiNLS.curLanguage),
                ShiNLS.getString(168,ShiNLS.curLanguage)
        );

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
        // Stored default is 2 (position 1), but an out-of-range value selects position 2.
        set.size = MainActivity.settings.getInt("size", 2);
        switch (set.size) {
            case 1:
                spinner2.setSelection(0);
                break;
            case 2:
                spinner2.setSelection(1);
                break;
            case 3:
                spinner2.setSelection(2);
                break;
            case 4:
                spinner2.setSelection(3);
                break;
            case 5:
                spinner2.setSelection(4);
                break;
            default:
                spinner2.setSelection(2);
                break;
        }

        spinner2.setOnItemSelectedListener(new CustomOnItemSelectedListener2());
    }

    /**
     * Eighteen entries whose positions equal tile-set numbers 0 to 17, matching the drawable
     * switch in createTiles; a stored value outside that range selects position 1.
     */
    public void addItemsOnSpinner3() {
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        List<String> list = Arrays.asList(
                ShiNLS.getString(190,ShiNLS.curLanguage),
                ShiNLS.getString(191,ShiNLS.curLanguage),
                ShiNLS.getString(35,ShiNLS.curLanguage),
                ShiNLS.getString(36,ShiNLS.curLanguage),
                ShiNLS.getString(37,ShiNLS.curLanguage),
                ShiNLS.getString(38,ShiNLS.curLanguage),
                ShiNLS.getString(39,ShiNLS.curLanguage),
                ShiNLS.getString(40,ShiNLS.curLanguage),
                ShiNLS.getString(41,ShiNLS.curLanguage),
                ShiNLS.getString(42,ShiNLS.curLanguage),
                ShiNLS.getString(43,ShiNLS.curLanguage),
                ShiNLS.getString(44,ShiNLS.curLanguage),
                ShiNLS.getString(45,ShiNLS.curLanguage),
                ShiNLS.getString(46,ShiNLS.curLanguage),
                ShiNLS.getString(47,ShiNLS.curLanguage),
                ShiNLS.getString(48,ShiNLS.curLanguage),
                ShiNLS.getString(49,ShiNLS.curLanguage),
                ShiNLS.getString(77,ShiNLS.curLanguage)
        );

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(dataAdapter);
        // The language listener calls this method again, so each call reads the stored tile set
        // anew and attaches a new listener.
        set.tileSet = MainActivity.settings.getInt("tileSet", 1);
        switch (set.tileSet) {
            case 0:
                spinner3.setSelection(0);
                break;
            case 1:
                spinner3.setSelection(1);
                break;
            case 2:
                spinner3.setSelection(2);
                break;
            case 3:
                spinner3.setSelection(3);
                break;
            case 4:
                spinner3.setSelection(4);
                break;
            case 5:
                spinner3.setSelection(5);
                break;
            case 6:
                spinner3.setSelection(6);
                break;
            case 7:
                spinner3.setSelection(7);
                break;
            case 8:
                spinner3.setSelection(8);
                break;
            case 9:
                spinner3.setSelection(9);
                break;
            case 10:
                spinner3.setSelection(10);
                break;
            case 11:
                spinner3.setSelection(11);
                break;
            case 12:
                spinner3.setSelection(12);
                break;
            case 13:
                spinner3.setSelection(13);
                break;
            case 14:
                spinner3.setSelection(14);
                break;
            case 15:
                spinner3.setSelection(15);
                break;
            case 16:
                spinner3.setSelection(16);
                break;
            case 17:
                spinner3.setSelection(17);
                break;
            default:
                spinner3.setSelection(1);
                break;
        }

        spinner3.setOnItemSelectedListener(new CustomOnItemSelectedListener3());
    }

    /**
     * Three level labels (strings 176 to 178); position p stands for level p + 1, and any stored
     * level outside 1..3 selects the middle entry.
     */
    public void addItemsOnSpinner4() {
        spinner4 = (Spinner) findViewById(R.id.spinner4);
        List<String> list = Arrays.asList(
                ShiNLS.getString(176,ShiNLS.curLanguage),
                ShiNLS.getString(177,ShiNLS.curLanguage),
                ShiNLS.getString(178,ShiNLS.curLanguage)
        );

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner4.setAdapter(dataAdapter);
        set.level = MainActivity.settings.getInt("level", 2);
        switch (set.level) {
            case 1:
                spinner4.setSelection(0);
                break;
            case 2:
                spinner4.setSelection(1);
                break;
            case 3:
                spinner4.setSelection(2);
                break;
            default:
                spinner4.setSelection(1);
                break;
        }

        spinner4.setOnItemSelectedListener(new CustomOnItemSelectedListener4());
    }

    /**
     * Language names are fixed strings shown in their own scripts, not looked up through ShiNLS,
     * so this list does not change with the language; their order must match both language
     * switches and the case list in CustomOnItemSelectedListener.
     */
    public void addItemsOnSpinner5() {
        spinner5 = (Spinner) findViewById(R.id.spinner5);
        List<String> list = Arrays.asList(
                "أر العربية",
                "BN বাঙালি",
                "CN 普通话",
                "DE Deutsch",
                "EN English",
                "ES Español",
                "FR Français",
                "HI हिंदी",
                "HU Magyar",
                "IT Italiano",
                "JA 日本語",
                "MS Melayu",
                "NB Norsk (bm)",
                "NL Nederlands",
                "PT Português",
                "RU Русский",
                "SE Svenska",
                "UZ O'zbek"
        );
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner5.setAdapter(dataAdapter);
        // Same code-to-position mapping as in onCreate except that only "NB", not "NO", selects
        // entry 12; other codes fall to English at 4.
        set.language = MainActivity.settings.getString("language", "EN");
        switch (set.language) {
            case "DE":
                spinner5.setSelection(3);
                break;
            case "EN":
                spinner5.setSelection(4);
                break;
            case "ES":
                spinner5.setSelection(5);
                break;
            case "FR":
                spinner5.setSelection(6);
                break;
            case "HU":
                spinner5.setSelection(8);
                break;
            case "IT":
                spinner5.setSelection(9);
                break;
            case "JA":
                spinner5.setSelection(10);
                break;
            case "MS":
                spinner5.setSelection(11);
                break;
            case "NB":
                spinner5.setSelection(12);
                break;
            case "NL":
                spinner5.setSelection(13);
                break;
            case "PT":
                spinner5.setSelection(14);
                break;
            case "RU":
                spinner5.setSelection(15);
                break;
            case "SE":
                spinner5.setSelection(16);
                break;
            case "UZ":
                spinner5.setSelection(17);
                break;
            case "BN":
                spinner5.setSelection(1);
                break;
            case "HI":
                spinner5.setSelection(7);
                break;
            case "AR":
                spinner5.setSelection(0);
                break;
            case "CN":
                spinner5.setSelection(2);
                break;
            default:
                spinner5.setSelection(4);
                break;
        }

        spinner5.setOnItemSelectedListener(new CustomOnItemSelectedListener());
    }

    /**
     * Returns the label text followed by the package's versionName; if the package lookup throws,
     * the trace is printed and an empty string is returned.
     */
    public String myVersion()
    {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = "Shisen-Sho version: " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Maps a speed position to set.speed and to GameView._delay; each step down the list lowers
     * the delay, from 1000 at position 0 to 125 at position 4, so for example position 3 gives
     * speed 4 and delay 250.
     */
    public class CustomOnItemSelectedListener1 implements OnItemSelectedListener  {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (busy) return;
            switch (pos)
            {
                case 0:
                    set.speed = 1;
                    GameView._delay = 1000;
                    break;
                case 1:
                    set.speed = 2;
                    GameView._delay = 750;
                    break;
                case 2:
                    set.speed = 3;
                    GameView._delay = 500;
                    break;
                case 3:
                    set.speed = 4;
                    GameView._delay = 250;
                    break;
                case 4:
                    set.speed = 5;
                    GameView._delay = 125;
                    break;
                default:
                    break;
            }
            // Saved even when the position matched no case, in which case the unchanged set.speed
            // is written back.
            SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit();
            editor.putInt("speed", set.speed);
            editor.apply();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Turns a size position into set.size, then sets the GameView grid from the size, and rebuilds
     * tiles because the tile pixel size depends on the grid dimensions.
     */
    public class CustomOnItemSelectedListener2 implements OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (busy) return;
            switch (pos) {
                case 0:
                    set.size = 1;
                    break;
                case 1:
                    set.size = 2;
                    break;
                case 2:
                    set.size = 3;
                    break;
                case 3:
                    set.size = 4;
                    break;
                case 4:
                    set.size = 5;
                    break;
            }
            // Grid columns and rows per size: 1 is 14 by 6, 2 is 18 by 8, 3 is 24 by 12, 4 is 26
            // by 14 and 5 is 30 by 16; any other value falls back to the size 2 grid.
            switch (set.size) {
                case 1:
                    GameView._x_tiles = 14;
                    GameView._y_tiles = 6;
                    break;
                case 2:
                    GameView._x_tiles = 18;
                    GameView._y_tiles = 8;
                    break;
                case 3:
                    GameView._x_tiles = 24;
                    GameView._y_tiles = 12;
                    break;
                case 4:
                    GameView._x_tiles = 26;
                    GameView._y_tiles = 14;
                    break;
                case 5:
                    GameView._x_tiles = 30;
                    GameView._y_tiles = 16;
                    break;
                default:
                    GameView._x_tiles = 18;
                    GameView._y_tiles = 8;
                    break;
            }
            // The same preferences object is used to save the size and to read back the tile set,
            // defaulting to 1, which createTiles then cuts to the new _x_tiles and _y_tiles.
            SharedPreferences set1 = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = set1.edit();
            editor.putInt("size", set.size);
            editor.apply();

            set.tileSet = set1.getInt("tileSet", 1);
            createTiles(set.tileSet);

            GameView.firstMarker = null;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Position and tile-set number are equal for 0 to 17; a position past 17 keeps the previous
     * set.tileSet, which is still saved and rebuilt.
     */
    public class CustomOnItemSelectedListener3 implements OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (busy) return;
            switch (pos) {
                case 0:
                    set.tileSet = 0;
                    break;
                case 1:
                    set.tileSet = 1;
                    break;
                case 2:
                    set.tileSet = 2;
                    break;
                case 3:
                    set.tileSet = 3;
                    break;
                case 4:
                    set.tileSet = 4;
                    break;
                case 5:
                    set.tileSet = 5;
                    break;
                case 6:
                    set.tileSet = 6;
                    break;
                case 7:
                    set.tileSet = 7;
                    break;
                case 8:
                    set.tileSet = 8;
                    break;
                case 9:
                    set.tileSet = 9;
                    break;
                case 10:
                    set.tileSet = 10;
                    break;
                case 11:
                    set.tileSet = 11;
                    break;
                case 12:
                    set.tileSet = 12;
                    break;
                case 13:
                    set.tileSet = 13;
                    break;
                case 14:
                    set.tileSet = 14;
                    break;
                case 15:
                    set.tileSet = 15;
                    break;
                case 16:
                    set.tileSet = 16;
                    break;
                case 17:
                    set.tileSet = 17;
                    break;
                default:
                    break;
            }
            // Saved before createTiles runs, since for set 0 createTiles reads the tile set from
            // MainActivity.settings instead of using its argument.
            SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit();
            editor.putInt("tileSet", set.tileSet);
            editor.apply();

            createTiles(set.tileSet);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Position p becomes level p + 1 and is saved; a position outside 0..2 saves the level already
     * held in `set`.
     */
    public class CustomOnItemSelectedListener4 implements OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (busy) return;
            switch (pos) {
                case 0:
                    set.level = 1;
                    break;
                case 1:
                    set.level = 2;
                    break;
                case 2:
                    set.level = 3;
                    break;
            }
            SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit();
            editor.putInt("level", set.level);
            editor.apply();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Maps a position in the fixed language list to its code, then translates the screen again; a
     * position past 17 keeps the previous code but still runs all the steps below.
     */
    public class CustomOnItemSelectedListener implements OnItemSelectedListener  {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (busy) return;
            switch (pos) {
                case 0:
                    set.language = "AR";
                    break;
                case 1:
                    set.language = "BN";
                    break;
                case 2:
                    set.language = "CN";
                    break;
                case 3:
                    set.language = "DE";
                    break;
                case 4:
                    set.language = "EN";
                    break;
                case 5:
                    set.language = "ES";
                    break;
                case 6:
                    set.language = "FR";
                    break;
                case 7:
                    set.language = "HI";
                    break;
                case 8:
                    set.language = "HU";
                    break;
                case 9:
                    set.language = "IT";
                    break;
                case 10:
                    set.language = "JA";
                    break;
                case 11:
                    set.language = "MS";
                    break;
                case 12:
                    set.language = "NB";
                    break;
                case 13:
                    set.language = "NL";
                    break;
                case 14:
                    set.language = "PT";
                    break;
                case 15:
                    set.language = "RU";
                    break;
                case 16:
                    set.language = "SE";
                    break;
                case 17:
                    set.language = "UZ";
                    break;
            }

            // Reapplies the layout direction chosen in onCreate for the new code, and
            // postInvalidate asks for the layout to be redrawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                LinearLayout ll;
                ll = findViewById(R.id.linearLayout2);
                if (set.language == "AR") {
                    ll.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    ll.postInvalidate();
                } else {
                    ll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    ll.postInvalidate();
                }
            }

            // Updated first so that every lookup below, and those done in addItemsOnSpinner3 and
            // setTitle, use the new language.
            ShiNLS.curLanguage = set.language;

            ((TextView)findViewById(R.id.checkbox1)).setText(ShiNLS.getString(32,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.checkbox2)).setText(ShiNLS.getString(33,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.checkbox3)).setText(ShiNLS.getString(180,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.textView0)).setText(ShiNLS.getString(144,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.radioButton1)).setText(ShiNLS.getString(182,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.radioButton2)).setText(ShiNLS.getString(115,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.radioButton3)).setText(ShiNLS.getString(116,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.textView1)).setText(ShiNLS.getString(169,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.textView2)).setText(ShiNLS.getString(163,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.textView3)).setText(ShiNLS.getString(188,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.textView4)).setText(ShiNLS.getString(175,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.textView5)).setText(ShiNLS.getString(245,ShiNLS.curLanguage));
            ((TextView)findViewById(R.id.textView6)).setText(ShiNLS.getString(29,ShiNLS.curLanguage));
            String url = "https://author-site.example";
            TextView tv = findViewById(R.id.textView7);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml("<b>" + ShiNLS.getString(30,ShiNLS.curLanguage)+ "</b> :   <a href=\"" + url + "\">" + url + "</a> ", Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml("<b>" + ShiNLS.getString(30,ShiNLS.curLanguage)+ "</b> :   <a href=\"" + url + "\">" + url + "</a> "));
            }
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView)findViewById(R.id.version1)).setText(myVersion());

            // Rebuilds the tile-set list in the new language, selects the stored set again and
            // attaches a new listener.
            addItemsOnSpinner3();

            // The speed spinner's adapter is rebuilt here with getBaseContext as its context, and
            // its position is taken from the stored speed rather than from the current selection.
            spinner1 = findViewById(R.id.spinner1);
            List<String> list = Arrays.asList(
                    ShiNLS.getString(174,ShiNLS.curLanguage),
                    ShiNLS.getString(173,ShiNLS.curLanguage),
                    ShiNLS.getString(172,ShiNLS.curLanguage),
                    ShiNLS.getString(171,ShiNLS.curLanguage),
                    ShiNLS.getString(170,ShiNLS.curLanguage)
            );

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getBaseContext(),
                    android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner1.setAdapter(dataAdapter);
            // A stored speed outside 1..5 selects position 2, as in addItemsOnSpinner1.
            set.speed = MainActivity.settings.getInt("speed", 2);
            switch (set.speed) {
                case 1:
                    spinner1.setSelection(0);
                    break;
                case 2:
                    spinner1.setSelection(1);
                    break;
                case 3:
                    spinner1.setSelection(2);
                    break;
                case 4:
                    spinner1.setSelection(3);
                    break;
                case 5:
                    spinner1.setSelection(4);
                    break;
                default:
                    spinner1.setSelection(2);
                    break;
            }

            // The level spinner is rebuilt the same way, selecting the middle entry for any stored
            // level outside 1..3.
            spinner4 = (Spinner) findViewById(R.id.spinner4);
            list = Arrays.asList(
                    ShiNLS.getString(176,ShiNLS.curLanguage),
                    ShiNLS.getString(177,ShiNLS.curLanguage),
                    ShiNLS.getString(178,ShiNLS.curLanguage)
            );

            dataAdapter = new ArrayAdapter<>(getBaseContext(),
                    android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner4.setAdapter(dataAdapter);
            set.level = MainActivity.settings.getInt("level", 2);
            switch (set.level) {
                case 1:
                    spinner4.setSelection(0);
                    break;
                case 2:
                    spinner4.setSelection(1);
                    break;
                case 3:
                    spinner4.setSelection(2);
                    break;
                default:
                    spinner4.setSelection(1);
                    break;
            }

            // The code is saved only after the screen has been translated, under the key onCreate
            // reads to choose both layout direction and spinner position.
            SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit();
            editor.putString("language", set.language);
            editor.apply();

            // Recomposes MainActivity.bText in the new language; the argument is not what picks
            // the strings, curLanguage is.
            setTitle(set.language);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * For game modes 1 to 4 builds bText from string 200, the size label 163 + set.size and the
     * mode label 59 + gameMode; for example mode 2 with size 3 gives strings 200, 166 and 61. Any
     * other mode leaves bText unchanged.
     */
    public void setTitle (String lang)
    {
        switch (set.gameMode) {
            case 1:
                bText = ShiNLS.getString(200, ShiNLS.curLanguage) + "   " + ShiNLS.getString(163 + set.size, ShiNLS.curLanguage) + " " + ShiNLS.getString(60, ShiNLS.curLanguage);
                break;
            case 2:
                bText = ShiNLS.getString(200, ShiNLS.curLanguage) + "   " + ShiNLS.getString(163 + set.size, ShiNLS.curLanguage) + " " + ShiNLS.getString(61, ShiNLS.curLanguage);
                break;
            case 3:
                bText = ShiNLS.getString(200, ShiNLS.curLanguage) + "   " + ShiNLS.getString(163 + set.size, ShiNLS.curLanguage) + " " + ShiNLS.getString(62, ShiNLS.curLanguage);
                break;
            case 4:
                bText = ShiNLS.getString(200, ShiNLS.curLanguage) + "   " + ShiNLS.getString(163 + set.size, ShiNLS.curLanguage) + " " + ShiNLS.getString(63, ShiNLS.curLanguage);
                break;
            default:
                break;
        }

    }

    /**
     * Copies the box's new checked state into set.leftView and saves it; unlike suppress3DClicked
     * it does not check `busy`.
     */
    public void leftViewClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        if (checked)
        {
            set.leftView = true;
        }else {
            set.leftView = false;
        }
        SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit();
        editor.putBoolean("leftView", set.leftView);
        editor.apply();
    }

    /**
     * Same pattern as leftViewClicked, for the tileAnim flag and key.
     */
    public void tileAnimClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        if (checked)
        {
            set.tileAnim = true;
        }else {
            set.tileAnim = false;
        }
        SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit();
        editor.putBoolean("tileAnim", set.tileAnim);
        editor.apply();
    }

    /**
     * Ignored while onCreate is still running, so the checked state set there from the stored
     * value is not written back.
     */
    public void suppress3DClicked(View view) {
        if (busy) return;
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        if (checked) {
            set.suppress3D = true;
        }else {
            set.suppress3D = false;
        }
        SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit();
        editor.putBoolean("suppress3D", set.suppress3D);
        editor.apply();
    }

    /**
     * All three buttons are tested in order and the last checked one wins; if none is checked
     * set.beep keeps its value, and it is saved either way.
     */
    public void rdgClicked(View view) {

        if (((RadioButton) findViewById(R.id.radioButton1)).isChecked())
        {
            set.beep = 0;
        }

        if (((RadioButton) findViewById(R.id.radioButton2)).isChecked())
        {
            set.beep = 1;
        }

        if (((RadioButton) findViewById(R.id.radioButton3)).isChecked())
        {
            set.beep = 2;
        }

        SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).edit();
        editor.putInt("beep", set.beep);
        editor.apply();
    }

    /**
     * Sets the three side colors and paints, decodes the tile sheet for the set, cuts it into 45
     * scaled face bitmaps in `brush` and, for sets drawn with sides, builds eight scaled side
     * strips in `bSides`. Returns false if decoding throws or no sheet matches the set number, and
     * true otherwise.
     */
    public boolean createTiles(int tileSet) {
        Bitmap bm = null;
        // Set 0 is replaced by the stored tile set (default 1), which is also written into
        // set.tileSet; so the set 0 sheet below is loaded only when 0 is itself the stored value.
        if (tileSet == 0) {
            tileSet = set.tileSet = MainActivity.settings.getInt("tileSet", 1);
        }
        // Each TileLeft, TileRight and TileBottom row holds four ints passed as alpha, red, green
        // and blue; a set number outside the arrays' range throws here, before the try below.
        leftColor     = Color.argb(TileLeft[tileSet][0]  , TileLeft[tileSet][1], TileLeft[tileSet][2] , TileLeft[tileSet][3]);
        rightColor    = Color.argb(TileRight[tileSet][0] , TileRight[tileSet][1], TileRight[tileSet][2] , TileRight[tileSet][3]);
        bottomColor   = Color.argb(TileBottom[tileSet][0], TileBottom[tileSet][1], TileBottom[tileSet][2] , TileBottom[tileSet][3]);
        // The paints are replaced before the sheet is decoded, so a failed decode still leaves the
        // new colors in GameView.
        leftPaint = new Paint();
        leftPaint.setColor(leftColor);
        leftPaint.setStyle(Paint.Style.FILL);
        rightPaint = new Paint();
        rightPaint.setColor(rightColor);
        bottomPaint = new Paint();
        bottomPaint.setColor(bottomColor);
        // Each set number 0 to 17 has its own drawable; any other number leaves `bm` null, which
        // leads to the false return further down.
        try {
            switch (tileSet) {
                case 0:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.b18_256w, null);
                    break;
                case 1:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.b20_256w, null);
                    break;
                case 2:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.clas3256, null);
                    break;
                case 3:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.jade256, null);
                    break;
                case 4:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.medie256, null);
                    break;
                case 5:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.org1256, null);
                    break;
                case 6:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.easys256, null);
                    break;
                case 7:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.stain256, null);
                    break;
                case 8:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.clas1256, null);
                    break;
                case 9:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.clear256, null);
                    break;
                case 10:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.ivory256, null);
                    break;
                case 11:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.bone256, null);
                    break;
                case 12:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.bambo256, null);
                    break;
                case 13:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.celul256, null);
                    break;
                case 14:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.roads256, null);
                    break;
                case 15:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.spartats, null);
                    break;
                case 16:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.winding, null);
                    break;
                case 17:
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.subgeniu, null);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // Leaves `brush` and `bSides` as built by the previous call.
            return false;
        }
        if (bm != null) {
            // A fresh Canvas is used only to measure the sheet with getScaledWidth and
            // getScaledHeight.
            Canvas canvas = new Canvas();
            int width = bm.getScaledWidth(canvas);
            int height = bm.getScaledHeight(canvas);
            // If the measured size is zero, per-set tile sizes are taken from GameView.tileXarray
            // and tileYarray, indexed by set.tileSet, and used as they are.
            if ((width == 0) || (height == 0)) {
                width  = GameView.tileXarray[set.tileSet];
                height = GameView.tileYarray[set.tileSet];
            } else {
                // The sheet is read as 9 columns by 6 rows of tiles with 1-pixel gaps; for example
                // a 909 by 606 sheet gives (909 - 9) / 9 = 100 by (606 - 6) / 6 = 100.
                width = (width - 9 * 1) / 9;
                height = (height - 6 * 1) / 6;
            }

            Matrix m = new Matrix();
            // Two ninths of the display height are taken off the width before dividing by columns
            // plus one; for example 1920 by 1080 with an 18 by 8 grid gives (1920 - 240) / 19 = 88
            // and 1080 / 9 = 120, using integer division.
            _dx_tile = (displayWidth - displayHeight/9 *2)/(_x_tiles + 1);
            _dy_tile = displayHeight/(_y_tiles + 1);
            // Scales each cut tile from sheet size to on-screen size; with the numbers above that
            // is 88 / 100 = 0.88 across and 120 / 100 = 1.2 down.
            m.postScale((float) _dx_tile/(float) width,(float) _dy_tile/(float) height);
            // Only the first five of the six rows are cut, giving 45 tiles stored row by row at
            // index 9 * y + x, from 0 to 44.
            for (int x = 0; x < 9; x++)
            {
                for (int y = 0; y < 5; y++)
                {
                    // Each cell starts one pixel in and skips one gap pixel per earlier column and
                    // row; for example x = 2, y = 1 with 100-pixel tiles starts at (203, 101) and
                    // fills brush[11] with an 88 by 120 bitmap.
                    brush[9 * y + x] = Bitmap.createBitmap(bm, 1 + width * x + 1 * x, 0 + height * y + 1 * y, width, height, m, false);
                }
            }

            // only these tile sets are drawn with 3D sides
            if (!((tileSet == 1) || (tileSet == 2) || (tileSet == 5) || (tileSet == 13)|| (tileSet == 15) || (tileSet == 17) || (tileSet >= 7) && (tileSet <= 10))) {
                // Sets 1, 2, 5, 7 to 10, 13, 15 and 17 go on to build sides; every other set stops
                // here with the new faces and leaves bSides as before.
                return true;
            }
            // Slots 0 to 3 hold the "y" side drawables and slots 4 to 7 the "w" ones; in both
            // groups even slots are the "ll" and "rr" strips and odd slots the "lb" and "rb"
            // strips.
            mSides[0] = BitmapFactory.decodeResource(getResources(), R.drawable.llsy, null);
            mSides[1] = BitmapFactory.decodeResource(getResources(), R.drawable.lbsy, null);
            mSides[2] = BitmapFactory.decodeResource(getResources(), R.drawable.rrsy, null);
            mSides[3] = BitmapFactory.decodeResource(getResources(), R.drawable.rbsy, null);
            mSides[4] = BitmapFactory.decodeResource(getResources(), R.drawable.llsw, null);
            mSides[5] = BitmapFactory.decodeResource(getResources(), R.drawable.lbsw, null);
            mSides[6] = BitmapFactory.decodeResource(getResources(), R.drawable.rrsw, null);
            mSides[7] = BitmapFactory.decodeResource(getResources(), R.drawable.rbsw, null);

            // the side size is taken from the "w" bitmaps for some sets, from the "y" ones for the others
            int sideWidth;
            int sideHeight;
            // Sets 2, 5, 9, 15 and 17 measure the vertical strips from the "w" group (slot 4) and
            // the rest from the "y" group (slot 0); the size found is then used to cut all four
            // vertical strips of both groups.
            switch (tileSet) {
                case   2 :
                case   5 :
                case   9 :
                case  15 :
                case  17 :
                    sideWidth  = mSides[4].getScaledWidth(canvas);
                    sideHeight = mSides[4].getScaledHeight(canvas);
                    break;
                default:
                    sideWidth  = mSides[0].getScaledWidth(canvas);
                    sideHeight = mSides[0].getScaledHeight(canvas);
                    break;
            }
            // Fixed sizes are used when measuring gives zero.
            if ((sideWidth == 0) || (sideHeight == 0)) {
                sideWidth  = 27;
                sideHeight = 146;
            }
            m.reset();
            // Vertical strips are scaled to a sixth of the tile width across and to the tile
            // height plus that sixth down; for example _dx_tile 88 and _dy_tile 120 with the 27 by
            // 146 fallback give targets of about 14.7 and 120 + 14 = 134 pixels.
            m.postScale((float) _dx_tile/6f/(float) sideWidth,(float) (_dy_tile + _dx_tile/6)/(float) sideHeight);
            // Even bSides slots receive the vertical strips, each cut from the top-left of its
            // mSides source with the same size and matrix.
            bSides[0] =  Bitmap.createBitmap(mSides[0], 0, 0, sideWidth, sideHeight, m, false);
            bSides[2] =  Bitmap.createBitmap(mSides[2], 0, 0, sideWidth, sideHeight, m, false);
            bSides[4] =  Bitmap.createBitmap(mSides[4], 0, 0, sideWidth, sideHeight, m, false);
            bSides[6] =  Bitmap.createBitmap(mSides[6], 0, 0, sideWidth, sideHeight, m, false);
            // The horizontal strips are measured the same way, from slot 5 for the same five sets
            // and from slot 1 otherwise.
            switch (tileSet) {
                case   2 :
                case   5 :
                case   9 :
                case  15 :
                case  17 :
                    sideWidth  = mSides[5].getScaledWidth(canvas);
                    sideHeight = mSides[5].getScaledHeight(canvas);
                    break;
                default:
                    sideWidth  = mSides[1].getScaledWidth(canvas);
                    sideHeight = mSides[1].getScaledHeight(canvas);
                    break;
            }
            // Fixed sizes are used when measuring gives zero.
            if ((sideWidth == 0) || (sideHeight == 0)) {
                sideWidth  = 188;
                sideHeight = 21;
            }
            m.reset();
            // Horizontal strips are scaled to the tile width plus a sixth across and a sixth of
            // the tile width down; with _dx_tile 88 and the 188 by 21 fallback the targets are 88
            // + 14 = 102 and about 14.7 pixels.
            m.postScale((float) (_dx_tile + _dx_tile/6)/(float) sideWidth,(float) _dx_tile/6f/(float) sideHeight);
            // Odd bSides slots receive the horizontal strips, so after this point all eight slots
            // have been built for the current tile size.
            bSides[1] =  Bitmap.createBitmap(mSides[1], 0, 0, sideWidth, sideHeight, m, false);
            bSides[3] =  Bitmap.createBitmap(mSides[3], 0, 0, sideWidth, sideHeight, m, false);
            bSides[5] =  Bitmap.createBitmap(mSides[5], 0, 0, sideWidth, sideHeight, m, false);
            bSides[7] =  Bitmap.createBitmap(mSides[7], 0, 0, sideWidth, sideHeight, m, false);
            return true;
        }
        else {
            return false;
        }
    }
}
