/*
 * Runs the end-of-game flow as a full-screen landscape activity. It first shows a name prompt,
 * then a ten-row high-score table with an eleventh row for the game just played. Unless
 * GameView.DlgResult is 6, the confirmed name goes to GameView.playerName, and setHS builds the
 * new entry, ranks it through insertHighscore and getScore, saves the table and draws it. With 6
 * the stored table is only read and redrawn. Entries live in the static highscore array, loaded
 * from and saved to SharedPreferences keys indexed 0 to 9. The Delete button clears checked ranks,
 * closes the gaps, saves and closes the activity.
 */
package fr.ixrotor.dvalot.shisena;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * The static fields outlive each instance. The DlgResult 6 path redraws using the
 * highScoreFocusItem that an earlier instance left behind. The array itself is reallocated and
 * reloaded from preferences on both paths before anything is drawn.
 */
public class WinDialog extends Activity {
    /**
     * Eleven slots after allocation. Indices 0 to 9 form the ranked table, best first, and are
     * mirrored in preferences. Index 10 holds the game just played and is never written to
     * preferences. A slot whose seconds is 0 counts as empty.
     */
    public static HighScore[] highscore;
    /**
     * HsCount is the number of filled slots at the front of the table. readHighScores sets it, and
     * insertHighscore, setHS and Delete adjust it. highScoreFocusItem is the 1-based rank of the
     * last inserted entry, which the drawing methods turn into a 0-based row to show in bold. A
     * value of 0 bolds no table row.
     */
    public static int HsCount, highScoreFocusItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set on the window. That is why it
        // precedes both setContentView calls, including the later one in goToHof.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Landscape is requested once for both screens, because the same activity shows the prompt
        // and then replaces it with the table.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // A DlgResult of 6 skips the prompt and goes straight to the table. Any other value shows
        // the prompt, whose confirm button later reaches the same goToHof through its other
        // branch.
        if (GameView.DlgResult != 6) {
            setContentView(R.layout.player_name);
            findViewById(R.id.playername).setBackgroundColor(Color.GREEN);
            // button2 acts as confirm and button1 as cancel. Both captions are ShiNLS strings
            // looked up by number in the current language, and the table's OK button reuses number
            // 57.
            Button playerOkButton = ((Button) findViewById(R.id.button2));
            playerOkButton.setText(ShiNLS.getString(57, ShiNLS.curLanguage));
            playerOkButton.setOnClickListener(playerNameOK);
            Button playerCancelButton = ((Button) findViewById(R.id.button1));
            playerCancelButton.setText(ShiNLS.getString(58, ShiNLS.curLanguage));
            playerCancelButton.setOnClickListener(playerNameCancel);
            EditText playerNameEdited = (EditText) findViewById(R.id.textBox);
            playerNameEdited.setHint(ShiNLS.getString(210, ShiNLS.curLanguage));
            // DlgResult is cleared to 0 while the prompt is open. Only Cancel sets it again, to 4,
            // before closing.
            GameView.DlgResult = 0;
            // Prefills the box with the name used last, so a returning player only has to confirm
            // it.
            playerNameEdited.setText(GameView.playerName);
            this.setTitle(ShiNLS.getString(239, ShiNLS.curLanguage));
        } else
            goToHof();
    }

    /**
     * Cancel closes the activity without storing the typed name, building an entry or touching the
     * saved table. DlgResult is left at 4.
     */
    private View.OnClickListener playerNameCancel = new View.OnClickListener() {
        public void onClick(View view) {
            GameView.DlgResult = 4;
            finish();
        }
    };

    /**
     * Confirm hands over to goToHof, which reads the edited text before the prompt layout is
     * replaced.
     */
    private View.OnClickListener playerNameOK = new View.OnClickListener() {
        public void onClick(View view) {
            goToHof();
        }
    };

    /**
     * Switches from the prompt to the table. Both DlgResult tests see the same value, because the
     * name path writes 0 and the 6 path leaves 6 until the table is drawn. In the name path, setHS
     * then does the loading and ranking.
     */
    private void goToHof() {
        if (GameView.DlgResult != 6) {
            // The text box is read before setContentView. After that call, findViewById searches
            // the hof layout instead of the prompt.
            EditText playerNameEdited = (EditText) findViewById(R.id.textBox);
            GameView.DlgResult = 0;
            GameView.playerName = playerNameEdited.getText().toString();
        } else {
            // In the redisplay path the array is allocated and loaded here, because setHS, which
            // does this on the name path, is not called.
            highscore = new HighScore[11];
            for (int i = 0; i < 11; i++) highscore[i] = new HighScore();
            HsCount = readHighScores();
        }
        // The table layout carries its own OK and Delete buttons, so their captions and listeners
        // are wired after it is set.
        setContentView(R.layout.hof);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Button hofOK = ((Button) findViewById(R.id.hofOk));
        hofOK.setText(ShiNLS.getString(57, ShiNLS.curLanguage));
        hofOK.setOnClickListener(btnhofOkClicked);
        Button hofDelete = ((Button) findViewById(R.id.hofDelete));
        hofDelete.setText(ShiNLS.getString(233, ShiNLS.curLanguage));
        hofDelete.setOnClickListener(btnhofDeleteClicked);
        findViewById(R.id.scrollView1).
                setBackgroundColor(0xff17ffff);
        // In the name path DlgResult is 0 by now, so setHS runs and computes the new entry. In the
        // 6 path the table is redrawn with the focus left by the last insertion, and DlgResult is
        // cleared only after drawing.
        if (GameView.DlgResult != 6) setHS();
        else {
            showHighscore(highScoreFocusItem);
            GameView.DlgResult = 0;
        }
    }

    private View.OnClickListener btnhofOkClicked = new View.OnClickListener() {
        public void onClick(View view) {
            // Releases the game timer that setHS and showHighscore pause, then closes the table
            // without saving anything further.
            GameView.PauseTimer = false;
            finish();
        }
    };

    /**
     * Each of the ten rank checkboxes is handled the same way, with checkbox RankN tied to slot
     * N-1. A checked box over a filled slot empties that slot and lowers HsCount by one. A checked
     * box over an empty slot changes nothing. Every box is unchecked afterwards.
     */
    private View.OnClickListener btnhofDeleteClicked = new View.OnClickListener() {
        public void onClick(View view) {
            CheckBox rankChecked = (CheckBox) findViewById(R.id.Rank1);
            // Testing seconds first keeps HsCount from dropping for rows that were already empty.
            // Only seconds and name are cleared; mode, date and size stay in the slot, but seconds
            // 0 is what updateHOFdlg, getScore and the compaction below treat as empty.
            if (rankChecked.isChecked() && (highscore[0].seconds != 0)) {
                highscore[0].seconds = 0;
                highscore[0].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            rankChecked = (CheckBox) findViewById(R.id.Rank2);
            if (rankChecked.isChecked() && (highscore[1].seconds != 0)) {
                highscore[1].seconds = 0;
                highscore[1].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            rankChecked = (CheckBox) findViewById(R.id.Rank3);
            if (rankChecked.isChecked() && (highscore[2].seconds != 0)) {
                highscore[2].seconds = 0;
                highscore[2].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            rankChecked = (CheckBox) findViewById(R.id.Rank4);
            if (rankChecked.isChecked() && (highscore[3].seconds != 0)) {
                highscore[3].seconds = 0;
                highscore[3].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            rankChecked = (CheckBox) findViewById(R.id.Rank5);
            if (rankChecked.isChecked() && (highscore[4].seconds != 0)) {
                highscore[4].seconds = 0;
                highscore[4].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            rankChecked = (CheckBox) findViewById(R.id.Rank6);
            if (rankChecked.isChecked() && (highscore[5].seconds != 0)) {
                highscore[5].seconds = 0;
                highscore[5].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            rankChecked = (CheckBox) findViewById(R.id.Rank7);
            if (rankChecked.isChecked() && (highscore[6].seconds != 0)) {
                highscore[6].seconds = 0;
                highscore[6].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            rankChecked = (CheckBox) findViewById(R.id.Rank8);
            if (rankChecked.isChecked() && (highscore[7].seconds != 0)) {
                highscore[7].seconds = 0;
                highscore[7].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            rankChecked = (CheckBox) findViewById(R.id.Rank9);
            if (rankChecked.isChecked() && (highscore[8].seconds != 0)) {
                highscore[8].seconds = 0;
                highscore[8].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            rankChecked = (CheckBox) findViewById(R.id.Rank10);
            if (rankChecked.isChecked() && (highscore[9].seconds != 0)) {
                highscore[9].seconds = 0;
                highscore[9].name = "";
                HsCount--;
            }
            rankChecked.setChecked(false);

            // After a delete no row is focused. updateHOFdlg receives 0 and turns it into -1,
            // which matches no row.
            highScoreFocusItem = 0;
            // close the gaps left by deleted entries
            for (int i = 0; i < 10; i++)
                if (highscore[i].seconds == 0) {
                    // For an empty slot i, j walks forward to the first filled slot after it, or
                    // stops at 9. With seconds 500, 0, 0, 300 in slots 0 to 3 and the rest empty,
                    // i = 1 finds j = 3, moves that entry to slot 1 and empties slot 3. i = 2 then
                    // scans to 9 and finds nothing to move. Survivors keep their relative order,
                    // so the table stays sorted best first.
                    int j = i;
                    while (j != 9)
                        if (highscore[++j].seconds != 0) break;
                    // This check is needed because the scan also ends at 9 when no filled slot
                    // remains, and then nothing moves. When i is 9, j already starts at 9 and the
                    // while body never runs.
                    if (highscore[j].seconds != 0) {
                        highscore[i].seconds = highscore[j].seconds;
                        highscore[i].mode = highscore[j].mode;
                        highscore[i].date = highscore[j].date;
                        highscore[i].name = highscore[j].name;
                        highscore[i].size = highscore[j].size;
                        // The source slot is marked empty through seconds and name only. Its mode,
                        // date and size remain until another move targets that slot.
                        highscore[j].seconds = 0;
                        highscore[j].name = "";
                    }
                }
            // The table is redrawn and saved before finish, so writeHighScores persists the
            // compacted order for all ten slots, the emptied ones included.
            updateHOFdlg(highScoreFocusItem);
            writeHighScores();
            // Closing right after saving means the next visit reloads the compacted table from
            // preferences, not from this instance's array.
            finish();
        }
    };

    /**
     * Redraws rows 1 to 11 from the array contents. Each table row is decided by its own seconds
     * value rather than by HsCount as showHighscore does, so rows emptied by Delete come out
     * blank. A filled row gets its text with a bold typeface when it is the focused row and a
     * normal one otherwise; an empty row gets blank text.
     */
    private void updateHOFdlg(int focusItem) {
        // Converts the 1-based focus into the 0-based index each row compares against. A focus of
        // 3 bolds row 3, which shows slot 2.
        focusItem -= 1;
        // Time is printed as hours:minutes:seconds. For 3725 seconds, 3725/3600 = 1, (3725/60)%60
        // = 62%60 = 2 and 3725%60 = 5, giving 01:02:05. The Score cell calls getScore, which
        // rereads the size preference each time.
        if (highscore[0].seconds != 0) {
            if (focusItem == 0) {
                ((TextView) findViewById(R.id.Name1)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time1)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode1)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score1)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date1)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date1)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name1)).setText(highscore[0].name);
            ((TextView) findViewById(R.id.Time1)).setText(
                    String.format("%02d:%02d:%02d", highscore[0].seconds / 3600, (highscore[0].seconds / 60) % 60,
                            highscore[0].seconds % 60));
            ((TextView) findViewById(R.id.Mode1)).setText(modeString(highscore[0].mode));
            ((TextView) findViewById(R.id.Score1)).setText(Integer.toString(getScore(highscore[0])));
            ((TextView) findViewById(R.id.Date1)).setText(highscore[0].date);
        } else {
            ((TextView) findViewById(R.id.Name1)).setText("");
            ((TextView) findViewById(R.id.Time1)).setText("");
            ((TextView) findViewById(R.id.Mode1)).setText("");
            ((TextView) findViewById(R.id.Score1)).setText("");
            ((TextView) findViewById(R.id.Date1)).setText("");
        }
        // Rows 2 to 10 repeat this pattern. Each row's view ids carry the 1-based row number,
        // while the array index is 0-based, so Name2 shows slot 1.
        if (highscore[1].seconds != 0) {
            if (focusItem == 1) {
                ((TextView) findViewById(R.id.Name2)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time2)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode2)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score2)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date2)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name2)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time2)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode2)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score2)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date2)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name2)).setText(highscore[1].name);
            ((TextView) findViewById(R.id.Time2)).setText(
                    String.format("%02d:%02d:%02d", highscore[1].seconds / 3600, (highscore[1].seconds / 60) % 60,
                            highscore[1].seconds % 60));
            ((TextView) findViewById(R.id.Mode2)).setText(modeString(highscore[1].mode));
            ((TextView) findViewById(R.id.Score2)).setText(Integer.toString(getScore(highscore[1])));
            ((TextView) findViewById(R.id.Date2)).setText(highscore[1].date);
        } else {
            ((TextView) findViewById(R.id.Name2)).setText("");
            ((TextView) findViewById(R.id.Time2)).setText("");
            ((TextView) findViewById(R.id.Mode2)).setText("");
            ((TextView) findViewById(R.id.Score2)).setText("");
            ((TextView) findViewById(R.id.Date2)).setText("");
        }
        if (highscore[2].seconds != 0) {
            if (focusItem == 2) {
                ((TextView) findViewById(R.id.Name3)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time3)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode3)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score3)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date3)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name3)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time3)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode3)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score3)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date3)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name3)).setText(highscore[2].name);
            ((TextView) findViewById(R.id.Time3)).setText(
                    String.format("%02d:%02d:%02d", highscore[2].seconds / 3600, (highscore[2].seconds / 60) % 60,
                            highscore[2].seconds % 60));
            ((TextView) findViewById(R.id.Mode3)).setText(modeString(highscore[2].mode));
            ((TextView) findViewById(R.id.Score3)).setText(Integer.toString(getScore(highscore[2])));
            ((TextView) findViewById(R.id.Date3)).setText(highscore[2].date);
        } else {
            ((TextView) findViewById(R.id.Name3)).setText("");
            ((TextView) findViewById(R.id.Time3)).setText("");
            ((TextView) findViewById(R.id.Mode3)).setText("");
            ((TextView) findViewById(R.id.Score3)).setText("");
            ((TextView) findViewById(R.id.Date3)).setText("");
        }
        if (highscore[3].seconds != 0) {
            if (focusItem == 3) {
                ((TextView) findViewById(R.id.Name4)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time4)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode4)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score4)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date4)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name4)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time4)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode4)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score4)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date4)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name4)).setText(highscore[3].name);
            ((TextView) findViewById(R.id.Time4)).setText(
                    String.format("%02d:%02d:%02d", highscore[3].seconds / 3600, (highscore[3].seconds / 60) % 60,
                            highscore[3].seconds % 60));
            ((TextView) findViewById(R.id.Mode4)).setText(modeString(highscore[3].mode));
            ((TextView) findViewById(R.id.Score4)).setText(Integer.toString(getScore(highscore[3])));
            ((TextView) findViewById(R.id.Date4)).setText(highscore[3].date);
        } else {
            ((TextView) findViewById(R.id.Name4)).setText("");
            ((TextView) findViewById(R.id.Time4)).setText("");
            ((TextView) findViewById(R.id.Mode4)).setText("");
            ((TextView) findViewById(R.id.Score4)).setText("");
            ((TextView) findViewById(R.id.Date4)).setText("");
        }
        if (highscore[4].seconds != 0) {
            if (focusItem == 4) {
                ((TextView) findViewById(R.id.Name5)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time5)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode5)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score5)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date5)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name5)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time5)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode5)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score5)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date5)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name5)).setText(highscore[4].name);
            ((TextView) findViewById(R.id.Time5)).setText(
                    String.format("%02d:%02d:%02d", highscore[4].seconds / 3600, (highscore[4].seconds / 60) % 60,
                            highscore[4].seconds % 60));
            ((TextView) findViewById(R.id.Mode5)).setText(modeString(highscore[4].mode));
            ((TextView) findViewById(R.id.Score5)).setText(Integer.toString(getScore(highscore[4])));
            ((TextView) findViewById(R.id.Date5)).setText(highscore[4].date);
        } else {
            ((TextView) findViewById(R.id.Name5)).setText("");
            ((TextView) findViewById(R.id.Time5)).setText("");
            ((TextView) findViewById(R.id.Mode5)).setText("");
            ((TextView) findViewById(R.id.Score5)).setText("");
            ((TextView) findViewById(R.id.Date5)).setText("");
        }
        if (highscore[5].seconds != 0) {
            if (focusItem == 5) {
                ((TextView) findViewById(R.id.Name6)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time6)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode6)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score6)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date6)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name6)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time6)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode6)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score6)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date6)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name6)).setText(highscore[5].name);
            ((TextView) findViewById(R.id.Time6)).setText(
                    String.format("%02d:%02d:%02d", highscore[5].seconds / 3600, (highscore[5].seconds / 60) % 60,
                            highscore[5].seconds % 60));
            ((TextView) findViewById(R.id.Mode6)).setText(modeString(highscore[5].mode));
            ((TextView) findViewById(R.id.Score6)).setText(Integer.toString(getScore(highscore[5])));
            ((TextView) findViewById(R.id.Date6)).setText(highscore[5].date);
        } else {
            ((TextView) findViewById(R.id.Name6)).setText("");
            ((TextView) findViewById(R.id.Time6)).setText("");
            ((TextView) findViewById(R.id.Mode6)).setText("");
            ((TextView) findViewById(R.id.Score6)).setText("");
            ((TextView) findViewById(R.id.Date6)).setText("");
        }
        if (highscore[6].seconds != 0) {
            if (focusItem == 6) {
                ((TextView) findViewById(R.id.Name7)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time7)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode7)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score7)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date7)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name7)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time7)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode7)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score7)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date7)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name7)).setText(highscore[6].name);
            ((TextView) findViewById(R.id.Time7)).setText(
                    String.format("%02d:%02d:%02d", highscore[6].seconds / 3600, (highscore[6].seconds / 60) % 60,
                            highscore[6].seconds % 60));
            ((TextView) findViewById(R.id.Mode7)).setText(modeString(highscore[6].mode));
            ((TextView) findViewById(R.id.Score7)).setText(Integer.toString(getScore(highscore[6])));
            ((TextView) findViewById(R.id.Date7)).setText(highscore[6].date);
        } else {
            ((TextView) findViewById(R.id.Name7)).setText("");
            ((TextView) findViewById(R.id.Time7)).setText("");
            ((TextView) findViewById(R.id.Mode7)).setText("");
            ((TextView) findViewById(R.id.Score7)).setText("");
            ((TextView) findViewById(R.id.Date7)).setText("");
        }
        if (highscore[7].seconds != 0) {
            if (focusItem == 7) {
                ((TextView) findViewById(R.id.Name8)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time8)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode8)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score8)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date8)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name8)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time8)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode8)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score8)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date8)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name8)).setText(highscore[7].name);
            ((TextView) findViewById(R.id.Time8)).setText(
                    String.format("%02d:%02d:%02d", highscore[7].seconds / 3600, (highscore[7].seconds / 60) % 60,
                            highscore[7].seconds % 60));
            ((TextView) findViewById(R.id.Mode8)).setText(modeString(highscore[7].mode));
            ((TextView) findViewById(R.id.Score8)).setText(Integer.toString(getScore(highscore[7])));
            ((TextView) findViewById(R.id.Date8)).setText(highscore[7].date);
        } else {
            ((TextView) findViewById(R.id.Name8)).setText("");
            ((TextView) findViewById(R.id.Time8)).setText("");
            ((TextView) findViewById(R.id.Mode8)).setText("");
            ((TextView) findViewById(R.id.Score8)).setText("");
            ((TextView) findViewById(R.id.Date8)).setText("");
        }
        if (highscore[8].seconds != 0) {
            if (focusItem == 8) {
                ((TextView) findViewById(R.id.Name9)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time9)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode9)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score9)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date9)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name9)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time9)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode9)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score9)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date9)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name9)).setText(highscore[8].name);
            ((TextView) findViewById(R.id.Time9)).setText(
                    String.format("%02d:%02d:%02d", highscore[8].seconds / 3600, (highscore[8].seconds / 60) % 60,
                            highscore[8].seconds % 60));
            ((TextView) findViewById(R.id.Mode9)).setText(modeString(highscore[8].mode));
            ((TextView) findViewById(R.id.Score9)).setText(Integer.toString(getScore(highscore[8])));
            ((TextView) findViewById(R.id.Date9)).setText(highscore[8].date);
        } else {
            ((TextView) findViewById(R.id.Name9)).setText("");
            ((TextView) findViewById(R.id.Time9)).setText("");
            ((TextView) findViewById(R.id.Mode9)).setText("");
            ((TextView) findViewById(R.id.Score9)).setText("");
            ((TextView) findViewById(R.id.Date9)).setText("");
        }
        if (highscore[9].seconds != 0) {
            if (focusItem == 9) {
                ((TextView) findViewById(R.id.Name10)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time10)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode10)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score10)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date10)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name10)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time10)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode10)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score10)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date10)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name10)).setText(highscore[9].name);
            ((TextView) findViewById(R.id.Time10)).setText(
                    String.format("%02d:%02d:%02d", highscore[9].seconds / 3600, (highscore[9].seconds / 60) % 60,
                            highscore[9].seconds % 60));
            ((TextView) findViewById(R.id.Mode10)).setText(modeString(highscore[9].mode));
            ((TextView) findViewById(R.id.Score10)).setText(Integer.toString(getScore(highscore[9])));
            ((TextView) findViewById(R.id.Date10)).setText(highscore[9].date);
        } else {
            ((TextView) findViewById(R.id.Name10)).setText("");
            ((TextView) findViewById(R.id.Time10)).setText("");
            ((TextView) findViewById(R.id.Mode10)).setText("");
            ((TextView) findViewById(R.id.Score10)).setText("");
            ((TextView) findViewById(R.id.Date10)).setText("");
        }
        // Row 11 shows slot 10, the game just played, only when its seconds is nonzero. Unlike the
        // rows above it has no else branch, so a zero value leaves row 11 and textView1 as they
        // were.
        if (highscore[10].seconds != 0) {
            if (focusItem == 10) {
                ((TextView) findViewById(R.id.Name11)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time11)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode11)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score11)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date11)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name11)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time11)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode11)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score11)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date11)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name11)).setText(highscore[10].name);
            ((TextView) findViewById(R.id.Time11)).setText(
                    String.format("%02d:%02d:%02d", highscore[10].seconds / 3600, (highscore[10].seconds / 60) % 60,
                            highscore[10].seconds % 60));
            ((TextView) findViewById(R.id.Mode11)).setText(modeString(highscore[10].mode));
            ((TextView) findViewById(R.id.Score11)).setText(Integer.toString(getScore(highscore[10])));
            ((TextView) findViewById(R.id.Date11)).setText(highscore[10].date);
            {
                // textView1 gets a normal typeface and a line built from ShiNLS string 90, two
                // spaces and the current game's time split into hours, minutes and seconds.
                final int seconds = highscore[10].seconds;
                ((TextView) findViewById(R.id.textView1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.textView1)).setText(
                        ShiNLS.getString(90, ShiNLS.curLanguage) + "  " +
                                String.format(ShiNLS.getString(91, ShiNLS.curLanguage),
                                        seconds / 3600, (seconds / 60) % 60, seconds % 60));
            }
        }
    }

    /**
     * Maps stored modes 1 to 4 to ShiNLS strings 66 to 69. Any other value, including the 0 that
     * readHighScores supplies when a modeN key is missing, shows as an empty Mode cell.
     */
    private String modeString(int mode) {
        switch (mode) {
            case 1:
                return ShiNLS.getString(66, ShiNLS.curLanguage);
            case 2:
                return ShiNLS.getString(67, ShiNLS.curLanguage);
            case 3:
                return ShiNLS.getString(68, ShiNLS.curLanguage);
            case 4:
                return ShiNLS.getString(69, ShiNLS.curLanguage);
            default:
                return "";
        }
    }

    /**
     * setHS takes this value as the new entry's seconds, so getScore divides by it. A value of 0
     * makes that entry score 0.
     */
    public int getTimeForGame() {
        return GameView.Starttime;
    }

    public int getScore(HighScore highScore) {
        // Every call reloads MainActivity.set.size from the "size" preference (default 2, as in
        // setHS). Drawing the table therefore also rewrites that shared field.
        MainActivity.set.size = MainActivity.settings.getInt("size", 2);
        // Picks the tile count to score against: the entry's stored size when nonzero, otherwise
        // the count implied by the current size preference. The five constants equal the grid
        // products setHS uses: 14*6 = 84, 18*8 = 144, 24*12 = 288, 26*14 = 364 and 30*16 = 480.
        double game_score;
        if (highScore.size == 0) {
            switch (MainActivity.set.size) {
                // The default label shares case 1's branch, so any preference outside 1 to 5
                // scores as 84 tiles. Both sides of the IsMobile test also give 84.
                default:
                case 1:
                    if (MainActivity.set.IsMobile) {
                        game_score = 84.0;
                    } else {
                        game_score = 84.0;
                    }
                    break;
                case 2:
                    game_score = 144.0;
                    break;
                case 3:
                    game_score = 288.0;
                    break;
                case 4:
                    game_score = 364.0;
                    break;
                case 5:
                    game_score = 480.0;
                    break;
            }
        } else {
            // An entry saved by setHS carries its own size, the grid's x tiles times y tiles. Its
            // score therefore keeps using that board even after the player picks another size.
            game_score = highScore.size;
        }

        // The score is tiles / seconds / 0.14 * 100, truncated to int, then multiplied by
        // sqrt(tiles / 84) and truncated again. 84 tiles in 600 seconds give 84/600/0.14*100 =
        // 100, with factor 1, so the score is 100. 144 tiles in 300 seconds give 342 after the
        // first cut, then factor sqrt(144/84) ≈ 1.3093, for a score of 447. A zero time returns 0
        // rather than dividing by zero.
        if (highScore.seconds != 0) {
            double seconds = highScore.seconds;
            double tiles = game_score / 84.0;
            tiles = Math.sqrt(tiles);
            game_score = (int) (game_score / seconds / 0.14 * 100);

            return (int) (game_score * tiles);
        } else
            return 0;
    }

    /**
     * The comparison is strictly greater, so an equal score neither displaces nor passes an
     * existing entry. Each call scores both entries afresh, which rereads the size preference
     * twice.
     */
    boolean isBetter(HighScore h1, HighScore h2) {
        return (getScore(h1) > getScore(h2));
    }

    //Insert High Score: return -1 if not high enough, else the position found for it
    int insertHighscore(HighScore h1) {
        // An empty table takes the entry directly at slot 0 and returns that position.
        if (HsCount == 0) {
            WinDialog.highscore[0] = h1;
            HsCount++;
            return 0;
        } else if (isBetter(h1, highscore[HsCount - 1]) || HsCount < 10) {
            HighScore hp;
            int hCount1, hCount2, hPos;
            // A full table overwrites slot 9, dropping the old lowest entry; otherwise the entry
            // goes to the first free slot. The array stores the reference h1 itself, so when setHS
            // passes highscore[10], both slots point to the same object.
            if (HsCount == 10)
                highscore[9] = h1;
            else
                highscore[HsCount] = h1;
            // Insertion step: starting from the new entry's slot, each pass swaps it with its
            // neighbour above when it scores higher, and hPos follows it. With scores 500, 300,
            // 100 and a new 400 at slot 3, it swaps past 100 (hPos 2) and past 300 (hPos 1), then
            // fails to beat 500. It returns 1 with HsCount now 4. The loop runs down to slot 1
            // without breaking, but in a sorted table the remaining pairs compare false.
            hCount1 = Math.min(HsCount, 9);
            hPos = hCount1;
            for (; hCount1 > 0; hCount1--)
                if (isBetter(highscore[hCount1], highscore[hCount2 = hCount1 - 1])) {
                    hp = highscore[hCount1];
                    highscore[hCount1] = highscore[hCount2];
                    highscore[hCount2] = hp;
                    hPos = hCount2;
                }
            HsCount++;
            return hPos;
        } else
            return -1;
    }


    //***************************************************************************
    // Entering High score table
    //***************************************************************************
    private void setHS() {
        // Builds, ranks, saves and draws the entry for the game just played. As a private method
        // it is called only from goToHof on the name path, after the hof layout is set, which
        // showHighscore needs because it draws into that layout.
        highscore = new HighScore[11];
        for (int i = 0; i < 11; i++) highscore[i] = new HighScore();
        // The game timer stays paused while the table is open. The OK button releases it, and so
        // does the early return below.
        GameView.PauseTimer = true;
        int itemPosSelected = 0;

        try
        {
            // If reading the stored table throws a NullPointerException, the timer is released and
            // the method returns. Nothing is built or drawn, and DlgResult stays at the 0 that
            // goToHof wrote.
            HsCount = readHighScores();
        }
        catch (NullPointerException e)
        {
            GameView.PauseTimer = false;
            return;
        }
        // The size preference (default 2) becomes grid dimensions stored in GameView. Their
        // product becomes the entry's size and getScore's tile count. The default label sits with
        // case 2, so an unknown value uses the 18 by 8 grid.
        MainActivity.set.size = MainActivity.settings.getInt("size", 2);
        switch (MainActivity.set.size) {
            case 1:
                GameView._x_tiles = 14;
                GameView._y_tiles = 6;
                break;
            default:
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
        }
        // The entry's seconds come from GameView.Starttime through getTimeForGame. Its mode comes
        // from the gameMode preference, default 1, which is also copied into MainActivity.set.
        highscore[10].seconds = getTimeForGame();
        MainActivity.set.gameMode = MainActivity.settings.getInt("gameMode", 1);

        highscore[10].mode = MainActivity.set.gameMode;
        // Storing the tile count, such as 18*8 = 144, lets getScore rank this entry by its own
        // board even if the size preference changes later.
        highscore[10].size = GameView._x_tiles * GameView._y_tiles;
        // The date is the default locale's date-time text for now, cut to its first 12 characters
        // for the Date cell and the DateN key.
        highscore[10].date = DateFormat.getDateTimeInstance().format(new Date());
        highscore[10].date = highscore[10].date.substring(0, 12);
        // Names over 38 characters are shortened here, and GameView.playerName keeps the shortened
        // form, which the next prompt prefills.
        if (GameView.playerName.length() > 38)
            GameView.playerName = GameView.playerName.substring(0, 38);
        highscore[10].name = GameView.playerName;
        // see if time is good enough for highscore
        boolean highScoreFlag;
        // This is the same test insertHighscore makes. HsCount comes from readHighScores and is at
        // most 10, and when it is 10, slot HsCount - 1 is slot 9. So a qualifying entry always
        // gets a position, and insertHighscore does not return -1 on this path.
        if (HsCount < 10 || isBetter(highscore[10], highscore[9]))
            highScoreFlag = true;
        else
            highScoreFlag = false;
        if (highScoreFlag) {
            // Only a non-empty name is inserted and drawn. When GameView.DemoUsed is set, the name
            // gets ShiNLS string 100 as a prefix and the flag is cleared here.
            if (highscore[10].name.length() != 0) {
                // add highscore if name has been entered
                if (GameView.DemoUsed) {
                    highscore[10].name = ShiNLS.getString(100, ShiNLS.curLanguage) +
                            highscore[10].name;
                    GameView.DemoUsed = false;
                }
                itemPosSelected = insertHighscore(highscore[10]);
                // insertHighscore returns a 0-based slot. Adding 1 gives the rank that
                // highScoreFocusItem and showHighscore expect: slot 1 becomes rank 2, and row 2 is
                // drawn bold.
                itemPosSelected++;
                highScoreFocusItem = itemPosSelected;
                showHighscore(itemPosSelected);
            }
            HsCount++;
            // Whenever the entry qualified, slots 0 to 9 are written back to preferences, whether
            // or not a name was given.
            writeHighScores();
        } else {
            // A score that does not qualify is still shown. Focus 11 becomes index 10, so row 11
            // with the current game is bold and the ten stored rows stay normal.
            showHighscore(11);
        }
        MainActivity.aText = "";
        // DlgResult is set to 5 once the table is built. The OK and Delete handlers close the
        // activity without changing it again.
        GameView.DlgResult = 5;
    }

    /**
     * Loads slots 0 to 9 from the keys NameN, SecondN, modeN, DateN and sizeN, where N is the slot
     * number. Missing keys give empty text or 0, so a fresh install reads ten empty slots. Slot 10
     * is not touched. The array must be allocated and filled with objects before the call.
     */
    public int readHighScores() {
        // read highscores
        this.highscore[0].name = MainActivity.settings.getString("Name0", "");
        this.highscore[1].name = MainActivity.settings.getString("Name1", "");
        this.highscore[2].name = MainActivity.settings.getString("Name2", "");
        this.highscore[3].name = MainActivity.settings.getString("Name3", "");
        this.highscore[4].name = MainActivity.settings.getString("Name4", "");
        this.highscore[5].name = MainActivity.settings.getString("Name5", "");
        this.highscore[6].name = MainActivity.settings.getString("Name6", "");
        this.highscore[7].name = MainActivity.settings.getString("Name7", "");
        this.highscore[8].name = MainActivity.settings.getString("Name8", "");
        this.highscore[9].name = MainActivity.settings.getString("Name9", "");

        this.highscore[0].seconds = MainActivity.settings.getInt("Second0", 0);
        this.highscore[1].seconds = MainActivity.settings.getInt("Second1", 0);
        this.highscore[2].seconds = MainActivity.settings.getInt("Second2", 0);
        this.highscore[3].seconds = MainActivity.settings.getInt("Second3", 0);
        this.highscore[4].seconds = MainActivity.settings.getInt("Second4", 0);
        this.highscore[5].seconds = MainActivity.settings.getInt("Second5", 0);
        this.highscore[6].seconds = MainActivity.settings.getInt("Second6", 0);
        this.highscore[7].seconds = MainActivity.settings.getInt("Second7", 0);
        this.highscore[8].seconds = MainActivity.settings.getInt("Second8", 0);
        this.highscore[9].seconds = MainActivity.settings.getInt("Second9", 0);

        this.highscore[0].mode = MainActivity.settings.getInt("mode0", 0);
        this.highscore[1].mode = MainActivity.settings.getInt("mode1", 0);
        this.highscore[2].mode = MainActivity.settings.getInt("mode2", 0);
        this.highscore[3].mode = MainActivity.settings.getInt("mode3", 0);
        this.highscore[4].mode = MainActivity.settings.getInt("mode4", 0);
        this.highscore[5].mode = MainActivity.settings.getInt("mode5", 0);
        this.highscore[6].mode = MainActivity.settings.getInt("mode6", 0);
        this.highscore[7].mode = MainActivity.settings.getInt("mode7", 0);
        this.highscore[8].mode = MainActivity.settings.getInt("mode8", 0);
        this.highscore[9].mode = MainActivity.settings.getInt("mode9", 0);

        this.highscore[0].date = MainActivity.settings.getString("Date0", "");
        this.highscore[1].date = MainActivity.settings.getString("Date1", "");
        this.highscore[2].date = MainActivity.settings.getString("Date2", "");
        this.highscore[3].date = MainActivity.settings.getString("Date3", "");
        this.highscore[4].date = MainActivity.settings.getString("Date4", "");
        this.highscore[5].date = MainActivity.settings.getString("Date5", "");
        this.highscore[6].date = MainActivity.settings.getString("Date6", "");
        this.highscore[7].date = MainActivity.settings.getString("Date7", "");
        this.highscore[8].date = MainActivity.settings.getString("Date8", "");
        this.highscore[9].date = MainActivity.settings.getString("Date9", "");

        this.highscore[0].size = MainActivity.settings.getInt("size0", 0);
        this.highscore[1].size = MainActivity.settings.getInt("size1", 0);
        this.highscore[2].size = MainActivity.settings.getInt("size2", 0);
        this.highscore[3].size = MainActivity.settings.getInt("size3", 0);
        this.highscore[4].size = MainActivity.settings.getInt("size4", 0);
        this.highscore[5].size = MainActivity.settings.getInt("size5", 0);
        this.highscore[6].size = MainActivity.settings.getInt("size6", 0);
        this.highscore[7].size = MainActivity.settings.getInt("size7", 0);
        this.highscore[8].size = MainActivity.settings.getInt("size8", 0);
        this.highscore[9].size = MainActivity.settings.getInt("size9", 0);

        // read filled highscore items
        int hCount = 0;
        // Counts only the leading run of filled slots. The first slot with seconds 0 or a null
        // name ends the loop by setting i to 10. Seconds 500, 300, 0, 200 give a count of 2, and
        // showHighscore, which draws by HsCount, then leaves slot 3's row blank.
        for (int i = 0; i < 10; i++)
            if ((highscore[i].seconds > 0) && (highscore[i].name != null)) hCount++;
            else i = 10;
        return hCount;
    }

    /**
     * Mirrors readHighScores key for key, writing all ten slots, empty ones included. A slot
     * emptied by Delete therefore also overwrites its stored name and seconds.
     */
    private void writeHighScores() {
        SharedPreferences.Editor sharedPrefEdit;
        // If obtaining the editor throws a NullPointerException, the method returns and nothing is
        // saved.
        try {
            sharedPrefEdit = MainActivity.settings.edit();
        } catch (NullPointerException e) {
            return;
        }
        sharedPrefEdit.putString("Name0", highscore[0].name);
        sharedPrefEdit.putString("Name1", highscore[1].name);
        sharedPrefEdit.putString("Name2", highscore[2].name);
        sharedPrefEdit.putString("Name3", highscore[3].name);
        sharedPrefEdit.putString("Name4", highscore[4].name);
        sharedPrefEdit.putString("Name5", highscore[5].name);
        sharedPrefEdit.putString("Name6", highscore[6].name);
        sharedPrefEdit.putString("Name7", highscore[7].name);
        sharedPrefEdit.putString("Name8", highscore[8].name);
        sharedPrefEdit.putString("Name9", highscore[9].name);

        sharedPrefEdit.putInt("Second0", highscore[0].seconds);
        sharedPrefEdit.putInt("Second1", highscore[1].seconds);
        sharedPrefEdit.putInt("Second2", highscore[2].seconds);
        sharedPrefEdit.putInt("Second3", highscore[3].seconds);
        sharedPrefEdit.putInt("Second4", highscore[4].seconds);
        sharedPrefEdit.putInt("Second5", highscore[5].seconds);
        sharedPrefEdit.putInt("Second6", highscore[6].seconds);
        sharedPrefEdit.putInt("Second7", highscore[7].seconds);
        sharedPrefEdit.putInt("Second8", highscore[8].seconds);
        sharedPrefEdit.putInt("Second9", highscore[9].seconds);

        sharedPrefEdit.putInt("mode0", highscore[0].mode);
        sharedPrefEdit.putInt("mode1", highscore[1].mode);
        sharedPrefEdit.putInt("mode2", highscore[2].mode);
        sharedPrefEdit.putInt("mode3", highscore[3].mode);
        sharedPrefEdit.putInt("mode4", highscore[4].mode);
        sharedPrefEdit.putInt("mode5", highscore[5].mode);
        sharedPrefEdit.putInt("mode6", highscore[6].mode);
        sharedPrefEdit.putInt("mode7", highscore[7].mode);
        sharedPrefEdit.putInt("mode8", highscore[8].mode);
        sharedPrefEdit.putInt("mode9", highscore[9].mode);

        sharedPrefEdit.putString("Date0", highscore[0].date);
        sharedPrefEdit.putString("Date1", highscore[1].date);
        sharedPrefEdit.putString("Date2", highscore[2].date);
        sharedPrefEdit.putString("Date3", highscore[3].date);
        sharedPrefEdit.putString("Date4", highscore[4].date);
        sharedPrefEdit.putString("Date5", highscore[5].date);
        sharedPrefEdit.putString("Date6", highscore[6].date);
        sharedPrefEdit.putString("Date7", highscore[7].date);
        sharedPrefEdit.putString("Date8", highscore[8].date);
        sharedPrefEdit.putString("Date9", highscore[9].date);

        sharedPrefEdit.putInt("size0", highscore[0].size);
        sharedPrefEdit.putInt("size1", highscore[1].size);
        sharedPrefEdit.putInt("size2", highscore[2].size);
        sharedPrefEdit.putInt("size3", highscore[3].size);
        sharedPrefEdit.putInt("size4", highscore[4].size);
        sharedPrefEdit.putInt("size5", highscore[5].size);
        sharedPrefEdit.putInt("size6", highscore[6].size);
        sharedPrefEdit.putInt("size7", highscore[7].size);
        sharedPrefEdit.putInt("size8", highscore[8].size);
        sharedPrefEdit.putInt("size9", highscore[9].size);

        // commit applies the whole batch of puts together, so all ten slots are saved in one
        // write.
        sharedPrefEdit.commit();
    }

    /**
     * Fills the header row with ShiNLS labels, then rows 1 to 10 for the first HsCount slots,
     * blanking the rest. Row 11 shows slot 10 whenever its name is not null. focusItem is 1-based:
     * 1 to 10 bold a table row, 11 bolds row 11, and 0 bolds none.
     */
    private void showHighscore(int focusItem) {
        focusItem -= 1;
        ((TextView) findViewById(R.id.Rank)).setTypeface(null, Typeface.BOLD);
        ((TextView) findViewById(R.id.name)).setTypeface(null, Typeface.BOLD);
        ((TextView) findViewById(R.id.Time)).setTypeface(null, Typeface.BOLD);
        ((TextView) findViewById(R.id.Mode)).setTypeface(null, Typeface.BOLD);
        ((TextView) findViewById(R.id.Score)).setTypeface(null, Typeface.BOLD);
        ((TextView) findViewById(R.id.Date)).setTypeface(null, Typeface.BOLD);

        ((TextView) findViewById(R.id.Rank)).setText(ShiNLS.getString(213, ShiNLS.curLanguage));
        ((TextView) findViewById(R.id.name)).setText(ShiNLS.getString(214, ShiNLS.curLanguage));
        ((TextView) findViewById(R.id.Time)).setText(ShiNLS.getString(215, ShiNLS.curLanguage));
        ((TextView) findViewById(R.id.Mode)).setText(ShiNLS.getString(217, ShiNLS.curLanguage));
        ((TextView) findViewById(R.id.Score)).setText(ShiNLS.getString(218, ShiNLS.curLanguage));
        ((TextView) findViewById(R.id.Date)).setText(ShiNLS.getString(139, ShiNLS.curLanguage));

        // Every path that shows the table passes through here, so the game timer stays paused
        // until the OK button clears the flag.
        GameView.PauseTimer = true;

        // Rows are chosen by position against HsCount, not by seconds, so a slot past the counted
        // prefix stays blank even if it holds data.
        if (0 < HsCount) {
            if (focusItem == 0) {
                ((TextView) findViewById(R.id.Name1)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time1)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode1)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score1)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date1)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date1)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name1)).setText(highscore[0].name);
            ((TextView) findViewById(R.id.Time1)).setText(
                    String.format("%02d:%02d:%02d", highscore[0].seconds / 3600, (highscore[0].seconds / 60) % 60,
                            highscore[0].seconds % 60));
            ((TextView) findViewById(R.id.Mode1)).setText(modeString(highscore[0].mode));
            ((TextView) findViewById(R.id.Score1)).setText(Integer.toString(getScore(highscore[0])));
            ((TextView) findViewById(R.id.Date1)).setText(highscore[0].date);
        } else {
            ((TextView) findViewById(R.id.Name1)).setText("");
            ((TextView) findViewById(R.id.Time1)).setText("");
            ((TextView) findViewById(R.id.Mode1)).setText("");
            ((TextView) findViewById(R.id.Score1)).setText("");
            ((TextView) findViewById(R.id.Date1)).setText("");
        }
        // Rows 2 to 10 repeat this pattern with their own view ids. With HsCount 3, rows 1 to 3
        // are filled and rows 4 to 10 are blanked.
        if (1 < HsCount) {
            if (focusItem == 1) {
                ((TextView) findViewById(R.id.Name2)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time2)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode2)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score2)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date2)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name2)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time2)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode2)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score2)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date2)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name2)).setText(highscore[1].name);
            ((TextView) findViewById(R.id.Time2)).setText(
                    String.format("%02d:%02d:%02d", highscore[1].seconds / 3600, (highscore[1].seconds / 60) % 60,
                            highscore[1].seconds % 60));
            ((TextView) findViewById(R.id.Mode2)).setText(modeString(highscore[1].mode));
            ((TextView) findViewById(R.id.Score2)).setText(Integer.toString(getScore(highscore[1])));
            ((TextView) findViewById(R.id.Date2)).setText(highscore[1].date);
        } else {
            ((TextView) findViewById(R.id.Name2)).setText("");
            ((TextView) findViewById(R.id.Time2)).setText("");
            ((TextView) findViewById(R.id.Mode2)).setText("");
            ((TextView) findViewById(R.id.Score2)).setText("");
            ((TextView) findViewById(R.id.Date2)).setText("");
        }
        if (2 < HsCount) {
            if (focusItem == 2) {
                ((TextView) findViewById(R.id.Name3)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time3)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode3)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score3)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date3)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name3)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time3)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode3)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score3)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date3)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name3)).setText(highscore[2].name);
            ((TextView) findViewById(R.id.Time3)).setText(
                    String.format("%02d:%02d:%02d", highscore[2].seconds / 3600, (highscore[2].seconds / 60) % 60,
                            highscore[2].seconds % 60));
            ((TextView) findViewById(R.id.Mode3)).setText(modeString(highscore[2].mode));
            ((TextView) findViewById(R.id.Score3)).setText(Integer.toString(getScore(highscore[2])));
            ((TextView) findViewById(R.id.Date3)).setText(highscore[2].date);
        } else {
            ((TextView) findViewById(R.id.Name3)).setText("");
            ((TextView) findViewById(R.id.Time3)).setText("");
            ((TextView) findViewById(R.id.Mode3)).setText("");
            ((TextView) findViewById(R.id.Score3)).setText("");
            ((TextView) findViewById(R.id.Date3)).setText("");
        }
        if (3 < HsCount) {
            if (focusItem == 3) {
                ((TextView) findViewById(R.id.Name4)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time4)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode4)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score4)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date4)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name4)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time4)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode4)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score4)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date4)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name4)).setText(highscore[3].name);
            ((TextView) findViewById(R.id.Time4)).setText(
                    String.format("%02d:%02d:%02d", highscore[3].seconds / 3600, (highscore[3].seconds / 60) % 60,
                            highscore[3].seconds % 60));
            ((TextView) findViewById(R.id.Mode4)).setText(modeString(highscore[3].mode));
            ((TextView) findViewById(R.id.Score4)).setText(Integer.toString(getScore(highscore[3])));
            ((TextView) findViewById(R.id.Date4)).setText(highscore[3].date);
        } else {
            ((TextView) findViewById(R.id.Name4)).setText("");
            ((TextView) findViewById(R.id.Time4)).setText("");
            ((TextView) findViewById(R.id.Mode4)).setText("");
            ((TextView) findViewById(R.id.Score4)).setText("");
            ((TextView) findViewById(R.id.Date4)).setText("");
        }
        if (4 < HsCount) {
            if (focusItem == 4) {
                ((TextView) findViewById(R.id.Name5)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time5)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode5)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score5)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date5)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name5)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time5)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode5)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score5)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date5)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name5)).setText(highscore[4].name);
            ((TextView) findViewById(R.id.Time5)).setText(
                    String.format("%02d:%02d:%02d", highscore[4].seconds / 3600, (highscore[4].seconds / 60) % 60,
                            highscore[4].seconds % 60));
            ((TextView) findViewById(R.id.Mode5)).setText(modeString(highscore[4].mode));
            ((TextView) findViewById(R.id.Score5)).setText(Integer.toString(getScore(highscore[4])));
            ((TextView) findViewById(R.id.Date5)).setText(highscore[4].date);
        } else {
            ((TextView) findViewById(R.id.Name5)).setText("");
            ((TextView) findViewById(R.id.Time5)).setText("");
            ((TextView) findViewById(R.id.Mode5)).setText("");
            ((TextView) findViewById(R.id.Score5)).setText("");
            ((TextView) findViewById(R.id.Date5)).setText("");
        }
        if (5 < HsCount) {
            if (focusItem == 5) {
                ((TextView) findViewById(R.id.Name6)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time6)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode6)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score6)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date6)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name6)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time6)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode6)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score6)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date6)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name6)).setText(highscore[5].name);
            ((TextView) findViewById(R.id.Time6)).setText(
                    String.format("%02d:%02d:%02d", highscore[5].seconds / 3600, (highscore[5].seconds / 60) % 60,
                            highscore[5].seconds % 60));
            ((TextView) findViewById(R.id.Mode6)).setText(modeString(highscore[5].mode));
            ((TextView) findViewById(R.id.Score6)).setText(Integer.toString(getScore(highscore[5])));
            ((TextView) findViewById(R.id.Date6)).setText(highscore[5].date);
        } else {
            ((TextView) findViewById(R.id.Name6)).setText("");
            ((TextView) findViewById(R.id.Time6)).setText("");
            ((TextView) findViewById(R.id.Mode6)).setText("");
            ((TextView) findViewById(R.id.Score6)).setText("");
            ((TextView) findViewById(R.id.Date6)).setText("");
        }
        if (6 < HsCount) {
            if (focusItem == 6) {
                ((TextView) findViewById(R.id.Name7)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time7)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode7)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score7)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date7)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name7)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time7)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode7)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score7)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date7)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name7)).setText(highscore[6].name);
            ((TextView) findViewById(R.id.Time7)).setText(
                    String.format("%02d:%02d:%02d", highscore[6].seconds / 3600, (highscore[6].seconds / 60) % 60,
                            highscore[6].seconds % 60));
            ((TextView) findViewById(R.id.Mode7)).setText(modeString(highscore[6].mode));
            ((TextView) findViewById(R.id.Score7)).setText(Integer.toString(getScore(highscore[6])));
            ((TextView) findViewById(R.id.Date7)).setText(highscore[6].date);
        } else {
            ((TextView) findViewById(R.id.Name7)).setText("");
            ((TextView) findViewById(R.id.Time7)).setText("");
            ((TextView) findViewById(R.id.Mode7)).setText("");
            ((TextView) findViewById(R.id.Score7)).setText("");
            ((TextView) findViewById(R.id.Date7)).setText("");
        }
        if (7 < HsCount) {
            if (focusItem == 7) {
                ((TextView) findViewById(R.id.Name8)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time8)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode8)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score8)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date8)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name8)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time8)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode8)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score8)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date8)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name8)).setText(highscore[7].name);
            ((TextView) findViewById(R.id.Time8)).setText(
                    String.format("%02d:%02d:%02d", highscore[7].seconds / 3600, (highscore[7].seconds / 60) % 60,
                            highscore[7].seconds % 60));
            ((TextView) findViewById(R.id.Mode8)).setText(modeString(highscore[7].mode));
            ((TextView) findViewById(R.id.Score8)).setText(Integer.toString(getScore(highscore[7])));
            ((TextView) findViewById(R.id.Date8)).setText(highscore[7].date);
        } else {
            ((TextView) findViewById(R.id.Name8)).setText("");
            ((TextView) findViewById(R.id.Time8)).setText("");
            ((TextView) findViewById(R.id.Mode8)).setText("");
            ((TextView) findViewById(R.id.Score8)).setText("");
            ((TextView) findViewById(R.id.Date8)).setText("");
        }
        if (8 < HsCount) {
            if (focusItem == 8) {
                ((TextView) findViewById(R.id.Name9)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time9)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode9)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score9)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date9)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name9)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time9)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode9)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score9)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date9)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name9)).setText(highscore[8].name);
            ((TextView) findViewById(R.id.Time9)).setText(
                    String.format("%02d:%02d:%02d", highscore[8].seconds / 3600, (highscore[8].seconds / 60) % 60,
                            highscore[8].seconds % 60));
            ((TextView) findViewById(R.id.Mode9)).setText(modeString(highscore[8].mode));
            ((TextView) findViewById(R.id.Score9)).setText(Integer.toString(getScore(highscore[8])));
            ((TextView) findViewById(R.id.Date9)).setText(highscore[8].date);
        } else {
            ((TextView) findViewById(R.id.Name9)).setText("");
            ((TextView) findViewById(R.id.Time9)).setText("");
            ((TextView) findViewById(R.id.Mode9)).setText("");
            ((TextView) findViewById(R.id.Score9)).setText("");
            ((TextView) findViewById(R.id.Date9)).setText("");
        }
        // Row 10 shows slot 9, the entry a full table drops when insertHighscore places a better
        // one.
        if (9 < HsCount) {
            if (focusItem == 9) {
                ((TextView) findViewById(R.id.Name10)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time10)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode10)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score10)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date10)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name10)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time10)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode10)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score10)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date10)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name10)).setText(highscore[9].name);
            ((TextView) findViewById(R.id.Time10)).setText(
                    String.format("%02d:%02d:%02d", highscore[9].seconds / 3600, (highscore[9].seconds / 60) % 60,
                            highscore[9].seconds % 60));
            ((TextView) findViewById(R.id.Mode10)).setText(modeString(highscore[9].mode));
            ((TextView) findViewById(R.id.Score10)).setText(Integer.toString(getScore(highscore[9])));
            ((TextView) findViewById(R.id.Date10)).setText(highscore[9].date);
        } else {
            ((TextView) findViewById(R.id.Name10)).setText("");
            ((TextView) findViewById(R.id.Time10)).setText("");
            ((TextView) findViewById(R.id.Mode10)).setText("");
            ((TextView) findViewById(R.id.Score10)).setText("");
            ((TextView) findViewById(R.id.Date10)).setText("");
        }
        // Row 11 depends on slot 10's name, not on HsCount or seconds. Whenever it is drawn,
        // textView1 is rewritten with the same game's time.
        if (highscore[10].name != null) {
            // On setHS's path, focusItem reaches 10 only when the entry did not qualify, because a
            // qualifying entry is focused by its table rank instead.
            if (focusItem == 10) {
                ((TextView) findViewById(R.id.Name11)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Time11)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Mode11)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Score11)).setTypeface(null, Typeface.BOLD);
                ((TextView) findViewById(R.id.Date11)).setTypeface(null, Typeface.BOLD);
            } else {
                ((TextView) findViewById(R.id.Name11)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Time11)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Mode11)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Score11)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.Date11)).setTypeface(null, Typeface.NORMAL);
            }
            ((TextView) findViewById(R.id.Name11)).setText(highscore[10].name);
            ((TextView) findViewById(R.id.Time11)).setText(
                    String.format("%02d:%02d:%02d", highscore[10].seconds / 3600, (highscore[10].seconds / 60) % 60,
                            highscore[10].seconds % 60));
            ((TextView) findViewById(R.id.Mode11)).setText(modeString(highscore[10].mode));
            ((TextView) findViewById(R.id.Score11)).setText(Integer.toString(getScore(highscore[10])));
            ((TextView) findViewById(R.id.Date11)).setText(highscore[10].date);
            {
                // String 91 is used as a format with three integer arguments, in the order hours,
                // minutes and seconds.
                final int seconds = highscore[10].seconds;
                ((TextView) findViewById(R.id.textView1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) findViewById(R.id.textView1)).setText(
                        ShiNLS.getString(90, ShiNLS.curLanguage) + "  " +
                                String.format(ShiNLS.getString(91, ShiNLS.curLanguage),
                                        seconds / 3600, (seconds / 60) % 60, seconds % 60));
            }
        }
    }

}
